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
        // AEPS and Aadhaar Pay open through the agent's 2FA page, which opens them on success.
        final Class<?>[] pages = {NPAepsFAAuthentication.class, NPAepsFAAuthentication.class, NPEditeProfile.class};
        ListView serviceList = new ListView(this);
        serviceList.setAdapter(new StateSpinnerAdapter(this, R.layout.np_listview_raw, R.id.desc, Arrays.asList(services)));
        serviceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // The chosen service closes the session on back and returns RESULT_OK here.
                AppSession.setServiceType(services[position]);
                final Intent intent = new Intent(NPHomePage.this, pages[position]);
                if (pages[position] != NPAepsFAAuthentication.class) {
                    open(intent);
                    return;
                }
                // The 2FA page reads the agent's Aadhaar and mobile, and registers (Method 10)
                // while the agent's 2FA status TFAS is "1", else authenticates for the day (11).
                callWebService("<WAREQ><REQTYPE>NPWAGAI</REQTYPE></WAREQ>", "NPWA_GetAgentInfo", "AppService.asmx", NPHomePage.this, new ServiceCallback() {
                    @Override
                    public void onResponse(JSONObject response) {
                        JSONObject info = response.optJSONObject("STMSG");
                        if (info == null) {
                            showMessage(NPHomePage.this, response.optString("STMSG"), R.drawable.nperror);
                            return;
                        }
                        open(intent.putExtra("AANO", info.optString("ADRNO")).putExtra("Mob", info.optString("MOBNO"))
                                .putExtra("Method", info.optString("TFAS").equals("1") ? "10" : "11")
                                .putExtra("nextpagenm", services[position]));
                    }
                });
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

    private void open(Intent intent) {
        startActivityForResult(intent, 1);
        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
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
