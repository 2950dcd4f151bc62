package com.nornenix;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.nornenix.BeansLib.AppSession;
import com.nornenix.adpter.StateSpinnerAdapter;
import com.nornenix.interface_.ServiceCallback;

import org.json.JSONObject;

import java.util.Arrays;

/**
 * Entry of the module. The host app opens it for a result with the session extras (see
 * AppSession.start) and gets StatusCode and Message back; the module's own screens open it again
 * without them.
 */
public class NPHomePage extends MainActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().hasExtra("sesionkey")) {
            AppSession.start(getIntent());
        }
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(AppSession.themeColor())));

        final String[] services = {getString(R.string.aeps), getString(R.string.aadharpay), getString(R.string.myprofile)};
        final Class<?>[] pages = {NPAeps.class, NPAdharpay.class, NPEditeProfile.class};
        ListView serviceList = new ListView(this);
        serviceList.setAdapter(new StateSpinnerAdapter(this, R.layout.np_listview_raw, R.id.desc, Arrays.asList(services)));
        serviceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The chosen service closes the session on back and returns RESULT_OK here.
                AppSession.setServiceType(services[position]);
                startActivityForResult(new Intent(NPHomePage.this, pages[position]), 1);
                overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
            }
        });
        setContentView(serviceList);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            returnToHost();
        }
    }

    @Override
    public void onBackPressed() {
        if (AppSession.isSessionOpen()) {
            callWebService("<REQTYPE>NPWASC</REQTYPE>", "NPWA_SessionClose", "AppService.asmx", this, new ServiceCallback() {
                @Override
                public void onResponse(JSONObject response) {
                    returnToHost();
                }
            });
        } else {
            returnToHost();
        }
    }

    private void returnToHost() {
        Intent result = new Intent();
        result.putExtra("StatusCode", getStatusCode());
        result.putExtra("Message", getResultMessage());
        setResult(RESULT_OK, result);
        finish();
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }
}
