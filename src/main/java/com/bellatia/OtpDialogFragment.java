/*
 * Shows an OTP entry dialog and checks the entered code with a Volley POST. onCreateView inflates
 * the layout and binds the three views, and onActivityCreated wires the buttons; Android calls
 * these in that order, so the buttons exist before listeners are set. Accept rejects empty input
 * and otherwise calls validateOtp. validateOtp shows the shared BasePage progress dialog, and each
 * response or error branch dismisses it. On status "0" the login mobile is added to the local
 * mobile table if it is not already there, and HomePage opens. On any other status the server
 * message is shown.
 */
package com.bellatia;

import android.app.DialogFragment;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.norvalia.AppConstants;
import com.norvalia.AppController;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.AppPrefs;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.MrRequestBuilder;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.crashlytics.android.Crashlytics;
import com.bellatia.Activity.HomePage;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class OtpDialogFragment extends DialogFragment {
    /**
     * Bound in onCreateView; null until then.
     */
    EditText otpField;
    Button rejectButton, acceptButton;
    /**
     * Holds the last text submitted with Accept, as read when it was tapped.
     */
    String enteredOtp;

    /**
     * Expects strOtp to be non-empty; the Accept handler checks this before calling. The request
     * body is not built here but lazily in getParams when Volley sends the request.
     */
    public void validateOtp(String strOtp) {

        BasePage.showProgressDialog(getActivity());

        try {
            Request<String> strReq = new StringRequest(Request.Method.POST,
                    "https://www.payportal.example/mRechargeWSA/service.asmx/ValidateOTP",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.d("Response",response);
                            // Cancels every queued request tagged "Send_Login", the same tag this
                            // request is queued under below, so only the reply being handled
                            // counts.
                            AppController.getInstance().getRequestQueue().cancelAll("Send_Login");

                            if (response != null && !response.isEmpty()) {
                                try {
                                    // Keeps the text from the first "{" to the last "}" inclusive,
                                    // so "<string>{\"MRRESP\":{...}}</string>" becomes
                                    // "{\"MRRESP\":{...}}". With no brace, indexOf gives -1 and
                                    // substring throws, which the catch below turns into the
                                    // inconvenience message.
                                    String jsonStr = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);

                                    JSONObject jsonObject = new JSONObject(jsonStr);
                                    Log.d("jsonObject",""+jsonObject);
                                    JSONObject json = jsonObject.getJSONObject("MRRESP");
                                    // Status is stored in AppPrefs first and then read back from
                                    // there, so the comparison below and the error dialog both use
                                    // the stored values.
                                    AppPrefs.setStatusMessage(json.getString("STMSG"));
                                    AppPrefs.setStatusCode(json.getString("STCODE"));

                                    // STCODE is compared as a string, so only exactly "0" counts
                                    // as success.
                                    if(AppPrefs.getStatusCode().equals("0")) {

                                        BasePage.dismissProgressDialog();
                                        DatabaseHelper db = new DatabaseHelper(getActivity());
                                        Cursor mCur = db.queryByColumn(DatabaseHelper.MOBILE_TABLE, "MobileNumber", AppPrefs.getLoginMobile());
                                        if (mCur != null) {
                                            // A row is inserted only when the query finds none, so
                                            // logging in again with the same mobile adds no
                                            // duplicate.
                                            if (mCur.getCount() <= 0) {
                                                db.insertRecord(DatabaseHelper.MOBILE_TABLE, AppPrefs.getLoginMobile(),"0");
                                            }
                                            // Closed in both branches so the cursor is released
                                            // whether or not a row was inserted.
                                            mCur.close();
                                        }

                                        Intent in = new Intent(getActivity(), HomePage.class);
                                        in.putExtra("backpage", "home");
                                        getActivity().startActivity(in);

                                    } else {
                                        BasePage.dismissProgressDialog();
                                        BasePage.showErrorDialog(getActivity(),AppPrefs.getStatusMessage(),R.drawable.error);
                                    }

                                } catch (Exception e) {
                                    // Covers a missing MRRESP, STCODE or STMSG key as well as
                                    // malformed JSON.
                                    e.printStackTrace();
                                    Crashlytics.logException(e);
                                    BasePage.dismissProgressDialog();
                                    BasePage.showErrorDialog(getActivity(),getActivity().getResources().getString(R.string.inconvinience),R.drawable.error);
                                }
                            } else {
                                BasePage.dismissProgressDialog();
                                BasePage.showErrorDialog(getActivity(),getActivity().getResources().getString(R.string.inconvinience),R.drawable.error);
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Reached for network failures, timeouts after the retry, and error HTTP
                    // statuses.
                    Crashlytics.logException(error);
                    BasePage.dismissProgressDialog();
                    BasePage.showErrorDialog(getActivity(),getActivity().getResources().getString(R.string.error_occured),R.drawable.error);
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put(AppConstants.REQ_KEY, MrRequestBuilder.buildVerifyOtpRequest(strOtp));

                    return params;
                }
            };
            // Allows one retry; with a backoff multiplier of 1.0, Volley doubles the timeout for
            // that retry.
            strReq.setRetryPolicy(new DefaultRetryPolicy(
                    AppConstants.min_timeout,
                    1,
                    1.0F));

            AppController.getInstance().addToRequestQueue(strReq, "Send_Login");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                enteredOtp = otpField.getText().toString();

                // Only an empty field is rejected; spaces count as input and are sent.
                if(enteredOtp.length() <= 0)
                {
                    BasePage.showErrorDialog(getActivity(),"Enter OTP", R.drawable.error);
                    otpField.requestFocus();
                }
                else {
                    validateOtp(enteredOtp);
                }
            }
        });

        rejectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the dialog without sending any request.
                getDialog().dismiss();
            }
        });

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so layout params from the dialog container are not applied
        // here.
        View view = inflater.inflate(R.layout.login_otp_layout, null, false);

        otpField = view.findViewById(R.id.otp);
        rejectButton = view.findViewById(R.id.btnReject);
        acceptButton = view.findViewById(R.id.btnAccept);
        new BaseActivity();

        return view;
    }
    
}
