/*
 * Runs the money-transfer screen. The user enters a sender mobile number, and fetchCustomer looks
 * the sender up through a SOAP post to DMRService.asmx. Depending on the reply, the screen shows
 * the sender with bank limits and beneficiaries, opens a registration sheet, or asks for an OTP
 * first. Picking a beneficiary opens an amount sheet; its send button asks for a charge quote, the
 * quote's handler shows a confirmation, and confirming calls sendMoney. customerState, otpMode,
 * stateResponse and selectedBeneficiary carry the flow between these asynchronous callbacks, and
 * coordinates read through LocationManager are kept in AppPrefs for the transfer request.
 */
package com.solritra.payscriptmoneytransfer;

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
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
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
import com.norvalia.BeansLib.BankOptionBean;
import com.norvalia.BeansLib.StateBean;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.IconType;
import com.norvalia.IdRes;
import com.norvalia.LayoutRes;
import com.norvalia.MrRequestBuilder;
import com.norvalia.StringRes;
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
import com.solritra.payscriptmoneytransfer.Beans.Beneficiary;
import com.solritra.payscriptmoneytransfer.Interface.BeneficiaryListener;
import com.solritra.payscriptmoneytransfer.adapter.BeneficiaryAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * The activity is its own beneficiary-list listener, date-picker callback and location listener,
 * so the adapter, the picker and LocationManager all call straight back into it.
 */
public class PSMTSend extends PSBasePage implements BeneficiaryListener, DatePickerDialog.OnDateSetListener, LocationListener {

    /**
     * Tag for every Log.d call in this class and in ChargeResponseHandler, which reads it through
     * its outer reference.
     */
    String logTag = PSMTSend.class.getSimpleName();
    private TextInputEditText senderMobileInput;
    private LinearLayout senderInputLayout;
    private LinearLayout senderDetailLayout;
    private SwipeRefreshLayout refreshLayout;
    private BeneficiaryAdapter beneficiaryAdapter;
    TextInputLayout otpLayout;
    TextInputLayout senderOtpLayout;
    Spinner bankSpinner;
    /**
     * State rows are loaded from the local database in onCreate. The registration spinner shows
     * them in this order, so a spinner position indexes straight into this list when the state id
     * is read.
     */
    private ArrayList<StateBean> stateList;
    Calendar dobCalendar;
    TextView addBeneficiaryText;
    /**
     * Rebuilt by each successful fetchCustomer with three entries. The bank spinner's positions
     * index into it, and sendMoney replaces an entry in place when a new limit comes back.
     */
    ArrayList<BankOptionBean> bankOptions;
    private TextInputEditText senderOtpInput;
    private LoadingButton submitButton;
    private RadioButton neftRadio;
    private RadioButton impsRadio;


    /**
     * Wires up the beneficiary list once a sender has been fetched. It picks a column count from
     * the screen width, gives the adapter the beneficiaries list and installs the pull-to-refresh
     * handler. fetchCustomer calls it only after filling beneficiaries, so the adapter starts with
     * that content.
     */
    private void setupRecycler() {
        RecyclerView recyclerView = findViewById(IdResources.recycler_view_recycler_view);

        // The width in dp chooses the layout. For example, 1280 dp gives three grid columns, 900
        // dp gives two, and a 411 dp phone gives a single-column list.
        if (getScreenWidthDp() >= 1200) {
            recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        } else if (getScreenWidthDp() >= 800) {
            recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        } else {
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
        }

        beneficiaryAdapter = new BeneficiaryAdapter(this);
        recyclerView.setAdapter(beneficiaryAdapter);
        beneficiaryAdapter.setItems(beneficiaries);
        beneficiaryAdapter.prepare();
        beneficiaryAdapter.display();
        refreshLayout = findViewById(IdResources.swipe_refresh_layout_recycler_view);
        refreshLayout.setColorSchemeResources(
                ColorResources.google_blue,
                ColorResources.google_green,
                ColorResources.google_red,
                ColorResources.google_yellow
        );
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // The reload runs after a fixed 2000 ms delay posted on a new Handler, and the
                // refresh spinner is stopped only inside that delayed runnable.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // pageIndex cycles the reloaded page through 1 to 5. At 4 the
                        // pre-increment gives reload(5); at 5 it is reset to 0, and the
                        // pre-increment then gives reload(1).
                        if (pageIndex > 4) {
                            pageIndex = 0;
                        }

                        beneficiaryAdapter.reload(++pageIndex);

                        refreshLayout.setRefreshing(false);
                    }
                }, 2000);
            }
        });

    }

    private TextView summaryNameText;
    private TextView summaryAccountText;

    private BottomDialog amountDialog;
    private BottomDialog registrationDialog;
    private BottomDialog dbOtpDialog;
    private View amountView;
    private View registrationView;
    private View dbOtpView;

    private TextInputEditText amountInput;
    private TextInputEditText smsPinInput;
    private TextInputEditText regMobileInput;
    private TextInputEditText beneficiaryOtpInput;
    private TextInputEditText regFirstNameInput;
    private TextInputEditText regLastNameInput;
    private TextInputEditText regAddress1Input;
    private TextInputEditText regAddress2Input;
    private TextInputEditText regAddress3Input;
    private TextInputEditText regPincodeInput;
    private TextInputEditText regCityInput;
    private TextInputEditText regOtpInput;
    private TextView senderNameText;
    private TextView senderMobileText;
    private TextView senderLimitText;
    private TextView noRecordsText;

    private TextView resendRegOtpText;
    private TextView resendDbOtpText;
    private TextView resendOtpText;
    private TextView dobText;

    /**
     * Recipients shown in the list. fetchCustomer fills it, the add and delete callbacks replace
     * its contents, and onBeneficiarySelected indexes it by adapter position.
     */
    private ArrayList<Beneficiary> beneficiaries;
    /**
     * Holds the fetched sender's details. The charge, transfer and delete-OTP requests use
     * SENDER_MOB_KEY from here rather than the on-screen input. The IMPS, NEFT and location flags
     * stored here gate the send flow.
     */
    private SenderPreferences sessionPrefs;


    /**
     * 0 means no sender is loaded yet, 1 means fetchCustomer loaded one, and 2 means fetchCustomer
     * asked for OTP verification. The submit button picks its branch from this value, and a
     * network error or parse failure in a fetch sets it back to 0.
     */
    private int customerState = 0;
    /**
     * Holds STATERESP from the last fetch reply that carried it. When non-empty, the registration
     * sheet shows its OTP field and the register button requires an OTP; the value is also sent in
     * the add-customer request.
     */
    String stateResponse = "";
    private Spinner regStateSpinner;
    private BasePage basePage;
    PSBasePage psBasePage;
    /**
     * Set by onDateSet and read again from the date text when registering. Comparing that text
     * with the placeholder "Date Of Birth" shows whether a date was picked.
     */
    String dateOfBirth;
    /**
     * Charge text from the last quote. ChargeResponseHandler writes it and clears it when a quote
     * is rejected.
     */
    String chargeMessage = "";
    /**
     * Drives the page number used by pull-to-refresh; see the refresh runnable in setupRecycler.
     */
    private int pageIndex = 0;
    /**
     * While true, onCreateOptionsMenu hides every menu item. A successful fetchCustomer sets it to
     * false and rebuilds the menu.
     */
    private boolean menuHidden = true;
    /**
     * Reference passed to onDeleteBeneficiary. It is sent back with the OTP submit and with the
     * resend request while the OTP sheet is in delete mode.
     */
    private String dbOtpRef;
    private int otpMode = 0; // 1: customer OTP, otherwise delete-beneficiary OTP
    /**
     * Set when a beneficiary is tapped and cleared by the amount sheet's cancel. The charge
     * request, the confirmation text and sendMoney all read its recipient details, so it must be
     * set before fetchTransactionCharge runs.
     */
    Beneficiary selectedBeneficiary;
    /**
     * Name of the bank option currently chosen in the spinner; it is sent with both the charge
     * request and the transfer request.
     */
    private String selectedBankCode = "";
    /**
     * Most recent reading from getLastKnownLocation. fetchLocation queries the GPS provider only
     * while this is null, and fetchLocation returns it.
     */
    Location lastLocation;
    double latitude;
    double longitude;
    double accuracy;
    boolean gpsEnabled = false;
    boolean networkEnabled = false;
    protected LocationManager locationManager;
    /**
     * The picked date parts are static, so every instance of this activity shares them.
     */
    private static int selectedYear;
    private static int selectedMonth;
    private static int selectedDay;

    /**
     * Copy of the launching intent's "backpage" extra. onBackPressed calls equals on it directly,
     * so the extra has to be present.
     */
    String backPage = "";

    /**
     * Shown when fetchCustomer gets STCODE 2. OK fills the registration mobile field with the
     * number just looked up and opens a new registration sheet, which cannot be cancelled, around
     * the shared registrationView. If a ClassCastException occurs while the dialog is built,
     * BasePage's plain error dialog is shown instead.
     */
    private void showErrorDialog(Context context, String message, String mobileNo) {
        try {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(LayoutRes.toast_error_dialog);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            TextView txt_msg = dialog.findViewById(IdRes.txt_errormsg);
            Button btn_ok = dialog.findViewById(IdRes.btn_ok);
            Button btn_cancel = dialog.findViewById(IdRes.btn_cancel);
            dialog.findViewById(IdRes.error_icon).setBackgroundResource(DrawableResources.error);
            txt_msg.setText(message);
            btn_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    regMobileInput.setText(mobileNo);
                    BottomDialog.Builder registrationBuilder = new BottomDialog.Builder(PSMTSend.this);
                    registrationBuilder.setTitle(getResources().getString(StringResources.npp_registration));
                    registrationBuilder.setIcon(AppConfig.getDialogIcon());
                    registrationBuilder.setCancelable(false);
                    registrationBuilder.setCustomView(registrationView);
                    registrationDialog = registrationBuilder.build();
                    registrationDialog.show();
                }
            });
            // Back presses and outside taps do not close this dialog; only the OK handler
            // dismisses it.
            dialog.setCancelable(false);
            dialog.show();
        } catch (ClassCastException e) {
            e.printStackTrace();
            BasePage.showErrorDialog(context, context.getResources().getString(StringRes.error_occured), IconType.error);
        }
    }

    /**
     * Shown after a registration that needs no OTP. OK puts the registered number into the main
     * sender field, starts the submit button's spinner and calls fetchCustomer, so the screen
     * moves on to that sender. It then closes the registration sheet.
     */
    private void showSuccessDialog(Context context, String message, String mobileNo) {
        try {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(LayoutRes.toast_error_dialog);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            TextView txt_msg = dialog.findViewById(IdRes.txt_errormsg);
            Button btn_ok = dialog.findViewById(IdRes.btn_ok);
            Button btn_cancel = dialog.findViewById(IdRes.btn_cancel);
            dialog.findViewById(IdRes.error_icon).setBackgroundResource(DrawableResources.success);
            txt_msg.setText(message);
            btn_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    submitButton.startLoading();
                    senderMobileInput.setText(mobileNo);
                    fetchCustomer(mobileNo);
                    registrationDialog.dismiss();
                }
            });
            dialog.setCancelable(false);
            dialog.show();
        } catch (ClassCastException e) {
            e.printStackTrace();
            BasePage.showErrorDialog(context, context.getResources().getString(StringRes.error_occured), IconType.error);
        }
    }

    /**
     * Binds the main views, loads the states and makes a first location attempt. It then inflates
     * three bottom-sheet views once (amount, registration, OTP) and attaches their listeners; each
     * dialog shown later is a new BottomDialog built around one of these same views. Each
     * inflation block has its own catch, so an exception in one leaves the blocks after it to run.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutResources.ps_mt_sendmoney);
        Intent backintent = getIntent();
        backPage = backintent.getStringExtra("backpage");
        ImageView back = findViewById(IdResources.img_backarrow);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        submitButton = findViewById(IdResources.btnSubmit);
        addBeneficiaryText = findViewById(IdResources.tv_benefeciaryadd);
        TextInputLayout senderMobileInputLayout = findViewById(IdResources.txt_mobno);
        otpLayout = findViewById(IdResources.txt_otp);
        senderMobileInput = findViewById(IdResources.senderMob);
        senderInputLayout = findViewById(IdResources.senderInputLayout);
        senderDetailLayout = findViewById(IdResources.senderDetailLayout);
        refreshLayout = findViewById(IdResources.swipe_refresh_layout_recycler_view);
        bankSpinner = findViewById(IdResources.bankOption);
        senderNameText = findViewById(IdResources.sender_name);
        senderMobileText = findViewById(IdResources.sender_mobile);
        senderLimitText = findViewById(IdResources.sender_limit);
        noRecordsText = findViewById(IdResources.nofound);
        senderOtpInput = findViewById(IdResources.senderOTP);
        senderOtpLayout = findViewById(IdResources.text_senderOTP);
        resendOtpText = findViewById(IdResources.resendOTPTxt);
        // basePage supplies SOAP wrapping and state loading, and psBasePage supplies the message
        // popups; both are separate instances created here.
        basePage = new BasePage();
        sessionPrefs = new SenderPreferences(this);
        beneficiaries = new ArrayList<>();
        psBasePage = new PSBasePage();
        stateList = new ArrayList<StateBean>();
        stateList = basePage.loadStates(this, DatabaseHelper.STATE_TABLE);
        // A location attempt happens only when longitude, latitude and accuracy are all empty in
        // AppPrefs. If permission is missing it is requested with request code 1; otherwise
        // fetchLocation reads the providers now.
        if( AppPrefs.getLongitude().isEmpty() && AppPrefs.getLatitude().isEmpty() && AppPrefs.getAccuracy().isEmpty()) {
            String[] permissionsAll = new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"};
            if (!BasePage.hasPermissions(PSMTSend.this, permissionsAll)) {
                ActivityCompat.requestPermissions(this, permissionsAll, 1);
            }
            else {
                fetchLocation();
            }
        }

        // Adding a recipient opens PSAddRecipient for a result, and onActivityResult refetches the
        // sender when that screen returns RESULT_OK.
        addBeneficiaryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(PSMTSend.this, PSAddRecipient.class);
                startActivityForResult(intent, AppConstants.RECIPIENT_REQUEST_CODE);
            }
        });
        // Checks that a sender number was typed, then acts on customerState. At 0 it looks the
        // sender up; at 2 it verifies the OTP typed in the sender OTP field against that number.
        // The button starts loading before the branch is chosen.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String mobileNo = senderMobileInput.getText().toString();
                if (mobileNo.isEmpty() || mobileNo.equals("")) {
                    psBasePage.showErrorMessage(PSMTSend.this, "Kindly Provide Sender Mobile No.");
                    return;
                }
                submitButton.startLoading();
                if (customerState == 0) {
                    fetchCustomer(mobileNo);
                } else if (customerState == 2) {
                    if (senderOtpInput.getText().toString().length() == 0) {
                        psBasePage.showErrorMessage(PSMTSend.this, "Kindly Provide OTP");
                        submitButton.loadingFailed();
                        return;
                    }
                    // The verify request is wrapped in a SOAP envelope named PS_VerifyCustomer.
                    // Like every call in this class, it is posted to DMRService.asmx under the
                    // service URL from AppConfig.
                    StringBuilder reqBuilder = new StringBuilder();
                    reqBuilder.append(MrRequestBuilder.buildCmOtpRequest("NVC", senderMobileInput.getText().toString(), senderOtpInput.getText().toString()));
                    String mrRequest = reqBuilder.toString();
                    String otpVerifyRequest = basePage.buildSoapEnvelope(mrRequest, "PS_VerifyCustomer");
                    ANRequest.PostRequestBuilder androidNetworkingRequest = AndroidNetworking.post(AppConfig.getServiceUrl() + "DMRService.asmx");
                    androidNetworkingRequest.setContentType("application/soap+xml");
                    androidNetworkingRequest.addByteBody(otpVerifyRequest.getBytes());
                    androidNetworkingRequest.setTag("PS_VerifyCustomer");
                    androidNetworkingRequest.setPriority(Priority.HIGH);
                    androidNetworkingRequest.build().getAsString(new StringRequestListener() {
                        @Override
                        public void onError(ANError error) {
                            if (error.getErrorCode() != 0) {
                                Log.d(logTag, "onError errorCode : " + error.getErrorCode());
                                Log.d(logTag, "onError errorBody : " + error.getErrorBody());
                                Log.d(logTag, "onError errorDetail : " + error.getErrorDetail());
                            } else {
                                Log.d(logTag, "onError errorDetail : " + error.getErrorDetail());
                            }
                            BasePage.dismissProgressDialog();
                            submitButton.loadingFailed();
                            psBasePage.showErrorMessage(PSMTSend.this, getResources().getString(StringResources.common_error));
                        }

                        @Override
                        public void onResponse(String response) {
                            Log.d(logTag, response);
                            if (!response.isEmpty()) {
                                try {
                                    BasePage.dismissProgressDialog();
                                    submitButton.loadingSuccessful();
                                    // The button shows its success state for 2000 ms and is then
                                    // reset, ready for another tap.
                                    submitButton.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            submitButton.reset();
                                        }
                                    }, 2000);
                                    // As in every reply handler here, the JSON is cut out from the
                                    // first '{' to the last '}' and MRRESP is read from it. Only
                                    // STCODE 0 hides all the OTP widgets and calls fetchCustomer
                                    // again for the same number; any other code shows STMSG.
                                    JSONObject wholeBean = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1)).getJSONObject("MRRESP");
                                    if (wholeBean.getInt("STCODE") == 0) {
                                        psBasePage.showSuccessMessage(PSMTSend.this,wholeBean.getString("STMSG"));
                                        senderOtpInput.setVisibility(View.GONE);
                                        otpLayout.setVisibility(View.GONE);
                                        senderOtpLayout.setVisibility(View.GONE);
                                        resendOtpText.setVisibility(View.GONE);
                                        fetchCustomer(senderMobileInput.getText().toString());
                                    } else {
                                        psBasePage.showErrorMessage(PSMTSend.this, wholeBean.getString("STMSG"));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    psBasePage.showErrorMessage(PSMTSend.this, getResources().getString(StringResources.common_error));
                                    BasePage.dismissProgressDialog();
                                }
                            }
                        }
                    });
                }
            }
        });
        // Choosing a bank stores its name for later requests and shows that bank's limit in the
        // sender limit field. The position indexes bankOptions, the list behind the spinner's
        // adapter.
        bankSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                BankOptionBean bankOption = bankOptions.get(position);
                selectedBankCode = bankOption.getName();
                senderLimitText.setText(bankOption.getLimit());
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Asks for the sender OTP to be sent again to the number in the main field; resendOtp
        // handles the reply.
        resendOtpText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String reqText = MrRequestBuilder.buildCmRequest("NRCOTP", senderMobileInput.getText().toString());
                String mrRequest = basePage.buildSoapEnvelope(reqText, "PS_ResendCOTP");
                resendOtp(mrRequest, "PS_ResendCOTP");
            }
        });
        // The amount view is inflated with no parent because each BottomDialog built in
        // onBeneficiarySelected later hosts it.
        try {
            LayoutInflater amountInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            amountView = amountInflater.inflate(LayoutResources.ps_send_detail_custom_view, null);
            Button cancelButton = amountView.findViewById(IdResources.bottomDialog_cancel);
            Button sendButton = amountView.findViewById(IdResources.bottomDialog_send);
            amountInput = amountView.findViewById(IdResources.send_amount);
            smsPinInput = amountView.findViewById(IdResources.smsPin);
            neftRadio = amountView.findViewById(IdResources.radioNEFT);
            impsRadio = amountView.findViewById(IdResources.radioIMPS);
            summaryNameText = amountView.findViewById(IdResources.summary_recepient_name);
            summaryAccountText = amountView.findViewById(IdResources.summary_recepient_acno);
            sendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Sending is refused when both the IMPS and the NEFT status flags stored for
                    // the sender are 0.
                    if (sessionPrefs.getInt(SenderPreferences.IMPS_STATUS_KEY, 0) == 0 && sessionPrefs.getInt(SenderPreferences.NEFT_STATUS_KEY, 0) == 0) {
                        psBasePage.showErrorMessage(PSMTSend.this, "Temporary Services Not Available");
                        return;
                    }
                    // The amount only has to be non-empty, and the typed PIN must equal the one
                    // AppPrefs holds. No numeric check is made on the amount at this point.
                    String amount = amountInput.getText().toString();
                    String enteredPin = smsPinInput.getText().toString();
                    if (amount.length() <= 0) {
                        psBasePage.showErrorMessage(PSMTSend.this, "Kindly Enter Amount");
                        return;
                    } else if (!enteredPin.equals(AppPrefs.getSmsPin())) {
                        psBasePage.showErrorMessage(PSMTSend.this, "Kindly Check SMS Pin");
                        return;
                    }
                    int trnMode = 1;//neft
                    if (impsRadio.isChecked()) {
                        trnMode = 2;// imps
                    }
                    // With the sender's location flag at 1 and no stored coordinates, a location
                    // attempt starts here. It does not wait for a result; sendMoney checks again
                    // and stops if the coordinates are still empty.
                    if( sessionPrefs.getInt(SenderPreferences.LOCATION_ENABLE_KEY, 0) == 1) {
                        if( AppPrefs.getLongitude().isEmpty() && AppPrefs.getLatitude().isEmpty() && AppPrefs.getAccuracy().isEmpty()) {
                            String[] permissionsAll = new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"};
                            if (!BasePage.hasPermissions(PSMTSend.this, permissionsAll)) {
                                ActivityCompat.requestPermissions(PSMTSend.this, permissionsAll, 1);
                            }
                            else {
                                fetchLocation();
                            }
                        }
                    }
                    // This only requests a quote. The transfer happens after the user confirms the
                    // charge in ChargeResponseHandler's dialog.
                    fetchTransactionCharge(amount, trnMode);
                }
            });
            // Cancel clears the selection and inputs and resets the mode to IMPS, so the next
            // beneficiary opens a clean sheet.
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectedBeneficiary = null;
                    amountInput.setText("");
                    smsPinInput.setText("");
                    summaryNameText.setText("");
                    summaryAccountText.setText("");
                    impsRadio.setChecked(true);
                    amountDialog.dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            psBasePage.showErrorMessage(this, getResources().getString(StringResources.common_error));
        }
        try {

            // The registration view's state spinner, date picker, resend link and register button
            // are wired once here; showErrorDialog shows the view in a new sheet.
            LayoutInflater registrationInflator = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            registrationView = registrationInflator.inflate(LayoutResources.ps_registration_custom_layout, null);
            Button cancelButton = registrationView.findViewById(IdResources.bottomDialog_cancel);
            Button registerButton = registrationView.findViewById(IdResources.bottomDialog_register);
            regMobileInput = registrationView.findViewById(IdResources.SenderMob);
            regFirstNameInput = registrationView.findViewById(IdResources.SenderFName);
            regLastNameInput = registrationView.findViewById(IdResources.SenderLName);
            regAddress1Input = registrationView.findViewById(IdResources.SenderAddr1);
            regAddress2Input = registrationView.findViewById(IdResources.SenderAddr2);
            regAddress3Input = registrationView.findViewById(IdResources.SenderAddr3);
            regPincodeInput = registrationView.findViewById(IdResources.SenderPincode);
            regCityInput = registrationView.findViewById(IdResources.SenderCity);
            regStateSpinner = registrationView.findViewById(IdResources.senderState);
            dobText = registrationView.findViewById(IdResources.FromToDate);
            resendRegOtpText = registrationView.findViewById(IdResources.resendotp);
            regOtpInput = registrationView.findViewById(IdResources.editotp);
            // Spinner positions match stateList indexes, and the register button relies on that to
            // read the state id.
            ArrayAdapter<StateBean> dataAdapter = new StateAdapter(PSMTSend.this, LayoutResources.listview_raw, stateList);
            dataAdapter.notifyDataSetChanged();
            regStateSpinner.setAdapter(dataAdapter);
            // The picker opens on the date taken when this view was built.
            dobCalendar = Calendar.getInstance();
            dobText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A range picker is used for a single date, and onDateSet reads only the start
                    // fields.
                    DatePickerDialog mobilepickerdialog = DatePickerDialog.newInstance(PSMTSend.this, dobCalendar.get(Calendar.YEAR), dobCalendar.get(Calendar.MONTH), dobCalendar.get(Calendar.DAY_OF_MONTH));
                    mobilepickerdialog.setAutoHighlight(true);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        mobilepickerdialog.setAllowEnterTransitionOverlap(true);
                        mobilepickerdialog.setAllowReturnTransitionOverlap(true);
                    }

                    mobilepickerdialog.show(getFragmentManager(), "Datepickerdialog");
                }
            });
            // Resend first checks that the number is present and 10 characters long, then repeats
            // the sender lookup through fetchCustomerForRegistration. A STCODE 2 reply refreshes
            // stateResponse and shows STMSG as a success message.
            resendRegOtpText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String mobileNo = regMobileInput.getText().toString();
                    if (mobileNo.isEmpty()) {
                        psBasePage.showErrorMessage(PSMTSend.this, "Kindly Provide Sender Mobile No.");
                        regMobileInput.requestFocus();
                    } else if (mobileNo.length() != 10) {
                        psBasePage.showErrorMessage(PSMTSend.this, "Kindly Provide 10 Digit Sender Mobile No.");
                        regMobileInput.requestFocus();
                    } else {
                        fetchCustomerForRegistration(mobileNo);
                    }
                }
            });
            // Preselects the state whose id matches AppPrefs.getStateId() and writes its name into
            // the third address field. The loop stops at the first match; with no match the
            // spinner keeps its default position and the field stays unchanged.
            boolean found = false;
            for (int index = 0; index < stateList.size(); index++) {
                if (stateList.get(index).getStateId() == AppPrefs.getStateId()) {
                    regAddress3Input.setText(stateList.get(index).getStateName());
                    regStateSpinner.setSelection(index);
                    found = true;
                }
                if (found) break;
            }
            // Both address lines and the city start out as the city from AppPrefs, and the pincode
            // and date text are also prefilled from AppPrefs.
            regAddress1Input.setText(AppPrefs.getCity());
            regAddress2Input.setText(AppPrefs.getCity());
            regCityInput.setText(AppPrefs.getCity());
            regPincodeInput.setText(AppPrefs.getPincode());
            dobText.setText(AppPrefs.getDateOfBirth());
            // Fields are checked in a fixed order, and the first problem shows a message and
            // focuses its field. The order is: mobile (present and exactly 10 characters), first
            // and last name, the three address lines, date of birth, pincode, city, state, and
            // last an OTP, required only when stateResponse is non-empty.
            registerButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String mobileNo = regMobileInput.getText().toString();
                    String firstName = regFirstNameInput.getText().toString();
                    String lastName = regLastNameInput.getText().toString();
                    String address1 = regAddress1Input.getText().toString();
                    String address2 = regAddress2Input.getText().toString();
                    String address3 = regAddress3Input.getText().toString();
                    String pincode = regPincodeInput.getText().toString();
                    String city = regCityInput.getText().toString();
                    String otp = regOtpInput.getText().toString();
                    dateOfBirth = dobText.getText().toString();
                    if (mobileNo.isEmpty()) {
                        psBasePage.showErrorMessage(PSMTSend.this, "Kindly Provide Sender Mobile No.");
                        regMobileInput.requestFocus();
                    } else if (mobileNo.length() != 10) {
                        psBasePage.showErrorMessage(PSMTSend.this, "Kindly Provide 10 Digit Sender Mobile No.");
                        regMobileInput.requestFocus();
                    } else if (firstName.isEmpty()) {
                        psBasePage.showErrorMessage(PSMTSend.this, "Kindly Provide Sender Name");
                        regFirstNameInput.requestFocus();
                    }else if (lastName.isEmpty()) {
                        psBasePage.showErrorMessage(PSMTSend.this, "Kindly Provide Sender Name");
                        regLastNameInput.requestFocus();
                    }else if (address1.isEmpty()) {
                        psBasePage.showErrorMessage(PSMTSend.this, "Kindly Provide Sender Address");
                        regAddress1Input.requestFocus();
                    }else if (address2.isEmpty()) {
                        psBasePage.showErrorMessage(PSMTSend.this, "Kindly Provide Sender Address");
                        regAddress2Input.requestFocus();
                    }else if (address3.isEmpty()) {
                        psBasePage.showErrorMessage(PSMTSend.this, "Kindly Provide Sender Address");
                        regAddress3Input.requestFocus();
                    }
                    else if(dateOfBirth.equals("Date Of Birth")){
                        psBasePage.showErrorMessage(PSMTSend.this,"Please select Date of Birth");
                        dobText.requestFocus();
                    }
                    else if (pincode.isEmpty()) {
                        psBasePage.showErrorMessage(PSMTSend.this, "Kindly Provide Sender Pincode");
                        regPincodeInput.requestFocus();
                    } else if (city.isEmpty()) {
                        psBasePage.showErrorMessage(PSMTSend.this, "Kindly Provide Sender City");
                        regCityInput.requestFocus();
                    } else if (regStateSpinner.getSelectedItemPosition() < 0) {
                        psBasePage.showErrorMessage(PSMTSend.this, "Kindly Select Sender State");
                        regStateSpinner.requestFocus();
                    } else if (!stateResponse.equals("") && otp.isEmpty()) {
                        psBasePage.showErrorMessage(PSMTSend.this, "Please enter otp");
                        regOtpInput.requestFocus();
                    } else {
                        // The state id is looked up by spinner position in stateList.
                        // stateResponse and the OTP go into the request even when they are empty.
                        String stateCode = String.valueOf(stateList.get(regStateSpinner.getSelectedItemPosition()).getStateId());
                        String customerRegistrationRequest = MrRequestBuilder.buildCustomerRegistrationRequest("ADDC", mobileNo, firstName, lastName, address1, address2, address3, pincode, city, stateCode, dateOfBirth, stateResponse, otp);
                        String soapRequest = basePage.buildSoapEnvelope(customerRegistrationRequest, "PS_AddCustomer");
                        BasePage.showProgressDialog(PSMTSend.this);
                        ANRequest.PostRequestBuilder androidNetworkingRequest = AndroidNetworking.post(AppConfig.getServiceUrl() + "DMRService.asmx");
                        androidNetworkingRequest.setContentType("application/soap+xml");
                        androidNetworkingRequest.addByteBody(soapRequest.getBytes());
                        androidNetworkingRequest.setTag("PS_AddCustomer");
                        androidNetworkingRequest.setPriority(Priority.HIGH);
                        androidNetworkingRequest.build().getAsString(new StringRequestListener() {
                            @Override
                            public void onError(ANError error) {
                                BasePage.dismissProgressDialog();
                                if (error.getErrorCode() != 0) {
                                    Log.d(logTag, "onError errorCode : " + error.getErrorCode());
                                    Log.d(logTag, "onError errorBody : " + error.getErrorBody());
                                    Log.d(logTag, "onError errorDetail : " + error.getErrorDetail());
                                } else {
                                    Log.d(logTag, "onError errorDetail : " + error.getErrorDetail());
                                }
                                psBasePage.showErrorMessage(PSMTSend.this, getResources().getString(StringResources.common_error));
                            }

                            @Override
                            public void onResponse(String response) {
                                Log.d(logTag, response);
                                if (!response.isEmpty()) {
                                    try {
                                        JSONObject wholeObject = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                        Log.d(logTag, "" + wholeObject);
                                        JSONObject confObject = wholeObject.getJSONObject("MRRESP");
                                        int stCode = confObject.getInt("STCODE");
                                        BasePage.dismissProgressDialog();
                                        // On STCODE 0, any reply carrying OTPREQ first clears the
                                        // mobile field and closes the registration sheet. OTPREQ 1
                                        // then opens the OTP sheet in otpMode 1, so its submit
                                        // verifies the customer. Any other OTPREQ value, or none
                                        // at all, shows the success dialog, which refetches the
                                        // sender. Any other STCODE keeps the sheet open and shows
                                        // STMSG.
                                        if (stCode == 0) {
                                            if (confObject.has("OTPREQ")) {
                                                int otpReq = confObject.getInt("OTPREQ");
                                                otpMode = 1;
                                                regMobileInput.setText("");
                                                registrationDialog.dismiss();
                                                if (otpReq == 1) {
                                                    otpMode = 1;
                                                    BottomDialog.Builder dbOtpbuilder = new BottomDialog.Builder(PSMTSend.this);
                                                    dbOtpbuilder.setTitle("Add Customer OTP");
                                                    dbOtpbuilder.setIcon(AppConfig.getDialogIcon());
                                                    dbOtpbuilder.setCancelable(false);
                                                    dbOtpbuilder.setCustomView(dbOtpView);
                                                    dbOtpDialog = dbOtpbuilder.build();
                                                    dbOtpDialog.show();

                                                } else {
                                                    otpMode = 0;
                                                    showSuccessDialog(PSMTSend.this, confObject.getString("STMSG"),mobileNo);
                                                }
                                            } else {
                                                otpMode = 0;
                                                showSuccessDialog(PSMTSend.this, confObject.getString("STMSG"),mobileNo);
                                            }
                                        } else {
                                            psBasePage.showErrorMessage(PSMTSend.this, confObject.getString("STMSG"));
                                        }
                                    } catch (Exception e) {
                                        BasePage.dismissProgressDialog();
                                        psBasePage.showErrorMessage(PSMTSend.this, getResources().getString(StringResources.common_error));
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });
                    }
                }
            });
            // Cancel also sets otpMode back to 0, so a later OTP sheet is not handled as customer
            // verification.
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    registrationDialog.dismiss();
                    otpMode = 0;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The OTP sheet view is shared by customer verification (otpMode 1) and beneficiary
        // deletion. Whatever otpMode holds when submit or resend is tapped decides which request
        // goes out.
        try {
            LayoutInflater dbOtpInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            dbOtpView = dbOtpInflater.inflate(LayoutResources.ps_db_otp_custom_layout, null);
            Button cancelButton = dbOtpView.findViewById(IdResources.bottomDialog_cancel);
            Button dbSubmitButton = dbOtpView.findViewById(IdResources.bottomDialog_submit);
            beneficiaryOtpInput = dbOtpView.findViewById(IdResources.benOTP);
            resendDbOtpText = dbOtpView.findViewById(IdResources.resendDBOTPTxt);
            // Cancel clears the OTP, re-enables the resend link that a successful resend disables,
            // and closes the sheet.
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    beneficiaryOtpInput.setText("");
                    resendDbOtpText.setEnabled(true);
                    dbOtpDialog.dismiss();
                }
            });
            dbSubmitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String otp = beneficiaryOtpInput.getText().toString();
                    if (otp.isEmpty() || otp.equals("")) {
                        psBasePage.showErrorMessage(PSMTSend.this, "Kindly Enter OTP");
                        return;
                    }
                    BasePage.showProgressDialog(PSMTSend.this);
                    String mrRequest;
                    String action;
                    // Customer verification uses the number in the main sender field. The delete
                    // path uses the stored sender mobile from sessionPrefs together with dbOtpRef.
                    if (otpMode == 1) {
                        String reqText = MrRequestBuilder.buildCmOtpRequest("NVC", senderMobileInput.getText().toString(), otp);
                        mrRequest = basePage.buildSoapEnvelope(reqText, "PS_VerifyCustomer");
                        action = "PS_VerifyCustomer";
                    } else {
                        String reqText = MrRequestBuilder.buildOtpVerifyRequest("NSDBOTP", sessionPrefs.getString(SenderPreferences.SENDER_MOB_KEY, ""), dbOtpRef, otp);
                        mrRequest = basePage.buildSoapEnvelope(reqText, "PS_SubmitDBOTP");
                        action = "PS_SubmitDBOTP";
                    }
                    ANRequest.PostRequestBuilder androidNetworkingRequest = AndroidNetworking.post(AppConfig.getServiceUrl() + "DMRService.asmx");
                    androidNetworkingRequest.setContentType("application/soap+xml");
                    androidNetworkingRequest.addByteBody(mrRequest.getBytes());
                    androidNetworkingRequest.setTag(action);
                    androidNetworkingRequest.setPriority(Priority.HIGH);

                    androidNetworkingRequest.build().getAsString(new StringRequestListener() {
                        @Override
                        public void onError(ANError error) {

                            if (error.getErrorCode() != 0) {
                                Log.d(logTag, "onError errorCode : " + error.getErrorCode());
                                Log.d(logTag, "onError errorBody : " + error.getErrorBody());
                                Log.d(logTag, "onError errorDetail : " + error.getErrorDetail());
                            } else {
                                Log.d(logTag, "onError errorDetail : " + error.getErrorDetail());
                            }
                            BasePage.dismissProgressDialog();
                            psBasePage.showErrorMessage(PSMTSend.this, getResources().getString(StringResources.common_error));
                        }

                        @Override
                        public void onResponse(String response) {
                            Log.d(logTag, response);
                            if (!response.isEmpty()) {
                                try {
                                    BasePage.dismissProgressDialog();
                                    JSONObject wholeObject = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                    Log.d(logTag, "" + wholeObject);
                                    JSONObject wholeBean = wholeObject.getJSONObject("MRRESP");
                                    // On STCODE 0 the sheet closes. In customer mode a success
                                    // message is shown and the sender is fetched again; otherwise
                                    // the reply is treated as the outcome of a deletion.
                                    if (wholeBean.getInt("STCODE") == 0) {
                                        dbOtpDialog.dismiss();
                                        if (otpMode == 1) {
                                            psBasePage.showSuccessMessage(PSMTSend.this, wholeBean.getString("STMSG"));
                                            fetchCustomer(senderMobileInput.getText().toString());
                                        } else {
                                            // In delete mode, STMSG carries the remaining
                                            // recipients, so the list is cleared and rebuilt from
                                            // it. STMSG may be an array with one entry per
                                            // recipient, or a single object.
                                            beneficiaries.clear();
                                            Object recipients = wholeBean.get("STMSG");
                                            if (recipients instanceof JSONArray) {
                                                JSONArray recipientArray = wholeBean.getJSONArray("STMSG");
                                                for (int index = 0; index < recipientArray.length(); index++) {
                                                    JSONObject recipient = recipientArray.getJSONObject(index);
                                                    Beneficiary bean = new Beneficiary();
                                                    bean.setRecipientNo(recipient.getString("RNO"));
                                                    bean.setRecipientId(recipient.getString("RID"));
                                                    bean.setRecipientName(recipient.getString("RNM"));
                                                    bean.setRecipientMobile(recipient.getString("RMNO"));
                                                    bean.setBankName(recipient.getString("RBNM"));
                                                    bean.setIfsc(recipient.getString("RIFSC"));
                                                    bean.setAccountNo(recipient.getString("RACNO"));
                                                    bean.setAccountStatus(recipient.getInt("ASTATUS"));
                                                    beneficiaries.add(bean);
                                                }
                                            } else if (recipients instanceof JSONObject) {
                                                JSONObject recipient = wholeBean.getJSONObject("STMSG");
                                                if (recipient.has("RNO")) {
                                                    Beneficiary bean = new Beneficiary();
                                                    bean.setRecipientNo(recipient.getString("RNO"));
                                                    bean.setRecipientId(recipient.getString("RID"));
                                                    bean.setRecipientName(recipient.getString("RNM"));
                                                    bean.setRecipientMobile(recipient.getString("RMNO"));
                                                    bean.setBankName(recipient.getString("RBNM"));
                                                    bean.setIfsc(recipient.getString("RIFSC"));
                                                    bean.setAccountNo(recipient.getString("RACNO"));
                                                    bean.setAccountStatus(recipient.getInt("ASTATUS"));
                                                    beneficiaries.add(bean);
                                                }
                                            }
                                            beneficiaryOtpInput.setText("");
                                            psBasePage.showSuccessMessage(PSMTSend.this,"Beneficiary Deleted Successfully");
                                            // An empty result shows the no-records text and hides
                                            // the list. A non-empty one is handed back to the
                                            // adapter.
                                            if (beneficiaries != null && beneficiaries.size() > 0) {
                                                beneficiaryAdapter.clear();
                                                beneficiaryAdapter.setItems(beneficiaries);
                                                beneficiaryAdapter.notifyDataSetChanged();
                                            } else {
                                                noRecordsText.setVisibility(View.VISIBLE);
                                                refreshLayout.setVisibility(View.GONE);
                                            }
                                        }
                                    } else {
                                        psBasePage.showErrorMessage(PSMTSend.this, wholeBean.getString("STMSG"));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    psBasePage.showErrorMessage(PSMTSend.this, getResources().getString(StringResources.common_error));
                                    BasePage.dismissProgressDialog();
                                }
                            }
                        }
                    });
                }
            });
            // Resend follows otpMode just as submit does. Customer mode asks for the sender OTP
            // again; delete mode sends the stored sender mobile and dbOtpRef under PS_ResendDBOTP.
            resendDbOtpText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BasePage.showProgressDialog(PSMTSend.this);
                    String reqText;
                    String action;
                    if (otpMode == 1) {
                        reqText = MrRequestBuilder.buildCmRequest("NRCOTP", senderMobileInput.getText().toString());
                        action = "PS_ResendCOTP";
                    } else {
                        reqText = MrRequestBuilder.buildCustomerQueryRequest("NRDBOTP", sessionPrefs.getString(SenderPreferences.SENDER_MOB_KEY, ""), dbOtpRef);
                        action = "PS_ResendDBOTP";
                    }
                    String mrRequest = basePage.buildSoapEnvelope(reqText, action);
                    resendOtp(mrRequest, action);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            BasePage.dismissProgressDialog();
            psBasePage.showErrorMessage(PSMTSend.this, getResources().getString(StringResources.common_error));
        }
    }

    /**
     * Posts the transfer once the charge has been confirmed. It takes the amount and mode from the
     * caller, the recipient from selectedBeneficiary, the bank from selectedBankCode and the
     * coordinates from AppPrefs. On success it stores the new balance values and limit and resets
     * the amount sheet for the next transfer.
     */
    final void sendMoney(String amount, int trnMode )
    {
        try {
            // With the location flag at 1 and no stored coordinates, the transfer is not sent. A
            // location attempt starts and the user is asked to try again, because the request
            // carries the coordinates from AppPrefs.
            if( sessionPrefs.getInt(SenderPreferences.LOCATION_ENABLE_KEY, 0) == 1) {
                if (AppPrefs.getLongitude().isEmpty() && AppPrefs.getLatitude().isEmpty() && AppPrefs.getAccuracy().isEmpty()) {
                    String[] permissionsAll = new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"};
                    if (!BasePage.hasPermissions(PSMTSend.this, permissionsAll)) {
                        ActivityCompat.requestPermissions(PSMTSend.this, permissionsAll, 1);
                    } else {
                        fetchLocation();
                    }
                    BasePage.dismissProgressDialog();
                    psBasePage.showErrorMessage(PSMTSend.this, "Location not available yet. Kindly try again");
                    return;
                }
            }
            BasePage.showProgressDialog(PSMTSend.this);
            String reqText = MrRequestBuilder.buildTransferModeRequest("PSTR", amount, trnMode, sessionPrefs.getString(SenderPreferences.SENDER_MOB_KEY, ""), selectedBeneficiary.getRecipientNo(), AppPrefs.getLongitude(), AppPrefs.getLatitude(), AppPrefs.getAccuracy(), selectedBankCode);
            String soapBody = this.basePage.buildSoapEnvelope(reqText, "PS_TransactionRequest");
            // Only this request sets its own OkHttpClient, with 3-minute connect, read and write
            // timeouts; the other calls in this class set no client.
            OkHttpClient.Builder builder = new OkHttpClient().newBuilder();
            builder.connectTimeout(3L,  TimeUnit.MINUTES);
            builder.readTimeout(3L,  TimeUnit.MINUTES);
            builder.writeTimeout(3L,  TimeUnit.MINUTES);
            OkHttpClient client = builder.build();
            ANRequest.PostRequestBuilder androidNetworkingRequest = AndroidNetworking.post(AppConfig.getServiceUrl() + "DMRService.asmx");
            androidNetworkingRequest.setContentType("application/soap+xml");
            androidNetworkingRequest.addByteBody(soapBody.getBytes());
            androidNetworkingRequest.setTag("PS_TransactionRequest");
            androidNetworkingRequest.setPriority(Priority.HIGH);
            androidNetworkingRequest.setOkHttpClient(client);
            androidNetworkingRequest.build().getAsString(new StringRequestListener() {
                @Override
                public void onError(ANError error) {
                    if (error.getErrorCode() != 0) {
                        Log.d(logTag, "onError errorCode : " + error.getErrorCode());
                        Log.d(logTag, "onError errorBody : " + error.getErrorBody());
                        Log.d(logTag, "onError errorDetail : " + error.getErrorDetail());
                    } else {
                        Log.d(logTag, "onError errorDetail : " + error.getErrorDetail());
                    }
                    BasePage.dismissProgressDialog();
                    psBasePage.showErrorMessage(PSMTSend.this, getResources().getString(StringResources.common_error));
                }

                @Override
                public void onResponse(String response) {
                    if (!response.isEmpty()) {
                        try {
                            JSONObject wholeObject = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                            Log.d(logTag, "" + wholeObject);
                            JSONObject wholeBean = wholeObject.getJSONObject("MRRESP");
                            int stCode = wholeBean.getInt("STCODE");
                            BasePage.dismissProgressDialog();
                            // Success closes the amount sheet, shows STMSG and stores BALANCE,
                            // DISCOUNT and OS in AppPrefs. Any other STCODE shows STMSG and leaves
                            // the sheet open.
                            if (stCode == 0) {
                                amountDialog.dismiss();
                                psBasePage.showSuccessMessage(PSMTSend.this, wholeBean.getString("STMSG"));
                                AppPrefs.setBalance(wholeBean.getString("BALANCE"));
                                AppPrefs.setDiscount(wholeBean.getString("DISCOUNT"));
                                AppPrefs.setOutstanding(wholeBean.getString("OS"));
                                // A positive LIMIT rewrites the entry for the bank just used:
                                // BANK1 at index 0, BANK2 at index 1 and BANK3 at index 2, the
                                // order fetchCustomer built them in.
                                if (bankOptions.size() > 0) {
                                    int limit = wholeBean.getInt("LIMIT");
                                    if (limit > 0) {
                                        // The code is upper-cased before it is compared, so the
                                        // mixed-case name "Bank1" written here still matches on
                                        // the next transfer.
                                        if (Objects.equals(selectedBankCode.toUpperCase(), "BANK1")) {
                                            BankOptionBean bankOption = new BankOptionBean();
                                            bankOption.setId("0");
                                            bankOption.setName("Bank1");
                                            bankOption.setLimit(wholeBean.getString("LIMIT"));
                                            bankOptions.set(0, bankOption);
                                        }
                                        if (Objects.equals(selectedBankCode.toUpperCase(), "BANK2")) {
                                            BankOptionBean bankOption = new BankOptionBean();
                                            bankOption.setId("1");
                                            bankOption.setName("Bank2");
                                            bankOption.setLimit(wholeBean.getString("LIMIT"));
                                            bankOptions.set(1, bankOption);
                                        }
                                        if (Objects.equals(selectedBankCode.toUpperCase(), "BANK3")) {
                                            BankOptionBean bankOption = new BankOptionBean();
                                            bankOption.setId("2");
                                            bankOption.setName("Bank3");
                                            bankOption.setLimit(wholeBean.getString("LIMIT"));
                                            bankOptions.set(2, bankOption);
                                        }
                                        // A new adapter is set so the spinner shows the changed
                                        // limit.
                                        SpinnerItemAdapter dataAdapter = new SpinnerItemAdapter(PSMTSend.this, LayoutResources.listview_raw, bankOptions);
                                        bankSpinner.setAdapter(dataAdapter);
                                    }
                                }

                                // The limit field shows LIMIT even when it is zero or below. The
                                // selection then returns to the first bank, with IMPS checked and
                                // the inputs emptied.
                                senderLimitText.setText(wholeBean.getString("LIMIT"));
                                summaryNameText.setText("");
                                summaryAccountText.setText("");
                                selectedBankCode = bankOptions.get(0).getName();
                                bankSpinner.setSelection(0);
                                impsRadio.setChecked(true);
                                amountInput.setText("");
                                smsPinInput.setText("");

                                BasePage.refreshBalance(PSMTSend.this);
                                return;
                            }
                            psBasePage.showErrorMessage(PSMTSend.this, wholeBean.getString("STMSG"));
                            return;
                        } catch (Exception e) {
                            e.printStackTrace();
                            BasePage.dismissProgressDialog();
                            psBasePage.showErrorMessage(PSMTSend.this, getResources().getString(StringResources.common_error));
                        }
                    }
                    return;
                }

            });
        }
        catch (Exception e) {
            e.printStackTrace();
            BasePage.dismissProgressDialog();
            psBasePage.showErrorMessage(PSMTSend.this, getResources().getString(StringResources.common_error));
        }
    }

    /**
     * Asks for the charge on this amount and mode before any money moves, with the three location
     * arguments sent empty. The reply goes to a ChargeResponseHandler that holds the same amount
     * and mode, so a confirmed transfer uses them unchanged.
     */
    private void fetchTransactionCharge(String amount, int trnMode) {
        try {
            BasePage.showProgressDialog(PSMTSend.this);
            String reqText = MrRequestBuilder.buildTransferModeRequest("PSTC", amount, trnMode, sessionPrefs.getString(SenderPreferences.SENDER_MOB_KEY, ""), selectedBeneficiary.getRecipientNo(), "",
                    "", "", selectedBankCode);
            String soapRequest = basePage.buildSoapEnvelope(reqText, "PS_GetTransactionCharge");
            ANRequest.PostRequestBuilder androidNetworkingRequest = AndroidNetworking.post(AppConfig.getServiceUrl() + "DMRService.asmx");
            androidNetworkingRequest.setContentType("application/soap+xml");
            androidNetworkingRequest.addByteBody(soapRequest.getBytes());
            androidNetworkingRequest.setTag("PS_GetTransactionCharge");
            androidNetworkingRequest.setPriority(Priority.HIGH);
            // From here the flow continues in ChargeResponseHandler, not in this method.
            androidNetworkingRequest.build().getAsString(new ChargeResponseHandler(PSMTSend.this, trnMode,amount));
        }
        catch(Exception e){
            BasePage.dismissProgressDialog();
            e.printStackTrace();
        }
    }

    /**
     * Posts an OTP request that the caller has already wrapped, tagged with the given action, and
     * reports STMSG in a Toast whatever STCODE says. Callers must pass an envelope and an action
     * with the same name. This method opens no progress dialog, but its reply handler dismisses
     * one if the caller opened it.
     */
    private void resendOtp(String mrRequest, String action) {
        try {
            ANRequest.PostRequestBuilder androidNetworkingRequest = AndroidNetworking.post(AppConfig.getServiceUrl() + "DMRService.asmx");
            androidNetworkingRequest.setContentType("application/soap+xml");
            androidNetworkingRequest.addByteBody(mrRequest.getBytes());
            androidNetworkingRequest.setTag(action);
            androidNetworkingRequest.setPriority(Priority.HIGH);
            androidNetworkingRequest.build().getAsString(new StringRequestListener() {
                @Override
                public void onError(ANError error) {
                    if (error.getErrorCode() != 0) {
                        Log.d(logTag, "onError errorCode : " + error.getErrorCode());
                        Log.d(logTag, "onError errorBody : " + error.getErrorBody());
                        Log.d(logTag, "onError errorDetail : " + error.getErrorDetail());
                    } else {
                        Log.d(logTag, "onError errorDetail : " + error.getErrorDetail());
                    }
                    BasePage.dismissProgressDialog();
                    psBasePage.showErrorMessage(PSMTSend.this, getResources().getString(StringResources.common_error));
                }

                @Override
                public void onResponse(String response) {
                    if (!response.isEmpty()) {
                        try {
                            BasePage.dismissProgressDialog();
                            JSONObject wholeObject = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                            JSONObject wholeBean = wholeObject.getJSONObject("MRRESP");
                            // On success, the delete-sheet resend link is disabled and the sender
                            // resend link enabled. The null check covers the case where the OTP
                            // sheet view was never inflated.
                            if (wholeBean.getInt("STCODE") == 0) {
                                if (resendDbOtpText != null)
                                    resendDbOtpText.setEnabled(false);
                                resendOtpText.setEnabled(true);
                            }
                            // If the reply has an OTP field, its value is written straight into
                            // the sender OTP input; without one, the input is emptied.
                            senderOtpInput.setText(wholeBean.has("OTP") ? wholeBean.getString("OTP") : "");
                            Toast.makeText(PSMTSend.this, wholeBean.getString("STMSG"), Toast.LENGTH_LONG).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                            BasePage.dismissProgressDialog();
                            psBasePage.showErrorMessage(PSMTSend.this, getResources().getString(StringResources.common_error));
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            BasePage.dismissProgressDialog();
            psBasePage.showErrorMessage(PSMTSend.this, getResources().getString(StringResources.common_error));
        }
    }

    /**
     * Repeats the sender lookup for the registration sheet. Only STCODE 2, the code that
     * fetchCustomer sends to registration, counts as success here, and it refreshes stateResponse
     * when STATERESP is present.
     */
    private void fetchCustomerForRegistration(String mobileNo){
        BasePage.showProgressDialog(PSMTSend.this);
        String reqData = MrRequestBuilder.buildCmRequest("PSFC", mobileNo);
        String soapRequest = basePage.buildSoapEnvelope(reqData, "PS_FetchCustomer");
        ANRequest.PostRequestBuilder androidNetworkingRequest = AndroidNetworking.post(AppConfig.getServiceUrl() + "DMRService.asmx");
        androidNetworkingRequest.setContentType("application/soap+xml");
        androidNetworkingRequest.addByteBody(soapRequest.getBytes());
        androidNetworkingRequest.setTag("PS_FetchCustomer");
        androidNetworkingRequest.setPriority(Priority.HIGH);
        androidNetworkingRequest.build().getAsString(new StringRequestListener() {
            @Override
            public void onError(ANError error) {
                if (error.getErrorCode() != 0) {
                    Log.d(logTag, "onError errorCode : " + error.getErrorCode());
                    Log.d(logTag, "onError errorBody : " + error.getErrorBody());
                    Log.d(logTag, "onError errorDetail : " + error.getErrorDetail());
                } else {
                    Log.d(logTag, "onError errorDetail : " + error.getErrorDetail());
                }
                BasePage.dismissProgressDialog();
                psBasePage.showErrorMessage(PSMTSend.this, getResources().getString(StringResources.common_error));
                customerState = 0;
            }

            @Override
            public void onResponse(String response) {
                if (!response.isEmpty()) {
                    try {
                        JSONObject wholeObject = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                        Log.d(logTag, "" + wholeObject);
                        JSONObject confObject = wholeObject.getJSONObject("MRRESP");
                        int stCode = confObject.getInt("STCODE");
                        if (stCode == 2) {
                            if (confObject.has("STATERESP"))
                                stateResponse = confObject.getString("STATERESP");
                            psBasePage.showSuccessMessage(PSMTSend.this, confObject.getString("STMSG"));
                        } else {
                            submitButton.loadingFailed();
                            psBasePage.showErrorMessage(PSMTSend.this, confObject.getString("STMSG"));
                            senderInputLayout.setVisibility(View.VISIBLE);
                            senderDetailLayout.setVisibility(View.GONE);
                            addBeneficiaryText.setVisibility(View.GONE);
                        }
                        BasePage.dismissProgressDialog();
                    } catch (Exception e) {
                        submitButton.loadingFailed();
                        e.printStackTrace();
                        psBasePage.showErrorMessage(PSMTSend.this, getResources().getString(StringResources.common_error));
                        customerState = 0;
                        BasePage.dismissProgressDialog();
                    }
                }
            }
        });
    }

    /**
     * Looks the sender up and moves the screen to the next step according to STCODE. 0 loads the
     * sender, 2 opens registration, 3 starts OTP verification, and any other code returns to
     * number entry. Progress is shown only through the submit button's loading state.
     */
    private void fetchCustomer(String mobileNo){
        String reqData = MrRequestBuilder.buildCmRequest("PSFC", mobileNo);
        String soapRequest = basePage.buildSoapEnvelope(reqData, "PS_FetchCustomer");
        ANRequest.PostRequestBuilder androidNetworkingRequest = AndroidNetworking.post(AppConfig.getServiceUrl() + "DMRService.asmx");
        androidNetworkingRequest.setContentType("application/soap+xml");
        androidNetworkingRequest.addByteBody(soapRequest.getBytes());
        androidNetworkingRequest.setTag("PS_FetchCustomer");
        androidNetworkingRequest.setPriority(Priority.HIGH);
        androidNetworkingRequest.build().getAsString(new StringRequestListener() {
            @Override
            public void onError(ANError error) {
                if (error.getErrorCode() != 0) {
                    Log.d(logTag, "onError errorCode : " + error.getErrorCode());
                    Log.d(logTag, "onError errorBody : " + error.getErrorBody());
                    Log.d(logTag, "onError errorDetail : " + error.getErrorDetail());
                } else {
                    Log.d(logTag, "onError errorDetail : " + error.getErrorDetail());
                }
                // A network error stops the button spinner and sets customerState back to 0.
                submitButton.loadingFailed();
                psBasePage.showErrorMessage(PSMTSend.this, getResources().getString(StringResources.common_error));
                customerState = 0;
            }

            @Override
            public void onResponse(String response) {
                if (!response.isEmpty()) {
                    try {
                        JSONObject wholeObject = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                        Log.d(logTag, "" + wholeObject);
                        JSONObject confObject = wholeObject.getJSONObject("MRRESP");
                        int stCode = confObject.getInt("STCODE");
                        // On STCODE 0 the button briefly shows success, customerState becomes 1
                        // and the keyboard is hidden before the sender details are read from
                        // STMSG.
                        if (stCode == 0) {
                            submitButton.loadingSuccessful();
                            submitButton.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    submitButton.reset();
                                }
                            }, 2000);
                            customerState = 1;
                            View view = getCurrentFocus();
                            if (view != null) {
                                InputMethodManager mgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                                mgr.hideSoftInputFromWindow(view.getWindowToken(), 0);
                            }
                            JSONObject detailView = confObject.getJSONObject("STMSG");
                            // The sender details go into sessionPrefs, including the IMPS and NEFT
                            // flags that later gate sending and the mobile that later requests
                            // use.
                            sessionPrefs.saveSenderDetails(detailView.getInt("CNO"), detailView.getString("CMNO"), detailView.getString("CNM"), detailView.getString("LIMIT"),
                                    detailView.getString("RVC"), detailView.getInt("IMPS"), detailView.getInt("NEFT"), 0);

                            senderNameText.setText(detailView.getString("CNM"));
                            senderMobileText.setText(detailView.getString("CMNO"));
                            senderLimitText.setText(detailView.getString("LIMIT"));

                            // Three bank entries named BANK1, BANK2 and BANK3 are built in that
                            // order. Each takes its limit from LITBK1, LITBK2 or LITBK3 only when
                            // that key is present.
                            bankOptions = new ArrayList<>();
                            BankOptionBean obj = new BankOptionBean();
                            obj.setId("1");
                            obj.setName("BANK1");
                            if (detailView.has("LITBK1")) {
                                obj.setLimit(detailView.getString("LITBK1"));
                            }
                            bankOptions.add(obj);

                            BankOptionBean obj2 = new BankOptionBean();
                            obj2.setId("2");
                            obj2.setName("BANK2");
                            if (detailView.has("LITBK2")) {
                                obj2.setLimit(detailView.getString("LITBK2"));
                            }
                            bankOptions.add(obj2);
                            BankOptionBean obj3 = new BankOptionBean();
                            obj3.setId("3");
                            obj3.setName("BANK3");
                            if (detailView.has("LITBK3")) {
                                obj3.setLimit(detailView.getString("LITBK3"));
                            }
                            bankOptions.add(obj3);
                            if (bankOptions.size() > 0) {
                                SpinnerItemAdapter dataAdapter = new SpinnerItemAdapter(PSMTSend.this, LayoutResources.listview_raw, bankOptions);
                                bankSpinner.setAdapter(dataAdapter);
                            }

                            // Recipients are appended to beneficiaries without clearing it first;
                            // onActivityResult clears the list before its refetch. RECP may be an
                            // array or a single object, and both shapes become Beneficiary rows.
                            // With no RECP key, the list and its visibility stay as they were.
                            if (detailView.has("RECP")) {
                                Object recipients = detailView.get("RECP");
                                if (recipients instanceof JSONArray) {
                                    JSONArray recipientArray = detailView.getJSONArray("RECP");
                                    for (int index = 0; index < recipientArray.length(); index++) {
                                        JSONObject recipient = recipientArray.getJSONObject(index);
                                        Beneficiary bean1 = new Beneficiary();
                                        bean1.setRecipientNo(recipient.getString("RNO"));
                                        bean1.setRecipientId(recipient.getString("RID"));
                                        bean1.setRecipientName(recipient.getString("RNM"));
                                        bean1.setRecipientMobile(recipient.getString("RMNO"));
                                        bean1.setBankName(recipient.getString("RBNM"));
                                        bean1.setIfsc(recipient.getString("RIFSC"));
                                        bean1.setAccountNo(recipient.getString("RACNO"));
                                        bean1.setAccountStatus(recipient.getInt("ASTATUS"));
                                        beneficiaries.add(bean1);
                                    }
                                } else if (recipients instanceof JSONObject) {
                                    JSONObject recipient = detailView.getJSONObject("RECP");

                                    Beneficiary bean1 = new Beneficiary();
                                    bean1.setRecipientNo(recipient.getString("RNO"));
                                    bean1.setRecipientId(recipient.getString("RID"));
                                    bean1.setRecipientName(recipient.getString("RNM"));
                                    bean1.setRecipientMobile(recipient.getString("RMNO"));
                                    bean1.setBankName(recipient.getString("RBNM"));
                                    bean1.setIfsc(recipient.getString("RIFSC"));
                                    bean1.setAccountNo(recipient.getString("RACNO"));
                                    bean1.setAccountStatus(recipient.getInt("ASTATUS"));
                                    beneficiaries.add(bean1);
                                }

                                // The recycler is set up only when at least one recipient exists;
                                // otherwise the no-records text takes its place.
                                if (beneficiaries != null && beneficiaries.size() > 0) {
                                    noRecordsText.setVisibility(View.GONE);
                                    refreshLayout.setVisibility(View.VISIBLE);
                                    setupRecycler();
                                } else {
                                    noRecordsText.setVisibility(View.VISIBLE);
                                    refreshLayout.setVisibility(View.GONE);
                                }
                            }
                            // The menu is made visible and rebuilt, and the layout switches from
                            // number entry to the sender details.
                            menuHidden = false;
                            invalidateOptionsMenu();
                            senderInputLayout.setVisibility(View.GONE);
                            senderDetailLayout.setVisibility(View.VISIBLE);
                            addBeneficiaryText.setVisibility(View.VISIBLE);
                            // If the sender's location flag is 1 and nothing is stored yet, a
                            // location attempt starts here so that coordinates may be ready before
                            // a transfer.
                            if( sessionPrefs.getInt(SenderPreferences.LOCATION_ENABLE_KEY, 0) == 1) {
                                if( AppPrefs.getLongitude().isEmpty() && AppPrefs.getLatitude().isEmpty() && AppPrefs.getAccuracy().isEmpty()) {
                                    String[] permissionsAll = new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"};
                                    if (!BasePage.hasPermissions(PSMTSend.this, permissionsAll)) {
                                        ActivityCompat.requestPermissions(PSMTSend.this, permissionsAll, 1);
                                    } else {
                                        fetchLocation();
                                    }
                                }
                            }
                        } else if (stCode == 2) {
                            submitButton.loadingFailed();
                            if (confObject.has("STATERESP")) {
                                stateResponse = confObject.getString("STATERESP");
                            }
                            // The registration OTP field and its resend link appear only when
                            // stateResponse is non-empty, matching the register button's OTP rule.
                            if (stateResponse.equals("")) {
                                regOtpInput.setVisibility(View.GONE);
                                resendRegOtpText.setVisibility(View.GONE);
                            } else {
                                regOtpInput.setVisibility(View.VISIBLE);
                                resendRegOtpText.setVisibility(View.VISIBLE);
                            }
                            showErrorDialog(PSMTSend.this, confObject.getString("STMSG"), mobileNo);
                        } else if (stCode == 3) {
                            senderOtpInput.setVisibility(View.VISIBLE);
                            otpLayout.setVisibility(View.VISIBLE);
                            senderOtpLayout.setVisibility(View.VISIBLE);
                            resendOtpText.setVisibility(View.VISIBLE);
                            customerState = 2;
                            psBasePage.showErrorMessage(PSMTSend.this, confObject.getString("STMSG"));
                            String reqText = MrRequestBuilder.buildCmRequest("NRCOTP", senderMobileInput.getText().toString());
                            String otpRequest = basePage.buildSoapEnvelope(reqText, "PS_ResendCOTP");
                            resendOtp(otpRequest, "PS_ResendCOTP");
                            submitButton.loadingFailed();
                        } else {
                            submitButton.loadingFailed();
                            psBasePage.showErrorMessage(PSMTSend.this, confObject.getString("STMSG"));
                            senderInputLayout.setVisibility(View.VISIBLE);
                            senderDetailLayout.setVisibility(View.GONE);
                            addBeneficiaryText.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        submitButton.loadingFailed();
                        e.printStackTrace();
                        psBasePage.showErrorMessage(PSMTSend.this, getResources().getString(StringResources.common_error));
                        customerState = 0;
                    }
                }
            }
        });
    }


    /**
     * Reads a location from the enabled providers and stores it in AppPrefs, and subscribes this
     * activity to updates every 60 s or 10 m. Any exception, for example a missing permission, is
     * printed, and the current lastLocation is returned.
     */
    public Location fetchLocation() {
        try {
            locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            // With GPS off, only the settings dialog is offered, and the network provider is not
            // tried.
            if (!gpsEnabled) {
                showGpsSettingsDialog();
            } else {
                // The GPS provider is queried only while lastLocation is null.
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
                // The network provider runs whenever it is enabled. Its last-known reading
                // replaces lastLocation, which becomes null when that provider has none;
                // coordinates are stored only for a non-null reading.
                if (networkEnabled) {
                    locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 60000, 10, this);
                    Log.d("Network", "Network");
                    if (locationManager != null) {
                        lastLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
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
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lastLocation;
    }

    /**
     * Screen width in pixels divided by density, truncated. For example, 1080 px at density 2.625
     * gives 411 dp.
     */
    int getScreenWidthDp() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        return (int) (metrics.widthPixels / metrics.density);
    }

    /**
     * Settings opens the system location-source screen, and Cancel just closes the alert.
     */
    public void showGpsSettingsDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle("GPS settings");
        alertDialog.setMessage("GPS is not enabled. Do you want to go to settings menu?");
        alertDialog.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(intent);
            }
        });
        alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alertDialog.show();
    }

    /**
     * Replaces the list with the one passed in. A null or empty list only shows the no-records
     * text and leaves the adapter's items as they were.
     */
    @Override
    public void onBeneficiaryAdded(ArrayList<Beneficiary> beneficiaryList) {
        psBasePage.showSuccessMessage(PSMTSend.this, "Beneficiary Added Successfully");
        if (beneficiaryList != null && beneficiaryList.size() > 0) {
            beneficiaries.clear();
            beneficiaries.addAll(beneficiaryList);
            beneficiaryAdapter.clear();
            beneficiaryAdapter.setItems(beneficiaries);
        } else {
            noRecordsText.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);
        }
    }

    /**
     * With isDb 1, the reference and the OTP passed in are kept, and the shared OTP sheet opens in
     * otpMode 2, whose submit takes the delete path. Otherwise the deletion is reported as done
     * and the list is replaced the same way onBeneficiaryAdded does it.
     */
    @Override
    public void onDeleteBeneficiary(String refNo, int isDb, String otp,  ArrayList<Beneficiary> beneficiaryList) {
        try {
            dbOtpRef = refNo;
            if (isDb == 1) {
                otpMode = 2;
                beneficiaryOtpInput.setText(otp);
                BottomDialog.Builder dbOtpbuilder = new BottomDialog.Builder(PSMTSend.this);
                dbOtpbuilder.setTitle("Delete Beneficiary OTP");
                dbOtpbuilder.setIcon(AppConfig.getDialogIcon());
                dbOtpbuilder.setCancelable(false);
                dbOtpbuilder.setCustomView(dbOtpView);
                dbOtpDialog = dbOtpbuilder.build();
                dbOtpDialog.show();
            } else {
                otpMode = 0;
                psBasePage.showSuccessMessage(PSMTSend.this,"Beneficiary Deleted Successfully");
                if (beneficiaryList != null && beneficiaryList.size() > 0) {
                    beneficiaries.clear();
                    beneficiaries.addAll(beneficiaryList);
                    beneficiaryAdapter.clear();
                    beneficiaryAdapter.setItems(beneficiaries);
                } else {
                    noRecordsText.setVisibility(View.VISIBLE);
                    refreshLayout.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Prepares the amount sheet for the tapped row. Transfer modes whose status flag is 0 are
     * hidden, and with both flags at 0 the sheet does not open at all.
     */
    @Override
    public void onBeneficiarySelected(int adapterPosition) {
        if (sessionPrefs.getInt(SenderPreferences.NEFT_STATUS_KEY, 0) == 0 && sessionPrefs.getInt(SenderPreferences.IMPS_STATUS_KEY, 0) == 0){
            impsRadio.setChecked(false);
            neftRadio.setChecked(false);
            psBasePage.showErrorMessage(PSMTSend.this, "Temporary Services Not Available");
            return;
        }
        // Each radio button's visibility follows its own status flag.
        if (sessionPrefs.getInt(SenderPreferences.IMPS_STATUS_KEY, 0) == 0){
            impsRadio.setVisibility(View.GONE);
        }else impsRadio.setVisibility(View.VISIBLE);

        if (sessionPrefs.getInt(SenderPreferences.NEFT_STATUS_KEY, 0) == 0){
            neftRadio.setVisibility(View.GONE);
        }else neftRadio.setVisibility(View.VISIBLE);

        // IMPS is checked by default unless only NEFT is on. For example, IMPS 0 and NEFT 1 hides
        // IMPS and checks NEFT, while both at 1 checks IMPS.
        if (sessionPrefs.getInt(SenderPreferences.NEFT_STATUS_KEY, 0) == 0){
            impsRadio.setChecked(true);
        }else if(sessionPrefs.getInt(SenderPreferences.IMPS_STATUS_KEY, 0) == 0){
            neftRadio.setChecked(true);
        }else impsRadio.setChecked(true);

        // adapterPosition indexes beneficiaries directly, so the adapter is expected to list
        // recipients in the same order.
        selectedBeneficiary = beneficiaries.get(adapterPosition);
        summaryNameText.setText(selectedBeneficiary.getRecipientName() + " - " + selectedBeneficiary.getRecipientMobile());
        summaryAccountText.setText(selectedBeneficiary.getBankName() + " - " + selectedBeneficiary.getAccountNo());
        BottomDialog.Builder amountBuilder = new BottomDialog.Builder(PSMTSend.this);
        amountBuilder.setTitle(getResources().getString(StringResources.PS_send_money));
        amountBuilder.setIcon(AppConfig.getDialogIcon());
        amountBuilder.setCancelable(false);
        amountBuilder.setCustomView(amountView);
        amountDialog = amountBuilder.build();
        amountDialog.show();
    }

    /**
     * When the add screen returns RESULT_OK, the list is cleared and the sender fetched again, so
     * the list reflects the server's reply.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == AppConstants.RECIPIENT_REQUEST_CODE && resultCode == RESULT_OK) {
            beneficiaries.clear();
            fetchCustomer(senderMobileInput.getText().toString());
        }
    }

    /**
     * Returns to the home activity, looked up by class name, and clears the activities above it. A
     * backPage of "Homepage" passes "home"; anything else passes "service" and uses a slide
     * animation. If the class is not found, a RuntimeException stops the app.
     */
    @Override
    public void onBackPressed() {
        if (backPage.equals("Homepage")){
            Class homeClass = null;
            try {
                homeClass = Class.forName("com.bellatia.Activity.HomePage");
                Intent homeIntent = new Intent(PSMTSend.this, homeClass);
                homeIntent.putExtra("backpage", "home");
                homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(homeIntent);
                finish();
            } catch (ClassNotFoundException e) {
                throw new RuntimeException(e);
            }
        }else {
            try {
                Class homeClass = Class.forName("com.bellatia.Activity.HomePage");
                Intent homeIntent = new Intent(PSMTSend.this, homeClass);
                homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                homeIntent.putExtra("backpage", "service");
                startActivity(homeIntent);
                overridePendingTransition(AnimResources.pull_in_left, AnimResources.push_out_right);
                finish();
            }catch (ClassNotFoundException e) {
                throw new RuntimeException(e);
            }

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * requestLocationUpdates registered this activity as the listener, so the updates are removed
     * before it is destroyed.
     */
    @Override
    protected void onDestroy() {
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
        super.onDestroy();
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
        super.onPointerCaptureChanged(hasCapture);
    }

    /**
     * The menu stays hidden until fetchCustomer succeeds, clears menuHidden and calls
     * invalidateOptionsMenu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(MenuResources.npp_add_menu, menu);
        if (menuHidden) {
            for (int index = 0; index < menu.size(); index++) {
                MenuItem item = menu.getItem(index);
                item.setVisible(false);
            }
        }
        return true;
    }



    /**
     * Every item returns true, but only the add-beneficiary item acts: it opens the same add
     * screen as the add link.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == IdResources.action_add_beneficiary) {
            Intent intent = new Intent(this, PSAddRecipient.class);
            startActivityForResult(intent, AppConstants.RECIPIENT_REQUEST_CODE);
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * The picker's month is zero-based, so 1 is added, and the text is day/month/year without
     * padding. For example, day 5, month 0 and year 1990 gives "5/1/1990". The range-end arguments
     * are ignored.
     */
    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth, int yearEnd, int monthOfYearEnd, int dayOfMonthEnd) {
        selectedDay = dayOfMonth;
        selectedMonth = monthOfYear + 1;
        selectedYear = year;
        dateOfBirth = selectedDay + "/" + selectedMonth + "/" + selectedYear;
        dobText.setText(dateOfBirth);

    }

    /**
     * Each update overwrites the stored coordinates. The emptiness checks in onCreate, the send
     * button, sendMoney and fetchCustomer read these values.
     */
    @Override
    public void onLocationChanged(Location location) {
        longitude = location.getLongitude();
        latitude = location.getLatitude();
        accuracy = location.getAccuracy();
        AppPrefs.setLongitude(String.valueOf(longitude));
        AppPrefs.setLatitude(String.valueOf(latitude));
        AppPrefs.setAccuracy(String.valueOf(accuracy));
    }

    /**
     * The remaining LocationListener callbacks only defer to the interface defaults.
     */
    @Override
    public void onLocationChanged(List<Location> locations) {
        LocationListener.super.onLocationChanged(locations);
    }

    @Override
    public void onFlushComplete(int requestCode) {
        LocationListener.super.onFlushComplete(requestCode);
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
    public void onStatusChanged(String provider, int status, Bundle extras) {
        LocationListener.super.onStatusChanged(provider, status, extras);
    }
}
