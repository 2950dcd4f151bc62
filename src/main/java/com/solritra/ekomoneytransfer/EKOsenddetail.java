/*
 * Lets the user send money to one recipient in two server round trips. The send button checks
 * service status, amount and the optional SMS pin; fetchTransactionCharge then asks the server for
 * the charge, showConfirmDialog lists the details, and Confirm calls sendTransaction to post the
 * transfer. Both requests are SOAP posts to Service.asmx whose replies are parsed as JSON under
 * MRRESP, where STCODE 0 means success and STMSG carries the message or the charge. When the
 * sender's location flag is 1, sendTransaction needs the latitude, longitude and accuracy stored
 * in AppPrefs, which fetchLastLocation and onLocationChanged write there. Recipient details arrive
 * as intent extras in onCreate and stay in fields for the confirmation text and the requests.
 */
package com.solritra.ekomoneytransfer;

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
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.app.ActivityCompat;

import com.akhgupta.easylocation.EasyLocationAppCompatActivity;
import com.akhgupta.easylocation.EasyLocationRequest;
import com.akhgupta.easylocation.EasyLocationRequestBuilder;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.AppPrefs;
import com.norvalia.BeansLib.AppConfig;
import com.norvalia.IconType;
import com.norvalia.ViewIds;
import com.norvalia.Layouts;
import com.norvalia.StringRes;
import com.norvalia.MrRequestBuilder;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.google.android.gms.location.LocationRequest;
import com.solritra.ekomoneytransfer.Beans.RecipientBean;
import com.solritra.ekomoneytransfer.Interface.TransferCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import org.json.JSONObject;

/**
 * Combines the library base activity, which delivers callbacks such as onLocationReceived and
 * onLocationPermissionDenied after requestLocationUpdates, with a platform LocationListener that
 * fetchLastLocation registers directly on LocationManager.
 */
public class EKOsenddetail extends EasyLocationAppCompatActivity implements TransferCallback , LocationListener {
    private EditText amountInput;
    private TextView recipientNameView;
    private TextView recipientAccountView;
    private TextView bankNameView;
    private EditText smsPinInput;
    RadioButton impsRadio;
    Button sendButton;
    AppCompatCheckBox scheduleCheckBox;
    private BasePage basePage;
    /**
     * Filled from intent extras in onCreate. recipientId goes into both requests, while name,
     * bank, account and mobile appear only in the confirmation text; checkFlag "1" shows the
     * schedule check box.
     */
    String bankName ="", recipientName ="", accountNo = "", recipientId ="", mobileNo = "", checkFlag = "";
    private SenderPrefs senderPrefs;
    private EKOBasePage ekoPage;
    private String logTag = EKOsenddetail.class.getSimpleName();
    /**
     * Set to the server's STMSG when the charge lookup succeeds and cleared to empty on a non-zero
     * STCODE; it feeds the Charge line of the confirmation text.
     */
    private String chargeAmount = "";

    /**
     * Last fix seen by either location path. Only fetchLastLocation and onLocationChanged also
     * copy it into AppPrefs, and AppPrefs is what sendTransaction reads.
     */
    double latitude, longitude, accuracy ;
    /**
     * Set only by fetchLastLocation; onDestroy uses it, when non-null, to unregister this
     * listener.
     */
    protected LocationManager locationManager;
    Location lastLocation;
    boolean gpsEnabled = false, networkEnabled = false;
    /**
     * Built once in onCreate and reused by every requestLocationUpdates call, including the
     * repeated requests after the provider is disabled or permission is denied.
     */
    private EasyLocationRequest locationParams;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutResources.eko_send_detail_custom_view);

        Intent activityIntent = getIntent();
        // Any extra may be absent, which leaves its field null. checkFlag is dereferenced below,
        // so the "check" extra must be passed.
        accountNo = activityIntent.getStringExtra("RAcno");
        recipientId = activityIntent.getStringExtra("Rid");
        bankName = activityIntent.getStringExtra("Rbname");
        recipientName = activityIntent.getStringExtra("Rname");
        mobileNo = activityIntent.getStringExtra("Rmobno");
        checkFlag = activityIntent.getStringExtra("check");

        senderPrefs = new SenderPrefs(this);
        ekoPage = new EKOBasePage();
        basePage = new BasePage();

        amountInput = findViewById(IdResources.send_amount);
        smsPinInput = findViewById(IdResources.smsPin);
        RadioButton neftRadio = findViewById(IdResources.radioNEFT);
        impsRadio = findViewById(IdResources.radioIMPS);
        sendButton = findViewById(IdResources.bottomDialog_send);
        scheduleCheckBox = findViewById(IdResources.impsSchedule);

        // The pin field is shown under the same condition the click handler uses to demand the
        // pin, so a hidden field is never checked.
        if (AppPrefs.isSmsPinEnabled())
            smsPinInput.setVisibility(View.VISIBLE);
        else
            smsPinInput.setVisibility(View.GONE);


        recipientNameView = findViewById(IdResources.summary_recepient_name);
        recipientAccountView = findViewById(IdResources.summary_recepient_acno);
        bankNameView = findViewById(IdResources.bank_summary);


            // Asks for high-accuracy updates every 6000 ms; the builder falls back to the last
            // known location if no fix arrives within 3000 ms.
            LocationRequest request = new LocationRequest();
            request.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            request.setInterval(6000);

            EasyLocationRequestBuilder locationRequestBuilder = new EasyLocationRequestBuilder();
            locationRequestBuilder.setLocationRequest(request);
            locationRequestBuilder.setFallBackToLastLocationTime(3000);

            locationRequestBuilder.setLocationPermissionDialogTitle(getString(StringResources.location_permission_dialog_title));
            locationRequestBuilder.setLocationPermissionDialogMessage("For The Transaction This Permission Needed");
            locationRequestBuilder.setLocationPermissionDialogNegativeButtonText("Cancel");
            locationRequestBuilder.setLocationPermissionDialogPositiveButtonText("Go");
            locationRequestBuilder.setLocationSettingsDialogTitle(getString(StringResources.location_services_off));
            locationRequestBuilder.setLocationSettingsDialogMessage(getString(StringResources.open_location_settings));

            locationParams = locationRequestBuilder.build();

            // Updates start only when the saved sender settings set the location flag to 1. With
            // no saved settings readInt returns the default 0, so no request is made.
            if (senderPrefs.readInt(SenderPrefs.LOCATION_ENABLE_KEY,0) == 1) {
                requestLocationUpdates(locationParams);
            }

        // Scheduling is offered only when the caller passes "1". The box state later becomes the
        // 1/0 schedule argument of the transfer request.
        if(checkFlag.equals("1")) {
            scheduleCheckBox.setVisibility(View.VISIBLE);
        }
        else
        {
            scheduleCheckBox.setVisibility(View.GONE);
        }

        bankNameView.setText(bankName);
        recipientAccountView.setText(accountNo);
        recipientNameView.setText(recipientName);

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // When both the IMPS and NEFT flags are 0, which is also the result when nothing
                // was saved, sending is blocked before any input is read.
                if(senderPrefs.readInt(SenderPrefs.IMPS_STATUS_KEY, 0) == 0 && senderPrefs.readInt(SenderPrefs.NEFT_STATUS_KEY, 0) == 0)
                {
                    ekoPage.showDmrErrorDialog(EKOsenddetail.this, "Temporary Services Not Available");
                }
                else{
                    final String inputAmount = amountInput.getText().toString();
                    final String actualSmsPin = smsPinInput.getText().toString();
                    // Only emptiness is checked here; the amount text goes to the charge lookup
                    // exactly as typed.
                    if (inputAmount.length() > 0 ) {

                        if (AppPrefs.isSmsPinEnabled()) {
                            // The typed pin must equal the stored one exactly; on a mismatch no
                            // request is made.
                            if (actualSmsPin.equals(AppPrefs.getSmsPin()))
                            {
                                // Mode 2 means IMPS and 1 means NEFT. For example, with IMPS
                                // checked an amount of "500" leads to
                                // fetchTransactionCharge("500", 2), and the confirmation later
                                // shows TrnMode : IMPS.
                                final int trnMode = impsRadio.isChecked() ? 2:1;
                                fetchTransactionCharge(inputAmount, trnMode);
                            }
                            else
                            {

                                ekoPage.showDmrErrorDialog(EKOsenddetail.this, "Kindly Check SMS Pin");
                            }

                        }
                        else
                        {

                            final int trnMode = impsRadio.isChecked() ? 2:1;
                            fetchTransactionCharge(inputAmount, trnMode);

                        }

                    }
                    else
                    {
                        ekoPage.showDmrErrorDialog(EKOsenddetail.this, "Kindly Enter Amount");
                    }
                }


            }
        });

    }



    /**
     * Posts the transfer. When the location flag is 1 and all three stored location strings are
     * empty, it first requests permissions or reads a location instead and then returns without
     * sending, so the user must go through confirmation again once a location is stored. Any
     * exception while building the request dismisses the progress dialog and shows the common
     * error.
     */
    private void sendTransaction(String sendtxtAmount, int trnMode) {
        try {

            if(senderPrefs.readInt(SenderPrefs.LOCATION_ENABLE_KEY,0) == 1  && (AppPrefs.getLatitude().isEmpty() && AppPrefs.getLongitude().isEmpty() && AppPrefs.getAccuracy().isEmpty() ))
            {
                final String[] permissionsAll = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
                if(!BasePage.hasPermissions(this, permissionsAll))
                {
                    // Uses request code 1; after this call the method ends without sending.
                    ActivityCompat.requestPermissions(this, permissionsAll, 1);
                }

                else {

                    // Stores a fix in AppPrefs only if a provider has a last known location.
                    // Either way this call does not send the transfer.
                    fetchLastLocation();
                }
            }

            else
            {
                BasePage.showProgressDialog(this);
                String methodName = "EKO_TransactionRequest";
                String call = "ETR";


                String senderNo = senderPrefs.readString(SenderPrefs.SENDER_MOB_KEY,"");
                String recepientId = recipientId;
                // The last argument is the schedule flag, 1 when the check box is ticked. The
                // location strings come from AppPrefs and may be empty when the location flag is
                // not 1.
                String requesttxt = MrRequestBuilder.buildChannelPaymentRequest(
                        call,senderNo,recepientId,sendtxtAmount,String.valueOf(trnMode),
                        senderPrefs.readString(SenderPrefs.LOGID_ENABLE_KEY,""),AppPrefs.getLatitude(),AppPrefs.getLongitude(),AppPrefs.getAccuracy()
                        ,scheduleCheckBox.isChecked() ? 1 : 0);

                String soapEnvelope = BasePage.buildSoapEnvelope(requesttxt,methodName);
                // The transfer uses a dedicated client with 3-minute connect, read and write
                // timeouts, while the charge lookup uses the networking library's default client.
                OkHttpClient.Builder httpclient = new OkHttpClient().newBuilder();
                httpclient.connectTimeout(3, TimeUnit.MINUTES);
                httpclient.readTimeout(3, TimeUnit.MINUTES);
                httpclient.writeTimeout(3, TimeUnit.MINUTES);
                OkHttpClient okclient = httpclient.build();
                // Both requests go to Service.asmx under the configured base URL, with the SOAP
                // method name as the tag.
                ANRequest.PostRequestBuilder jEdata = AndroidNetworking.post(AppConfig.getBaseUrl() + "Service.asmx");
                jEdata.setContentType("application/soap+xml");
                jEdata.addByteBody(soapEnvelope.getBytes());
                jEdata.setTag(methodName);
                jEdata.setPriority(Priority.HIGH);
                jEdata.setOkHttpClient(okclient);
                jEdata.build().getAsString(new StringRequestListener() {
                    @Override
                    public void onError(ANError anError) {
                        // A non-zero code means an HTTP error response came back, so its code and
                        // body are logged; with code 0 only the detail is logged.
                        if(anError.getErrorCode() != 0)
                        {
                            Log.d(logTag, "onError errorCode : " + anError.getErrorCode());
                            Log.d(logTag, "onError errorBody : " + anError.getErrorBody());
                            Log.d(logTag, "onError errorDetail : " + anError.getErrorDetail());
                        } else
                        {
                            Log.d(logTag, "onError errorDetail : " + anError.getErrorDetail());
                        }
                        // The progress dialog is dismissed on every outcome before any message
                        // dialog appears.
                        BasePage.dismissProgressDialog();
                        ekoPage.showDmrErrorDialog(EKOsenddetail.this, getResources().getString(StringResources.common_error));
                    }

                    @Override
                    public void onResponse(String response) {
                        if (!(response.isEmpty())) {

                            JSONObject jsonResponse;
                            try {
                                // Takes the text from the first '{' to the last '}', so a reply
                                // such as <Result>{"MRRESP":{"STCODE":0}}</Result> yields
                                // {"MRRESP":{"STCODE":0}}. With no brace, indexOf gives -1,
                                // substring throws, and the catch below shows the common error.
                                String jsonText = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                jsonResponse = new JSONObject(jsonText);
                                Log.d(logTag,""+jsonResponse);
                                JSONObject dataObj = jsonResponse.getJSONObject("MRRESP");
                                int sCode = dataObj.getInt("STCODE");
                                BasePage.dismissProgressDialog();
                                switch (sCode) {

                                    case 0:

                                        // Balance fields are updated only if the reply includes
                                        // BALANCE; DISCOUNT and OS are then read as well, and if
                                        // either is absent getString throws into the catch.
                                        if(dataObj.has("BALANCE"))
                                        {
                                            AppPrefs.setBalance(dataObj.getString("BALANCE"));
                                            AppPrefs.setDiscount(dataObj.getString("DISCOUNT"));
                                            AppPrefs.setOutstanding(dataObj.getString("OS"));
                                        }

                                        // refreshBalance runs even when no balance came back.
                                        BasePage.refreshBalance(EKOsenddetail.this);
                                        // The success dialog's OK button returns to the home
                                        // screen and finishes this activity.
                                        EKOsenddetail.showSuccessDialog(EKOsenddetail.this, dataObj.getString("STMSG"));

                                        break;
                                    // Any non-zero STCODE shows the server's STMSG as the error.
                                    default:
                                        ekoPage.showDmrErrorDialog(EKOsenddetail.this, dataObj.getString("STMSG"));
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                BasePage.dismissProgressDialog();

                                ekoPage.showDmrErrorDialog(EKOsenddetail.this, getResources().getString(StringResources.common_error));

                            }
                        } else {
                            BasePage.dismissProgressDialog();
                            ekoPage.showDmrErrorDialog(EKOsenddetail.this, getResources().getString(StringResources.common_error));
                        }
                    }
                });
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            BasePage.dismissProgressDialog();
            ekoPage.showDmrErrorDialog(EKOsenddetail.this, getResources().getString(StringResources.common_error));
        }
    }


    /**
     * First round trip: posts EKO_GetTransactionCharge with code EGTC, the amount, the mode, the
     * sender mobile, the recipient id and the log id. On STCODE 0 it opens the confirmation
     * dialog, which can lead to sendTransaction. Its outer catch only dismisses the progress
     * dialog and shows no message.
     */
    private void fetchTransactionCharge(final String amount, final int trnMode)
    {

        try
        {
            BasePage.showProgressDialog(this);
            String methodName = "EKO_GetTransactionCharge";
            String logRequest = MrRequestBuilder.buildLogRequest("EGTC",amount,trnMode, senderPrefs.readString(SenderPrefs.SENDER_MOB_KEY,""),
                    recipientId,"","","",senderPrefs.readString(SenderPrefs.LOGID_ENABLE_KEY,""));
            String soapEnvelope = BasePage.buildSoapEnvelope(logRequest,methodName);
            ANRequest.PostRequestBuilder jEdata = AndroidNetworking.post(AppConfig.getBaseUrl() + "Service.asmx");
            jEdata.setContentType("application/soap+xml");
            jEdata.addByteBody(soapEnvelope.getBytes());
            jEdata.setTag(methodName);
            jEdata.setPriority(Priority.HIGH);
            jEdata.build().getAsString(new StringRequestListener() {
                @Override
                public void onError(ANError anError) {
                    if(anError.getErrorCode() != 0) {
                        Log.d(logTag, "onError errorCode : " + anError.getErrorCode());
                        Log.d(logTag, "onError errorBody : " + anError.getErrorBody());
                        Log.d(logTag, "onError errorDetail : " + anError.getErrorDetail());
                    } else {
                        Log.d(logTag, "onError errorDetail : " + anError.getErrorDetail());
                    }
                    // The progress dialog is dismissed before the error dialog, matching every
                    // other outcome.
                    BasePage.dismissProgressDialog();
                    ekoPage.showDmrErrorDialog(EKOsenddetail.this, getResources().getString(StringResources.common_error));
                }

                @Override
                public void onResponse(String response) {
                    if (!(response.isEmpty())) {
                        JSONObject jsonResponse;
                        try {
                            String jsonText = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                            jsonResponse = new JSONObject(jsonText);
                            Log.d(logTag,""+jsonResponse);
                            JSONObject dataObj = jsonResponse.getJSONObject("MRRESP");
                            final int sCode = dataObj.getInt("STCODE");
                            BasePage.dismissProgressDialog();

                            // default is written before case 0, but Java matches by value, so
                            // STCODE 0 still reaches case 0 and every other code reaches default.
                            switch (sCode) {
                                default:
                                    ekoPage.showDmrErrorDialog(EKOsenddetail.this, dataObj.getString("STMSG"));
                                    chargeAmount = "";
                                    break;
                                case 0:

                                    // Here trnMode 2 is labelled IMPS and any other value NEFT. On
                                    // success STMSG holds the charge; for example, an STMSG of
                                    // "5.00" makes the last line read Charge : 5.00.
                                    String modeName = trnMode == 2 ? "IMPS" : "NEFT";
                                    chargeAmount = dataObj.getString("STMSG");
                                    String confirmationMsg = "Recpient Name : " + recipientName +
                                            "\nBank Name : " + bankName + "\nA/c no : " + accountNo +
                                            "\nMobile No : " + mobileNo +
                                            "\nAmount : " + amount +
                                            "\nTrnMode : " + modeName +
                                            "\nCharge : " + chargeAmount;

                                    // amount and trnMode travel through the dialog, so Confirm
                                    // sends exactly the amount and mode that were priced.
                                    showConfirmDialog(EKOsenddetail.this, confirmationMsg, DrawableResources.confirmation,
                                            amount, trnMode);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            BasePage.dismissProgressDialog();
                            ekoPage.showDmrErrorDialog(EKOsenddetail.this, getResources().getString(StringResources.common_error));

                        }
                    } else {
                        BasePage.dismissProgressDialog();
                        ekoPage.showDmrErrorDialog(EKOsenddetail.this, getResources().getString(StringResources.common_error));
                    }
                }
            });

        }
        catch (Exception e)
        {
            BasePage.dismissProgressDialog();
            e.printStackTrace();
        }

    }


    /**
     * Static so it can take any Context, but the OK handler casts that context to Activity in
     * order to finish it, so it must be given an Activity.
     */
    public static void showSuccessDialog(final Context context, String msg) {
        try {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(Layouts.toast_dmr_sucess_dialog);
            // The dialog window's background is made transparent, so only the inflated layout
            // draws.
            Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            TextView msgErrorpop = dialog.findViewById(ViewIds.txt_errormsg);
            Button btn_ok = dialog.findViewById(ViewIds.btn_ok);
            Button btn_cancel = dialog.findViewById(ViewIds.btn_cancel);
            ImageView errorIcon = dialog.findViewById(ViewIds.error_icon);

            msgErrorpop.setText(msg);
            btn_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();

                    // Opens the home screen through an implicit intent whose action is the package
                    // name plus ".HomePage", with extra backpage=home, and then finishes the
                    // calling activity. Cancel only closes the dialog.
                    Intent i = new Intent(context.getPackageName() + ".HomePage");
                    i.putExtra("backpage", "home");
                    context.startActivity(i);
                    ((Activity) context).finish();

                }
            });
            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // Not cancelable, so back or an outside tap cannot close it and the user must press a
            // button.
            dialog.setCancelable(false);
            dialog.show();
        } catch (ClassCastException e) {
            e.printStackTrace();
            BasePage.showErrorDialog(context, context.getResources().getString(StringRes.error_occured),IconType.error);
        }
    }




    /**
     * Both TransferCallback methods are left empty, so results delivered through that interface
     * have no effect on this screen.
     */
    @Override
    public void onTransferResult(String transferId, int status, String message, ArrayList<RecipientBean> selectedBankData) {

    }

    @Override
    public void onTransferReset() {

    }

    /**
     * After the toast, updates are requested again with the same parameters as long as the
     * location flag is 1.
     */
    @Override
    public void onLocationProviderDisabled() {
        Toast.makeText(this,"Provider Disabled", Toast.LENGTH_LONG).show();

        if (senderPrefs.readInt(SenderPrefs.LOCATION_ENABLE_KEY,0 ) == 1) {
            requestLocationUpdates(locationParams);
        }
    }

    /**
     * Fallback used by sendTransaction when no location is stored. It shows a settings dialog if
     * GPS is off; otherwise it registers this listener with GPS (only when no fix is held yet) and
     * with the network provider, each at 60 s and 10 m, and copies any last known fix into the
     * fields and AppPrefs. It returns lastLocation, which may be null. Exceptions, such as a
     * missing location permission, are printed and swallowed.
     */
    public Location fetchLastLocation() {
        try {


            locationManager = (LocationManager) this
                    .getSystemService(LOCATION_SERVICE);

            // getting GPS status
            gpsEnabled = locationManager
                    .isProviderEnabled(LocationManager.GPS_PROVIDER);

            // getting network status
            networkEnabled = locationManager
                    .isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            // With GPS off nothing is registered, even if the network provider is on.
            if (!gpsEnabled) {

               showGpsSettingsDialog();

            } else {
                if (gpsEnabled) {
                    // GPS is queried only while no fix is held; a later call with lastLocation set
                    // goes straight to the network provider.
                    if (lastLocation == null) {

                        // Registering means onLocationChanged will later write each new GPS fix to
                        // AppPrefs.
                        locationManager.requestLocationUpdates(
                                LocationManager.GPS_PROVIDER,
                                60 * 1000,
                                10, this);
                        Log.d("GPS Enabled", "GPS Enabled");
                        if (locationManager != null) {
                            lastLocation = locationManager
                                    .getLastKnownLocation(LocationManager.GPS_PROVIDER);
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
                // The network result is assigned to lastLocation unconditionally. When both
                // providers are on, the network fix replaces the GPS one, and a null network
                // result sets lastLocation back to null while the GPS values already saved in
                // AppPrefs remain.
                if (networkEnabled) {


                    locationManager.requestLocationUpdates(
                            LocationManager.NETWORK_PROVIDER,
                            60 * 1000,
                            10, this);
                    Log.d("Network", "Network");
                    if (locationManager != null) {
                        lastLocation = locationManager
                                .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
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
     * Offers to open the system location settings screen; Cancel just closes the dialog.
     */
    public void showGpsSettingsDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

        alertDialog.setTitle("GPS settings");

        alertDialog
                .setMessage("GPS is not enabled. Do you want to go to settings menu?");

        alertDialog.setPositiveButton("Settings",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(
                                Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        EKOsenddetail.this.startActivity(intent);
                    }

                });

        alertDialog.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

        alertDialog.show();
    }

    /**
     * Second step of the send flow. It shows the summary text with the given icon, and Confirm
     * closes the dialog before calling sendTransaction with the priced amount and mode; Cancel
     * only closes it, so nothing is posted.
     */
    public void showConfirmDialog(Context context, String internetmsg, int iconError,final String amount, final int trnMode) {
        try {
            final Dialog dialog = new Dialog(context);

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(Layouts.toast_sucessmsg_dialog);

            Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            TextView msgErrorpop = dialog.findViewById(ViewIds.txt_errormsg);
            Button btn_ok = dialog.findViewById(ViewIds.btn_ok);
            Button btn_cancel = dialog.findViewById(ViewIds.btn_cancel);
            ImageView errorIcon = dialog.findViewById(ViewIds.error_icon);

            // The icon is set as the view's background, so the passed drawable id fills the image
            // view.
            errorIcon.setBackgroundResource(iconError);
            msgErrorpop.setText(internetmsg);
            btn_ok.setText("Confirm");
            btn_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    sendTransaction(amount, trnMode);

                }
            });
            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.setCancelable(false);
            dialog.show();

        } catch (ClassCastException e) {
            e.printStackTrace();
            BasePage.showErrorDialog(context, context.getResources().getString(StringRes.error_occured),IconType.error);
        }
    }

    /**
     * After the toast, updates are requested again as long as the location flag is 1, the same as
     * when the provider is disabled.
     */
    @Override
    public void onLocationPermissionDenied() {
        Toast.makeText(this,"Permission Denied", Toast.LENGTH_LONG).show();
        if (senderPrefs.readInt(SenderPrefs.LOCATION_ENABLE_KEY,0 ) == 1) {
            requestLocationUpdates(locationParams);
        }

    }

    @Override
    public void onLocationProviderEnabled() {
        Toast.makeText(this,"Provider Enabled", Toast.LENGTH_LONG).show();
    }


    @Override
    public void onLocationReceived(Location location) {
        // Stores the library's fix in the fields only. Unlike onLocationChanged it does not write
        // AppPrefs, so sendTransaction does not see this fix.
        latitude = Double.parseDouble(""+location.getLatitude());
        longitude = Double.parseDouble(""+location.getLongitude());
        accuracy = Double.parseDouble(""+location.getAccuracy());
    }

    /**
     * Latitude, longitude and accuracy are all stored in AppPrefs from the same fix.
     */
    @Override
    public void onLocationChanged(Location location) {

        // Runs for the GPS and network registrations made in fetchLastLocation. Each fix
        // overwrites the previous stored values, so sendTransaction uses whichever arrived last.
        longitude = location.getLongitude();
        latitude = location.getLatitude();
        accuracy = location.getAccuracy();
        AppPrefs.setLongitude(String.valueOf(longitude));
        AppPrefs.setLatitude(String.valueOf(latitude));
        AppPrefs.setAccuracy(String.valueOf(accuracy));
    }

    @Override
    public void onLocationChanged(List<Location> locations) {
        // The interface default forwards each location in the batch to
        // onLocationChanged(Location), so batched fixes are stored one by one and the last one
        // stays.
        LocationListener.super.onLocationChanged(locations);
    }

    @Override
    public void onFlushComplete(int requestCode) {
        // This and the following provider overrides only call the interface defaults and add no
        // behaviour of their own.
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

    @Override
    protected void onDestroy() {
        // removeUpdates drops both the GPS and the network registrations for this listener.
        // locationManager is non-null only if fetchLastLocation ran.
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
        super.onDestroy();
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
        super.onPointerCaptureChanged(hasCapture);
    }
}
