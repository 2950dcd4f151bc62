/*
 * Loads a list of circles from the server and shows it with the recharge details passed in by the
 * launching screen. onCreate finds the RecyclerView, starts loadCircleList, then reads the
 * recharge extras and sets the title. loadCircleList posts a header-only SOAP request through the
 * app's Volley queue. Its callback parses MRRESP, stores STCODE in AppPrefs and builds a list that
 * begins with a "Select" entry. On success the list holds the circles; on failure it holds only
 * that entry. Back presses on this screen do nothing.
 */
package com.bellatia.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.AppController;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.AppConfig;
import com.norvalia.BeansLib.AppPrefs;
import com.norvalia.BeansLib.CircleBean;
import com.norvalia.MrRequestBuilder;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.crashlytics.android.Crashlytics;
import com.bellatia.Adapter.CircleAdapter;
import com.bellatia.BaseActivity;
import com.bellatia.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CircleActivity extends BaseActivity {

    RecyclerView recyclerView;ArrayList<CircleBean> circleList;
    /**
     * These are filled from intent extras in onCreate and passed to each CircleAdapter. pageName
     * is used only for the title.
     */
    String mobileNumber = "",amount = "",operatorName = "",operatorCode= "",pageName = "",serviceId = "";;

    public void loadCircleList() {
        try {

            // GCRL takes no body fields beyond the header that MrRequestBuilder builds.
            String req = MrRequestBuilder.buildHeaderOnlyRequest("GCRL");
            String soapRequest = BasePage.buildSoapEnvelope(req, "GetMplanCircleList");
            String strURL = AppConfig.getBaseUrl() + "OtherService.asmx";

            // Method 1 is Volley's Request.Method.POST. The body and content type come from the
            // overrides below.
            StringRequest stringRequest = new StringRequest(1, strURL, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        String jsonresult, jsonText;
                        String code;

                        jsonresult = response;
                        // A null or empty response produces no toast and no list.
                        if (jsonresult != null) {
                            if (!jsonresult.isEmpty()) {
                                jsonresult = response;
                                // The JSON is cut out of the SOAP XML from the first '{' to the
                                // last '}'. If there is no brace, substring throws and the catch
                                // below shows a toast.
                                jsonText = jsonresult.substring(jsonresult.indexOf("{"), jsonresult.lastIndexOf("}") + 1);
                                JSONObject jsonObject = new JSONObject(jsonText);
                                Log.d("jsonObject  group2",""+jsonObject);
                                JSONObject mrResp = jsonObject.getJSONObject("MRRESP");
                                code = mrResp.getString("STCODE");
                                // The code is stored before the branch, so AppPrefs holds this
                                // result whether or not it succeeded.
                                AppPrefs.setStatusCode(code);
                                Object json = mrResp.get("STMSG");
                                if (code.equals("0")) {

                                    // The first entry is a placeholder with id 0. Circle entries
                                    // get only a name, so their id keeps CircleBean's default.
                                    circleList = new ArrayList<CircleBean>();
                                    if (json instanceof JSONArray) {

                                        JSONArray jsonArray = mrResp.getJSONArray("STMSG");
                                        int j = 0;
                                        // do-while runs at least once. An empty array ends the
                                        // loop after the "Select" entry is added.
                                        do {
                                            if(j == 0)
                                            {
                                                CircleBean instanceCircle = new CircleBean();
                                                instanceCircle.setCircleId(0);
                                                instanceCircle.setCircleName("Select");
                                                circleList.add(instanceCircle);
                                            }
                                            if (jsonArray.length() == 0) break;
                                            // With n records the list ends with n + 1 entries, for
                                            // example 3 records give "Select" plus 3 names.
                                            JSONObject jsonRecord = jsonArray.getJSONObject(j);
                                            CircleBean instanceCircle = new CircleBean();
                                            instanceCircle.setCircleName(jsonRecord.getString("CIRNM"));
                                            circleList.add(instanceCircle);
                                            j++;
                                        } while (j < jsonArray.length());
                                    } else if (json instanceof JSONObject) {

                                        // A single STMSG object gives two entries: "Select" and
                                        // that one circle.
                                        JSONObject jsonRecord = mrResp.getJSONObject("STMSG");
                                        CircleBean instanceCircle = new CircleBean();
                                        instanceCircle.setCircleId(0);
                                        instanceCircle.setCircleName("Select");
                                        circleList.add(instanceCircle);
                                        CircleBean circleRecord = new CircleBean();
                                        circleRecord.setCircleName(jsonRecord.getString("CIRNM"));
                                        circleList.add(circleRecord);
                                    }
                                    // Volley delivers responses on the main thread, so this runs
                                    // after onCreate has read the extras passed here.
                                    CircleAdapter adapter = new CircleAdapter(circleList, CircleActivity.this,
                                            mobileNumber,amount,operatorName,operatorCode,serviceId);
                                    // A one-column grid is used on success. The failure path below
                                    // uses two columns.
                                    recyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 1));
                                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                                    recyclerView.setAdapter(adapter);

                                } else {
                                    // The toast shows the fixed prefix followed by STMSG read as
                                    // text, and only the "Select" entry is listed.
                                    Toast.makeText(CircleActivity.this, "571" + " " + mrResp.getString("STMSG"), Toast.LENGTH_LONG).show();
                                    circleList = new ArrayList<CircleBean>();
                                    CircleBean instanceCircle = new CircleBean();
                                    instanceCircle.setCircleId(0);
                                    instanceCircle.setCircleName("Select");
                                    circleList.add(instanceCircle);
                                    CircleAdapter adapter = new CircleAdapter(circleList, CircleActivity.this,
                                            mobileNumber,amount,operatorName,operatorCode,serviceId);
                                    recyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 2));
                                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                                    recyclerView.setAdapter(adapter);
                                }
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        // Parse failures show the exception message after the same prefix, and no
                        // adapter is set.
                        Toast.makeText(CircleActivity.this, "571" + " " + ex.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network and server errors are logged to the Volley log and to Crashlytics.
                    // The toast text comes from BasePage.getErrorMessage.
                    VolleyLog.e("571", "Error: " + error.getMessage());
                    Crashlytics.logException(error);
                    Toast.makeText(CircleActivity.this, "571" + " " + BasePage.getErrorMessage(CircleActivity.this, "571", error), Toast.LENGTH_LONG).show();
                }
            }) {
                @Override
                public byte[] getBody() throws AuthFailureError {
                    // Returns the SOAP envelope built above as the POST body.
                    return soapRequest.getBytes();
                }

                @Override
                public String getBodyContentType() {
                    return "application/soap+xml";
                }

            };
            // Uses BasePage.timeoutMillis with one retry. A backoff multiplier of 1.0 keeps the
            // same timeout for the retry.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(BasePage.timeoutMillis, 1, 1.0f));
            // The tag lets the request be cancelled from the shared queue.
            AppController.getInstance().addToRequestQueue(stringRequest, "CircleList_Req");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.circle_activity_layout);

        recyclerView = findViewById(R.id.recyclerview);
        // The request only starts here. Its callback runs after this method returns, once the
        // extras below have been read.
        loadCircleList();

        Intent intent = getIntent();
        mobileNumber = intent.getStringExtra("mobileno");
        amount = intent.getStringExtra("amount");
        operatorName = intent.getStringExtra("opername");
        operatorCode = intent.getStringExtra("oprCode");
        pageName = intent.getStringExtra("Pagename");
        serviceId = intent.getStringExtra("serid");

        setTitleOnly(pageName);
    }

    @Override
    public void onBackPressed() {
        // Back press is ignored on this screen
    }

}
