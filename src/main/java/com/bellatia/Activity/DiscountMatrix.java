/*
 * Shows the discount slabs that a SOAP service returns for one pattern. onCreate either loads the
 * matrix for pattern 0 at once or fills the pattern spinner, first from the local pattern table
 * and else from PatternListTask, and the spinner's selection listener then calls
 * loadDiscountMatrix with the chosen pattern's id. loadDiscountMatrix posts through the shared
 * Volley queue, parses the JSON inside the reply into DiscountSlab objects and hands them to
 * DiscountMatrixAdapter. The status code and message are kept in AppPrefs.
 */
package com.bellatia.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.norvalia.AppController;
import com.norvalia.AsyncLib.PatternListTask;
import com.norvalia.BeansLib.MemberBean;
import com.norvalia.BeansLib.AppPrefs;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.InterfaceLib.PatternListCallback;
import com.norvalia.AppConstants;
import com.norvalia.MrRequestBuilder;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.crashlytics.android.Crashlytics;
import com.bellatia.BaseActivity;
import com.bellatia.R;
import com.bellatia.adapter.DiscountMatrixAdapter;
import com.bellatia.adapter.PatternSpinnerAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Lists discount slabs. Users at or above AppConstants.retailerType get their matrix at once with pattern
 * 0. Lower levels pick a pattern from the spinner first.
 */
public class DiscountMatrix extends BaseActivity {

  ListView discountListView;
  Spinner  patternSpinner;
  TextView patternText;
  PatternListTask patternTask;
  /**
   * Pattern choices: spinner positions match this list's indices, so onItemSelected reads the id
   * at the same position. It starts as an empty list and is then replaced by the database result
   * or by PatternListTask's callback.
   */
  ArrayList<MemberBean> patterns;


  /**
   * Wraps patterns in a PatternSpinnerAdapter and sets it on the spinner; both the local-table
   * path and the PatternListTask callback call it. A null list leaves the spinner unchanged, and
   * any failure is logged to Crashlytics instead of being thrown.
   */
  private void bindPatternSpinner() {
    try {

      if (patterns != null) {
        ArrayAdapter<MemberBean> patternAdapter;
        patternAdapter = new PatternSpinnerAdapter(this,
            R.layout.listview_raw, patterns, true);
        patternAdapter.notifyDataSetChanged();
        patternSpinner.setAdapter(patternAdapter);

      }
    } catch (Exception e) {
      e.printStackTrace();
      Crashlytics.logException(e);
    }
  }

    /**
     * Holds one row of the matrix as received: SN becomes name, DP percent and DT type, all kept
     * as strings with no parsing. As an inner class it needs an enclosing activity, which the
     * response listener supplies.
     */
    public class DiscountSlab
    {
        String name;
        String percent;
        String type;

        public String getPercent() {
            return percent;
        }

        public String getType() {
            return type;
        }

        public String getName() {
            return name;
        }

        public void setPercent(String value) {
            this.percent = value;
        }


        public void setType(String value) {
            this.type = value;
        }

        public void setName(String value) {
            this.name = value;
        }

    }

    /**
     * Posts a GetDiscountMatrix SOAP call for pattern patternId and fills the list. The progress dialog
     * opens first, and every branch of both listeners dismisses it.
     */
    public void loadDiscountMatrix(int patternId)
    {
        try
        {

            showProgressDialog(DiscountMatrix.this);

            // The request text uses the GDM request type with the pattern id; 0 is the id used for
            // members at retailer level and above.
            final String strreq = MrRequestBuilder.buildPatternRequest("GDM", patternId);
            final String soapEnvelope = buildSoapEnvelope(strreq, "GetDiscountMatrix");

            // Volley calls both listeners on the main thread, so they can change the list view and
            // dialogs directly.
            StringRequest strRequest = new StringRequest(Request.Method.POST, "https://www.recharge-host.example/mRechargeWSA/service.asmx", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.d("DiscountMatrix", response);

                    try {
                        int s, e;

                        // The SOAP reply wraps the JSON, so the text from the first '{' to the
                        // last '}' is cut out; for x{"MRRESP":{...}}y this keeps {"MRRESP":{...}}.
                        // If there is no brace, indexOf gives -1, substring throws, and the
                        // generic catch shows the error dialog.
                        s = response.indexOf("{");      //starting of json response
                        e = response.lastIndexOf("}");          //end of json response
                        String jsonText = response.substring(s, e + 1);

                        JSONObject jsonObject = new JSONObject(jsonText);

                        Log.d("jsonObject", "" + jsonObject);

                        JSONObject mobjResp = jsonObject.getJSONObject("MRRESP");
                        // STCODE is stored in AppPrefs and read back on the next line, so the
                        // latest status stays available there after this call; "0" means success.
                        AppPrefs.setStatusCode(mobjResp.getString("STCODE"));

                        if (AppPrefs.getStatusCode().equals("0")) {
                            ArrayList<DiscountSlab> slabs = new ArrayList<DiscountSlab>();
                            // STMSG comes in three shapes: an array gives one slab per element, a
                            // lone object gives one slab, and anything else is stored as the
                            // status message and leaves the list empty.
                            Object mOBJSTMSG = mobjResp.get("STMSG");
                            if (mOBJSTMSG instanceof JSONArray) {

                                JSONArray slabArray = mobjResp.getJSONArray("STMSG");
                                for (int i = 0; i < slabArray.length(); i++) {
                                    JSONObject c = slabArray.getJSONObject(i);
                                    DiscountSlab objCon = new DiscountSlab();
                                    objCon.setName(c.getString("SN"));
                                    objCon.setPercent(c.getString("DP"));
                                    objCon.setType(c.getString("DT"));
                                    slabs.add(objCon);
                                }

                            } else if (mOBJSTMSG instanceof JSONObject) {
                                JSONObject c = mobjResp.getJSONObject("STMSG");
                                DiscountSlab objCon = new DiscountSlab();
                                objCon.setName(c.getString("SN"));
                                objCon.setPercent(c.getString("DP"));
                                objCon.setType(c.getString("DT"));
                                slabs.add(objCon);
                            } else {
                                AppPrefs.setStatusMessage(mobjResp.getString("STMSG"));
                            }
                            // The adapter is set even when slabs is empty, which clears rows left
                            // from a previously chosen pattern.
                            DiscountMatrixAdapter adapter = new DiscountMatrixAdapter(DiscountMatrix.this, R.layout.discount_matrix_row, slabs);
                            discountListView.setAdapter(adapter);
                            dismissProgressDialog();

                        } else {
                            // On a non-zero status only the message is saved and RESULT_CANCELED
                            // is set; no dialog is shown and the activity stays open.
                            AppPrefs.setStatusMessage(mobjResp.getString("STMSG"));
                            dismissProgressDialog();
                            setResult(RESULT_CANCELED);
                        }
                    }
                    catch (JSONException e) {

                        // Reached when a required key such as MRRESP, STCODE, SN, DP or DT is
                        // missing or has the wrong type; the progress dialog closes before the
                        // error dialog opens.
                        dismissProgressDialog();
                        e.printStackTrace();
                        showErrorDialog(DiscountMatrix.this,"DiscountMatrix  Sorry for the inconvenience. \n Please Try Later", R.drawable.error);
                        Crashlytics.logException(e);

                    } catch (Exception e) {
                        dismissProgressDialog();
                        e.printStackTrace();
                        Crashlytics.logException(e);
                        showErrorDialog(DiscountMatrix.this,"DiscountMatrix  Sorry for the inconvenience. \n Please Try Later", R.drawable.error);

                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError e) {

                    VolleyLog.d("DiscountMatrix", "Error: " + e.getMessage());
                    Crashlytics.logException(e);
                    // hide the progress dialog
                    dismissProgressDialog();

                    // Order matters here: NoConnectionError is a subclass of NetworkError in
                    // Volley, so it must be tested first or it would get the general network
                    // message.
                    if (e instanceof TimeoutError) {
                        showErrorDialog(DiscountMatrix.this,"DiscountMatrix  " + getResources().getString(R.string.timeout) + " " + getResources().getString(R.string.tryAgain), R.drawable.error);

                    } else if (e instanceof NoConnectionError) {
                        showErrorDialog(DiscountMatrix.this,"DiscountMatrix  " + getResources().getString(R.string.checkinternet), R.drawable.error);

                    } else if (e instanceof AuthFailureError) {
                        showErrorDialog(DiscountMatrix.this,"DiscountMatrix  " + getResources().getString(R.string.networkAuth) + " " + getResources().getString(R.string.tryAgain), R.drawable.error);

                    } else if (e instanceof ServerError) {
                        showErrorDialog(DiscountMatrix.this,"DiscountMatrix  " + getResources().getString(R.string.serverError) + " " + getResources().getString(R.string.tryAgain), R.drawable.error);

                    } else if (e instanceof NetworkError) {
                        showErrorDialog(DiscountMatrix.this,"DiscountMatrix  " + getResources().getString(R.string.networkError) + " " + getResources().getString(R.string.tryAgain), R.drawable.error);

                    } else {
                        showErrorDialog(DiscountMatrix.this,"DiscountMatrix  " + getResources().getString(R.string.error_occured) + " " + getResources().getString(R.string.tryAgain), R.drawable.error);

                    }

                }
            }) {
                @Override
                public byte[] getBody() {
                    // The SOAP envelope is the raw POST body; getBytes uses the platform default
                    // charset, which is UTF-8 on Android.
                    return soapEnvelope.getBytes();
                }

                @Override
                public String getBodyContentType() {
                    // Declares a SOAP 1.2 body so the service reads the envelope as a SOAP
                    // message.
                    return "application/soap+xml";
                }
            };

            // One retry with multiplier 1.0: Volley adds the current timeout times the multiplier
            // on each retry, so a 30000 ms timeoutMillis becomes 60000 ms for the second attempt.
            strRequest.setRetryPolicy(new DefaultRetryPolicy(timeoutMillis,
                    1, 1.0f));
            // Any queued matrix request is cancelled first, so when the user switches pattern
            // quickly only the latest pattern's response reaches the list; Volley delivers nothing
            // for a cancelled request.
            AppController.getInstance().getRequestQueue().cancelAll("DiscountMatrix_Req");
            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(strRequest, "DiscountMatrix_Req");
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }

    }

    @Override
    public void onBackPressed()
    {
        // Goes to HomePage instead of popping the back stack: CLEAR_TOP reuses an existing
        // HomePage and drops screens above it, backpage is passed as "report", and the slide
        // animation is set before this activity finishes.
        Intent homePage = new Intent(DiscountMatrix.this, HomePage.class);
        homePage.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        homePage.putExtra("backpage","report");
        startActivity(homePage);
        overridePendingTransition(R.anim.pull_in_left,
                R.anim.push_out_right);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.discount_matrix);
        ImageView backarrow=findViewById(R.id.img_backarrow);
        backarrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The header arrow goes through onBackPressed, so both back paths navigate the
                // same way.
                onBackPressed();
            }
        });
        discountListView=findViewById(R.id.list_report);
        patterns = new ArrayList<>();
        patternSpinner=findViewById(R.id.patternList);
        patternText=findViewById(R.id.pattern_text);


        // Members at or above retailer level load pattern 0 directly; the spinner and its label
        // are made visible only in the other branch.
        if (AppConstants.memberType >= AppConstants.retailerType) {
            loadDiscountMatrix(0);
        }else{
            // This dialog is closed by whichever branch below finishes the pattern list, including
            // the no-network and exception paths.
            showProgressDialog(DiscountMatrix.this);
            patternSpinner.setVisibility(View.VISIBLE);
            patternText.setVisibility(View.VISIBLE);
            // Patterns cached in the local table, with PatternID and PatternName columns, are used
            // first; only an empty result leads to the GetPatternList service call.
            patterns = loadMobilePairs(DiscountMatrix.this, DatabaseHelper.patternTableName, "PatternID", "PatternName");
            if (patterns.isEmpty() || patterns.size() <= 0) {

                if (isNetworkConnected(DiscountMatrix.this)) {
                    try {
                        // The callback swaps in the downloaded list, binds it and closes the
                        // dialog; PATTERNID and PATTERNNAME are passed to the task with the
                        // callback.
                        patternTask = new PatternListTask(DiscountMatrix.this, new PatternListCallback() {
                            @Override
                            public void onListLoaded(ArrayList<MemberBean> plan) {
                                patterns = plan;
                                bindPatternSpinner();
                                dismissProgressDialog();
                            }
                        }, "PATTERNID", "PATTERNNAME");
                        patternTask.callService("GetPatternList");
                    } catch (Exception e) {
                        e.printStackTrace();
                        dismissProgressDialog();
                        Crashlytics.logException(e);
                    }
                } else {
                    dismissProgressDialog();
                    showErrorDialog(DiscountMatrix.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                }

            } else {
                bindPatternSpinner();
                dismissProgressDialog();
            }
            // A Spinner also reports its first selection once an adapter is set, so the first
            // pattern's matrix loads without a tap; each later change sends a new request, which
            // cancels the previous one.
            patternSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                public void onItemSelected(AdapterView<?> parent, View view,
                                           int position, long id) {

                    // The size check covers the case where no patterns were loaded; position
                    // indexes patterns directly, and the id string is parsed into the int that
                    // loadDiscountMatrix takes.
                    if (patterns != null && patterns.size() > 0) {
                        loadDiscountMatrix(Integer.parseInt(patterns.get(position).getId() ));
                    }
                }

                public void onNothingSelected(AdapterView<?> arg0) {
                }
            });
        }
    }
}
