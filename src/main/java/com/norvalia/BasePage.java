package com.norvalia;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.norvalia.AsyncLib.DeviceMapTask;
import com.norvalia.AsyncLib.LastRechargeTask;
import com.norvalia.BeansLib.AppConfig;
import com.norvalia.BeansLib.AppPrefs;
import com.norvalia.BeansLib.FirmBean;
import com.norvalia.BeansLib.MemberBean;
import com.norvalia.BeansLib.MemberInfoBean;
import com.norvalia.BeansLib.RechargeBean;
import com.norvalia.BeansLib.ServiceBean;
import com.norvalia.BeansLib.StateBean;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.HelperLib.SessionManage;
import com.norvalia.InterfaceLib.LastRechargeCallback;
import com.norvalia.InterfaceLib.ResultCallback;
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
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.crashlytics.android.Crashlytics;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.RoundingMode;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BasePage extends AppCompatActivity {
    /**
     * This is shared, mutable error text. validateSmsPin writes it on failure and never clears it.
     */
    public static String errorMessage = "";
    public static HashMap<String, Integer> iconIds;
    /**
     * This is the Volley socket timeout in milliseconds for the state-list request, applied
     * through DefaultRetryPolicy.
     */
    public static int timeoutMillis = 60000;
    public static int statusCode;
    /**
     * These views are static and are reassigned each time an activity runs setupHeader, so they
     * always point at the header of the most recently set-up screen.
     */
    static TextView headerUserName, userBalView, userDiscView, headerEditView, userOutstandingView;
    static ProgressDialog progressDialog;
    static TextView titleView, balanceView;
    public LinearLayout baseLayout;
    ImageView drawerIcon, backArrow;
    ImageView profilePic;
    ImageView notificationIcon, scanQrIcon;
    DatabaseHelper dbHelper;
    Intent notificationIntent;
    private WebView printWebView;

    /**
     * Each getter returns a new array, so callers may change it freely. Codes appear in more than
     * one group (for example "415" in A and C, "440" in B and E, "201" in H and J), so membership
     * is not exclusive.
     */
    public static String[] getStatusCodesGroupA() {
        String stcodes[] = {"403", "437", "464", "459", "427", "415"};
        return stcodes;
    }

    public static String[] getStatusCodesGroupB() {
        String stcodes[] = {"401", "402", "440", "455"};
        return stcodes;
    }

    public static String[] getStatusCodesGroupC() {
        String stcodes[] = {"415", "431"};
        return stcodes;
    }

    public static String[] getStatusCodesGroupD() {
        String stcodes[] = {"409", "410"};
        return stcodes;
    }

    public static String[] getStatusCodesGroupE() {
        String stcodes[] = {"440", "455", "445", "441", "444", "453", "443", "447", "457", "459", "449", "450", "452", "454", "456", "451", "442", "464", "458", "460", "461"};
        return stcodes;
    }

    public static String[] getStatusCodesGroupF() {
        String stcodes[] = {"435", "472", "473"};
        return stcodes;
    }

    public static String[] getStatusCodesGroupG() {
        String stcodes[] = {"411", "412", "414"};
        return stcodes;
    }

    public static String[] getStatusCodesGroupH() {
        String stcodes[] = {"202", "203", "204", "205", "201"};
        return stcodes;
    }

    public static String [] getStatusCodesGroupI() {
        String stcodes[] = {"210", "211", "212"};
        return stcodes;
    }

    public static String[] getStatusCodesGroupJ() {
        String stcodes[] = {"201", "212"};
        return stcodes;
    }

    public static String[] getStatusCodesGroupK() {
        String stcodes[] = {"302", "303", "304", "305", "301"};
        return stcodes;
    }

    public static String[] getStatusCodesGroupL() {
        String stcodes[] = {"310", "311", "312"};
        return stcodes;
    }

    public static String[] getStatusCodesGroupM() {
        String stcodes[] = {"301", "312"};
        return stcodes;
    }

    /**
     * These are 21 entries in the same order of services that loadBillLabels returns. Adding or
     * moving one needs the same change at the same position there.
     */
    public static int[] getBillIcons() {
        return new int[]{IconType.electricity, IconType.lpggas, IconType.broadband, IconType.landline, IconType.waterbill, IconType.fastag, IconType.insurance, IconType.emicollection, IconType.loanrepayment, IconType.creditcard, IconType.education, IconType.creditcard, IconType.mucipal, IconType.hospital, IconType.subscription, IconType.housingsociety, IconType.lpggas, IconType.loanrepayment, IconType.broadband, IconType.mucipal, IconType.entertaiment};
    }

    /**
     * Four entries, in the order of loadPrepaidLabels: prepaid, DTH, electricity, LPG gas.
     */
    public static int[] getRechargeIcons() {
        return new int[]{IconType.prepaid, IconType.dth, IconType.electricity, IconType.lpggas};
    }

    public static int[] getTopupIcons() {
        return new int[]{IconType.topuprequest, IconType.wallet};
    }

    public static int[] getMoneyTransferIcons() {
        return new int[]{IconType.moneytransfer, IconType.moneytransfer};
    }

    public static int[] getTravelIcons() {
        return new int[]{IconType.bus, IconType.bus, IconType.flight};
    }

    public static int[] getTopupIconsList() {
        return new int[]{IconType.topup_transfer, IconType.addmoney, IconType.voucherentry, IconType.ic_voucher, IconType.registration};
    }

    public static int[] getRegistrationIcons() {
        return new int[]{IconType.registration, IconType.wallet};
    }

    public static int[] getTopupStatusCodes() {
        return new int[]{IconType.topuprequest, IconType.topup, IconType.wallet_white};
    }

    public static int[] getWalletIcons() {
        return new int[]{IconType.wallet_icon, IconType.card, IconType.card};
    }

    /**
     * Six entries, in the order of loadPostpaidLabels: postpaid, insurance, loan installment,
     * credit card, AEPS settlement, money transfer.
     */
    public static int[] getServiceIcons() {
        return new int[]{IconType.postpaid, IconType.insurance, IconType.loaninstallment, IconType.creditcard, IconType.aeps, IconType.moneytransfer};
    }

    public static void registerLocalReceiver(Context context, BroadcastReceiver receiver, String intentFilter) {
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, new IntentFilter(intentFilter));
    }

    public static void unregisterLocalReceiver(Context context, BroadcastReceiver receiver) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
    }

    /**
     * This relies on the static header views assigned in setupHeader. Calling it before any
     * BasePage screen has set its content view leaves them null.
     */
    public static void updateBalanceViews() {
        userDiscView.setText(AppPrefs.getDiscount());
        userOutstandingView.setText(AppPrefs.getOutstanding());
        userBalView.setText(AppPrefs.getBalance());
        balanceView.setText(AppPrefs.getBalance());
    }

    /**
     * The local views are updated first and synchronously. The intent then carries the action
     * "home_bal_update" with isBal true and isNews false for receivers registered on that action.
     */
    public static void refreshBalance(Context context) {
        updateBalanceViews();
        Intent intent = new Intent("home_bal_update");
        intent.putExtra("isBal", true);
        intent.putExtra("isNews", false);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static Bitmap decodeBitmapFromUri(Context context, Uri imageUri) {
        Bitmap bitmap;
        InputStream inputStream = null;
        try {
            // The method returns null when the URI cannot be opened. It also returns null when the
            // data does not decode as an image.
            inputStream = context.getContentResolver().openInputStream(imageUri);
            bitmap = BitmapFactory.decodeStream(inputStream);
            return bitmap;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Besides returning the array, each loader stores its labels in AppConstants. Those static
     * fields stay empty until the matching loader has run.
     */
    public static String[] loadTopupLabels(Context context) {
        AppConstants.topupLabel = context.getResources().getString(StringRes.txt_topup);
        AppConstants.debitLabel = context.getResources().getString(StringRes.txt_mdebit);
        AppConstants.voucherLabel = context.getResources().getString(StringRes.txt_voucher);
        AppConstants.voucherSummaryLabel = context.getResources().getString(StringRes.txt_vouchersummary);
        AppConstants.registrationLabel = context.getResources().getString(StringRes.txt_Registration);
        String arr[] = new String[]{AppConstants.topupLabel, AppConstants.debitLabel, AppConstants.voucherLabel, AppConstants.voucherSummaryLabel, AppConstants.registrationLabel};
        return arr;
    }

    public static String[] loadTopupRequestLabels(Context context) {
        AppConstants.topupRequestLabel = context.getResources().getString(StringRes.topuprequest);
        AppConstants.topupRequestListLabel = context.getResources().getString(StringRes.topuprequestlist);
        AppConstants.redeemLabel = context.getResources().getString(StringRes.redeem);
        String arr[] = new String[]{AppConstants.topupRequestLabel, AppConstants.topupRequestListLabel, AppConstants.redeemLabel};
        return arr;
    }

    public static String[] loadRegistrationLabels(Context context) {
        AppConstants.registrationLabel = context.getResources().getString(StringRes.txt_Registration);
        AppConstants.redeemLabel = context.getResources().getString(StringRes.redeem);
        String arr[] = new String[]{AppConstants.registrationLabel, AppConstants.redeemLabel};
        return arr;
    }

    public static String[] loadPostpaidLabels(Context context) {
        AppConstants.postpaidLabel = context.getResources().getString(StringRes.lbl_postpaid);
        AppConstants.insuranceLabel = context.getResources().getString(StringRes.lbl_insurance);
        AppConstants.loanInstallmentLabel = context.getResources().getString(StringRes.lbl_loaninstallment);
        AppConstants.creditCardLabel = context.getResources().getString(StringRes.lbl_creditcard);
        AppConstants.aepsSettlementLabel = context.getResources().getString(StringRes.aepssettlement);
        AppConstants.moneyTransferLabel = context.getResources().getString(StringRes.mtransfer);
        String arr[] = new String[]{AppConstants.postpaidLabel, AppConstants.insuranceLabel, AppConstants.loanInstallmentLabel, AppConstants.creditCardLabel, AppConstants.aepsSettlementLabel, AppConstants.moneyTransferLabel};
        return arr;
    }

    public static String[] loadWalletLabels(Context context) {
        AppConstants.onlineWalletLabel = context.getResources().getString(StringRes.onlinewallet);
        AppConstants.creditCardBillLabel = context.getResources().getString(StringRes.credicardbill);
        AppConstants.ccBillPayLabel = context.getResources().getString(StringRes.ccbillpay);
        AppConstants.ccBillPay3Label = context.getResources().getString(StringRes.ccbillpay3);
        String arr[] = new String[]{AppConstants.onlineWalletLabel, AppConstants.ccBillPayLabel, AppConstants.ccBillPay3Label};
        return arr;
    }

    public static String[] loadPrepaidLabels(Context context) {
        AppConstants.prepaidLabel = context.getResources().getString(StringRes.lbl_prepaid);
        AppConstants.dthLabel = context.getResources().getString(StringRes.lbl_dth);
        AppConstants.electricityLabel = context.getResources().getString(StringRes.lbl_electricity);
        AppConstants.lpgGasLabel = context.getResources().getString(StringRes.lbl_lpggas);
        String arr[] = new String[]{AppConstants.prepaidLabel, AppConstants.dthLabel, AppConstants.electricityLabel, AppConstants.lpgGasLabel};
        return arr;
    }

    public static String[] loadBillLabels(Context context) {
        AppConstants.electricityLabel = context.getResources().getString(StringRes.lbl_electricity);
        AppConstants.lpgGasLabel = context.getResources().getString(StringRes.lbl_lpggas);
        AppConstants.internetLabel = context.getResources().getString(StringRes.lbl_internet);
        AppConstants.landlineLabel = context.getResources().getString(StringRes.lbl_landline);
        AppConstants.waterLabel = context.getResources().getString(StringRes.lbl_water);
        AppConstants.otherUtilityLabel = context.getResources().getString(StringRes.lbl_otherutility);
        AppConstants.insuranceLabel = context.getResources().getString(StringRes.lbl_insurance);
        AppConstants.emiCollectionLabel = context.getResources().getString(StringRes.lbl_emicollection);
        AppConstants.fastagLabel = context.getResources().getString(StringRes.lbl_fastag);
        AppConstants.loanRepayLabel = context.getResources().getString(StringRes.lbl_loanrepay);
        AppConstants.billCreditCardLabel = context.getResources().getString(StringRes.lbl_creditcard);
        AppConstants.educationLabel = context.getResources().getString(StringRes.lbl_education);
        AppConstants.cableTvLabel = context.getResources().getString(StringRes.lbl_cabletv);
        AppConstants.municipalTaxLabel = context.getResources().getString(StringRes.lbl_municipaltax);
        AppConstants.hospitalLabel = context.getResources().getString(StringRes.lbl_hospital);
        AppConstants.subscriptionLabel = context.getResources().getString(StringRes.lbl_subscription);
        AppConstants.housingSocietyLabel = context.getResources().getString(StringRes.lbl_housingsociety);
        AppConstants.educationFeeLabel = context.getResources().getString(StringRes.lbl_education);
        AppConstants.gasLabel = context.getResources().getString(StringRes.lbl_gas);
        AppConstants.loanInstallmentLabel = context.getResources().getString(StringRes.lbl_loaninstallment);
        AppConstants.broadbandBillLabel = context.getResources().getString(StringRes.lbl__broadbandbill);
        AppConstants.municipalServicesLabel = context.getResources().getString(StringRes.lbl_municiplesr);
        AppConstants.entertainmentLabel = context.getResources().getString(StringRes.lbl_entertainment);
        // The array order differs from the assignment order above: fastag comes before insurance.
        // Positions must match getBillIcons, not the assignments.
        String arr[] = new String[]{AppConstants.electricityLabel, AppConstants.lpgGasLabel, AppConstants.internetLabel, AppConstants.landlineLabel, AppConstants.waterLabel, AppConstants.fastagLabel, AppConstants.insuranceLabel, AppConstants.emiCollectionLabel, AppConstants.loanRepayLabel, AppConstants.billCreditCardLabel, AppConstants.educationLabel, AppConstants.cableTvLabel, AppConstants.municipalTaxLabel, AppConstants.hospitalLabel, AppConstants.subscriptionLabel, AppConstants.housingSocietyLabel, AppConstants.gasLabel, AppConstants.loanInstallmentLabel, AppConstants.broadbandBillLabel, AppConstants.municipalServicesLabel, AppConstants.entertainmentLabel};
        return arr;
    }

    public static String[] loadTransferLabels(Context context) {
        AppConstants.moneyTransferLabel = context.getResources().getString(StringRes.mtransfer);
        AppConstants.moneyTransfer2Label = context.getResources().getString(StringRes.mtransfer2);
        String arr[] = new String[]{AppConstants.moneyTransferLabel, AppConstants.moneyTransfer2Label};
        return arr;
    }

    public static String[] loadTopupRequestShortLabels(Context context) {
        AppConstants.topupRequestLabel = context.getResources().getString(StringRes.topuprequest);
        AppConstants.redeemLabel = context.getResources().getString(StringRes.redeem);
        String arr[] = new String[]{AppConstants.topupRequestLabel, AppConstants.redeemLabel};
        return arr;
    }

    public static String[] loadBusLabels(Context context) {
        AppConstants.privateBusLabel = context.getResources().getString(StringRes.bus_private);
        AppConstants.stBusLabel = context.getResources().getString(StringRes.bus_st);
        AppConstants.flightBookingLabel = context.getResources().getString(StringRes.flightbooking);
        String arr[] = new String[]{AppConstants.privateBusLabel, AppConstants.stBusLabel, AppConstants.flightBookingLabel};
        return arr;
    }

    public static String[] loadTopupSummaryLabels(Context context) {
        AppConstants.topupLabel = context.getResources().getString(StringRes.txt_topup);
        AppConstants.debitLabel = context.getResources().getString(StringRes.txt_mdebit);
        AppConstants.voucherLabel = context.getResources().getString(StringRes.txt_voucher);
        AppConstants.voucherSummaryLabel = context.getResources().getString(StringRes.txt_vouchersummary);
        AppConstants.registrationLabel = context.getResources().getString(StringRes.txt_Registration);
        String arr[] = new String[]{AppConstants.topupLabel, AppConstants.debitLabel, AppConstants.voucherLabel, AppConstants.voucherSummaryLabel, AppConstants.registrationLabel};
        return arr;
    }

    public static String[] loadTopupRequestAllLabels(Context context) {
        AppConstants.topupRequestLabel = context.getResources().getString(StringRes.topuprequest);
        AppConstants.topupRequestListLabel = context.getResources().getString(StringRes.topuprequestlist);
        AppConstants.redeemLabel = context.getResources().getString(StringRes.redeem);
        String arr[] = new String[]{AppConstants.topupRequestLabel, AppConstants.topupRequestListLabel, AppConstants.redeemLabel};
        return arr;
    }

    public static String[] loadRegistrationRedeemLabels(Context context) {
        AppConstants.registrationLabel = context.getResources().getString(StringRes.txt_Registration);
        AppConstants.redeemLabel = context.getResources().getString(StringRes.redeem);
        String arr[] = new String[]{AppConstants.registrationLabel, AppConstants.redeemLabel};
        return arr;
    }

    /**
     * Base64.DEFAULT inserts line breaks in the output. decodeBase64Bitmap uses the same flag and
     * accepts them.
     */
    public static String encodeBitmapToBase64(Bitmap bitmap, Bitmap.CompressFormat compressFormat, int quality) {
        ByteArrayOutputStream byteArrayOS = new ByteArrayOutputStream();
        bitmap.compress(compressFormat, quality, byteArrayOS);
        return Base64.encodeToString(byteArrayOS.toByteArray(), Base64.DEFAULT);
    }

    public static String getErrorMessage(final Context context, String errNo, VolleyError error) {
        // The result always starts with errNo followed by two spaces, for example "561  <timeout
        // text> <try again text>", so the caller's code number stays visible in the toast.
        String message = errNo;
        // The order of these checks matters. Volley's NoConnectionError is a subclass of
        // NetworkError, so it must be tested before NetworkError or it would get the generic
        // network text. TimeoutError, AuthFailureError and ServerError extend VolleyError
        // directly.
        if (error instanceof TimeoutError) {
            message += "  " + context.getResources().getString(StringRes.timeout) + " " + context.getResources().getString(StringRes.tryAgain);
        } else if (error instanceof NoConnectionError) {

            // A NoConnectionError is split two ways: if some interface reports CONNECTED, the
            // device is online and the request itself failed; otherwise the user is asked to check
            // the internet connection.
            if (BasePage.isNetworkConnected(context)) {
                message += "  " + context.getResources().getString(StringRes.connection_error) + " " + context.getResources().getString(StringRes.tryAgain);
            } else {
                message += "  " + context.getString(StringRes.checkinternet);
            }

        } else if (error instanceof AuthFailureError) {
            message += "  " + context.getResources().getString(StringRes.networkAuth) + " " + context.getResources().getString(StringRes.tryAgain);
        } else if (error instanceof ServerError) {
            message += "  " + context.getResources().getString(StringRes.serverError) + " " + context.getResources().getString(StringRes.tryAgain);

        } else if (error instanceof NetworkError) {
            message += "  " + context.getResources().getString(StringRes.networkError) + " " + context.getResources().getString(StringRes.tryAgain);
        } else {
            message += "  " + context.getResources().getString(StringRes.error_occured) + " " + context.getResources().getString(StringRes.tryAgain);
        }

        return message;

    }

    public static JSONObject parseJsonObject(String responseStr) {
        JSONObject jsonObject = null;
        try {
            // The body is cut from the first "{" to the last "}" so the SOAP/XML wrapper around
            // the JSON is dropped. For example, "<r>{"a":1}</r>" becomes "{"a":1}". If there is no
            // brace, substring throws and the method returns null, so callers must handle null.
            responseStr = responseStr.substring(responseStr.indexOf("{"), responseStr.lastIndexOf("}") + 1);
            jsonObject = new JSONObject(responseStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public static void showProgressDialog(Context context) {
        try {
            // Only one progress dialog is tracked. A new call replaces the static reference, so
            // dismissProgressDialog only reaches the most recently created dialog.
            progressDialog = new ProgressDialog(context);
            progressDialog.show();

            if (progressDialog.getWindow() != null) {
                progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                        Color.TRANSPARENT));
            }
            // The custom layout is set after show() because ProgressDialog installs its default
            // layout when first shown. Setting the content view before show() would have it
            // overwritten.
            progressDialog.setContentView(R.layout.progress_dialog);
            progressDialog.setIndeterminate(true);
            // The dialog cannot be closed by the back key or an outside tap, so it stays up until
            // dismissProgressDialog is called.
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
        } catch (ClassCastException e) {
            e.printStackTrace();
            showErrorDialog(context, context.getResources().getString(StringRes.error_occured), IconType.error);
        }


    }

    /**
     * Public DCIM is used when external storage is mounted, otherwise the system data directory.
     * saveBase64Image writes under the returned directory.
     */
    public File getStorageDirectory() {
        if (isExternalStorageMounted()) {
            return Environment.getExternalStoragePublicDirectory("DCIM");
        } else {
            return Environment.getDataDirectory();
        }
    }

    /**
     * iconRes is a drawable resource id set as the icon background. Both buttons only dismiss, and
     * the dialog cannot be closed with the back key.
     */
    public static void showErrorDialog(Context context, String errorMsg, final int iconRes) {
        try {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.toast_error_dialog);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                    Color.TRANSPARENT));

            TextView errorMessage = dialog.findViewById(R.id.txt_errormsg);
            Button btnOk = dialog.findViewById(R.id.btn_ok);
            Button btncancel = dialog.findViewById(R.id.btn_cancel);
            ImageView errtype = dialog.findViewById(R.id.error_icon);
            errtype.setBackgroundResource(iconRes);
            errorMessage.setText(errorMsg);
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            btncancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.setCancelable(false);
            dialog.show();
        } catch (ClassCastException e) {
            e.printStackTrace();
            showErrorDialog(context, context.getResources().getString(StringRes.error_occured), IconType.error);
        }

    }

    public static boolean hasPermissions(Context context, String... permissions) {
        // The method returns true below Lollipop, when context or permissions is null, and when no
        // permissions are passed. Otherwise it returns false as soon as one permission is not
        // granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    public void fetchStateList(final Context context) {
        try {
            dbHelper = new DatabaseHelper(context);
            Cursor stcrs = dbHelper.getAllRows(DatabaseHelper.TABLE_STATE);
            if (stcrs != null) {
                // The state list is requested only while the local state table is empty. Once it
                // has rows, this method does nothing.
                int stateCount = stcrs.getCount();
                stcrs.close();
                if (stateCount <= 0) {

                    final String tag_json_obj = "StateList_Req";
                    final String strREQ = MrRequestBuilder.buildHeaderOnlyRequest("GSTL");

                    final String finalreq = buildSoapEnvelope(strREQ, "GetStateList");
                    String url = AppConfig.getBaseUrl() + "service.asmx";

                    Request<String> request = new StringRequest(Request.Method.POST,
                            url, new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            if (response != null && !response.isEmpty()) {
                                try {
                                    String responseStr = response;
                                    // The same brace trimming as parseJsonObject. Any text before
                                    // the first "{" or after the last "}" is discarded before
                                    // parsing.
                                    responseStr = responseStr.substring(responseStr.indexOf("{"), responseStr.lastIndexOf("}") + 1);
                                    JSONObject jsonObject = new JSONObject(responseStr);
                                    Log.d("jsonObject  group2", "" + jsonObject);
                                    JSONObject subJsonObject = jsonObject
                                            .getJSONObject("MRRESP");

                                    String STCODE = subJsonObject.getString("STCODE");
                                    // The response code is stored before it is checked, so
                                    // AppPrefs reflects this reply even when it is a failure.
                                    AppPrefs.setResponseCode(STCODE);
                                    Object json = subJsonObject.get("STMSG");
                                    // Success here is the string "0". Any other STCODE shows STMSG
                                    // as the error text and leaves the existing table untouched.
                                    if (STCODE.equals("0")) {

                                        ArrayList<StateBean> stList = new ArrayList<StateBean>();
                                        // The old rows are deleted only on success and just before
                                        // the new ones are inserted. A success reply with no
                                        // states leaves the table empty.
                                        dbHelper.deleteAll(DatabaseHelper.TABLE_STATE);

                                        // STMSG may hold a list of states or a single state
                                        // object. Both shapes become rows in stList, and any other
                                        // shape inserts an empty list.
                                        if (json instanceof JSONArray) {
                                            JSONArray jsonArray = subJsonObject
                                                    .getJSONArray("STMSG");
                                            for (int count = 0; count < jsonArray.length(); count++) {
                                                JSONObject subJson = jsonArray
                                                        .getJSONObject(count);
                                                StateBean stBean = new StateBean();
                                                stBean.setStateId(subJson.getInt(
                                                        "STID"));
                                                stBean.setStateName(subJson.getString("STNM"));
                                                stList.add(stBean);
                                            }
                                        } else if (json instanceof JSONObject) {
                                            JSONObject subJson = subJsonObject
                                                    .getJSONObject("STMSG");
                                            StateBean stBean = new StateBean();
                                            stBean.setStateId(subJson.getInt(
                                                    "STID"));
                                            stBean.setStateName(subJson
                                                    .getString("STNM"));
                                            stList.add(stBean);
                                        }
                                        dbHelper.insertStates(DatabaseHelper.TABLE_STATE, stList);
                                        // Every toast from this request is prefixed with "561",
                                        // the same code passed to getErrorMessage on network
                                        // failure.
                                        Toast.makeText(context, "561" + "State Updated Successfully", Toast.LENGTH_LONG).show();
                                    } else {
                                        String strMessage = subJsonObject
                                                .getString("STMSG");
                                        AppPrefs.setResponseMessage(strMessage);
                                        Toast.makeText(context, "561" + " " + AppPrefs.getResponseMessage(), Toast.LENGTH_LONG).show();
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();

                                }

                            }

                        }
                    }, new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            VolleyLog.d("561", "Error: " + error.getMessage());
                            Crashlytics.logException(error);
                            Toast.makeText(context, "561" + " " + BasePage.getErrorMessage(context, "561",
                                    error), Toast.LENGTH_LONG).show();


                        }
                    }) {

                        @Override
                        public byte[] getBody() throws AuthFailureError {
                            return finalreq.getBytes();
                        }

                        @Override
                        public String getBodyContentType() {
                            return "application/soap+xml";
                        }

                    };

                    // The first attempt waits timeoutMillis (60000 ms). With Volley's defaults of
                    // one retry and backoff multiplier 1, the retry waits 60000 + 60000 × 1 =
                    // 120000 ms. Being a POST, the retry sends the same envelope again.
                    request.setRetryPolicy(new DefaultRetryPolicy(BasePage.timeoutMillis,
                            DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                    AppController.getInstance().addToRequestQueue(request,
                            tag_json_obj);


                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ArrayList<ServiceBean> loadAllOperators(Context context) {
        dbHelper = new DatabaseHelper(context);
        Cursor allOperatorCursor = dbHelper.getRowsByServiceType(DatabaseHelper.TABLE_OPERATOR, "1,2,3");
        ArrayList<ServiceBean> oprList = new ArrayList<>();
        if (allOperatorCursor != null && allOperatorCursor.getCount() > 0) {
            int count = 0;

            allOperatorCursor.moveToFirst();

            do {
                // One "All" entry with empty ids and icon 0 is added before the first row, so real
                // operators start at index 1. An empty cursor returns an empty list with no "All"
                // entry.
                if (count == 0) {
                    ServiceBean operatorBean = new ServiceBean();
                    operatorBean.setIcon(0);
                    operatorBean.setServiceName("All");
                    operatorBean.setSmsCode("");
                    operatorBean.setOperatorId("");
                    operatorBean.setServiceId("");
                    oprList.add(operatorBean);

                }

                String operatorId = allOperatorCursor.getString(allOperatorCursor
                        .getColumnIndex("OperatorID"));
                String operatorName = allOperatorCursor.getString(allOperatorCursor
                        .getColumnIndex("ServiceName"));
                String operatorSMSCode = allOperatorCursor.getString(allOperatorCursor
                        .getColumnIndex("SMSCode"));
                String serviceid = allOperatorCursor.getString(allOperatorCursor
                        .getColumnIndex("ServiceID"));

                ServiceBean operatorBean = new ServiceBean();
                operatorBean.setIcon(IconType.imagenotavailable);
                operatorBean.setServiceName(operatorName);
                operatorBean.setSmsCode(operatorSMSCode);
                operatorBean.setOperatorId(operatorId);
                operatorBean.setServiceId(serviceid);

                oprList.add(operatorBean);
                count++;

            } while (allOperatorCursor.moveToNext());
        }
        if (allOperatorCursor != null) {
            allOperatorCursor.close();
        }
        return oprList;
    }

    public void checkAppVersion(final Context context, double verCode) {

        // Both stored versions are parsed before the try block, so a bad stored version throws out
        // of checkAppVersion instead of being caught below.
        boolean issoftupdate = isSoftUpdate(verCode);
        boolean isforceupdate = isForceUpdate(verCode);
        final String appPackageName = getPackageName();

        // The force check wins. The soft-update notice appears only when no forced update applies,
        // and when neither applies nothing is shown.
        if (isforceupdate) {

            try {

                // The forced dialog is not cancelable and has only an Ok button, which closes it
                // and opens the stored update URL with ACTION_VIEW.
                new AlertDialog.Builder(context)
                        .setMessage("Please Update Application. It's Mandatory")
                        .setTitle(AppConfig.getAppName()).setIcon(IconType.error)
                        .setCancelable(false)
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppPrefs.getUpdateUrl())));
                            }
                        }).create().show();

            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (issoftupdate) {
            showErrorDialog(context, "Please Update Application", IconType.error);
        }

    }

    public void fetchLastRecharge(final Context context) {
        try {
            if (!BasePage.isNetworkConnected(context)) {
                showErrorDialog(context, getResources().getString(StringRes.checkinternet), IconType.error);
            } else {

                LastRechargeTask lastRechargeTask = new LastRechargeTask(context, new LastRechargeCallback() {
                    @Override
                    public void onLastRecharge(ArrayList<RechargeBean> rechargeList) {

                        // The outcome is read from the response code in AppPrefs rather than from
                        // rechargeList. Only "0" opens the last-recharge dialog, and context must
                        // be an Activity for the fragment manager.
                        if (AppPrefs.getResponseCode().equals("0")) {
                            FragmentManager fm = ((Activity) context).getFragmentManager();
                            LastRechargeDialogFragment.rechargeList = rechargeList;
                            DialogFragment lstDialog = new LastRechargeDialogFragment();
                            lstDialog.setCancelable(false);
                            lstDialog.show(fm, "dialog");
                        } else {
                            String message = AppPrefs.getResponseMessage();
                            showErrorDialog(context, message, IconType.error);
                        }
                    }
                },
                        "TRNNO",
                        "SERNAME",
                        "CUSTNO",
                        "AMT",
                        "STATUS",
                        "TRNDATE",
                        "OPRID",
                        "STATUSMSG",
                        "SERID",
                        "SERTYPE"
                );
                lastRechargeTask.callService("GetLastRecharge");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
            throw new RuntimeException();
        }
    }

    public static String buildSoapEnvelope(String soapTagValue, String tagName) {
        String strrequest = null;
        try {
            // The inner request is URL-encoded before being embedded in sRequest, so its tags do
            // not become part of the envelope's XML. For example, "<MRREQ>" becomes "%3CMRREQ%3E".
            // If encoding throws, the method returns null.
            String xmlAsString = URLEncoder.encode(soapTagValue, "utf-8");
            // The SOAP header carries the user id and password read from AppPrefs on every call.
            // The operation element is named by tagName, for example GetStateList or
            // GetServiceLogo.
            strrequest = "<?xml version=\"1.0\" encoding=\"utf-8\"?>" + "<soap:Envelope "
                    + "xmlns:soap=\"http://www.w3.org/2003/05/soap-envelope\" "
                    + "xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" "
                    + "xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">"
                    + "<soap:Header>" + "<NRSoapHeader xmlns=\"http://tempuri.org/\">"
                    + "<UserID>" + AppPrefs.getSoapUserId() + "</UserID>" + "<Password>" + AppPrefs.getSoapPassword() + "</Password>"
                    + "<Version>1.0</Version>" + "</NRSoapHeader>" + "</soap:Header>" + "<soap:Body>"
                    + "<" + tagName + " xmlns=\"http://tempuri.org/\">" + "<sRequest>" + xmlAsString
                    + "</sRequest></" + tagName + ">" + "</soap:Body></soap:Envelope>";

        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
        return strrequest;
    }

    /**
     * This returns true as soon as any interface reports CONNECTED, and false when the service or
     * the network list is unavailable.
     */
    public static boolean isNetworkConnected(Context context) {

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo[] networkInfo = cm.getAllNetworkInfo();
            if (networkInfo != null) {
                for (NetworkInfo netInfo : networkInfo) {
                    Log.i("Class", netInfo.getState().toString());
                    if (netInfo.getState() == NetworkInfo.State.CONNECTED)
                        return true;
                }
            }
        }
        return false;
    }

    public static boolean isValidEmail(CharSequence target) {
        // Null or empty input is false. Anything else must match the platform's EMAIL_ADDRESS
        // pattern.
        return (!TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches());
    }

    public ArrayList<ServiceBean> loadOperatorList(Context context, String serviceType, String OperatorType, String nextpage) {
        String planlink = "";
        dbHelper = new DatabaseHelper(context);
        Cursor oprCrsr = dbHelper.getRowsByServiceType(DatabaseHelper.TABLE_OPERATOR, serviceType);

        ArrayList<ServiceBean> oprList = new ArrayList<ServiceBean>();
        if (oprCrsr != null && oprCrsr.getCount() > 0) {
            int count = 0;
            oprCrsr.moveToFirst();
            do {
                // For "OperatorGrid" no placeholder is added and operators start at index 0. For
                // every other caller, index 0 is the lbl_operator prompt with empty ids.
                if (!nextpage.equals("OperatorGrid")) {
                    if (count == 0) {
                        ServiceBean operatorBean = new ServiceBean();
                        operatorBean.setIcon(0);
                        operatorBean.setServiceName(context.getResources().getString(StringRes.lbl_operator));
                        operatorBean.setSmsCode("");
                        operatorBean.setOperatorId("");
                        operatorBean.setServiceId("");
                        oprList.add(operatorBean);
                    }
                }

                String operatorId = oprCrsr.getString(oprCrsr
                        .getColumnIndex("OperatorID"));
                String operatorName = oprCrsr.getString(oprCrsr
                        .getColumnIndex("ServiceName"));
                String operatorSMSCode = oprCrsr.getString(oprCrsr
                        .getColumnIndex("SMSCode"));
                String serviceid = oprCrsr.getString(oprCrsr
                        .getColumnIndex("ServiceID"));

                // The plan link is read only for operator type "pr" (any case). For other types
                // every bean gets "".
                if (OperatorType.equalsIgnoreCase("pr")) {
                    planlink = oprCrsr.getString(oprCrsr
                            .getColumnIndex("PLANS_LINK"));
                }
                ServiceBean operatorBean = new ServiceBean();
                operatorBean.setServiceName(operatorName);
                operatorBean.setSmsCode(operatorSMSCode);
                operatorBean.setOperatorId(operatorId);
                operatorBean.setServiceId(serviceid);
                operatorBean.setPlanLink(planlink);
                oprList.add(operatorBean);
                count++;

            } while (oprCrsr.moveToNext());
        }
        if (oprCrsr != null) {
            oprCrsr.close();
        }
        return oprList;
    }

    protected void setupHeader() {
        String showBalance = getResources().getString(StringRes.balance);
        String showDMRBalance = getResources().getString(StringRes.nav_collection);
        String showCompliant = AppConstants.complaintLabel = getResources().getString(StringRes.txt_complaint);
        String showContactus = getResources().getString(StringRes.contactus);
        String showsetting = getResources().getString(StringRes.setting);
        String showsyncuser = getResources().getString(StringRes.syncuser);
        String showlogout = getResources().getString(StringRes.btn_logout);
        String showshareapp = getResources().getString(StringRes.shareapp);
        String showuserBank = getResources().getString(StringRes.bankdetails);
        String showComlStatus = AppConstants.complaintStatusLabel = getResources().getString(StringRes.txt_complaint_status);
        AppConstants.kycUploadLabel = getResources().getString(StringRes.kyc_upload);
        String rateus = getResources().getString(StringRes.rateus);
        String mtransfertc_request = getResources().getString(StringRes.ctc_tequest);

        dbHelper = new DatabaseHelper(this);

        notificationIcon = findViewById(R.id.imgnotification);
        scanQrIcon = findViewById(R.id.imgscanqr);

        RelativeLayout hometool = findViewById(R.id.hometool);
        drawerIcon = findViewById(R.id.draw);
        backArrow = findViewById(R.id.backarrow);
        headerUserName = findViewById(R.id.header_userName);
        profilePic = findViewById(R.id.profile_pic);
        userBalView = findViewById(R.id.userBal);
        userDiscView = findViewById(R.id.userDisc);
        userOutstandingView = findViewById(R.id.userOutstanding);
        headerEditView = findViewById(R.id.header_edit);
        ListView drawerList = findViewById(R.id.drawer_list);

        balanceView = findViewById(R.id.tv_bal);
        TextView discView = findViewById(R.id.tv_disc);
        titleView = findViewById(R.id.title);

        // The settings are parsed only when non-empty, otherwise the previous AppConstants values
        // stay. A non-numeric stored value throws NumberFormatException from setupHeader.
        if(!AppPrefs.getPrimarySetting().isEmpty()){
            AppConstants.primarySetting = Integer.parseInt(AppPrefs.getPrimarySetting());
        }
        if(!AppPrefs.getSecondarySetting().isEmpty()){
            AppConstants.secondarySetting = Integer.parseInt(AppPrefs.getSecondarySetting());
        }

        // The header shows name and code, for example name "A" and code "R001" become "A  (
        // R001)".
        headerUserName.setText(AppPrefs.getUserName()+"  ( "+AppPrefs.getUserCode()+")");
        userBalView.setText(AppPrefs.getBalance());
        userDiscView.setText(AppPrefs.getDiscount());
        userOutstandingView.setText(AppPrefs.getOutstanding());

        headerEditView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Screens are opened by an implicit action built from the package name, for
                // example "<package>.EditProfile". That action must be declared in an intent
                // filter, or startActivity throws ActivityNotFoundException.
                Intent intent = new Intent(getPackageName() + ".EditProfile");
                startActivity(intent);
                overridePendingTransition(AnimRes.pull_in_right, AnimRes.push_out_left);
            }
        });

        notificationIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                notificationIntent = new Intent(getPackageName() + ".NotificationList");
                startActivity(notificationIntent);
                overridePendingTransition(AnimRes.pull_in_right, AnimRes.push_out_left);
            }
        });
        scanQrIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        final String userCode = AppPrefs.getUserCode();
        File directory;

        NetworkChecker c = new NetworkChecker();

        if (c.isExternalStorageAvailable()) {
            directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        } else {
            directory = Environment.getDataDirectory();
        }

        // The profile picture is looked up at <DCIM or data dir>/<app_name>/<user code>.jpg. A
        // missing file, or one that does not decode, leaves the default picture in place.
        File imageFile = new File(directory.getAbsoluteFile() + "/" + getResources().getString(StringRes.app_name) + "/" + userCode + ".jpg");
        if (imageFile.exists()) {
            Bitmap bitmap = BitmapFactory.decodeFile(directory.getAbsoluteFile() + "/" + getResources().getString(StringRes.app_name) + "/" + userCode + ".jpg");
            if (bitmap != null) {
                profilePic.setImageBitmap(bitmap);
            }
        }


    }

    @Override
    public void setContentView(int layoutResID) {
        // Every subclass layout is inflated into the activity_content frame of basexml, so each
        // screen gets the shared header around it. setupHeader runs after super.setContentView
        // because findViewById only finds views once the content is attached.
        baseLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.basexml, null);
        final FrameLayout activityContainer = baseLayout.findViewById(R.id.activity_content);
        getLayoutInflater().inflate(layoutResID, activityContainer, true);
        super.setContentView(baseLayout);
        setupHeader();

    }

    public boolean validateDateRange(final Context context, int fromMonth, int fromYear, int fromDay, int toMonth, int toYear, int toDay, String validationFor) {
        // flag stays true unless a check fails. Any validationFor other than
        // "validatebothFromToDate" skips every check and returns true.
        boolean flag = true;
        try {

            final SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
            Calendar startDate = Calendar.getInstance();
            final Calendar endDate = Calendar.getInstance();
            final Calendar currentDate = Calendar.getInstance();
            final DecimalFormat decimalFormat = new DecimalFormat("00");
            decimalFormat.setRoundingMode(RoundingMode.DOWN);

            String strStartDate = "";
            String strEndDate = "";

            if ("validatebothFromToDate".equals(validationFor)) {

                // Day and month are zero-padded to two digits with the "00" format. Day 5, month
                // 3, year 2024 gives "05/03/2024". The month goes straight into "MM", which counts
                // from 1, so callers must pass a 1-based month rather than a Calendar month index.
                strStartDate = String.valueOf(decimalFormat.format((double) fromDay)) + "/" + String.valueOf(decimalFormat.format((double) Integer.parseInt(decimalFormat.format((double) fromMonth)))) + "/" + String.valueOf(fromYear);
                strEndDate = String.valueOf(decimalFormat.format((double) toDay)) + "/" + String.valueOf(decimalFormat.format((double) Integer.parseInt(decimalFormat.format((double) toMonth)))) + "/" + String.valueOf(toYear);

            }


            if ("validatebothFromToDate".equals(validationFor)) {

                // The parsed dates fall at midnight in the default time zone. currentDate keeps
                // the current time of day, so an end date of today passes the future check below.
                startDate.setTime(sdf.parse(strStartDate));
                endDate.setTime(sdf.parse(strEndDate));

                // A start later than the end is rejected. Equal start and end dates are accepted.
                if (startDate.after(endDate) || endDate.before(startDate)) {
                    showErrorDialog(context, "Please enter proper date", IconType.error);
                    flag = false;
                } else if (startDate.after(currentDate) || endDate.after(currentDate))
                {
                    showErrorDialog(context, "Please enter proper date", IconType.error);
                    flag = false;

                }

            }


        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }

        return flag;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public boolean isForceUpdate(double verCode) {
        boolean isforceUpdate;
        double currVersion = verCode;
        double latestVersion = Double.parseDouble(AppPrefs.getForceUpdateVersion());
        // Versions are compared as decimal numbers. Current 2.1 against a stored "2.3" forces an
        // update, while an equal or higher current version does not. "1.10" parses to 1.1 and
        // ranks below "1.9". An empty or non-numeric stored value makes parseDouble throw
        // NumberFormatException out of this method.
        if (currVersion >= latestVersion) {
            isforceUpdate = false;
        } else {
            isforceUpdate = true;
        }
        return isforceUpdate;

    }

    public boolean isSoftUpdate(double verCode) {
        boolean isssoftUpdate;
        double currVersion = verCode;
        double latestVersion = Double.parseDouble(AppPrefs.getSoftUpdateVersion());
        // The same decimal comparison as isForceUpdate, against the soft-update version. Only a
        // strictly lower current version returns true.
        if (currVersion >= latestVersion) {

            isssoftUpdate = false;
        } else {

            isssoftUpdate = true;
        }
        return isssoftUpdate;

    }

    public static void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {

            // cancel() also fires any cancel listener, unlike dismiss(). The call does nothing
            // when no dialog exists or it is already hidden.
            progressDialog.cancel();
        }
    }

    public static boolean isProgressDialogShowing() {

        if (progressDialog != null && progressDialog.isShowing()) {
            return true;
        }
        return false;
    }

    public boolean validateSmsPin(final Context context, String SMSPin) {
        String PINCODE = AppPrefs.getSmsPin();

        // The checks run in order: empty, not exactly 4 characters, not equal to the stored PIN.
        // The message for the first failure is left in BasePage.errorMessage for the caller to
        // show. A valid PIN leaves errorMessage unchanged. SMSPin must not be null.
        if (SMSPin.isEmpty()) {
            BasePage.errorMessage = context.getResources().getString(StringRes.plsentersmspin);
            return false;
        } else if (SMSPin.length() != 4) {
            BasePage.errorMessage = context.getResources().getString(StringRes.plsdigitsmspin);
            return false;
        } else if (!SMSPin.equals(PINCODE)) {
            BasePage.errorMessage = context.getResources().getString(StringRes.pinentercorrect);
            return false;
        }
        return true;
    }

    public ArrayList<MemberBean> loadMobileRows(Context context, String tableName, String amountKey, String amountColumn) {
        ArrayList<MemberBean> bankList = new ArrayList<>();

        dbHelper = new DatabaseHelper(context);
        // Only rows whose MobileNumber equals the stored mobile number are read. amountKey and
        // amountColumn are column names, and each row becomes one key/value bean.
        Cursor bankCursor = dbHelper.getRowsWhere(tableName, "MobileNumber", AppPrefs.getMobileNumber());

        if (bankCursor != null && bankCursor.moveToFirst()) {
            do {
                String key = bankCursor.getString(bankCursor.getColumnIndex(amountKey));
                String val = bankCursor.getString(bankCursor.getColumnIndex(amountColumn));

                MemberBean memberBean = new MemberBean();
                memberBean.setKey(key);
                memberBean.setValue(val);
                bankList.add(memberBean);
            } while (bankCursor.moveToNext());
        }
        if (bankCursor != null) {
            bankCursor.close();
        }
        return bankList;
    }

    public ArrayList<MemberInfoBean> loadMemberList(Context context) {
        ArrayList<MemberInfoBean> membList = new ArrayList<>();
        Cursor membCursor = new DatabaseHelper(context).getAllRows(DatabaseHelper.TABLE_MEMBER);
        if (membCursor != null) {
            if (membCursor.moveToFirst()) {
                do {
                    String mem_name = membCursor.getString(membCursor.getColumnIndex("MemberName"));
                    String mem_code = membCursor.getString(membCursor.getColumnIndex("MemberCode"));
                    String mem_id = membCursor.getString(membCursor.getColumnIndex("MemberId"));
                    String firm_name = membCursor.getString(membCursor.getColumnIndex("FirmName"));
                    String mob = membCursor.getString(membCursor.getColumnIndex("MobileNumber"));

                    String comm = membCursor.getString(membCursor.getColumnIndex("Commision"));
                    String bal = membCursor.getString(membCursor.getColumnIndex("Balance"));
                    String dmr_bal = membCursor.getString(membCursor.getColumnIndex("DMRBal"));

                    MemberInfoBean memberBean = new MemberInfoBean();
                    memberBean.setMemberName(mem_name);
                    memberBean.setMemberCode(mem_code);
                    memberBean.setMemberId(mem_id);
                    memberBean.setFirmName(firm_name);
                    memberBean.setMobileNumber(mob);

                    memberBean.setCommission(comm);
                    memberBean.setBalance(bal);
                    memberBean.setDmrBalance(dmr_bal);
                    membList.add(memberBean);
                } while (membCursor.moveToNext());
            }
            membCursor.close();
        } else {
            Log.d("Cursor null", "Cursor null");
        }
        return membList;
    }

    /**
     * This needs setupHeader to have run. It shows the back arrow and hides the drawer,
     * notification and scan icons.
     */
    public void setTitleOnly(String title) {
        titleView.setText(title);
        drawerIcon.setVisibility(View.GONE);
        backArrow.setVisibility(View.VISIBLE);
        notificationIcon.setVisibility(View.GONE);
        scanQrIcon.setVisibility(View.GONE);
    }

    public ArrayList<FirmBean> loadFirmList(Context context, String query) {

        dbHelper = new DatabaseHelper(context);
        ArrayList<FirmBean> firmList = new ArrayList<FirmBean>();
        Cursor crs = null;

            // An empty query lists every member. Otherwise the rows come from searchRows on the
            // member table.
            if(query.isEmpty())
            {
                crs = dbHelper.getAllRows(DatabaseHelper.TABLE_MEMBER);

            }else
            {
                crs = dbHelper.searchRows(query, DatabaseHelper.TABLE_MEMBER);
            }

        if (crs != null && crs.moveToFirst()) {
            do {
                FirmBean firmBean = new FirmBean();
                firmBean.setFirmName(crs.getString(crs.getColumnIndex("FirmName")));
                firmBean.setMobileNumber(crs.getString(crs.getColumnIndex("MobileNumber")));
                firmBean.setMemberCode(crs.getString(crs.getColumnIndex("MemberCode")));
                firmBean.setBalance(crs.getString(crs.getColumnIndex("Balance")));
                firmList.add(firmBean);
            } while (crs.moveToNext());
        }
        if (crs != null) {
            crs.close();
        }

        return firmList;
    }

    public boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    public String getFileName(Uri uri, Context context) {
        String mImageName = null;

        // For content URIs the provider's DISPLAY_NAME is used. Otherwise, or when that is
        // missing, the last path segment is used, so "/storage/x/photo.jpg" gives "photo.jpg". The
        // URI must have a scheme, since getScheme() is compared directly.
        if (uri.getScheme().equals("content")) {
            Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
            try {
                if (cursor != null && cursor.moveToFirst()) {
                    mImageName = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        if (mImageName == null) {
            mImageName = uri.getPath();
            int cut = mImageName.lastIndexOf('/');
            if (cut != -1) {
                mImageName = mImageName.substring(cut + 1);
            }
        }
        return mImageName;
    }

    /**
     * myDir is used as the file name inside <storage>/<app name>, for example "12.jpg". The
     * returned File points at that same path. imageString must decode to an image, because the
     * bitmap is compressed without a null check.
     */
    public File saveBase64Image(String imageString, String myDir, String ext) throws Exception {
        Bitmap bitmap = decodeBase64Bitmap(imageString);
        FileOutputStream fos = null;
        File directory = getStorageDirectory();

        File file = new File(directory.getAbsoluteFile() + "/" + AppConfig.getAppName());
        if (!file.exists()) {
            // mkdirs is tried a second time if the first attempt reports failure. The result of
            // the second attempt is not checked before writing.
            if (!file.mkdirs()) {
                file.mkdirs();
            }
        }

        File fold = new File(directory.getAbsoluteFile() + "/" + AppConfig.getAppName() + "/" + myDir);
        // Any existing file at the target path is deleted first, so the new image replaces it.
        if (fold.exists()) {
            fold.delete();
        }

        String fileFullPath = file.getAbsolutePath() + "/" + myDir;

        fos = new FileOutputStream(fileFullPath);

        // Only .jpg, .jpeg and .png (any case) are compressed, at quality 90. Any other extension
        // leaves the opened file empty.
        if (ext.equalsIgnoreCase(".jpeg") || ext.equalsIgnoreCase(".jpg"))
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
        else if (ext.equalsIgnoreCase(".png"))
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);

        fos.flush();
        fos.close();
        return fold;
    }

    /**
     * Base64.decode throws IllegalArgumentException on malformed input. Bytes that are not an
     * image give a null Bitmap.
     */
    public static Bitmap decodeBase64Bitmap(String encodedImage) {
        byte[] decodedString = Base64.decode(encodedImage, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
    }

    public ArrayList<MemberBean> loadMobilePairs(Context context, String tableName, String amountKey, String amountColumn) {
        ArrayList<MemberBean> bankList = new ArrayList<>();

        dbHelper = new DatabaseHelper(context);
        // Same query as loadMobileRows, but the values go into the pair fields of MemberBean
        // instead of key/value.
        Cursor bankCursor = dbHelper.getRowsWhere(tableName, "MobileNumber", AppPrefs.getMobileNumber());

        if (bankCursor != null && bankCursor.moveToFirst()) {
            do {
                String key = bankCursor.getString(bankCursor.getColumnIndex(amountKey));
                String val = bankCursor.getString(bankCursor.getColumnIndex(amountColumn));

                MemberBean memberBean = new MemberBean();
                memberBean.setPairKey(key);
                memberBean.setPairValue(val);
                bankList.add(memberBean);
            } while (bankCursor.moveToNext());
        }
        if (bankCursor != null) {
            bankCursor.close();
        }
        return bankList;
    }

    public ArrayList<ServiceBean> loadUbServices(Context context, boolean showAllFirst) {
        dbHelper = new DatabaseHelper(context);
        Cursor oprCrsr = dbHelper.getRowsWhere(DatabaseHelper.TABLE_OPERATOR, "UBServices", "1");
        ArrayList<ServiceBean> operatorList = new ArrayList<ServiceBean>();
        if (oprCrsr != null && oprCrsr.getCount() > 0) {

            // "All" is added only when there are rows, with SMS code "0" and no service id. It is
            // the entry callers can test for.
            if (showAllFirst) {
                ServiceBean operatorBean = new ServiceBean();
                operatorBean.setServiceName("All");
                operatorBean.setSmsCode("0");
                operatorList.add(operatorBean);
            }
            oprCrsr.moveToFirst();
            do {

                String operatorId = oprCrsr.getString(oprCrsr
                        .getColumnIndex("ServiceID"));
                String operatorName = oprCrsr.getString(oprCrsr
                        .getColumnIndex("ServiceName"));
                String operatorSMSCode = oprCrsr.getString(oprCrsr
                        .getColumnIndex("SMSCode"));

                ServiceBean operatorBean = new ServiceBean();
                operatorBean.setServiceId(operatorId);
                operatorBean.setServiceName(operatorName);
                operatorBean.setSmsCode(operatorSMSCode);
                operatorBean.setServiceMode(oprCrsr.getString(oprCrsr.getColumnIndex("ServiceMode")));
                operatorBean.setUbServices(oprCrsr.getInt(oprCrsr.getColumnIndex("UBServices")));
                operatorList.add(operatorBean);

            } while (oprCrsr.moveToNext());
        }
        if (oprCrsr != null) {
            oprCrsr.close();
        }
        return operatorList;
    }

    public ArrayList<StateBean> loadStates(Context context, String tableName) {
        ArrayList<StateBean> stateBeans = new ArrayList<>();

        dbHelper = new DatabaseHelper(context);
        Cursor stateCursor = dbHelper.getAllRows(tableName);

        if (stateCursor != null && stateCursor.moveToFirst()) {
            do {
                // The id comes from the MemberId column and the name from STATE_NAME of whichever
                // table is passed. A table without those columns makes getColumnIndex return -1,
                // and the read throws.
                int stateId = stateCursor.getInt(stateCursor.getColumnIndex("MemberId"));
                String stateName = stateCursor.getString(stateCursor.getColumnIndex("STATE_NAME"));

                StateBean stateBean = new StateBean();
                stateBean.setStateId(stateId);
                stateBean.setStateName(stateName);
                stateBeans.add(stateBean);
            } while (stateCursor.moveToNext());
        }
        if (stateCursor != null) {
            stateCursor.close();
        }
        return stateBeans;
    }

    public String getContactPhone(Intent data) {
        String finalMobNo = "";
        Uri uri = data.getData();
        Pattern pattern = Pattern.compile("\\d+");

        String projection[] = {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.PHOTO_THUMBNAIL_URI};
        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);

        cursor.moveToFirst();

        int nameColumnIndex = cursor.getColumnIndex(Phone.DISPLAY_NAME);
        int numberColumnIndex = cursor.getColumnIndex(Phone.NUMBER);
        final String name = cursor.getString(nameColumnIndex);
        final String number = cursor.getString(numberColumnIndex);
        if (number != null) {
            Matcher matcher = pattern.matcher(number);
            // Each run of digits is appended in order, so spaces, dashes, brackets and the plus
            // sign are dropped. A null number leaves the result as "".
            while (matcher.find()) {
                finalMobNo += matcher.group(0);
            }
        }

        // keep only the last 10 digits
        if (finalMobNo.length() > 10) {
            // Digit runs are joined first, then only the tail is kept. "+91 98765-43210" yields
            // "919876543210" (12 digits), len is 2, and the result is "9876543210". Numbers of 10
            // digits or fewer are returned unchanged.
            int len = finalMobNo.length() - 10;
            finalMobNo = finalMobNo.substring(len, finalMobNo.length());
        }

        cursor.close();
        return finalMobNo;
    }

    public void mapDeviceId(final Context context, final SessionManage sessionManage, final boolean showrefreshDialog, boolean showProgress) throws Exception {

        dbHelper = new DatabaseHelper(context);

        try {

            // Without a connection nothing is sent, the callback never runs, and the mapped flag
            // keeps its previous value.
            if (BasePage.isNetworkConnected(context)) {
                DeviceMapTask task = new DeviceMapTask(context, new ResultCallback() {
                    @Override
                    public void onResult(String result) {
                        // The device counts as mapped only when the stored response code is "0".
                        // Any other code clears the flag, and the refresh dialog follows either
                        // way when requested.
                        if (AppPrefs.getResponseCode().equalsIgnoreCase("0")) {
                            sessionManage.setDeviceMapped(true);
                            AppPrefs.setDeviceId(sessionManage.getDeviceId());
                        } else {
                            sessionManage.setDeviceMapped(false);
                        }

                        if (showrefreshDialog) {
                            showRefreshDialog(context);
                        }

                    }
                }, sessionManage.getDeviceId());
                task.callService("MapDeviceID", showProgress);

            }
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    public void showRefreshDialog(final Context context) {
        try {
            AlertDialog.Builder alertDialog2 = new AlertDialog.Builder(context);
            alertDialog2.setMessage(context.getResources().getString(StringRes.refreshdata)).setCancelable(false)
                    .setTitle(AppConfig.getAppName()).setIcon(IconType.success)
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            try {


                                // HomePage is opened with backpage "home", and the current screen
                                // is finished, so context must be an Activity.
                                Intent intent = new Intent(context.getPackageName() + ".HomePage");
                                intent.putExtra("backpage", "home");
                                context.startActivity(intent);
                                ((Activity) context).finish();

                            } catch (ActivityNotFoundException e) {
                                e.printStackTrace();
                                BasePage.dismissProgressDialog();
                                try {
                                    showErrorDialog(context, context.getResources().getString(StringRes.error_occured), IconType.error);
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                            }

                        }
                    });
            final AlertDialog alert = alertDialog2.create();
            // Any progress dialog is dismissed before the refresh prompt is shown, so the two
            // never overlap.
            dismissProgressDialog();
            alert.show();
        } catch (Exception e) {
            e.printStackTrace();
            dismissProgressDialog();
            showErrorDialog(context, context.getResources().getString(StringRes.error_occured), IconType.error);
        }
    }

    private void printWebView(Context context, WebView webView) {
        PrintManager printManager = null;
        PrintDocumentAdapter printAdapter = null;
        // PrintManager exists from KitKat on and WebView.createPrintDocumentAdapter(String) from
        // Lollipop on. On older releases nothing is printed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            printManager = (PrintManager) context.getSystemService(Context.PRINT_SERVICE);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            printAdapter = webView.createPrintDocumentAdapter("Document");
        }
        String jobName = "Document";


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            printManager.print(jobName, printAdapter, new PrintAttributes.Builder().build());
        }
    }

    public void fetchServiceLogo(final Context context, final String serviceId, final String selectedServiceId, final String tag_json_obj) {
        try {

            // The request carries the stored mobile number and SMS PIN, trimmed, together with the
            // service id whose logo is wanted.
            final String strReq = "<MRREQ>" + "<REQTYPE>GSLOGO</REQTYPE>"
                    + "<MOBILENO>" + AppPrefs.getMobileNumber().trim() + "</MOBILENO>"
                    + "<SMSPWD>" + AppPrefs.getSmsPin().trim() + "</SMSPWD>"
                    + "<SID>" + serviceId + "</SID>"
                    + "</MRREQ>";

            String finalreq = buildSoapEnvelope(strReq, "GetServiceLogo");
            String url = AppConfig.getBaseUrl() + "Service.asmx";

            ANRequest.PostRequestBuilder request = AndroidNetworking.post(url);
            request.setContentType("application/soap+xml");
            request.addByteBody(finalreq.getBytes());
            request.setTag("GetServiceLogo");
            request.setPriority(Priority.HIGH);

            request.build().getAsString(new StringRequestListener() {
                @Override
                public void onResponse(String reponseStr) {
                    if (!reponseStr.isEmpty()) {
                        try {

                            reponseStr = reponseStr.substring(reponseStr.indexOf("{"), reponseStr.lastIndexOf("}") + 1);
                            JSONObject jsonObject = new JSONObject(reponseStr);

                            JSONObject mRrespObj = jsonObject.getJSONObject("MRRESP");

                            // Success is STCODE 0, matching fetchStateList. On failure only STMSG
                            // is stored in AppPrefs and no file is written.
                            if (mRrespObj.getInt("STCODE") == 0) {
                                JSONObject stmsg = mRrespObj.getJSONObject("STMSG");
                                String imgString = stmsg.getString("LOGO");

                                // A selectedServiceId of "0" saves the logo under the requested
                                // serviceId; any other value saves it under selectedServiceId.
                                // Either way the name is "<id>.jpg".
                                if (selectedServiceId.equals("0")) {
                                    saveBase64Image(imgString, serviceId + ".jpg", ".jpg");
                                } else {
                                    saveBase64Image(imgString, selectedServiceId + ".jpg", ".jpg");
                                }

                            } else {
                                String stMsg = mRrespObj.getString("STMSG");
                                AppPrefs.setResponseMessage(stMsg);
                            }

                            dismissProgressDialog();


                        } catch (Exception e) {
                            dismissProgressDialog();
                            e.printStackTrace();
                        }
                    }

                }

                @Override
                public void onError(ANError anError) {
                    if (anError.getErrorCode() != 0) {
                        Log.d(tag_json_obj, anError.getErrorCode() + "-" + anError.getErrorBody() + "-" + anError.getErrorDetail());
                    } else {
                        Log.d(tag_json_obj, anError.getErrorDetail());
                    }

                    // The progress dialog is dismissed on the error path as well, so a failed logo
                    // request does not keep the spinner showing.
                    dismissProgressDialog();

                }
            });


        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    public void printCardReceipt(Context context, String TRNID, String CardHolderName, String CardHolderNo, String BankName, String CardNo, String AMT, String TRNDATE, String BankRefNo, String STATUS) {

        showProgressDialog(context);
        WebView webView = new WebView(context);
        printWebView = webView;

        // Printing starts from onPageFinished, so the print adapter is created only after the
        // receipt HTML has finished loading. The progress dialog opened at the start of the method
        // is closed there.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                printWebView(context, view);
                dismissProgressDialog();
                printWebView = null;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }
        });

        String htmlDocument = "<!DOCTYPE html><html xmlns=\"http://www.w3.org/1999/xhtml\"><head><title></title><style type=\"text/css\" media=\"print\">\n" +
                "        @page {\n" +
                "            size: auto; /* auto is the initial value */\n" +
                "            margin: 0mm; /* this affects the margin in the printer settings */\n" +
                "        }\n" +
                "\n" +
                "        html {\n" +
                "            background-color: #FFFFFF;\n" +
                "            margin: 0px; /* this affects the margin on the html before sending to printer */\n" +
                "        }\n" +
                "    </style>\n" +
                "    <style type=\"text/css\">\n" +
                "        .auto-style2 {\n" +
                "            text-align: justify;\n" +
                "        }\n" +
                "\n" +
                "        .auto-style4 {\n" +
                "            text-align: right;\n" +
                "            height: 2px;\n" +
                "            margin-top: 0px;\n" +
                "        }\n" +
                "\n" +
                "        tr {\n" +
                "            border-bottom: 1px solid black;\n" +
                "            border-collapse: collapse;\n" +
                "        }\n" +
                "\n" +
                "        \u200b.newStyle1 {\n" +
                "            font-family: Georgia, \"Times New Roman\", Times, serif;\n" +
                "        }\n" +
                "\n" +
                "        .newStyle2 {\n" +
                "            border-collapse: collapse;\n" +
                "        }\n" +
                "    </style>\n" +
                "</head>\n" +
                "<body onload=\"gotoHtml()\">\n" +
                "    <table style=\"width: auto; margin: 0px auto auto auto; border: none; height: 100%;\">\n" +
                "        <tr style=\"border: none;\">\n" +
                "            <td class=\"auto-style2\" style=\"text-align:center;\">\n" +
                "                <img alt=\"logo\" longdesc=\"logo comp\" src=\"file:///android_asset/images/icon.png\" style=\"width:100px; height:34px;\" />\n" +
                "            </td>\n" +
                "        </tr>\n" +
                "        <tr style=\"border: none;\">\n" +
                "            <td class=\"auto-style2\" style=\"text-align:center;\">\n" +
                "                <h5 class=\"auto-style4\" style=\"text-align:center;\"></h5>\n" +
                "                <div style=\"height: 15px; width:100%;\">\n" +
                "                    <h4 class=\"auto-style4\" style=\"text-align:center;\">\n" +
                "                        <b><font color=\"blue\"><i>PAYMENT RECEIPT</i> </font></b>\n" +
                "                    </h4>\n" +
                "                </div>\n" +
                "            </td>\n" +
                "        </tr>\n" +
                "        <tr>\n" +
                "            <td>\n" +
                "                <table style=\"width: 250px; padding: 3px 3px 3px 3px; border-top: none; border: 1px solid black; margin-bottom: auto; border-radius: 10px 10px; align:center;\">\n" +
                "                    <tr style=\"border: none;padding:0px;\">\n" +
                "                        <td class=\"newStyle2\" style=\"font-size: 12px;\">Trn ID.</td>\n" +
                "                        <td class=\"auto-style2\">:</td>\n" +
                "                        <td id=\"txtTID\" colspan=\"2\" style=\"font-size: 12px;\">" + TRNID + "</td>\n" +
                "                    </tr>\n" +
                "                    <tr style=\"border: 0px;\">\n" +
                "                        <td class=\"newStyle2\" style=\"font-size: 12px;\">Card Holder Name</td>\n" +
                "                        <td class=\"auto-style2\">:</td>\n" +
                "                        <td id=\"txtTxDate\" style=\"font-size: 12px;\">" + CardHolderName + "</td>\n" +
                "                    </tr>\n" +
                "                    <tr style=\"border: none;padding:0px;\">\n" +
                "                        <td class=\"newStyle2\" style=\"font-size: 12px;\">Card Holder No</td>\n" +
                "                        <td class=\"auto-style2\">:</td>\n" +
                "                        <td id=\"txtSN\" style=\"font-size: 12px;\">" + CardHolderNo + "</td>\n" +
                "                    </tr>\n" +
                "                    <tr style=\"border: 0px;\">\n" +
                "                        <td class=\"newStyle2\" style=\"font-size: 12px;\">Bank Name </td>\n" +
                "                        <td class=\"auto-style2\">:</td>\n" +
                "                        <td id=\"txtCustMob\" style=\"font-size: 12px;\">" + BankName + "</td>\n" +
                "                    </tr>\n" +
                "                    <tr style=\"border: 0px;\">\n" +
                "                        <td class=\"newStyle2\" style=\"font-size: 12px;\">Card No</td>\n" +
                "                        <td class=\"auto-style2\">:</td>\n" +
                "                        <td id=\"txtStatus\" style=\"font-size: 12px;\">" + CardNo + "</td>\n" +
                "                    </tr>\n" +
                "                    <tr style=\"border: 0px;\">\n" +
                "                        <td class=\"newStyle2\" style=\"font-size: 12px;\">Amount</td>\n" +
                "                        <td class=\"auto-style2\">:</td>\n" +
                "                        <td id=\"txtAmt\" style=\"font-size: 12px;\">" + AMT + "</td>\n" +
                "                    </tr>\n" +
                "                    <tr style=\"border: 0px;\">\n" +
                "                        <td class=\"newStyle2\" style=\"font-size: 12px;\">Trn Date</td>\n" +
                "                        <td class=\"auto-style2\">:</td>\n" +
                "                        <td id=\"txtAmt\" style=\"font-size: 12px;\">" + TRNDATE + "</td>\n" +
                "                    </tr>\n" +
                "                    <tr style=\"border: 0px;\">\n" +
                "                        <td class=\"newStyle2\" style=\"font-size: 12px;\">Bank Ref No</td>\n" +
                "                        <td class=\"auto-style2\">:</td>\n" +
                "                        <td id=\"txtAmt\" style=\"font-size: 12px;\">" + BankRefNo + "</td>\n" +
                "                    </tr>\n" +
                "                    <tr style=\"border: 0px;\">\n" +
                "                        <td class=\"newStyle2\" style=\"font-size: 12px;\">Status</td>\n" +
                "                        <td class=\"auto-style2\">:</td>\n" +
                "                        <td id=\"txtAmt\" style=\"font-size: 12px;\">" + STATUS + "</td>\n" +
                "                    </tr>\n" +
                "                </table>\n" +
                "            </td>\n" +
                "        </tr>\n" +
                "        <tr>\n" +
                "            <td style=\"text-align: center\" id=\"txtFooter\">\n" +
                "                <font name=\"Times new Roman\"> <span class=\"newStyle1\"></span> </font>\n" +
                "            </td>\n" +
                "        </tr>\n" +
                "    </table>\n" +
                "</body>\n" +
                "</html>";
        webView.loadDataWithBaseURL(null, htmlDocument, "text/HTML", "UTF-8", null);
    }

    public void printTransactionReceipt(Context context, String TID, String CRTDATE, String SN, String CustMobNo, String STATUS, String AMT) {

        showProgressDialog(context);
        WebView webView = new WebView(context);
        printWebView = webView;

        // This follows the same flow as printCardReceipt: show progress, load the HTML, then print
        // and dismiss once the page has finished.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                printWebView(context, view);
                dismissProgressDialog();
                printWebView = null;
            }
        });

        String htmlDocument = "<!DOCTYPE html><html xmlns=\"http://www.w3.org/1999/xhtml\"><head><title></title><style type=\"text/css\" media=\"print\">\n" +
                "        @page {\n" +
                "            size: auto; /* auto is the initial value */\n" +
                "            margin: 0mm; /* this affects the margin in the printer settings */\n" +
                "        }\n" +
                "\n" +
                "        html {\n" +
                "            background-color: #FFFFFF;\n" +
                "            margin: 0px; /* this affects the margin on the html before sending to printer */\n" +
                "        }\n" +
                "    </style>\n" +
                "    <style type=\"text/css\">\n" +
                "        .auto-style2 {\n" +
                "            text-align: justify;\n" +
                "        }\n" +
                "\n" +
                "        .auto-style4 {\n" +
                "            text-align: right;\n" +
                "            height: 2px;\n" +
                "            margin-top: 0px;\n" +
                "        }\n" +
                "\n" +
                "        tr {\n" +
                "            border-bottom: 1px solid black;\n" +
                "            border-collapse: collapse;\n" +
                "        }\n" +
                "\n" +
                "        \u200b.newStyle1 {\n" +
                "            font-family: Georgia, \"Times New Roman\", Times, serif;\n" +
                "        }\n" +
                "\n" +
                "        .newStyle2 {\n" +
                "            border-collapse: collapse;\n" +
                "        }\n" +
                "    </style>\n" +
                "</head>\n" +
                "<body onload=\"gotoHtml()\">\n" +
                "    <table style=\"width: auto; margin: 0px auto auto auto; border: none; height: 100%;\">\n" +
                "        <tr style=\"border: none;\">\n" +
                "            <td class=\"auto-style2\" style=\"text-align:center;\">\n" +
                "                <img alt=\"logo\" longdesc=\"logo comp\" src=\"file:///android_asset/images/icon.png\" style=\"width:100px; height:34px;\" />\n" +
                "            </td>\n" +
                "        </tr>\n" +
                "        <tr style=\"border: none;\">\n" +
                "            <td class=\"auto-style2\" style=\"text-align:center;\">\n" +
                "                <h5 class=\"auto-style4\" style=\"text-align:center;\"></h5>\n" +
                "                <div style=\"height: 15px; width:100%;\">\n" +
                "                    <h4 class=\"auto-style4\" style=\"text-align:center;\">\n" +
                "                        <b><font color=\"blue\"><i>PAYMENT RECEIPT</i> </font></b>\n" +
                "                    </h4>\n" +
                "                </div>\n" +
                "            </td>\n" +
                "        </tr>\n" +
                "        <tr>\n" +
                "            <td>\n" +
                "                <table style=\"width: 250px; padding: 3px 3px 3px 3px; border-top: none; border: 1px solid black; margin-bottom: auto; border-radius: 10px 10px; align:center;\">\n" +
                "                    <tr style=\"border: none;padding:0px;\">\n" +
                "                        <td class=\"newStyle2\" style=\"font-size: 12px;\">Txn No.</td>\n" +
                "                        <td class=\"auto-style2\">:</td>\n" +
                "                        <td id=\"txtTID\" colspan=\"2\" style=\"font-size: 12px;\">" + TID + "</td>\n" +
                "                    </tr>\n" +
                "                    <tr style=\"border: 0px;\">\n" +
                "                        <td class=\"newStyle2\" style=\"font-size: 12px;\">Txn Date</td>\n" +
                "                        <td class=\"auto-style2\">:</td>\n" +
                "                        <td id=\"txtTxDate\" style=\"font-size: 12px;\">" + CRTDATE + "</td>\n" +
                "                    </tr>\n" +
                "                    <tr style=\"border: none;padding:0px;\">\n" +
                "                        <td class=\"newStyle2\" style=\"font-size: 12px;\">Service</td>\n" +
                "                        <td class=\"auto-style2\">:</td>\n" +
                "                        <td id=\"txtSN\" style=\"font-size: 12px;\">" + SN + "</td>\n" +
                "                    </tr>\n" +
                "                    <tr style=\"border: 0px;\">\n" +
                "                        <td class=\"newStyle2\" style=\"font-size: 12px;\">Cust ID/No </td>\n" +
                "                        <td class=\"auto-style2\">:</td>\n" +
                "                        <td id=\"txtCustMob\" style=\"font-size: 12px;\">" + CustMobNo + "</td>\n" +
                "                    </tr>\n" +
                "                    <tr style=\"border: 0px;\">\n" +
                "                        <td class=\"newStyle2\" style=\"font-size: 12px;\">Status</td>\n" +
                "                        <td class=\"auto-style2\">:</td>\n" +
                "                        <td id=\"txtStatus\" style=\"font-size: 12px;\">" + STATUS + "</td>\n" +
                "                    </tr>\n" +
                "                    <tr style=\"border: 0px;\">\n" +
                "                        <td class=\"newStyle2\" style=\"font-size: 12px;\">Amount</td>\n" +
                "                        <td class=\"auto-style2\">:</td>\n" +
                "                        <td id=\"txtAmt\" style=\"font-size: 12px;\">" + AMT + "</td>\n" +
                "                    </tr>\n" +
                "                </table>\n" +
                "            </td>\n" +
                "        </tr>\n" +
                "        <tr>\n" +
                "            <td style=\"text-align: center\" id=\"txtFooter\">\n" +
                "                <font name=\"Times new Roman\"> <span class=\"newStyle1\"></span> </font>\n" +
                "            </td>\n" +
                "        </tr>\n" +
                "    </table>\n" +
                "</body>\n" +
                "</html>";
        webView.loadDataWithBaseURL(null, htmlDocument, "text/HTML", "UTF-8", null);


    }
}
