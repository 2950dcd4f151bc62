package com.nornenix;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import com.nornenix.BeansLib.AppSession;
import com.nornenix.interface_.ServiceCallback;

import org.json.JSONObject;

/**
 * AEPS page of the module, opened from NPHomePage and after a successful 2FA authentication
 * (extra pagenm "Home"). The project holds no AEPS transaction request of this module, so the page
 * carries the module's navigation only.
 */
public class NPAeps extends MainActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(AppSession.themeColor())));
        setTitle(getString(R.string.aeps));
    }

    @Override
    public void onBackPressed() {
        // As on the other module pages: close the session and return msg and Sertype to the
        // caller, or go to the module's home page when no service session is open.
        if (AppSession.isSessionOpen() && !AppSession.serviceType().isEmpty()) {
            callWebService("<REQTYPE>NPWASC</REQTYPE>", "NPWA_SessionClose", "AppService.asmx", this, new ServiceCallback() {
                @Override
                public void onResponse(JSONObject response) {
                    Intent result = new Intent();
                    result.putExtra("msg", getResultMessage());
                    result.putExtra("Sertype", AppSession.serviceType());
                    setResult(RESULT_OK, result);
                    finish();
                }
            });
        } else {
            startActivity(new Intent(this, NPHomePage.class));
            overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
            finish();
        }
    }
}
