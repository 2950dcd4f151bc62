/*
 * Pays a postpaid bill. The user picks an operator, types or picks a customer number and an
 * amount, may look up the current bill, and then confirms a payment. onCreate reads intent extras
 * and stored amount limits, fills the operator spinner and wires the listeners. Spinner selection
 * sets operatorId, operatorName and serviceId, which the bill lookup and the confirm dialog read
 * later. The lookup posts a SOAP envelope and parses JSON embedded in the reply. Submit validates
 * the input, checks the PIN when required and opens showConfirmDialog, whose OK button starts the
 * inherited doTransaction or doAlternateTransaction.
 */
package com.bellatia.Activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.norvalia.AppConstants;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.AppPrefs;
import com.norvalia.BeansLib.ServiceBean;
import com.norvalia.HelperLib.DatabaseHelper;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.crashlytics.android.Crashlytics;
import com.bellatia.BaseActivity;
import com.bellatia.CrashingReport.CrashReportHandler;
import com.bellatia.Interfaces.ValueChangeListener;
import com.bellatia.R;
import com.bellatia.adapter.OperatorSpinnerAdapter2;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Objects;

public class Postpaid extends BaseActivity implements ValueChangeListener {
    /**
     * Holds the rounded-up amount from the last submit click; it is recomputed only when the
     * amount field is non-empty.
     */
    int amount;
    /**
     * postpaidServiceId comes from a string resource and is used only to load the operator list.
     */
    String prefillMobile = "", prefillAmount = "", postpaidServiceId;
    /**
     * serviceId starts as the "serid" extra and is replaced by the service id of whichever
     * operator the spinner reports as selected; bill lookups send the value it holds at that
     * moment.
     */
    String operatorName, serviceId = "", operatorId;
    EditText customerMobileInput, amountInput, pinInput;
    Spinner operatorSpinner;
    Button submitButton, offerButton;
    ArrayList<ServiceBean> operatorList;
    OperatorSpinnerAdapter2 operatorAdapter;


    /**
     * Wired to the offer button. An empty number shows an error dialog, and fetchBillInfo runs
     * only when isNetworkConnected returns true.
     */
    class BillFetchClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (customerMobileInput.getText().toString().length() == 0) {
                BasePage.showErrorDialog(Postpaid.this, "Please Enter Customer Number", R.drawable.error);
            } else {
                if (BasePage.isNetworkConnected(Postpaid.this)) {
                    fetchBillInfo();
                }
            }
        }
    }

    /**
     * Validates the customer number, shows the progress dialog and posts the bill-info request.
     * Every reply path dismisses the progress dialog and ends in one dialog: the bill details, the
     * server's error text or the generic error.
     */
    private void fetchBillInfo() {
        try {
            // The number must be ten digits starting with 6 to 9: 9876543210 passes, while
            // 5876543210 and 987654321 fail and return focus to the field.
            if (customerMobileInput.getText().toString().length() == 0 || !customerMobileInput.getText().toString().matches("^[6-9][0-9]{9}$")) {
                customerMobileInput.requestFocus();
                BasePage.showErrorDialog(Postpaid.this, getResources().getString(R.string.plsentermobileno), R.drawable.error);
            } else {
                if (!BasePage.isNetworkConnected(Postpaid.this)) {
                    BasePage.showErrorDialog(Postpaid.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                } else {
                    BasePage.showProgressDialog(Postpaid.this);
                    // The envelope carries the stored mobile number and SMS password, both
                    // trimmed, together with the current serviceId and the customer number as
                    // typed; buildSoapEnvelope wraps it under the GetPostpaidBillInfo method name.
                    String reqString = BasePage.buildSoapEnvelope("<MRREQ><REQTYPE>GPBI</REQTYPE><MOBILENO>" + AppPrefs.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + AppPrefs.getSmsPassword().trim() + "</SMSPWD><SERID>" + serviceId + "</SERID><MOBILE>" + customerMobileInput.getText().toString() + "</MOBILE></MRREQ>", "GetPostpaidBillInfo");
                    ANRequest.PostRequestBuilder jsObjRequest = AndroidNetworking.post("https://www.billpay-service.example/mRechargeWSA/OtherService.asmx");
                    jsObjRequest.setContentType("application/soap+xml");
                    jsObjRequest.addByteBody(reqString.getBytes());
                    jsObjRequest.setTag("GetPostpaidBillInfo");
                    jsObjRequest.setPriority(Priority.HIGH);
                    jsObjRequest.build().getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            if (!response.isEmpty()) {
                                try {
                                    // The JSON payload sits inside the SOAP response body
                                    String data = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                    // When the reply has no "{", indexOf gives -1 and substring
                                    // throws. That, and any malformed JSON or missing key, ends in
                                    // the catch below with the generic error.
                                    JSONObject jo = new JSONObject(data);
                                    JSONObject statusobj = jo.getJSONObject("MRRESP");
                                    // Only STCODE 0 reads STMSG as an object holding the bill
                                    // fields; any other code reads STMSG as plain text and shows
                                    // it as the error.
                                    if (statusobj.getInt("STCODE") == 0) {
                                        JSONObject statusmsg = statusobj.getJSONObject("STMSG");
                                        String billNo = statusmsg.getString("BILLNO");
                                        String custName = statusmsg.getString("CNM");
                                        String billDueDate = statusmsg.getString("BILLDATE");
                                        String billAcceptDate = statusmsg.getString("DUEDATE");
                                        String billAmount = statusmsg.getString("AMT");

                                        // The first four values appear one per line without
                                        // labels, in the order they were read above; only the
                                        // amount gets a "Bill Amount :" prefix.
                                        String message = billNo + "\n" + custName + "\n" + billDueDate + "\n" + billAcceptDate + "\n" + "Bill Amount : " + billAmount;

                                        com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeInfoDialog awesomeDialog = new com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeInfoDialog(Postpaid.this)
                                                .setTitle(R.string.app_name)
                                                .setMessage(message)
                                                .setColoredCircle(R.color.dialogInfoBackgroundColor)
                                                .setDialogIconAndColor(R.drawable.ic_dialog_info, R.color.white)
                                                .setCancelable(true);

                                        // OK only closes the dialog; the fetched amount is not
                                        // copied into the amount field.
                                        awesomeDialog.setPositiveButtonText(getString(R.string.dialog_ok_button))
                                                .setPositiveButtonbackgroundColor(R.color.dialogInfoBackgroundColor)
                                                .setPositiveButtonTextColor(R.color.white)
                                                .setPositiveButtonClick(new com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure() {
                                                    @Override
                                                    public void exec() {

                                                    }
                                                }).show();

                                    } else {
                                        BasePage.showErrorDialog(Postpaid.this, statusobj.getString("STMSG"), R.drawable.error);
                                    }

                                    // Reached after either dialog has been shown, so the progress
                                    // dialog is dismissed on both status branches.
                                    BasePage.dismissProgressDialog();

                                } catch (Exception e) {

                                    BasePage.dismissProgressDialog();
                                    e.printStackTrace();
                                    BasePage.showErrorDialog(Postpaid.this, getResources().getString(R.string.error_occured), R.drawable.error);
                                }
                            } else {
                                BasePage.dismissProgressDialog();
                                BasePage.showErrorDialog(Postpaid.this, getResources().getString(R.string.error_occured), R.drawable.error);
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            // A non-zero error code is logged with its body and detail; code 0
                            // logs only the detail. Both cases then show the same generic error.
                            if (anError.getErrorCode() != 0) {
                                Log.d("PayUMoneySDK Sample", anError.getErrorCode() + "-" + anError.getErrorBody() + "-" + anError.getErrorDetail());
                            } else {
                                Log.d("PayUMoneySDK Sample", anError.getErrorDetail());
                            }
                            BasePage.dismissProgressDialog();
                            BasePage.showErrorDialog(Postpaid.this, getResources().getString(R.string.error_occured), R.drawable.error);
                        }
                    });
                }
            }
        } catch (Exception e) {
            // Exceptions raised while building or queueing the request are only printed; no dialog
            // is shown for them.
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // The "backpage" extra of "home" goes to HomePage, and CLEAR_TOP drops the activities
        // stacked above it.
        Intent intent = new Intent(this, HomePage.class);
        intent.putExtra("backpage", "home");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.postpaid);

        // The crash handler is installed only when the current default handler is not already a
        // CrashReportHandler, so reopening the screen does not replace one already set.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashReportHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashReportHandler(this));
        }

        setupHeader();
        setTitleOnly(getResources().getString(R.string.lbl_postpaid));

        ImageView imageView = findViewById(R.id.backarrow);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        new DatabaseHelper(this);
        postpaidServiceId = getResources().getString(R.string.postpaidserviceid);
        customerMobileInput = findViewById(R.id.et_Customermobile);
        amountInput = findViewById(R.id.et_Amount);
        pinInput = findViewById(R.id.et_Pin);
        ImageView opImage = findViewById(R.id.oprImage);
        offerButton = findViewById(R.id.btnRoffer);

        operatorSpinner = findViewById(R.id.oprList);

        Intent intent = getIntent();
        operatorName = intent.getStringExtra("opername");
        serviceId = intent.getStringExtra("serid");

        // Extras prefill the fields only when present; otherwise the fields stay empty and the
        // prefill strings stay "".
        if (intent.hasExtra("mobileno")) {
            prefillMobile = intent.getStringExtra("mobileno");
            customerMobileInput.setText(prefillMobile);
        }
        if (intent.hasExtra("amount")) {
            prefillAmount = intent.getStringExtra("amount");
            amountInput.setText(prefillAmount);
        }


        try {
            // The shared limits change only when both stored strings are non-empty. If "10" parses
            // but the max is "abc", minAmount becomes 10, maxAmount keeps its previous value and
            // the exception is logged.
            if (!AppPrefs.getMinAmount().equalsIgnoreCase("") && !AppPrefs.getMaxAmount().equalsIgnoreCase("")) {
                AppConstants.minAmount = Integer.parseInt(AppPrefs.getMinAmount());
                AppConstants.maxAmount = Integer.parseInt(AppPrefs.getMaxAmount());
            }

        } catch (NumberFormatException e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }

        // Submit checks the same preference before validating the PIN, so a hidden field is never
        // read.
        if (AppPrefs.isPinRequired()) {
            pinInput.setVisibility(View.VISIBLE);
        } else {
            pinInput.setVisibility(View.GONE);
        }

        submitButton = findViewById(R.id.btnsubmit);


        operatorList = new ArrayList<>();
        // Loads the operators for the postpaid service id under the "po" type; the adapter is
        // built on this same list.
        operatorList = loadOperatorList(this, postpaidServiceId, "po", "PayUMoneySDK Sample");
        operatorAdapter = new OperatorSpinnerAdapter2(Postpaid.this, R.layout.spinner_item_row, operatorList, "po");
        operatorSpinner.setAdapter(operatorAdapter);

        operatorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Each selection overwrites all three fields, including the serviceId taken from
                // the intent.
                ServiceBean bean = operatorAdapter.getItem(position);
                operatorId = bean.getOperatorId();
                operatorName = bean.getOperatorName();
                serviceId = bean.getServiceId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        // Without READ_CONTACTS, every touch requests it with request code 1 and returns false, so
        // the field still gets focus and typing. With permission, only an ACTION_UP on the
        // right-hand drawable opens the picker.
        customerMobileInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                String[] PERMISSIONS_CONTACT = {Manifest.permission.READ_CONTACTS};

                if (!BasePage.hasPermissions(Postpaid.this, PERMISSIONS_CONTACT)) {
                    ActivityCompat.requestPermissions(Postpaid.this,
                            PERMISSIONS_CONTACT,
                            1);
                } else {
                    // getCompoundDrawables returns left, top, right and bottom, so index 2 is the
                    // right drawable.
                    final int DRAWABLE_RIGHT = 2;
                    if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        // Touch on the right-hand drawable opens the contact picker
                        if (motionEvent.getRawX() >= (customerMobileInput.getRight() - customerMobileInput.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {

                            Intent pickContact = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                            pickContact.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                            // Request code 3 is the one onActivityResult handles.
                            startActivityForResult(pickContact, 3);

                            // Returning true consumes the touch, so tapping the icon does not also
                            // place the cursor.
                            return true;
                        }
                    }
                }
                return false;
            }
        });

        offerButton.setOnClickListener(new BillFetchClickListener());

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submit checks in this order: number present, amount present, amount above zero,
                // then the PIN. Unlike fetchBillInfo, this path checks the number only for being
                // non-empty.
                if (amountInput.getText().toString().length() != 0) {
                    try {
                        // Rounds up, so "99.2" becomes 100 and "0.4" becomes 1. Text such as "12a"
                        // sets 0, which the amount <= 0 branch rejects.
                        amount = (int) Math.ceil(Double.parseDouble(amountInput.getText().toString()));
                    } catch (NumberFormatException e) {
                        amount = 0;
                    }
                }

                if (customerMobileInput.getText().toString().length() == 0) {
                    BasePage.showErrorDialog(Postpaid.this, getResources().getString(R.string.plsentermobileno), R.drawable.error);
                    customerMobileInput.requestFocus();
                } else if (amountInput.getText().toString().length() == 0) {
                    BasePage.showErrorDialog(Postpaid.this, getResources().getString(R.string.plsenteramnt), R.drawable.error);
                    amountInput.requestFocus();
                } else if (amount <= 0) {
                    BasePage.showErrorDialog(Postpaid.this, getResources().getString(R.string.plsentercrectamnt), R.drawable.error);
                    amountInput.requestFocus();
                } else {
                    if (AppPrefs.isPinRequired()) {
                        String smsPin = pinInput.getText().toString();
                        // On failure the dialog shows whatever BasePage.errorMessage holds, and
                        // the return keeps the confirm dialog from opening.
                        if (!validateSmsPin(Postpaid.this, smsPin)) {
                            BasePage.showErrorDialog(Postpaid.this, BasePage.errorMessage, R.drawable.error);
                            pinInput.requestFocus();
                            return;
                        }

                    }
                    try {


                        // The text shows the amount exactly as typed, not the rounded value.
                        String confirm_msg = "Operator : " + operatorName + "\nMobile No"
                                + " : " + customerMobileInput.getText().toString() + "\n" + "Amount : " + amountInput.getText().toString();
                        showConfirmDialog(Postpaid.this, confirm_msg, R.drawable.confirmation);
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                        Crashlytics.logException(e);
                        BasePage.showErrorDialog(Postpaid.this, getResources().getString(R.string.error_occured), R.drawable.error);
                    }
                }
            }
        });

    }

    /**
     * Shows a non-cancelable OK/Cancel dialog with the given message and icon. Cancel only
     * dismisses it. OK dismisses it and starts the payment with the field values as they are at
     * that moment, so nothing is sent until the user confirms.
     */
    public void showConfirmDialog(final Context context, String message, int img) {
        try {


            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.toast_sucessmsg_dialog);
            Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(
                    Color.TRANSPARENT));
            TextView text = dialog.findViewById(R.id.txt_errormsg);
            final Button ok = dialog.findViewById(R.id.btn_ok);
            Button cancel = dialog.findViewById(R.id.btn_cancel);
            final ImageView help_button = dialog.findViewById(R.id.error_icon);
            help_button.setBackgroundResource(img);
            text.setText(message);
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    dialog.dismiss();

                    // The alternate path runs only when minAmount exceeds maxAmount and the
                    // transaction mode is "1". For example, min 500, max 100 and mode "1" take
                    // doAlternateTransaction, while min 10 and max 5000 take doTransaction
                    // whatever the mode.
                    if (AppConstants.minAmount > AppConstants.maxAmount) {
                        if (AppPrefs.getTransactionMode().equals("1")) {
                            // The amount is parsed again from the raw text, so "99.2" is sent as
                            // 99.2 rather than the rounded 100.
                            doAlternateTransaction(Postpaid.this, customerMobileInput.getText().toString(), Double.parseDouble(amountInput.getText().toString()), "", "PostPaidBillPay", operatorId);
                        } else {
                            doTransaction(Postpaid.this, customerMobileInput.getText().toString(), Double.parseDouble(amountInput.getText().toString()), "", "PostPaidBillPay", operatorId);
                        }
                    } else {
                        doTransaction(Postpaid.this, customerMobileInput.getText().toString(), Double.parseDouble(amountInput.getText().toString()), "", "PostPaidBillPay", operatorId);

                    }
                }
            });
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    dialog.dismiss();
                }
            });
            // Back and outside taps are ignored, so only OK or Cancel closes the dialog.
            dialog.setCancelable(false);
            dialog.show();
        } catch (ClassCastException e) {
            e.printStackTrace();
            BasePage.showErrorDialog(context, context.getResources().getString(R.string.error_occured), R.drawable.error);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dismissing here keeps a progress dialog from a pending bill lookup from staying up after
        // the screen leaves the foreground.
        BasePage.dismissProgressDialog();
    }

    @Override
    public void onValueChanged(int value) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 3, the contact picker, is handled. A cancelled pick leaves the number
        // unchanged, and the result of the permission request is not handled here.
        switch (requestCode) {
            // Contact picker result
            case 3:
                if (resultCode == RESULT_OK) {

                    // getContactPhone reads the number from the picked contact's data; the field
                    // is overwritten with whatever it returns.
                    String phone = getContactPhone(data);

                    customerMobileInput.setText(phone);
                }
                break;
        }
    }

}
