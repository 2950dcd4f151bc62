/*
 * Takes a DTH recharge for a customer number, an operator and an amount, and can look up the
 * customer's details from a remote SOAP service before paying. onCreate wires the views and fills
 * the operator spinner from loadOperatorList. It also seeds the number and amount from intent
 * extras and copies the current and threshold values from AppPrefs into AppConstants. The spinner
 * listener stores the chosen operator's code, name and service id in fields, and both the lookup
 * request and the confirmation text read them later. Submit validates the input, sets serviceType
 * from the radio choice and opens a confirmation dialog; its OK button hands the data to
 * showPaymentOptions or processOnlinePayment.
 */
package com.bellatia.Activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.norvalia.AppConstants;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.AppPrefs;
import com.norvalia.BeansLib.ServiceBean;
import com.norvalia.HelperLib.DatabaseHelper;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.crashlytics.android.Crashlytics;
import com.bellatia.BaseActivity;
import com.bellatia.CrashingReport.CrashReportHandler;
import com.bellatia.Interfaces.ValueChangeListener;
import com.bellatia.R;
import com.bellatia.adapter.OperatorSpinnerAdapter2;

import java.util.ArrayList;
import java.util.Objects;

public class DTH extends BaseActivity implements ValueChangeListener {

    Spinner operatorSpinner;
    RadioGroup radioGroup;
    Button submitButton, customerInfoButton;
    /**
     * selectedServiceId starts as an empty string and the other strings start null; all are filled
     * by the spinner listener and the submit handler.
     */
    String dthServiceId, selectedOperatorCode, operatorName, serviceType, selectedServiceId = "";
    ArrayList<ServiceBean> operators;
    OperatorSpinnerAdapter2 operatorAdapter;
    /**
     * Holds the amount parsed on the latest submit click. It is read only after the field is known
     * to be non-empty, so a value left from an earlier click never reaches the checks.
     */
    int amount;
    /**
     * backPage comes from the "backpage" intent extra and picks the route in onBackPressed; logTag
     * is only used as the Log tag for request errors.
     */
    String mobileNoExtra = "", amountExtra = "", backPage = "", logTag = "656";
    ImageView backArrow2;
    EditText customerMobile, amountField,pinField;
    RadioButton topupRadio, schemeRadio;

    // Requests the DTH customer details for the entered number and shows them in a dialog.
    private void fetchDthInfo() {
        try {
            String str;
            // The customer number is checked before connectivity, so an empty field reports that
            // problem even when offline.
            if (customerMobile.getText().toString().length() == 0) {
                BasePage.showErrorDialog(DTH.this, getResources().getString(R.string.plsentermobileno), R.drawable.error);
                return;
            }
            if (!BasePage.isNetworkConnected(DTH.this)) {
                BasePage.showErrorDialog(DTH.this, getResources().getString(R.string.checkinternet),
                        R.drawable.error);
                return;
            }

            // The check keeps a second progress dialog from being stacked on one that is already
            // showing.
            if (!BasePage.isProgressDialogShowing())
                BasePage.showProgressDialog(DTH.this);

            // The request carries the agent's stored mobile number and SMS password, both trimmed,
            // plus the service id of the selected operator and the customer number as typed.
            str = "<MRREQ><REQTYPE>GDID</REQTYPE>"
                    + "<MOBILENO>" + AppPrefs.getMobileNo().trim() + "</MOBILENO>"
                    + "<SMSPWD>" + AppPrefs.getSmsPassword().trim() + "</SMSPWD>"
                    + "<SERID>" + selectedServiceId + "</SERID>"
                    + "<MOBILE>" + customerMobile.getText().toString() + "</MOBILE>"
                    + "</MRREQ>";

            // The XML is wrapped in a SOAP envelope for the GetDTHInfo_Dynamic method and posted
            // as a raw byte body; the same name is used as the request tag.
            String strXML = BasePage.buildSoapEnvelope(str, "GetDTHInfo_Dynamic");
            AndroidNetworking.post("https://api.rechargeportal.example/mRechargeWSA/OtherService.asmx")

                    .setContentType("application/soap+xml")
                    .addByteBody(strXML.getBytes())
                    .setTag("GetDTHInfo_Dynamic")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onError(ANError anError) {
                            // A non-zero code means the server answered, so its body is logged as
                            // well; with code 0 only the detail is logged.
                            if (anError.getErrorCode() != 0) {
                                Log.d(logTag, anError.getErrorCode() + "-" + anError.getErrorBody() + "-" + anError.getErrorDetail());
                            } else {
                                Log.d(logTag, anError.getErrorDetail());
                            }
                            BasePage.dismissProgressDialog();
                            BasePage.showErrorDialog(DTH.this, getResources().getString(R.string.error_occured),
                                    R.drawable.error);
                        }

                        @Override
                        public void onResponse(String response) {
                            // An empty reply closes the progress dialog and shows the generic
                            // error.
                            if (!response.isEmpty()) {
                                try {
                                    // The reply is SOAP text with JSON inside it, so everything
                                    // from the first "{" through the last "}" is cut out. For
                                    // example, "<r>{"MRRESP":{...}}</r>" becomes
                                    // "{"MRRESP":{...}}". If the reply has no brace, substring(-1,
                                    // 0) throws and the catch shows the generic error.
                                    response = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                    org.json.JSONObject obj = new org.json.JSONObject(response);
                                    obj = obj.getJSONObject("MRRESP");
                                    // STCODE 0 means success, and STMSG is then an object. For any
                                    // other code STMSG is a plain text message shown in the error
                                    // dialog. A missing key throws JSONException, which the catch
                                    // handles.
                                    if (obj.getInt("STCODE") == 0) {
                                        org.json.JSONObject objData = obj.getJSONObject("STMSG");
                                        // The six fields F1 to F6 are joined with newlines, one
                                        // per line; if any of them is absent, getString throws and
                                        // the generic error appears instead.
                                        String infoDetails = objData.getString("F1") + "\n"
                                                + objData.getString("F2") + "\n"
                                                + objData.getString("F3") + "\n"
                                                + objData.getString("F4") + "\n"
                                                + objData.getString("F5") + "\n"
                                                + objData.getString("F6");
                                        showInfoDialog(DTH.this, infoDetails, R.drawable.confirmation);
                                    } else {
                                        BasePage.showErrorDialog(DTH.this, obj.getString("STMSG"), R.drawable.error);
                                    }
                                    // The progress dialog is closed after the result or error
                                    // dialog has been opened, in both branches.
                                    BasePage.dismissProgressDialog();
                                } catch (Exception e) {
                                    BasePage.dismissProgressDialog();
                                    e.printStackTrace();
                                    BasePage.showErrorDialog(DTH.this, getResources().getString(R.string.error_occured), R.drawable.error);
                                }
                            } else {
                                BasePage.dismissProgressDialog();
                                BasePage.showErrorDialog(DTH.this, getResources().getString(R.string.error_occured), R.drawable.error);
                            }
                        }
                    });
        } catch (Exception ex) {
            // Failures before the request is queued, such as a null preference value, are only
            // printed; no dialog reports them.
            ex.printStackTrace();
        }

    }

    /**
     * Shows a message in the toast_sucess_dialog layout with the given icon set as the image
     * background. Both buttons only dismiss it. A ClassCastException while binding the views falls
     * back to the generic error dialog.
     */
    public void showInfoDialog(Context context, String str, int errorIcn) {
        try {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.toast_sucess_dialog);
            // requireNonNull throws NullPointerException when the dialog has no window, and the
            // ClassCastException catch does not handle it.
            Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            TextView txtErrorMsg = dialog.findViewById(R.id.txt_errormsg);
            Button btnok = dialog.findViewById(R.id.btn_ok);
            // if button is clicked, close the custom dialog
            Button btncancel = dialog.findViewById(R.id.btn_cancel);
            ImageView sucess_icon = dialog.findViewById(R.id.error_icon);
            sucess_icon.setBackgroundResource(errorIcn);
            txtErrorMsg.setText(str);
            btnok.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            btncancel.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // Back presses and outside taps cannot close the dialog; only its buttons can.
            dialog.setCancelable(false);
            dialog.show();
        } catch (ClassCastException e) {
            e.printStackTrace();
            BasePage.showErrorDialog(context, context.getResources().getString(R.string.error_occured),
                    R.drawable.error);
        }
    }

    /**
     * Same dialog pattern as showInfoDialog, using the toast_sucessmsg_dialog layout, but OK
     * starts the payment with the values that are still in the form fields.
     */
    public void showConfirmDialog(Context context, String str, int errorIcn) {
        try {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.toast_sucessmsg_dialog);
            Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            TextView txtErrorMsg = dialog.findViewById(R.id.txt_errormsg);
            Button btnok = dialog.findViewById(R.id.btn_ok);
            // if button is clicked, close the custom dialog
            Button btncancel = dialog.findViewById(R.id.btn_cancel);
            ImageView sucess_icon = dialog.findViewById(R.id.error_icon);
            sucess_icon.setBackgroundResource(errorIcn);
            txtErrorMsg.setText(str);
            btnok.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // Routing: showPaymentOptions runs only when currentValue is above
                    // thresholdValue and the payment option flag is "1"; every other case goes to
                    // processOnlinePayment. For example, current 5, threshold 3 and flag "1" shows
                    // the options; flag "0", or current 2, pays directly.
                    if (AppConstants.currentValue > AppConstants.thresholdValue) {
                        if (AppPrefs.getPaymentOptionFlag().equals("1")) {
                            // The amount is parsed as a double here; the submit handler has
                            // already accepted it as a positive int before this dialog could open.
                            showPaymentOptions(DTH.this, customerMobile.getText().toString(), Double.parseDouble(amountField.getText().toString()), serviceType, "DTHRecharge", selectedOperatorCode);
                        } else {
                            processOnlinePayment(DTH.this, customerMobile.getText().toString(), Double.parseDouble(amountField.getText().toString()), serviceType, "DTHRecharge", selectedOperatorCode);
                        }
                    } else {
                        processOnlinePayment(DTH.this, customerMobile.getText().toString(), Double.parseDouble(amountField.getText().toString()), serviceType, "DTHRecharge", selectedOperatorCode);
                    }

                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                        }
                    }, 15000);
                }
            });

            btncancel.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.setCancelable(false);
            dialog.show();
        } catch (ClassCastException e) {
            e.printStackTrace();
            BasePage.showErrorDialog(context, context.getResources().getString(R.string.error_occured),
                    R.drawable.error);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onBackPressed() {
        // Calling equals on the literal means a missing extra (null backPage) takes the else
        // route. The "Homepage" route sends "home" with no transition animation, while the other
        // route sends "service" and slides left. CLEAR_TOP removes any activities above an
        // existing HomePage instance.
        if ("Homepage".equals(backPage)) {
            Intent homeScreen = new Intent(DTH.this, HomePage.class);
            homeScreen.putExtra("backpage", "home");
            homeScreen.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(homeScreen);
            finish();
        } else {
            Intent homeScreen = new Intent(DTH.this, HomePage.class);
            homeScreen.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            homeScreen.putExtra("backpage", "service");
            startActivity(homeScreen);
            overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dth);
        // The type check installs the crash handler once per process instead of replacing it on
        // every activity start.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashReportHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashReportHandler(DTH.this));
        }
        setupHeader();
        new DatabaseHelper(this);
        // The DTH service id from resources picks which operators loadOperatorList returns for the
        // spinner.
        dthServiceId = getResources().getString(R.string.dthserviceid);

        topupRadio = findViewById(R.id.radio0);
        schemeRadio = findViewById(R.id.radio1);

        customerMobile = findViewById(R.id.et_Customermobile);
        amountField = findViewById(R.id.et_amount);
        pinField = findViewById(R.id.et_pin);
        submitButton = findViewById(R.id.btnsubmit);
        operatorSpinner = findViewById(R.id.oprList);
        radioGroup = findViewById(R.id.radioGroup1);
        customerInfoButton = findViewById(R.id.btnCustomerInfo);

        backArrow2 = findViewById(R.id.img_backarrow);
        backArrow2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        operators = new ArrayList<ServiceBean>();
        operators = loadOperatorList(DTH.this, dthServiceId, "d", logTag);
        operatorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Android also calls this for the initial selection, position 0, once the adapter
                // is set. So the fields hold item 0's values until the user picks another item,
                // and submit rejects position 0.
                ServiceBean sv = operatorAdapter.getItem(position);
                selectedOperatorCode = sv.getOperatorCode();
                operatorName = sv.getOperatorName();
                selectedServiceId = sv.getServiceId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        customerInfoButton.setOnClickListener(new CustomerInfoListener());
        Intent in = getIntent();
        // backPage is null when the caller passes no "backpage" extra.
        backPage = in.getStringExtra("backpage");

        // Prefills the form from the caller's extras; a missing extra leaves the field and its
        // backing string empty.
        if (in.hasExtra("mobileno")) {
            mobileNoExtra = in.getStringExtra("mobileno");
            customerMobile.setText(mobileNoExtra);
        }
        if (in.hasExtra("amount")) {
            amountExtra = in.getStringExtra("amount");
            amountField.setText(amountExtra);
        }
        try {
            // Both preferences must be non-empty before either is parsed. A parse failure is sent
            // to Crashlytics and leaves the earlier AppConstants values in place. If the current
            // value parses but the threshold does not, only currentValue changes.
            if (!AppPrefs.getCurrentValue().equalsIgnoreCase("") &&
                    !AppPrefs.getThresholdValue().equalsIgnoreCase("")) {
                AppConstants.currentValue = Integer.parseInt(AppPrefs.getCurrentValue());
                AppConstants.thresholdValue = Integer.parseInt(AppPrefs.getThresholdValue());
            }
        } catch (NumberFormatException ex) {
            ex.printStackTrace();
            Crashlytics.logException(ex);
        }
        // The same isPinRequired flag decides on submit whether the PIN is validated, so a hidden
        // field is never checked.
        if (AppPrefs.isPinRequired()) {
            pinField.setVisibility(View.VISIBLE);
        } else {
            pinField.setVisibility(View.GONE);
        }

        // When offFlag is false the radio group is hidden and submit always uses Topup with
        // serviceType "0".
        if (BaseActivity.offFlag) {
            radioGroup.setVisibility(View.VISIBLE);
        } else {
            radioGroup.setVisibility(View.GONE);
        }
        // The adapter is attached after the listener is set, so the initial selection already
        // fills the operator fields.
        operatorAdapter = new OperatorSpinnerAdapter2(this,
                R.layout.spinner_item_row, operators, "d");
        operatorSpinner.setAdapter(operatorAdapter);

        /*
        *Click to Pay Recharge
        *
        * */
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Parsing happens before validation. Text that is not a whole number in int range,
                // such as "10.5", makes parseInt throw NumberFormatException, and this handler
                // does not catch it.
                if (amountField.getText().toString().length() != 0) {
                    amount = Integer.parseInt(amountField.getText().toString());
                }

                // Checks run in order (customer id, operator, empty amount, non-positive amount),
                // and only the first failure is shown.
                if (customerMobile.getText().toString().length() == 0) {
                    BasePage.showErrorDialog(DTH.this, getResources().getString(R.string.plsentercustid),
                            R.drawable.error);
                } else if (operatorSpinner.getSelectedItemPosition() == 0) {
                    BasePage.showErrorDialog(DTH.this, getResources().getString(R.string.plsselectoperatoroption),
                            R.drawable.error);
                } else if (amountField.getText().toString().length() == 0) {
                    BasePage.showErrorDialog(DTH.this, getResources().getString(R.string.plsenteramnt),
                            R.drawable.error);
                } else if (amount <= 0) {
                    BasePage.showErrorDialog(DTH.this, getResources().getString(R.string.plsentercrectamnt),
                            R.drawable.error);
                } else {
                    // When validateSmsPin returns false, the message left in BasePage.errorMessage
                    // is shown and no confirmation opens.
                    if (AppPrefs.isPinRequired()) {
                        String pinText = pinField.getText().toString();
                        if (!validateSmsPin(DTH.this, pinText)) {
                            BasePage.showErrorDialog(DTH.this, BasePage.errorMessage, R.drawable.error);
                            return;
                        }
                    }
                    // With offFlag set and neither radio checked, type stays null and serviceType
                    // keeps its earlier value, so the confirmation shows "Type : null".
                    String type = null;
                    if (BaseActivity.offFlag) {
                        if (topupRadio.isChecked()) {
                            type = "Topup";
                            serviceType = "0";
                        }
                        if (schemeRadio.isChecked()) {
                            type = "Scheme";
                            serviceType = "1";
                        }
                    } else {
                        type = "Topup";
                        serviceType = "0";
                    }
                    try {
                        String confirmationMessage = "Operator : " + operatorName
                                + "\n" + "Type : " + type
                                + "\n" + "Customer ID : " + customerMobile.getText().toString()
                                + "\n" + "Amount : " + amountField.getText().toString();
                        showConfirmDialog(DTH.this, confirmationMessage, R.drawable.confirmation);
                    } catch (NullPointerException ex) {
                        ex.printStackTrace();
                        Crashlytics.logException(ex);
                        BasePage.showErrorDialog(DTH.this, getResources().getString(R.string.error_occured), R.drawable.error);
                    }
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes any progress dialog from a pending lookup when the activity leaves the
        // foreground.
        BasePage.dismissProgressDialog();
    }

    @Override
    public void onValueChanged(int flag) {

    }


    /**
     * Moves focus to the amount field, then starts the lookup only when a number is entered and
     * the device is online. When offline nothing is shown here, even though fetchDthInfo itself
     * would report it.
     */
    class CustomerInfoListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            amountField.requestFocus();
            if (customerMobile.getText().toString().length() == 0) {
                BasePage.showErrorDialog(DTH.this, "Please Enter Customer Number", R.drawable.error);
            } else {
                if (BasePage.isNetworkConnected(DTH.this)) {
                    fetchDthInfo();
                }
            }
        }
    }
}
