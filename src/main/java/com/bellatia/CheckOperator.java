/*
 * Looks up which mobile operator a typed number belongs to and shows the answer in a bottom sheet
 * with the operator's logo. A submit click sets serviceId from the checked radio and calls
 * checkOperator, which posts a SOAP request built from the stored credentials. Its response
 * callback reads MRRESP; on STCODE 0 it stores the operator in operatorName and opens
 * showOperatorDialog, which matches that name against the prepaid operator list to find the logo
 * code. The radios swap the visible input layout and the submit listener. Tapping the field's
 * right-hand icon opens a contact picker, whose result returns through onActivityResult under
 * request code 3.
 */
package com.bellatia;

import android.content.Intent;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.AppPrefs;
import com.norvalia.BeansLib.ServiceBean;
import com.androidnetworking.common.ANRequest;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.textfield.TextInputLayout;
import com.bellatia.Activity.HomePage;
import com.bellatia.CrashingReport.CrashReportHandler;

import java.util.ArrayList;

public class CheckOperator extends BaseActivity {
    Button submitButton;
    TextInputLayout mobileLayout;
    TextInputLayout customerIdLayout;
    EditText mobileNumberField;
    RadioButton dthRadio;
    RadioButton prepaidRadio;
    /**
     * Written from the response's OPER value, then rewritten in place by the name mapping in
     * showOperatorDialog.
     */
    String operatorName;
    /**
     * Set from whichever radio is checked, just before each check starts.
     */
    String serviceId;
    /**
     * Holds the original submit listener, so the customer-id radio can put it back after the
     * prepaid radio has replaced it.
     */
    View.OnClickListener checkListener;

    /**
     * Shows the progress dialog and then sends the request without waiting for it. Each callback
     * path and the outer catch dismisses that dialog before showing a result or an error, so none
     * of them leaves it on screen.
     */
    public  void checkOperator(final String number) {
        try {

            BasePage.showProgressDialog(this);
            // the typed number is escaped before it is placed in the request XML
            String safeNumber = String.valueOf(number).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
            // Only the number is escaped. The stored mobile number and SMS password go into the
            // XML trimmed but otherwise as they are.
            String soap = "<MRREQ><REQTYPE>MOPRCH</REQTYPE><MOBILENO>" + AppPrefs.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + AppPrefs.getSmsPassword().trim() + "</SMSPWD><MOBNO>" + safeNumber + "</MOBNO></MRREQ>";
            // The envelope's action name matches the one passed to setTag() below.
            soap = BasePage.buildSoapEnvelope(soap, "MobileOperatorCheck");
            ANRequest.PostRequestBuilder builder = com.androidnetworking.AndroidNetworking.post("https://www.servicehub.example/mRechargeWSA/OtherService.asmx");
            builder.setContentType("application/soap+xml");

            // String.getBytes() with no argument encodes the body in the platform's default
            // charset.
            builder.addByteBody(soap.getBytes());
            builder.setTag("MobileOperatorCheck");

            builder.setPriority(com.androidnetworking.common.Priority.HIGH);
            ANRequest request = builder.build();
            request.getAsString(new com.androidnetworking.interfaces.StringRequestListener() {

                @Override
                public void onError(com.androidnetworking.error.ANError error) {
                    // A non-zero code means the error arrived with a code and body, so all three
                    // parts are logged. Otherwise only the detail text is logged.
                    if (error.getErrorCode() != 0) {
                        Log.d("PayUMoneySDK Sample", error.getErrorCode() + "-" + error.getErrorBody() + "-" + error.getErrorDetail());
                    } else {
                        Log.d("PayUMoneySDK Sample", error.getErrorDetail());
                    }
                    BasePage.dismissProgressDialog();
                    BasePage.showErrorDialog(CheckOperator.this, CheckOperator.this.getResources().getString(R.string.error_occured), R.drawable.error);
                }

                @Override
                public void onResponse(String response) {
                    String jsonstring = "";
                    if (!response.isEmpty()) {
                        try {
                            // The JSON sits inside the SOAP text, so everything from the first "{"
                            // to the last "}" is cut out. For example, "<x>{\"MRRESP\":{...}}</x>"
                            // gives "{\"MRRESP\":{...}}". If there is no "{", indexOf returns -1
                            // and substring throws, which lands in the catch below.
                            jsonstring = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                            org.json.JSONObject jsonRootObject = new org.json.JSONObject(jsonstring);
                            org.json.JSONObject jsonRespObject = jsonRootObject.getJSONObject("MRRESP");
                            int stcode = jsonRespObject.getInt("STCODE");
                            String stmsg = jsonRespObject.getString("STMSG");
                            // STMSG is an object holding OPER only when STCODE is 0. For any other
                            // code it is read as the error text and shown to the user.
                            if (stcode == 0) {
                                org.json.JSONObject jsonMRObject = jsonRespObject.getJSONObject("STMSG");
                                operatorName = jsonMRObject.getString("OPER");
                                // The sheet opens before the progress dialog is dismissed on the
                                // next line. If building the sheet throws, the catch still
                                // dismisses the dialog.
                                showOperatorDialog();
                            } else {
                                BasePage.showErrorDialog(CheckOperator.this, stmsg, R.drawable.error);
                            }
                            BasePage.dismissProgressDialog();
                        } catch (Exception e) {
                            BasePage.dismissProgressDialog();
                            e.printStackTrace();
                            BasePage.showErrorDialog(CheckOperator.this, CheckOperator.this.getResources().getString(R.string.error_occured), R.drawable.error);
                        }
                    } else {
                        BasePage.dismissProgressDialog();
                        BasePage.showErrorDialog(CheckOperator.this, CheckOperator.this.getResources().getString(R.string.error_occured), R.drawable.error);
                    }

                }
            });
        } catch (Exception e) {
            BasePage.dismissProgressDialog();
           (e).printStackTrace();
            BasePage.showErrorDialog(CheckOperator.this, CheckOperator.this.getResources().getString(R.string.error_occured), R.drawable.error);
        }
    }

    /**
     * Builds the result sheet from operatorName. The logo code comes from the list returned by
     * loadOperatorList for the prepaid service id, whichever radio was used.
     */
    void showOperatorDialog() {
        final BottomSheetDialog mybottomsheet = new BottomSheetDialog(CheckOperator.this);

        ArrayList<ServiceBean> arrayListservice = loadOperatorList(CheckOperator.this, getResources().getString(R.string.prepaidserviceid), "", "CheckOperator");
        mybottomsheet.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Reuses the screen's own layout inside the sheet, hiding its input section and showing
        // only the operator view.
        mybottomsheet.setContentView(R.layout.checkoperator);
        mybottomsheet.setCancelable(true);
        LinearLayout numberInputLayout = mybottomsheet.findViewById(R.id.checkoperinp);
        LinearLayout operatorview = mybottomsheet.findViewById(R.id.operator_view);
        ImageView operatorImage = mybottomsheet.findViewById(R.id.oprImage);
        TextView oprName = mybottomsheet.findViewById(R.id.oprName);
        numberInputLayout.setVisibility(LinearLayout.GONE);
        operatorview.setVisibility(LinearLayout.VISIBLE);
        String operatorLogo = null;
        for (int i = 0; i < arrayListservice.size(); i++) {
            // The mapping sits inside the loop, but only the first pass can change anything,
            // because a mapped name no longer matches any case. For example, "JIO" becomes
            // "RELIANCE JIO", and both "AIRTEL" and "DOCOMO" become "AIRTEL/DOCOMO". With an empty
            // list the switch never runs, so the raw name is displayed.
            switch (operatorName) {
                case "JIO":
                    operatorName = "RELIANCE JIO";
                    break;
                case "AIRTEL":
                    operatorName = "AIRTEL/DOCOMO";
                    break;
                case "DOCOMO":
                    operatorName = "AIRTEL/DOCOMO";
                    break;
            }

            // The match is exact and case-sensitive. If several entries match, the last one's code
            // is used. If none match, operatorLogo stays null.
            if (arrayListservice.get(i).getServiceName().equals(operatorName)) {
                operatorLogo = arrayListservice.get(i).getServiceCode();
            }
        }

        com.squareup.picasso.RequestCreator logoRequest = com.squareup.picasso.Picasso.get().load("http://www.logohost.example//Web/Images/companylogo/" + operatorLogo + ".jpg");
        logoRequest.fit();
        // The not-available image is shown while the logo loads and in its place if the load
        // fails.
        logoRequest.placeholder(R.drawable.imagenotavailable).error(R.drawable.imagenotavailable).into(operatorImage);
        oprName.setText(operatorName);
        mybottomsheet.show();
    }

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);

        switch (reqCode) {
            // 3 is the request code that the contact-picker touch handler passes to
            // startActivityForResult.
            case (3):
                if (resultCode == CheckOperator.RESULT_OK) {
                    String ContactNumber = getContactPhone(data);
                    mobileNumberField.setText(ContactNumber);
                }
                break;
        }
    }


    @Override
    public void onBackPressed() {
        // Back always goes to HomePage rather than to the previous screen.
        Intent i = new Intent(CheckOperator.this, HomePage.class);
        // It clears activities above an existing HomePage instead of stacking a new one on top.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtra("backpage","home");
        startActivity(i);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        // Finishing this screen keeps it from staying underneath HomePage.
        finish();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.checkoperator);
        // The type check installs the crash handler only once per process, instead of wrapping a
        // new one each time this screen is created.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashReportHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashReportHandler(this));
        }
        setupHeader();
        setTitleOnly(getResources().getString(R.string.chckopr));
        mobileNumberField = findViewById(R.id.pCustomermobile);
        RadioGroup rg = findViewById(R.id.radioGroup1);
        submitButton = findViewById(R.id.button4);
        dthRadio = findViewById(R.id.radio0);
        prepaidRadio = findViewById(R.id.radio1);
        customerIdLayout = findViewById(R.id.customerid);
        mobileLayout = findViewById(R.id.mobileid);

        dthRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // These listeners also fire when a radio becomes unchecked. Returning early means
                // only the newly checked radio changes the layout and the listener.
                if (!isChecked) {
                    return;
                }
                mobileLayout.setVisibility(View.GONE);
                customerIdLayout.setVisibility(View.VISIBLE);
                submitButton.setOnClickListener(checkListener);
            }
        });
        prepaidRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked) {
                    return;
                }
                mobileLayout.setVisibility(View.VISIBLE);
                customerIdLayout.setVisibility(View.GONE);
                // This replaces the submit listener set in onCreate. While the prepaid radio is
                // checked, submit shows "Coming Soon"; checking the customer-id radio brings the
                // check back.
                submitButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Toast.makeText(CheckOperator.this, "Coming Soon", Toast.LENGTH_LONG).show();
                    }
                });
            }
        });
        mobileNumberField.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEven) {
                // Index 2 of getCompoundDrawables() is the right-hand drawable, since the array is
                // ordered left, top, right, bottom.
                final int DRAWABLE_RIGHT = 2;
                if (motionEven.getAction() == MotionEvent.ACTION_UP) {
                    // A release counts as a tap on the icon when its x lies within the drawable's
                    // width of the field's right edge.
                    if (motionEven.getRawX() >= (mobileNumberField.getRight() - mobileNumberField.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                        Intent contactPickerIntent =
                                new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                        // Setting the phone content type makes the picker return a phone entry
                        // rather than a whole contact.
                        contactPickerIntent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                        startActivityForResult(contactPickerIntent, 3);
                        // Returning true consumes the tap so it does not also reach the text
                        // field. Returning false lets taps elsewhere edit normally.
                        return true;
                    }

                }
                return false;
            }
        });

        // The assignment inside the call keeps this listener in checkListener, so the customer-id
        // radio can reattach it later.
        submitButton.setOnClickListener(checkListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If neither radio is checked, serviceId keeps its previous value, which is null
                // on the first click.
                if (dthRadio.isChecked()) {
                    serviceId = getResources().getString(R.string.dthserviceid);
                }
                if(prepaidRadio.isChecked()){
                    serviceId = getResources().getString(R.string.prepaidserviceid);
                }
                checkOperator(mobileNumberField.getText().toString());
            }
        });
    }

}
