/*
 * Activity that lets an agent send money from a sender, found by mobile number, to that sender's
 * saved recipients. checkCustomer logs the sender in; its status code either shows the sender and
 * recipient list, opens a registration prompt, or asks for a customer OTP, with customerStep
 * telling the submit button which request to send next. Picking a recipient opens a send dialog;
 * fetchTransactionCharge prices the transfer, ChargeResponseHandler shows the summary, and
 * sendTransaction posts it. One OTP view serves both customer enrollment and beneficiary deletion,
 * chosen by otpMode. Location fixes go to AppPrefs and are sent with charge and transfer requests.
 */
package com.solritra.instantpayoutdmr;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.norvalia.AdapterLib.StateAdapter;
import com.norvalia.AppConstants;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.AppConfig;
import com.norvalia.BeansLib.AppPrefs;
import com.norvalia.BeansLib.StateBean;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.MrRequestBuilder;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.borax12.materialdaterangepicker.date.DatePickerDialog;
import com.dx.dxloadingbutton.lib.LoadingButton;
import com.github.javiersantos.bottomdialogs.BottomDialog;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.solritra.instantpayoutdmr.Beans.RecipientBean;
import com.solritra.instantpayoutdmr.Interface.BeneficiaryListener;
import com.solritra.instantpayoutdmr.adapter.RecipientAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class IPPayoutMTSend extends IPPayoutBasePage implements BeneficiaryListener, DatePickerDialog.OnDateSetListener, LocationListener {

    /**
     * Static date parts written only by onDateSet, so they are shared by every instance of this
     * activity.
     */
    private static int selectedYear;
    private static int selectedMonth;
    private static int selectedDay;

    /**
     * Most recent fix read by requestLocation; while it is null the GPS branch there registers for
     * updates and reads the last known GPS fix.
     */
    Location lastLocation;

    private TextInputEditText senderMobileInput,sendAmountInput,smsPinInput,
            registerMobileInput,benOtpInput, senderFirstNameInput, senderLastNameInput,
            senderAddr1Input, senderAddr2Input, senderAddr3Input, senderPincodeInput,senderCityInput;
    private TextInputEditText senderOtpInput;
    TextInputLayout senderOtpLayout;
    private Spinner senderStateSpinner;
    IPPayoutBasePage basePageHelper;
    TextView addBeneficiaryText;
    TextInputLayout otpLayout;
    private TextView senderNameText, senderMobileText, senderLimitText, noRecordText;
    private TextView resendOtpText,resendDbOtpText,dateText;
    String selectedDate;
    private LoadingButton submitButton;
    /**
     * Submit step: 0 sends the customer login, 2 sends the typed customer OTP for verification; a
     * successful login sets 1, which matches neither branch, and errors in checkCustomer set it
     * back to 0.
     */
    private int customerStep=0;
    String logTag= IPPayoutMTSend.class.getSimpleName();
    private LinearLayout senderInputLayout, senderDetailLayout;
    private BasePage basePage;
    private SenderPrefStore sessionPrefs;
    private ArrayList<RecipientBean> recipients;
    RecipientBean selectedRecipient;
    private RecipientAdapter recipientAdapter;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Charge text from the last successful charge reply, set by ChargeResponseHandler and set to
     * empty on a failed charge.
     */
    String charge="";
    /**
     * Swipe-refresh counter that cycles through 1 to 5 and is passed to the adapter as its
     * animation index.
     */
    private int refreshCount = 0;
    /**
     * Keeps the options menu items hidden until a sender has been loaded by checkCustomer.
     */
    private boolean senderNotLoaded = true;
    private View sendMoneyView,registrationView,otpView;
    private BottomDialog sendMoneyDialog,registrationDialog,otpDialog;
    private RadioButton impsRadio,neftRadio;
    private TextView summaryRecipientName,summaryRecipientAcno;
    private String remark = "";
    /**
     * Selects what the shared OTP dialog does: 1 verifies a customer enrollment OTP; any other
     * value submits the beneficiary-delete OTP, which onBeneficiaryDeleted marks with 2.
     */
    private int otpMode = 0;
    /**
     * Reference passed in by onBeneficiaryDeleted and sent with the delete-OTP submit and resend
     * requests.
     */
    private String dbOtpReference;
    private ArrayList<StateBean> stateList;
    /**
     * Value of the "backpage" intent extra; onBackPressed compares it with "Homepage" to choose
     * the exit animation.
     */
    String backPage = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ippayout_mt_sendmoney);

        // Read once here and used only by onBackPressed.
        backPage=getIntent().getStringExtra("backpage");

        ImageView imageView=findViewById(R.id.img_backarrow);
        imageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });

        submitButton = findViewById(R.id.btnSubmit);
        addBeneficiaryText=findViewById(R.id.tv_benefeciaryadd);
        TextInputLayout senderMobileNoLayout = findViewById(R.id.txt_mobno);
        otpLayout=findViewById(R.id.txt_otp);
        senderMobileInput=findViewById(R.id.senderMob);
        senderInputLayout=findViewById(R.id.senderInputLayout);
        senderDetailLayout=findViewById(R.id.senderDetailLayout);

        swipeRefresh = findViewById(R.id.swipe_refresh_layout_recycler_view);
        senderNameText = findViewById(R.id.sender_name);
        senderMobileText = findViewById(R.id.sender_mobile);
        senderLimitText = findViewById(R.id.sender_limit);
        noRecordText = findViewById(R.id.nofound);

        senderOtpInput = findViewById(R.id.senderOTP);
        senderOtpLayout=findViewById(R.id.text_senderOTP);
        resendOtpText = findViewById(R.id.resendOTPTxt);

        // Helper objects and the state list are created before any dialog view is built, because
        // the registration view below uses stateList and the handlers use sessionPrefs and
        // basePageHelper.
        basePage=new BasePage();
        sessionPrefs = new SenderPrefStore(IPPayoutMTSend.this);
        recipients = new ArrayList<>();
        basePageHelper = new IPPayoutBasePage();
        stateList = new ArrayList<>();

        // Replaces the empty list created above with the states loaded from the local database
        // table; the registration spinner is filled from this list.
        stateList = basePage.loadStates(IPPayoutMTSend.this, DatabaseHelper.STATE_TABLE);

        // Location is asked for only when any of the stored longitude, latitude or accuracy
        // strings is empty; request code 1 is used, and onRequestPermissionsResult only calls
        // super, so a grant does not itself start location updates.
        if(AppPrefs.getLongitude().isEmpty() || AppPrefs.getLatitude().isEmpty() || AppPrefs.getAccuracy().isEmpty()){
            String[] permissions = {
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION
            };

            if(!BasePage.hasPermissions(IPPayoutMTSend.this, permissions)) {
                ActivityCompat.requestPermissions(IPPayoutMTSend.this, permissions, 1);
            }else {
                requestLocation();
            }
        }

        // Opens the add-recipient screen for a result; onActivityResult reloads the sender when it
        // returns RESULT_OK.
        addBeneficiaryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent addRecipient = new Intent(IPPayoutMTSend.this, IPPayoutAddRecipient.class);
                startActivityForResult(addRecipient, AppConstants.ADD_BENEFICIARY_REQUEST_CODE);
            }
        });

        // The submit button moves through the sender flow according to customerStep: step 0 logs
        // the sender in, step 2 verifies the customer OTP typed into the main screen.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String senderMobile = senderMobileInput.getText().toString();
                if (!senderMobile.isEmpty() && !senderMobile.equals("")) {
                    // The button shows a loading state; the network callbacks later mark it
                    // successful or failed.
                    submitButton.startLoading();

                    if (customerStep == 0) {
                        checkCustomer(senderMobile);
                    }else if (customerStep==2){
                        String otp = senderOtpInput.getText().toString();
                        // An empty OTP stops here with a message and fails the button so it can be
                        // pressed again.
                        if(otp.length() == 0){
                            basePageHelper.showErrorDialog(IPPayoutMTSend.this, "Kindly Provide OTP");
                            submitButton.loadingFailed();
                            return;
                        }

                        // Builds the customer OTP verification request from the sender mobile and
                        // OTP, wraps it in a SOAP envelope and posts it to DMRService.asmx as
                        // IPBP_VerifyCustomer.
                        String otpRequest = MrRequestBuilder.buildCmOtpRequest("IPBPVC", senderMobileInput.getText().toString(), otp);
                        String otpEnvelope = BasePage.buildSoapEnvelope(otpRequest, "IPBP_VerifyCustomer");
                        ANRequest.PostRequestBuilder otpRequestBuilder = AndroidNetworking.post(AppConfig.getBaseUrl() + "DMRService.asmx");
                        ANRequest anRequest = otpRequestBuilder.setContentType("application/soap+xml").addByteBody(otpEnvelope.getBytes()).setTag("IPBP_VerifyCustomer").setPriority(Priority.HIGH).build();
                        anRequest.getAsString(new StringRequestListener() {
                            @Override
                            public void onResponse(String response) {
                                Log.d(logTag,response);
                                if (!response.isEmpty()) {
                                    try {
                                        BasePage.dismissProgressDialog();
                                        submitButton.loadingSuccessful();
                                        // After the success animation the button is reset after
                                        // 2000 ms so it is usable again.
                                        submitButton.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                submitButton.reset();
                                            }
                                        },2000);
                                        JSONObject respObj = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1)).getJSONObject("MRRESP");

                                        // On verification success the OTP fields are hidden and
                                        // checkCustomer runs again, so the sender details and
                                        // recipients load through the normal login path.
                                        if (respObj.getInt("STCODE") == 0) {
                                            basePageHelper.showSuccessDialog(IPPayoutMTSend.this, respObj.getString("STMSG"));
                                            senderOtpInput.setVisibility(View.GONE);
                                            otpLayout.setVisibility(View.GONE);
                                            senderOtpLayout.setVisibility(View.GONE);
                                            resendOtpText.setVisibility(View.GONE);
                                            checkCustomer(senderMobileInput.getText().toString());
                                        } else {
                                            basePageHelper.showErrorDialog(IPPayoutMTSend.this, respObj.getString("STMSG"));
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        basePageHelper.showErrorDialog(IPPayoutMTSend.this, getResources().getString(R.string.common_error));
                                        BasePage.dismissProgressDialog();
                                    }
                                }
                            }
                            @Override
                            public void onError(ANError anError) {
                                // Same error logging as the other callbacks: code and body are
                                // logged only for a non-zero error code, then the button is failed
                                // and a common error is shown.
                                if (anError.getErrorCode() != 0) {
                                    Log.d(logTag, "onError errorCode : " + anError.getErrorCode());
                                    Log.d(logTag, "onError errorBody : " + anError.getErrorBody());
                                    Log.d(logTag, "onError errorDetail : " + anError.getErrorDetail());
                                } else {

                                    Log.d(logTag, "onError errorDetail : " + anError.getErrorDetail());
                                }
                                BasePage.dismissProgressDialog();
                                submitButton.loadingFailed();
                                basePageHelper.showErrorDialog(IPPayoutMTSend.this,getResources().getString(R.string.common_error));
                            }
                        });

                    }
                } else {
                    // Submit with an empty sender mobile shows a message without starting the
                    // loading state.
                    basePageHelper.showErrorDialog(IPPayoutMTSend.this, "Kindly Provide Sender Mobile No.");
                }
            }
        });

        // Asks the server to resend the customer OTP for the mobile number currently typed;
        // resendOtp fills the OTP field if the reply carries one.
        resendOtpText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String otpRequest = MrRequestBuilder.buildCmRequest("NRCOTP", senderMobileInput.getText().toString());
                String otpEnvelope = BasePage.buildSoapEnvelope(otpRequest, "IPBP_ResendCOTP");
                resendOtp(otpEnvelope, "IPBP_ResendCOTP");
            }
        });

        // The send-money view is inflated once; onBeneficiarySelected builds a new bottom dialog
        // around this same view each time, so its inputs keep their values until cleared.
        try {
            LayoutInflater sendMoneyInflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            sendMoneyView = sendMoneyInflater.inflate(R.layout.ippayout_send_detail_custom_view, null);
            Button cancelButton = sendMoneyView.findViewById(R.id.bottomDialog_cancel);
            Button sendMoneyButton = sendMoneyView.findViewById(R.id.bottomDialog_send);
            sendAmountInput = sendMoneyView.findViewById(R.id.send_amount);
            smsPinInput = sendMoneyView.findViewById(R.id.smsPin);
            neftRadio = sendMoneyView.findViewById(R.id.radioNEFT);
            impsRadio = sendMoneyView.findViewById(R.id.radioIMPS);
            summaryRecipientName=sendMoneyView.findViewById(R.id.summary_recepient_name);
            summaryRecipientAcno=sendMoneyView.findViewById(R.id.summary_recepient_acno);

            sendMoneyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // If the stored IMPS and NEFT status are both 0 (the default when unset), no
                    // transfer can be made, so the send is refused.
                    if (sessionPrefs.readInt(SenderPrefStore.keyNeftStatus, 0) == 0 && sessionPrefs.readInt(SenderPrefStore.keyImpsStatus, 0) == 0) {
                        basePageHelper.showErrorDialog( IPPayoutMTSend.this, "Temporary Services Not Available");
                        return;
                    }

                    String amount = sendAmountInput.getText().toString();
                    String smsPin = smsPinInput.getText().toString();

                    // Checks run in order: an empty amount is reported first, then an SMS PIN that
                    // differs from the one stored in AppPrefs; only when both pass is the transfer
                    // priced.
                    if (amount.length() <= 0) {
                        basePageHelper.showErrorDialog(IPPayoutMTSend.this, "Kindly Enter Amount");
                    } else if (!smsPin.equals(AppPrefs.getSmsPin())) {
                        basePageHelper.showErrorDialog(IPPayoutMTSend.this, "Kindly Check SMS Pin");
                    } else {
                        // Mode 1 when the IMPS radio is checked, otherwise 2; this value is used
                        // for the charge request and later for the transfer.
                        int transfertMode = impsRadio.isChecked() ? 1 : 2;

                        // When the sender requires location and none is stored, this only starts a
                        // permission request or a location fix; the charge request below is still
                        // sent, and sendTransaction refuses to post the transfer if location is
                        // still missing then.
                        if(sessionPrefs.readInt(SenderPrefStore.keyLocationEnable,0) == 1 ){
                            if(AppPrefs.getLongitude().isEmpty() || AppPrefs.getLatitude().isEmpty() || AppPrefs.getAccuracy().isEmpty()){
                                String[] permissions = {
                                        Manifest.permission.ACCESS_FINE_LOCATION,
                                        Manifest.permission.ACCESS_COARSE_LOCATION
                                };

                                if(!BasePage.hasPermissions(IPPayoutMTSend.this, permissions)) {
                                    ActivityCompat.requestPermissions(IPPayoutMTSend.this, permissions, 1);
                                }else {
                                    requestLocation();
                                }
                            }
                        }

                        // Pricing the transfer comes first; ChargeResponseHandler shows the
                        // summary, and only its OK button sends the transfer.
                        fetchTransactionCharge(amount, transfertMode);
                    }
                }
            });

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Cancel clears the chosen recipient and the form, and puts the radio back on
                    // IMPS before closing the dialog.
                    selectedRecipient = null;
                    sendAmountInput.setText("");
                    smsPinInput.setText("");
                    summaryRecipientName.setText("");
                    summaryRecipientAcno.setText("");
                    impsRadio.setChecked(true);
                    sendMoneyDialog.dismiss();
                }
            });
        }catch (Exception e){
            // Failures while building the send view are reported with the common error, and the
            // activity stays open.
            e.printStackTrace();
            basePageHelper.showErrorDialog(this, getResources().getString(R.string.common_error));
        }

        // Sender registration dialog
        try {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            // The registration view is inflated once and reused by every registration bottom
            // dialog built in showRegistrationPromptDialog.
            registrationView = inflater.inflate(R.layout.ippayout_registration_custom_layout, null);
            Button cancelButton = registrationView.findViewById(R.id.bottomDialog_cancel);
            Button registerButton = registrationView.findViewById(R.id.bottomDialog_register);
            registerMobileInput = registrationView.findViewById(R.id.SenderMob);
            senderFirstNameInput = registrationView.findViewById(R.id.SenderFName);
            senderLastNameInput = registrationView.findViewById(R.id.SenderLName);
            senderAddr1Input = registrationView.findViewById(R.id.SenderAddr1);
            senderAddr2Input = registrationView.findViewById(R.id.SenderAddr2);
            senderAddr3Input = registrationView.findViewById(R.id.SenderAddr3);
            senderPincodeInput = registrationView.findViewById(R.id.SenderPincode);
            senderCityInput = registrationView.findViewById(R.id.SenderCity);
            senderStateSpinner = registrationView.findViewById(R.id.senderState);

            StateAdapter stateAdapter = new StateAdapter(IPPayoutMTSend.this, R.layout.listview_raw, stateList);
            stateAdapter.notifyDataSetChanged();
            senderStateSpinner.setAdapter(stateAdapter);

            // Finds the first state whose id equals the stored state id, puts its name into the
            // third address field and selects it in the spinner; for example, a match at index 4
            // sets selection 4 and the loop stops there.
            boolean isStateSet = false;
            for (int i = 0; i < stateList.size(); i++) {
                if (stateList.get(i).getStateId() == AppPrefs.getStateId()){
                    senderAddr3Input.setText(stateList.get(i).getStateName());
                    senderStateSpinner.setSelection(i);
                    isStateSet = true;
                }

                if(isStateSet){
                    break;
                }
            }

            // The first two address lines and the city are all prefilled from the same stored
            // address, and the pincode from the stored pincode.
            senderAddr1Input.setText(AppPrefs.getAddress());
            senderAddr2Input.setText(AppPrefs.getAddress());
            senderCityInput.setText(AppPrefs.getAddress());
            senderPincodeInput.setText(AppPrefs.getPincode());


            registerButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    String senderMobileNo =  registerMobileInput.getText().toString();
                    String senderFirstName = senderFirstNameInput.getText().toString();
                    String senderLastName = senderLastNameInput.getText().toString();
                    String senderAddress1 = senderAddr1Input.getText().toString();
                    String senderAddress2 = senderAddr2Input.getText().toString();
                    String senderAddress3 = senderAddr3Input.getText().toString();
                    String senderPincode = senderPincodeInput.getText().toString();
                    String senderCity = senderCityInput.getText().toString();

                    // Fields are validated in screen order; the first empty or wrong field gets a
                    // message and focus, and the method returns without sending anything.
                    if (senderMobileNo.isEmpty()){
                        basePageHelper.showErrorDialog(IPPayoutMTSend.this, "Kindly Provide Sender Mobile No.");
                        registerMobileInput.requestFocus();
                        return;
                    }

                    // Only the length is checked, so any 10 characters pass this test.
                    if (senderMobileNo.length() != 10){
                        basePageHelper.showErrorDialog(IPPayoutMTSend.this, "Kindly Provide 10 Digit Sender Mobile No.");
                        registerMobileInput.requestFocus();
                        return;
                    }

                    if (senderFirstName.isEmpty()){
                        basePageHelper.showErrorDialog(IPPayoutMTSend.this, "Kindly Provide Sender Name");
                        senderFirstNameInput.requestFocus();
                        return;
                    }

                    if (senderLastName.isEmpty()){
                        basePageHelper.showErrorDialog(IPPayoutMTSend.this, "Kindly Provide Sender Name");
                        senderLastNameInput.requestFocus();
                        return;
                    }

                    if (senderAddress1.isEmpty()){
                        basePageHelper.showErrorDialog(IPPayoutMTSend.this, "Kindly Provide Sender Address");
                        senderAddr1Input.requestFocus();
                        return;
                    }

                    if (senderAddress2.isEmpty()){
                        basePageHelper.showErrorDialog(IPPayoutMTSend.this, "Kindly Provide Sender Address");
                        senderAddr2Input.requestFocus();
                        return;
                    }

                    if (senderAddress3.isEmpty()){
                        basePageHelper.showErrorDialog(IPPayoutMTSend.this, "Kindly Provide Sender Address");
                        senderAddr3Input.requestFocus();
                        return;
                    }

                    if (senderPincode.isEmpty()){
                        basePageHelper.showErrorDialog(IPPayoutMTSend.this, "Kindly Provide Sender Pincode");
                        senderPincodeInput.requestFocus();
                        return;
                    }

                    if (senderCity.isEmpty()){
                        basePageHelper.showErrorDialog(IPPayoutMTSend.this, "Kindly Provide Sender City");
                        senderCityInput.requestFocus();
                        return;
                    }

                    // A spinner with nothing selected returns -1, which is caught here before it
                    // is used as a list index.
                    if (senderStateSpinner.getSelectedItemPosition() < 0){
                        basePageHelper.showErrorDialog(IPPayoutMTSend.this, "Kindly Select Sender State");
                        senderStateSpinner.requestFocus();
                        return;
                    }

                    // The state id, not the spinner position, is sent, taken from stateList at the
                    // selected index.
                    int state=stateList.get(senderStateSpinner.getSelectedItemPosition()).getStateId();

                    // Builds the enrollment request from all fields and the state id and wraps it
                    // in a SOAP envelope for IPBP_CustomerEnroll.
                    String cusRegRequest = MrRequestBuilder.buildCustomerUpdateRequest("IPBPCENR", senderMobileNo, senderFirstName, senderLastName, senderAddress1, senderAddress2, senderAddress3, senderPincode, senderCity, String.valueOf(state));
                    String cusRegEnvelope = BasePage.buildSoapEnvelope(cusRegRequest, "IPBP_CustomerEnroll");

                    // The progress dialog is closed on every reply path except an empty reply.
                    BasePage.showProgressDialog(IPPayoutMTSend.this);

                    ANRequest.PostRequestBuilder addAgentRequestBuilder = AndroidNetworking.post(AppConfig.getBaseUrl() + "DMRService.asmx");
                    ANRequest anRequest = addAgentRequestBuilder.setContentType("application/soap+xml").addByteBody(cusRegEnvelope.getBytes()).setTag("IPBP_CustomerEnroll").setPriority(Priority.HIGH).build();
                    anRequest.getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            Log.d(logTag,response);
                            if (!response.isEmpty()) {
                                try {
                                    JSONObject responseBody = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                    Log.d(logTag,"" + responseBody);
                                    JSONObject respObj = responseBody.getJSONObject("MRRESP");
                                    int code = respObj.getInt("STCODE");

                                    BasePage.dismissProgressDialog();

                                    if (code == 0) {

                                        // OTPREQ 1 closes registration and opens the OTP dialog in
                                        // mode 1; OTPREQ with any other value, or no OTPREQ at
                                        // all, shows the enrollment success dialog.
                                        if(respObj.has("OTPREQ"))
                                        {
                                            int otpReq = respObj.getInt("OTPREQ");
                                            otpMode = 1;
                                            // The mobile field is cleared, but the success dialog
                                            // and OTP paths use the captured senderMobileNo or the
                                            // main sender field, not this field.
                                            registerMobileInput.setText("");
                                            registrationDialog.dismiss();

                                            if(otpReq == 1)
                                            {
                                                otpMode = 1;
                                                BottomDialog.Builder otpDialogBuilder = new BottomDialog.Builder(IPPayoutMTSend.this);
                                                otpDialogBuilder.setTitle("Add Customer OTP");
                                                otpDialogBuilder.setIcon(AppConfig.getDialogContent());
                                                otpDialogBuilder.setCancelable(false);
                                                // The OTP bottom dialog wraps the shared otpView;
                                                // the submit handler then sends customer
                                                // verification because otpMode is 1.
                                                otpDialogBuilder.setCustomView(otpView);

                                                otpDialog = otpDialogBuilder.build();
                                                otpDialog.show();
                                            } else {
                                                otpMode = 0;
                                                showEnrollSuccessDialog(IPPayoutMTSend.this, respObj.getString("STMSG"), senderMobileNo);
                                            }
                                        }else{
                                            otpMode = 0;
                                            showEnrollSuccessDialog(IPPayoutMTSend.this, respObj.getString("STMSG"), senderMobileNo);
                                        }
                                    } else {
                                        // A non-zero status keeps the registration dialog open
                                        // with its entered values so the user can correct them.
                                        basePageHelper.showErrorDialog(IPPayoutMTSend.this, respObj.getString("STMSG"));
                                    }
                                } catch (Exception e) {
                                    BasePage.dismissProgressDialog();
                                    basePageHelper.showErrorDialog(IPPayoutMTSend.this, getResources().getString(R.string.common_error));
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            BasePage.dismissProgressDialog();
                            if (anError.getErrorCode() != 0) {
                                Log.d(logTag, "onError errorCode : " + anError.getErrorCode());
                                Log.d(logTag, "onError errorBody : " + anError.getErrorBody());
                                Log.d(logTag, "onError errorDetail : " + anError.getErrorDetail());
                            } else {

                                Log.d(logTag, "onError errorDetail : " + anError.getErrorDetail());
                            }
                            basePageHelper.showErrorDialog(IPPayoutMTSend.this, getResources().getString(R.string.common_error));
                        }
                    });
                }
            });

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Cancel closes registration and resets otpMode so a later OTP submit does not
                    // take the customer path.
                    registrationDialog.dismiss();
                    otpMode = 0;
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }

        try {
            LayoutInflater otpDialogInflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            // One OTP view is reused for enrollment OTPs and beneficiary-delete OTPs; otpMode
            // decides which request its buttons send.
            otpView = otpDialogInflater.inflate(R.layout.ippayout_db_otp_custom_layout, null);
            Button cancelButton = otpView.findViewById(R.id.bottomDialog_cancel);
            Button submitOtpButton = otpView.findViewById(R.id.bottomDialog_submit);
            benOtpInput = otpView.findViewById(R.id.benOTP);
            resendDbOtpText = otpView.findViewById(R.id.resendDBOTPTxt);

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Cancel clears the OTP and re-enables the resend link, which resendOtp
                    // disables after a successful resend.
                    benOtpInput.setText("");
                    resendDbOtpText.setEnabled(true);
                    otpDialog.dismiss();
                }
            });

            submitOtpButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String otp = benOtpInput.getText().toString();
                    if(otp.isEmpty() || otp.equals("")){
                        basePageHelper.showErrorDialog(IPPayoutMTSend.this, "Kindly Enter OTP");
                        return;
                    }

                    String otpRequest;
                    String tag = "";
                    BasePage.showProgressDialog(IPPayoutMTSend.this);

                    // otpMode 1 verifies the customer for the main screen's mobile; any other
                    // value submits the delete OTP for the stored sender mobile with
                    // dbOtpReference.
                    if(otpMode == 1){
                        otpRequest = MrRequestBuilder.buildCmOtpRequest("IPBPVC", senderMobileInput.getText().toString(), otp);
                        tag = "IPBP_VerifyCustomer";
                    }else {
                        otpRequest = MrRequestBuilder.buildOtpVerifyRequest("IPBPSDBOTP", sessionPrefs.readString(SenderPrefStore.keySenderMobNo, ""), dbOtpReference, otp);
                        tag = "IPBP_SubmitDBOTP";
                    }

                    String otpEnvelope = BasePage.buildSoapEnvelope(otpRequest, tag);

                    ANRequest.PostRequestBuilder anRequestBuilder = AndroidNetworking.post(AppConfig.getBaseUrl() + "DMRService.asmx");
                    ANRequest anRequest = anRequestBuilder.setContentType("application/soap+xml").addByteBody(otpEnvelope.getBytes()).setTag(tag).setPriority(Priority.HIGH).build();
                    anRequest.getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            Log.d(logTag,response);
                            if (!response.isEmpty()) {
                                try {
                                    BasePage.dismissProgressDialog();
                                    JSONObject responseBody = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                    Log.d(logTag,"" + responseBody);
                                    JSONObject respObj = responseBody.getJSONObject("MRRESP");
                                    int code = respObj.getInt("STCODE");

                                    if (code == 0) {
                                        otpDialog.dismiss();

                                        // In customer mode a successful verify reloads the sender
                                        // through checkCustomer.
                                        if(otpMode == 1){
                                            basePageHelper.showSuccessDialog(IPPayoutMTSend.this, respObj.getString("STMSG"));
                                            checkCustomer(senderMobileInput.getText().toString());
                                        }else {
                                            // In delete mode the reply's STMSG holds the remaining
                                            // recipients, either as a JSONArray or as one
                                            // JSONObject; the list is cleared and rebuilt from it.
                                            recipients.clear();
                                            Object jsonObj = respObj.get("STMSG");

                                            if (jsonObj instanceof JSONArray) {
                                                JSONArray respArray = respObj.getJSONArray("STMSG");
                                                for (int index = 0; index < respArray.length(); index++) {
                                                    JSONObject respSingleObj = respArray.getJSONObject(index);
                                                    RecipientBean recipient = new RecipientBean();
                                                    recipient.setRecipientNo(respSingleObj.getString("RNO"));
                                                    recipient.setRecipientId(respSingleObj.getString("RID"));
                                                    recipient.setName(respSingleObj.getString("RNM"));
                                                    recipient.setMobile(respSingleObj.getString("RMNO"));
                                                    recipient.setBankName(respSingleObj.getString("RBNM"));
                                                    recipient.setIfsc(respSingleObj.getString("RIFSC"));
                                                    recipient.setAccountNo(respSingleObj.getString("RACNO"));
                                                    recipient.setStatus(respSingleObj.getInt("ASTATUS"));
                                                    recipients.add(recipient);
                                                }
                                            } else if (jsonObj instanceof JSONObject) {
                                                JSONObject respSingleObj = respObj.getJSONObject("STMSG");
                                                // A single object without an RNO key adds no
                                                // recipient, leaving the list empty so the no-record
                                                // text is shown below.
                                                if (respSingleObj.has("RNO")) {
                                                    RecipientBean recipient = new RecipientBean();
                                                    recipient.setRecipientNo(respSingleObj.getString("RNO"));
                                                    recipient.setRecipientId(respSingleObj.getString("RID"));
                                                    recipient.setName(respSingleObj.getString("RNM"));
                                                    recipient.setMobile(respSingleObj.getString("RMNO"));
                                                    recipient.setBankName(respSingleObj.getString("RBNM"));
                                                    recipient.setIfsc(respSingleObj.getString("RIFSC"));
                                                    recipient.setAccountNo(respSingleObj.getString("RACNO"));
                                                    recipient.setStatus(respSingleObj.getInt("ASTATUS"));
                                                    recipients.add(recipient);
                                                }
                                            }

                                            benOtpInput.setText("");
                                            basePageHelper.showSuccessDialog(IPPayoutMTSend.this, "Beneficiary Deleted Successfully");

                                            // The adapter gets the rebuilt list; this path needs
                                            // recipientAdapter, which only setupRecipientList
                                            // creates.
                                            if (recipients != null && recipients.size() > 0) {
                                                recipientAdapter.resetItems();
                                                recipientAdapter.setRecipients(recipients);
                                                recipientAdapter.notifyDataSetChanged();
                                            } else {
                                                noRecordText.setVisibility(View.VISIBLE);
                                                swipeRefresh.setVisibility(View.GONE);
                                            }
                                        }
                                    } else {
                                        basePageHelper.showErrorDialog(IPPayoutMTSend.this, respObj.getString("STMSG"));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    basePageHelper.showErrorDialog(IPPayoutMTSend.this, getResources().getString(R.string.common_error));
                                    BasePage.dismissProgressDialog();
                                }
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            if (anError.getErrorCode() != 0) {
                                Log.d(logTag, "onError errorCode : " + anError.getErrorCode());
                                Log.d(logTag, "onError errorBody : " + anError.getErrorBody());
                                Log.d(logTag, "onError errorDetail : " + anError.getErrorDetail());
                            } else {

                                Log.d(logTag, "onError errorDetail : " + anError.getErrorDetail());
                            }
                            BasePage.dismissProgressDialog();
                            basePageHelper.showErrorDialog(IPPayoutMTSend.this, getResources().getString(R.string.common_error));

                        }
                    });

                }
            });

            // Resend follows otpMode: mode 1 resends the customer OTP for the typed mobile, other
            // modes resend the delete OTP with the stored mobile and dbOtpReference.
            resendDbOtpText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    String otpRequest;
                    String tag = "";
                    // The progress dialog shown here is closed by resendOtp's callbacks.
                    BasePage.showProgressDialog(IPPayoutMTSend.this);

                    if(otpMode == 1){
                        otpRequest = MrRequestBuilder.buildCmRequest("NRCOTP", senderMobileInput.getText().toString());
                        tag = "IPBP_ResendCOTP";
                    }else {
                        otpRequest = MrRequestBuilder.buildCustomerQueryRequest("NRDBOTP", sessionPrefs.readString(SenderPrefStore.keySenderMobNo, ""), dbOtpReference);
                        tag = "IPBP_ResendDBOTP";
                    }
                    String otpEnvelope = BasePage.buildSoapEnvelope(otpRequest, tag);
                    resendOtp(otpEnvelope, tag);
                }
            });

        }catch (Exception e){
            e.printStackTrace();
            BasePage.dismissProgressDialog();
            basePageHelper.showErrorDialog(IPPayoutMTSend.this, getResources().getString(R.string.common_error));
        }
    }

    /**
     * Shows the server message with an error icon; OK closes it, fills the registration mobile
     * with the looked-up number and opens a new non-cancelable registration bottom dialog around
     * the shared registrationView.
     */
    private void showRegistrationPromptDialog(Context context, String msg,String senderMob) {
        try {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(com.norvalia.R.layout.toast_error_dialog);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }

            TextView text_errormsg = dialog.findViewById(com.norvalia.R.id.txt_errormsg);
            Button btn_ok = dialog.findViewById(com.norvalia.R.id.btn_ok);
            Button btn_cancel = dialog.findViewById(com.norvalia.R.id.btn_cancel);
            ImageView imgicon = dialog.findViewById(com.norvalia.R.id.error_icon);
            imgicon.setBackgroundResource(R.drawable.error);
            text_errormsg.setText(msg);

            btn_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    registerMobileInput.setText(senderMob);
                    BottomDialog.Builder registrationDialogBuilder = new BottomDialog.Builder(IPPayoutMTSend.this);
                    registrationDialogBuilder.setTitle(getResources().getString(R.string.npp_registration));
                    registrationDialogBuilder.setIcon(AppConfig.getDialogContent());
                    registrationDialogBuilder.setCancelable(false);
                    registrationDialogBuilder.setCustomView(registrationView);

                    registrationDialog = registrationDialogBuilder.build();
                    registrationDialog.show();
                }
            });
            dialog.setCancelable(false);
            dialog.show();

        } catch (ClassCastException e) {
            e.printStackTrace();
            BasePage.showErrorDialog(context, context.getResources().getString(com.norvalia.R.string.error_occured), com.norvalia.R.drawable.error);
        }
    }

    /**
     * Shows the enrollment message with a success icon; OK puts the enrolled mobile into the main
     * field, starts the submit loading state and runs checkCustomer so the new sender loads
     * straight away.
     */
    private void showEnrollSuccessDialog(Context context, String msg,String senderMob) {
        try {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(com.norvalia.R.layout.toast_error_dialog);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }

            TextView text_errormsg = dialog.findViewById(com.norvalia.R.id.txt_errormsg);
            Button btn_ok = dialog.findViewById(com.norvalia.R.id.btn_ok);
            Button btn_cancel = dialog.findViewById(com.norvalia.R.id.btn_cancel);
            ImageView imgicon = dialog.findViewById(com.norvalia.R.id.error_icon);
            imgicon.setBackgroundResource(R.drawable.success);
            text_errormsg.setText(msg);

            btn_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    submitButton.startLoading();
                    senderMobileInput.setText(senderMob);
                    checkCustomer(senderMob);
                    // Closes the registration sheet, which is still open when the enroll reply had
                    // no OTPREQ key.
                    registrationDialog.dismiss();
                }
            });
            dialog.setCancelable(false);
            dialog.show();

        } catch (ClassCastException e) {
            e.printStackTrace();
            BasePage.showErrorDialog(context, context.getResources().getString(com.norvalia.R.string.error_occured), com.norvalia.R.drawable.error);
        }
    }

    /**
     * Posts the customer login for the given mobile. Code 0 loads the sender and recipients and
     * sets step 1; code 2 prompts registration; code 3 switches to OTP entry (step 2) and requests
     * an OTP; any other code returns to the mobile input. Parse and network errors reset the step
     * to 0.
     */
    private void checkCustomer(String senderMob){
        String customerLoginRequest = MrRequestBuilder.buildCmRequest("IPBPCSL", senderMob);
        String envelope = BasePage.buildSoapEnvelope(customerLoginRequest, "IPBP_CustomerLogin");
        String url = AppConfig.getBaseUrl() + "DMRService.asmx";
        ANRequest.PostRequestBuilder requestBuilder = AndroidNetworking.post(url);

        ANRequest anRequest = requestBuilder.setContentType("application/soap+xml").addByteBody(envelope.getBytes()).setTag("IPBP_CustomerLogin").setPriority(Priority.HIGH).build();
        anRequest.getAsString(new StringRequestListener() {
            @Override
            public void onResponse(String response) {
                if (!response.isEmpty()) {
                    try {
                        // Same extraction as elsewhere: text from the first '{' to the last '}' is
                        // parsed and its MRRESP object read.
                        JSONObject responseBody = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                        Log.d(logTag,"" + responseBody);
                        JSONObject respObj = responseBody.getJSONObject("MRRESP");
                        int code = respObj.getInt("STCODE");

                        if (code == 0) {
                            submitButton.loadingSuccessful();
                            submitButton.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    submitButton.reset();
                                }
                            },2000);
                            customerStep = 1;
                            // Hides the keyboard from whichever view has focus; with no focused
                            // view there is nothing to hide.
                            View view = IPPayoutMTSend.this.getCurrentFocus();
                            if (view != null) {
                                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                            }
                            JSONObject jsonObject = respObj.getJSONObject("STMSG");
                            // Stores the sender's number, mobile, name, limit, the RVC value and
                            // the IMPS and NEFT values from the reply, with 0 as the last
                            // argument; the send dialog and onBeneficiarySelected later read the
                            // stored status values.
                            sessionPrefs.saveSenderDetails(jsonObject.getInt("CNO"), jsonObject.getString("CMNO"), jsonObject.getString("CNM"), jsonObject.getString("LIMIT"), jsonObject.getString("RVC"), jsonObject.getInt("IMPS"), jsonObject.getInt("NEFT"),0);
                            senderNameText.setText(jsonObject.getString("CNM"));
                            senderMobileText.setText(jsonObject.getString("CMNO"));
                            senderLimitText.setText(jsonObject.getString("LIMIT"));

                            // RECP may be a JSONArray or one JSONObject; recipients are appended
                            // to the existing list, which onActivityResult clears before calling
                            // this method.
                            if (jsonObject.has("RECP")){
                                Object jsonObj = jsonObject.get("RECP");
                                if (jsonObj instanceof JSONArray) {
                                    JSONArray respArray = jsonObject.getJSONArray("RECP");
                                    for (int index=0;index<respArray.length();index++) {
                                        JSONObject respSingleObj = respArray.getJSONObject(index);
                                        RecipientBean recipient = new RecipientBean();
                                        recipient.setRecipientNo(respSingleObj.getString("RNO"));
                                        recipient.setRecipientId(respSingleObj.getString("RID"));
                                        recipient.setName(respSingleObj.getString("RNM"));
                                        recipient.setMobile(respSingleObj.getString("RMNO"));
                                        recipient.setBankName(respSingleObj.getString("RBNM"));
                                        recipient.setIfsc(respSingleObj.getString("RIFSC"));
                                        recipient.setAccountNo(respSingleObj.getString("RACNO"));
                                        recipient.setStatus(respSingleObj.getInt("ASTATUS"));
                                        recipients.add(recipient);
                                    }
                                } else if (jsonObj instanceof JSONObject) {
                                    JSONObject respSingleObj = jsonObject.getJSONObject("RECP");
                                    RecipientBean recipient = new RecipientBean();
                                    recipient.setRecipientNo(respSingleObj.getString("RNO"));
                                    recipient.setRecipientId(respSingleObj.getString("RID"));
                                    recipient.setName(respSingleObj.getString("RNM"));
                                    recipient.setMobile(respSingleObj.getString("RMNO"));
                                    recipient.setBankName(respSingleObj.getString("RBNM"));
                                    recipient.setIfsc(respSingleObj.getString("RIFSC"));
                                    recipient.setAccountNo(respSingleObj.getString("RACNO"));
                                    recipient.setStatus(respSingleObj.getInt("ASTATUS"));
                                    recipients.add(recipient);
                                }

                                // A non-empty list creates a fresh adapter in setupRecipientList;
                                // when RECP is absent the list views keep their current
                                // visibility.
                                if (recipients != null && recipients.size() > 0) {
                                    noRecordText.setVisibility(View.GONE);
                                    swipeRefresh.setVisibility(View.VISIBLE);
                                    setupRecipientList();
                                } else {
                                    noRecordText.setVisibility(View.VISIBLE);
                                    swipeRefresh.setVisibility(View.GONE);
                                }
                            }

                            // Marks the sender as loaded and rebuilds the menu so
                            // onCreateOptionsMenu shows its items.
                            senderNotLoaded = false;
                            invalidateOptionsMenu();
                            senderInputLayout.setVisibility(View.GONE);
                            senderDetailLayout.setVisibility(View.VISIBLE);
                            addBeneficiaryText.setVisibility(View.VISIBLE);

                            // When the sender requires location and none is stored, permission or
                            // a fix is asked for now so it is ready before a transfer.
                            if(sessionPrefs.readInt(SenderPrefStore.keyLocationEnable,0) == 1 ){

                                if(AppPrefs.getLongitude().isEmpty() || AppPrefs.getLatitude().isEmpty() || AppPrefs.getAccuracy().isEmpty()){
                                    String[] permissions = {
                                            Manifest.permission.ACCESS_FINE_LOCATION,
                                            Manifest.permission.ACCESS_COARSE_LOCATION
                                    };

                                    if(!BasePage.hasPermissions(IPPayoutMTSend.this, permissions)) {
                                        ActivityCompat.requestPermissions(IPPayoutMTSend.this, permissions, 1);
                                    }else {
                                        requestLocation();
                                    }
                                }
                            }

                        } else if (code == 2){

                            // Code 2 starts registration through the prompt dialog, passing the
                            // looked-up mobile along.
                            submitButton.loadingFailed();
                            showRegistrationPromptDialog(IPPayoutMTSend.this, respObj.getString("STMSG"),senderMob);
                        } else if (code == 3) {

                            senderOtpInput.setVisibility(View.VISIBLE);
                            otpLayout.setVisibility(View.VISIBLE);
                            senderOtpLayout.setVisibility(View.VISIBLE);

                            resendOtpText.setVisibility(View.VISIBLE);

                            customerStep = 2;
                            basePageHelper.showErrorDialog(IPPayoutMTSend.this, respObj.getString("STMSG"));
                            String otpRequest = MrRequestBuilder.buildCmRequest("NRCOTP", senderMobileInput.getText().toString());
                            String otpEnvelope = BasePage.buildSoapEnvelope(otpRequest, "IPBP_ResendCOTP");

                            resendOtp(otpEnvelope, "IPBP_ResendCOTP");
                            submitButton.loadingFailed();
                        }else {
                            submitButton.loadingFailed();
                            basePageHelper.showErrorDialog(IPPayoutMTSend.this, respObj.getString("STMSG"));
                            senderInputLayout.setVisibility(View.VISIBLE);
                            senderDetailLayout.setVisibility(View.GONE);
                            addBeneficiaryText.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        submitButton.loadingFailed();
                        e.printStackTrace();
                        basePageHelper.showErrorDialog(IPPayoutMTSend.this, getResources().getString(R.string.common_error));
                        customerStep = 0;
                    }
                }
            }

            @Override
            public void onError(ANError anError) {
                if (anError.getErrorCode() != 0) {
                    Log.d(logTag, "onError errorCode : " + anError.getErrorCode());
                    Log.d(logTag, "onError errorBody : " + anError.getErrorBody());
                    Log.d(logTag, "onError errorDetail : " + anError.getErrorDetail());
                } else {

                    Log.d(logTag, "onError errorDetail : " + anError.getErrorDetail());
                }
                submitButton.loadingFailed();
                basePageHelper.showErrorDialog(IPPayoutMTSend.this, getResources().getString(R.string.common_error));
                customerStep = 0;
            }
        });

    }

    /**
     * Sets the column count from screen width, creates a new adapter for the current recipients
     * and wires the swipe-to-refresh spinner.
     */
    private void setupRecipientList() {

        RecyclerView rv = findViewById(R.id.recycler_view_recycler_view);
        // At least 1200 dp gives 3 columns, at least 800 dp gives 2, anything narrower a single
        // list; for example 1280 px at density 2.0 is 640 dp, so a linear list is used.
        if (getScreenWidthDp() >= 1200) {
            rv.setLayoutManager(new GridLayoutManager(IPPayoutMTSend.this, 3));
        } else if (getScreenWidthDp() >= 800) {
            rv.setLayoutManager(new GridLayoutManager(IPPayoutMTSend.this, 2));
        } else {
            rv.setLayoutManager(new LinearLayoutManager(IPPayoutMTSend.this));
        }
        recipientAdapter = new RecipientAdapter(IPPayoutMTSend.this);
        rv.setAdapter(recipientAdapter);
        recipientAdapter.setRecipients(recipients);
        recipientAdapter.prepareViews();
        recipientAdapter.attachListeners();

        swipeRefresh = findViewById(R.id.swipe_refresh_layout_recycler_view);
        swipeRefresh.setColorSchemeResources(R.color.google_blue, R.color.google_green, R.color.google_red, R.color.google_yellow);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The refresh reloads no data; after 2000 ms it only changes the adapter's
                // animation index and stops the spinner.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The counter resets after passing 4, so the values sent are 1, 2, 3, 4,
                        // 5, then 1 again.
                        if (refreshCount > 4)
                            refreshCount = 0;
                        recipientAdapter.setAnimationIndex(++refreshCount);
                        swipeRefresh.setRefreshing(false);
                    }
                }, 2000);
            }
        });
    }

    /**
     * Opens the send dialog for the tapped recipient after setting the mode radios from the stored
     * IMPS and NEFT status.
     */
    @Override
    public void onBeneficiarySelected(int position) {
        // With both services off both radios are unchecked and the dialog is not opened.
        if (sessionPrefs.readInt(SenderPrefStore.keyNeftStatus, 0) == 0 && sessionPrefs.readInt(SenderPrefStore.keyImpsStatus, 0) == 0) {
            impsRadio.setChecked(false);
            neftRadio.setChecked(false);
            basePageHelper.showErrorDialog( IPPayoutMTSend.this, "Temporary Services Not Available");
            return;
        }else if (sessionPrefs.readInt(SenderPrefStore.keyImpsStatus, 0) == 0){
            impsRadio.setVisibility(View.GONE);
        }else{
            impsRadio.setVisibility(View.VISIBLE);
        }

        if (sessionPrefs.readInt(SenderPrefStore.keyNeftStatus, 0) == 0){
            neftRadio.setVisibility(View.GONE);
        }else {
            neftRadio.setVisibility((View.VISIBLE));
        }

        // Picks the default mode: NEFT off checks IMPS, IMPS off checks NEFT, both on checks IMPS;
        // for example IMPS 0 and NEFT 1 hides IMPS and checks NEFT.
        if (sessionPrefs.readInt(SenderPrefStore.keyNeftStatus, 0) == 0){
            impsRadio.setChecked(true);
        }else if(sessionPrefs.readInt(SenderPrefStore.keyImpsStatus, 0) == 0) {
            neftRadio.setChecked(true);
        }else {
            impsRadio.setChecked(true);
        }

        // selectedRecipient is read later by fetchTransactionCharge, the charge summary and
        // sendTransaction, so it must be set before the send dialog is used.
        selectedRecipient = recipients.get(position);
        summaryRecipientName.setText(selectedRecipient.getName() + " - " + selectedRecipient.getMobile());
        summaryRecipientAcno.setText(selectedRecipient.getBankName() + " - " + selectedRecipient.getAccountNo());

        // A new bottom dialog is built around the shared sendMoneyView each time and kept in
        // sendMoneyDialog so the cancel handler and a successful transfer can close it.
        BottomDialog.Builder dialogBuilder = new BottomDialog.Builder(IPPayoutMTSend.this);
        dialogBuilder.setTitle(getResources().getString(R.string.PS_send_money));
        dialogBuilder.setIcon(AppConfig.getDialogContent());
        dialogBuilder.setCancelable(false);
        dialogBuilder.setCustomView(sendMoneyView);

        sendMoneyDialog = dialogBuilder.build();
        sendMoneyDialog.show();
    }

    /**
     * Posts the transfer for the priced amount and mode to the selected recipient; called from the
     * charge summary's OK button.
     */
    final void sendTransaction(final String actualAmount,int transactionMode){
        try {
            // When the sender requires location and any stored value is empty, a fix or permission
            // is asked for and the transfer is refused with a message, so the user must confirm
            // again once location is stored.
            if(sessionPrefs.readInt(SenderPrefStore.keyLocationEnable,0) == 1) {
                if (AppPrefs.getLongitude().isEmpty() || AppPrefs.getLatitude().isEmpty() || AppPrefs.getAccuracy().isEmpty()) {
                    String[] permissions = {
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION
                    };

                    if (!BasePage.hasPermissions(IPPayoutMTSend.this, permissions)) {
                        ActivityCompat.requestPermissions(IPPayoutMTSend.this, permissions, 1);
                    } else {
                        requestLocation();
                    }
                    basePageHelper.showErrorDialog(IPPayoutMTSend.this, "Location not available, kindly try again");
                    return;
                }
            }

            BasePage.showProgressDialog(IPPayoutMTSend.this);

            // Sends the amount, mode, stored sender mobile, recipient number, the stored location
            // strings and remark, which this class leaves as an empty string.
            String sendTransactionRequest = MrRequestBuilder.buildTransferModeRequest("IPBPTR", actualAmount, transactionMode, sessionPrefs.readString(SenderPrefStore.keySenderMobNo, ""), selectedRecipient.getRecipientNo(), AppPrefs.getLongitude(), AppPrefs.getLatitude(), AppPrefs.getAccuracy(), remark);
            String envelope = BasePage.buildSoapEnvelope(sendTransactionRequest, "IPBP_TransactionRequest");

            // A separate OkHttp client with 3-minute connect, read and write timeouts is used only
            // for the transfer request.
            OkHttpClient.Builder builder = new OkHttpClient().newBuilder();

            builder.connectTimeout(3, TimeUnit.MINUTES);
            builder.readTimeout(3, TimeUnit.MINUTES);
            builder.writeTimeout(3, TimeUnit.MINUTES);

            OkHttpClient client = builder.build();

            ANRequest.PostRequestBuilder requestBuilder = AndroidNetworking.post(AppConfig.getBaseUrl() + "DMRService.asmx");
            ANRequest anRequest = requestBuilder.setContentType("application/soap+xml").addByteBody(envelope.getBytes()).setTag("IPBP_TransactionRequest").setPriority(Priority.HIGH).setOkHttpClient(client).build();
            anRequest.getAsString(new StringRequestListener() {
                @Override
                public void onResponse(String response) {
                    if (!response.isEmpty()) {
                        try {
                            JSONObject responseBody = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                            Log.d(logTag,"" + responseBody);
                            JSONObject respObj = responseBody.getJSONObject("MRRESP");
                            int code = respObj.getInt("STCODE");

                            BasePage.dismissProgressDialog();

                            // On success the send dialog closes, the balance, discount,
                            // outstanding and limit from the reply are stored or shown, and the
                            // form is reset to IMPS with empty inputs.
                            if (code == 0) {
                                sendMoneyDialog.dismiss();
                                basePageHelper.showSuccessDialog(IPPayoutMTSend.this, respObj.getString("STMSG"));
                                AppPrefs.setBalance(respObj.getString("BALANCE"));
                                AppPrefs.setDiscount(respObj.getString("DISCOUNT"));
                                AppPrefs.setOutstanding(respObj.getString("OS"));
                                senderLimitText.setText(respObj.getString("LIMIT"));
                                summaryRecipientName.setText("");
                                summaryRecipientAcno.setText("");
                                impsRadio.setChecked(true);
                                sendAmountInput.setText("");
                                smsPinInput.setText("");
                                BasePage.refreshBalance(IPPayoutMTSend.this);
                            } else {
                                // A failed transfer leaves the send dialog open with its values so
                                // the user can retry.
                                basePageHelper.showErrorDialog(IPPayoutMTSend.this, respObj.getString("STMSG"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            BasePage.dismissProgressDialog();
                            basePageHelper.showErrorDialog(IPPayoutMTSend.this, getResources().getString(R.string.common_error));
                        }
                    }
                }

                @Override
                public void onError(ANError anError) {
                    if (anError.getErrorCode() != 0) {
                        Log.d(logTag, "onError errorCode : " + anError.getErrorCode());
                        Log.d(logTag, "onError errorBody : " + anError.getErrorBody());
                        Log.d(logTag, "onError errorDetail : " + anError.getErrorDetail());
                    } else {
                        Log.d(logTag, "onError errorDetail : " + anError.getErrorDetail());
                    }
                    BasePage.dismissProgressDialog();
                    basePageHelper.showErrorDialog(IPPayoutMTSend.this, getResources().getString(R.string.common_error));

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            BasePage.dismissProgressDialog();
            basePageHelper.showErrorDialog(IPPayoutMTSend.this, getResources().getString(R.string.common_error));
        }
    }


    /**
     * Shows the progress dialog and posts the charge request for the amount, mode, stored sender
     * mobile, selected recipient and stored location; ChargeResponseHandler closes the progress
     * dialog and handles the reply.
     */
    private void fetchTransactionCharge(String amount, int transactionMode) {
        try {
            BasePage.showProgressDialog(IPPayoutMTSend.this);
            String ippayoutChargeRequest = MrRequestBuilder.buildPidTransferRequest("IPBPGTC", amount, transactionMode, sessionPrefs.readString(SenderPrefStore.keySenderMobNo, ""), selectedRecipient.getRecipientNo(), AppPrefs.getLongitude(), AppPrefs.getLatitude(), AppPrefs.getAccuracy());
            String envelope = BasePage.buildSoapEnvelope(ippayoutChargeRequest, "IPBP_GetTransactionCharge");

            String url = AppConfig.getBaseUrl() + "DMRService.asmx";
            ANRequest.PostRequestBuilder requestBuilder = AndroidNetworking.post(url);

            ANRequest anRequest = requestBuilder.setContentType("application/soap+xml").addByteBody(envelope.getBytes()).setTag("IPBP_GetTransactionCharge").setPriority(Priority.HIGH).build();
            anRequest.getAsString(new ChargeResponseHandler(this, transactionMode, amount));
        } catch (Exception e) {
            // A failure while building the request only closes the progress dialog; no message is
            // shown.
            BasePage.dismissProgressDialog();
            e.printStackTrace();
        }
    }

    /**
     * Posts a prepared OTP envelope under the given tag and reports the result as a toast.
     */
    private void resendOtp(String otpEnvelope, String tag) {
        try {
            String url = AppConfig.getBaseUrl() + "DMRService.asmx";
            ANRequest.PostRequestBuilder requestBuilder = AndroidNetworking.post(url);

            ANRequest anRequest = requestBuilder.setContentType("application/soap+xml").addByteBody(otpEnvelope.getBytes()).setTag(tag).setPriority(Priority.HIGH).build();
            anRequest.getAsString(new StringRequestListener() {
                @Override
                public void onResponse(String response) {
                    if (!response.isEmpty()) {
                        try {
                            BasePage.dismissProgressDialog();
                            JSONObject responseBody = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                            JSONObject respObj = responseBody.getJSONObject("MRRESP");
                            int code = respObj.getInt("STCODE");

                            // On code 0 the delete-OTP resend link is disabled until the OTP
                            // dialog's cancel re-enables it, and the customer resend link is
                            // enabled.
                            if (code == 0)
                            {
                                if(resendDbOtpText != null){
                                    resendDbOtpText.setEnabled(false);
                                }

                                resendOtpText.setEnabled(true);
                            }

                            // For any status code, the OTP field is filled when the reply has an
                            // OTP key and emptied otherwise.
                            senderOtpInput.setText(respObj.has("OTP") ? respObj.getString("OTP"):"");
                            Toast.makeText(IPPayoutMTSend.this,respObj.getString("STMSG"), Toast.LENGTH_LONG).show();

                        } catch (Exception e) {
                            e.printStackTrace();
                            BasePage.dismissProgressDialog();
                            basePageHelper.showErrorDialog(IPPayoutMTSend.this, getResources().getString(R.string.common_error));
                        }
                    }
                }

                @Override
                public void onError(ANError anError) {
                    if (anError.getErrorCode() != 0) {
                        Log.d(logTag, "onError errorCode : " + anError.getErrorCode());
                        Log.d(logTag, "onError errorBody : " + anError.getErrorBody());
                        Log.d(logTag, "onError errorDetail : " + anError.getErrorDetail());
                    } else {

                        Log.d(logTag, "onError errorDetail : " + anError.getErrorDetail());
                    }
                    BasePage.dismissProgressDialog();
                    basePageHelper.showErrorDialog(IPPayoutMTSend.this, getResources().getString(R.string.common_error));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            BasePage.dismissProgressDialog();
            basePageHelper.showErrorDialog(IPPayoutMTSend.this, getResources().getString(R.string.common_error));
        }
    }

    /**
     * Returns the latest fix and stores its latitude, longitude and accuracy in AppPrefs as
     * strings. GPS off only shows the settings dialog. With GPS on, GPS updates (60 s, 10 m) are
     * requested and the last GPS fix read only while lastLocation is null; network updates are
     * requested and read whenever that provider is on, so a network fix overwrites a GPS one.
     * Exceptions, such as a SecurityException without permission, are printed and lastLocation,
     * possibly null, is returned.
     */
    public Location requestLocation() {
        try {
            locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
            gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            if (!gpsEnabled) {
                // Show Settings Alert Dialog
                showGpsSettingsDialog();

            } else {
                if (gpsEnabled) {
                    if (lastLocation == null) {
                        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 60000, 10, this);
                        Log.d("GPS Enabled", "GPS Enabled");
                        if (locationManager != null) {
                            lastLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                            if (lastLocation != null) {
                                latitude = lastLocation.getLatitude();
                                longitude = lastLocation.getLongitude();
                                accuracy = lastLocation.getAccuracy();

                                AppPrefs.setLongitude(String.valueOf(longitude));
                                AppPrefs.setLatitude(String.valueOf(latitude));
                                AppPrefs.setAccuracy(String.valueOf(accuracy));
                            }
                        }
                    }
                }

                if (networkEnabled) {

                    locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 60000, 10, this);
                    Log.d("Network", "Network");
                    if (locationManager != null) {
                        lastLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                        if (lastLocation != null) {
                            latitude = lastLocation.getLatitude();
                            longitude = lastLocation.getLongitude();
                            accuracy = lastLocation.getAccuracy();

                            AppPrefs.setLongitude( String.valueOf(longitude));
                            AppPrefs.setLatitude(String.valueOf(latitude));
                            AppPrefs.setAccuracy(String.valueOf(accuracy));
                        }
                    }
                }

            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return lastLocation;
    }

    /**
     * Location state written by requestLocation and onLocationChanged; locationManager is also
     * used by onDestroy to remove updates.
     */
    protected LocationManager locationManager;
    double latitude, longitude;
    boolean gpsEnabled = false;
    boolean networkEnabled = false;
    double accuracy;

    /**
     * Width in dp, truncated to an int; for example 1080 px at density 2.75 is 392.7, giving 392.
     */
    int getScreenWidthDp() {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int dpWidth = (int) (displayMetrics.widthPixels / displayMetrics.density);
        return dpWidth;
    }

    /**
     * Asks the user to enable GPS; Settings opens the system location settings and Cancel only
     * closes the dialog.
     */
    public void showGpsSettingsDialog(){
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(IPPayoutMTSend.this);

        // Setting Dialog Title
        alertDialog.setTitle("GPS settings");

        // Setting Dialog Message
        alertDialog.setMessage("GPS is not enabled. Do you want to go to settings menu?");

        // On pressing Settings button
        alertDialog.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,int which) {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(intent);
            }
        });

        // on pressing cancel button
        alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        // Showing Alert Message
        alertDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // After a recipient is added, the list is cleared and checkCustomer reloads the sender,
        // which appends the fresh recipients to the empty list.
        if (requestCode == AppConstants.ADD_BENEFICIARY_REQUEST_CODE && resultCode == RESULT_OK) {
            recipients.clear();
            checkCustomer(senderMobileInput.getText().toString());
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.npp_add_menu, menu);
        // Until a sender is loaded every menu item is hidden; invalidateOptionsMenu in
        // checkCustomer rebuilds the menu once senderNotLoaded is false.
        if(senderNotLoaded) {
            for(int i = 0; i < menu.size(); i++) {
                menu.getItem(i).setVisible(false);
            }
        }
        return true;
    }

    /**
     * Replaces the recipient list with the given one; this needs recipientAdapter, which only
     * setupRecipientList creates, and an empty or null list shows the no-record text instead.
     */
    @Override
    public void onBeneficiaryAdded(ArrayList<RecipientBean> recipients) {
        basePageHelper.showSuccessDialog(IPPayoutMTSend.this, "Beneficiary Added Successfully");

        if (recipients != null && recipients.size() > 0) {
            this.recipients.clear();
            this.recipients.addAll(recipients);
            recipientAdapter.resetItems();
            recipientAdapter.setRecipients(this.recipients);
        } else {
            noRecordText.setVisibility(View.VISIBLE);
            swipeRefresh.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_add_beneficiary) {
            Intent addRecipient = new Intent(IPPayoutMTSend.this,IPPayoutAddRecipient.class);
            startActivityForResult(addRecipient, AppConstants.ADD_BENEFICIARY_REQUEST_CODE);
        }

        return true;
    }

    /**
     * Both branches open the home page, loaded by class name, with clear-top and the "backpage"
     * extra "service", then finish; only the non-Homepage branch adds the slide animation. A
     * missing class is rethrown unchecked.
     */
    @Override
    public void onBackPressed() {
        if (backPage.equals("Homepage")) {
            try {
                Intent intent=new Intent(IPPayoutMTSend.this,Class.forName("com.bellatia.Activity.HomePage"));
                intent.putExtra("backpage","service");
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            } catch (ClassNotFoundException e) {
                throw new RuntimeException(e);
            }
        }
        else {
            try {
                Intent intent=new Intent(IPPayoutMTSend.this,Class.forName("com.bellatia.Activity.HomePage"));
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("backpage","service");
                startActivity(intent);
                overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
                finish();
            } catch (ClassNotFoundException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * The overrides down to onStatusChanged only forward to the superclass or the LocationListener
     * defaults.
     */
    @Override
    public void onFlushComplete(int requestCode) {
        LocationListener.super.onFlushComplete(requestCode);
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
        super.onPointerCaptureChanged(hasCapture);
    }

    @Override
    public void onProviderDisabled(String provider) {
        LocationListener.super.onProviderDisabled(provider);
    }

    @Override
    public void onProviderEnabled(String provider) {
        LocationListener.super.onProviderEnabled(provider);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Removes the location listener before the activity is destroyed so no further fixes are
        // delivered to it.
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
        super.onDestroy();
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        LocationListener.super.onStatusChanged(provider, status, extras);
    }

    /**
     * Only the start date is used; the picker's month is zero-based, so 1 is added, and parts are
     * joined without zero padding, for example day 5 and monthOfYear 2 give "5/3/" followed by the
     * year.
     */
    @Override
    public void onDateSet(DatePickerDialog datePickerDialog, int year, int monthOfYear, int dayOfMonth, int yearEnd, int monthOfYearEnd, int dayOfMonthEnd) {
        selectedDay = dayOfMonth;
        selectedMonth = monthOfYear + 1;
        selectedYear = year;

        selectedDate = selectedDay + "/" + selectedMonth + "/" + selectedYear;
        dateText.setText(selectedDate);
    }

    /**
     * Called with a delete reference and mode. otpMode 1 switches this activity to mode 2,
     * prefills the OTP field with the given value and opens the OTP dialog; any other value resets
     * the mode to 0 and replaces the list with the given recipients. Exceptions are only printed.
     */
    @Override
    public void onBeneficiaryDeleted(String reference,int otpMode,String dummyOTP, ArrayList<RecipientBean> recipients) {
        try {
            dbOtpReference = reference;
            if(otpMode==1){
                this.otpMode = 2;
                benOtpInput.setText(dummyOTP);

                BottomDialog.Builder otpDialogBuilder = new BottomDialog.Builder(IPPayoutMTSend.this);
                otpDialogBuilder.setTitle("Delete Beneficiary OTP");
                otpDialogBuilder.setIcon(AppConfig.getDialogContent());
                otpDialogBuilder.setCancelable(false);
                otpDialogBuilder.setCustomView(otpView);

                otpDialog = otpDialogBuilder.build();
                otpDialog.show();
            }else {
                this.otpMode=0;
                basePageHelper.showSuccessDialog(IPPayoutMTSend.this, "Beneficiary Deleted Successfully");

                if (recipients != null && recipients.size() > 0) {
                    this.recipients.clear();
                    this.recipients.addAll(recipients);
                    recipientAdapter.resetItems();
                    recipientAdapter.setRecipients(this.recipients);
                } else {
                    noRecordText.setVisibility(View.VISIBLE);
                    swipeRefresh.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each new fix updates the fields and overwrites the stored latitude, longitude and accuracy
     * strings that transfer and charge requests read.
     */
    @Override
    public void onLocationChanged(Location location) {
        double altitude = location.getAltitude();
        latitude = location.getLatitude();
        longitude = location.getLongitude();
        accuracy = location.getAccuracy();
        AppPrefs.setLatitude(String.valueOf(latitude));
        AppPrefs.setLongitude(String.valueOf(longitude));
        AppPrefs.setAccuracy(String.valueOf(accuracy));
    }

    /**
     * The LocationListener default passes each location in the batch to the single-location
     * handler above.
     */
    @Override
    public void onLocationChanged(List<Location> locations) {
        LocationListener.super.onLocationChanged(locations);
    }
}
