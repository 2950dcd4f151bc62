/*
 * Serves as the home screen after login: it lays out service, banking, recharge and report grids,
 * the balance header, a banner and a news footer. Which grids appear depends on whether
 * AppConstants.memberType is at least retailerType. Location is stored in AppPrefs by
 * requestLocation and onLocationChanged, and launchNovityPay reads it from there. Taps on live
 * services or Aadhaar Pay go through onValueChanged, which either gathers location first or calls
 * launchNovityPay; launchNovityPay opens NPHomePage, and its result comes back through
 * onActivityResult. Balance and news changes arrive as local broadcasts on updateReceiver, and
 * transaction or discount outcomes arrive through the listener callbacks as dialogs.
 */
package com.bellatia.Activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.AppConstants;
import com.norvalia.AsyncLib.MemberListRequest;
import com.norvalia.AsyncLib.ServiceListRequest;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.AppConfig;
import com.norvalia.BeansLib.MemberInfoBean;
import com.norvalia.BeansLib.ServiceBean;
import com.norvalia.BeansLib.AppPrefs;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.HelperLib.SessionManage;
import com.norvalia.InterfaceLib.AadharPayListener;
import com.norvalia.InterfaceLib.AllServicesListener;
import com.norvalia.InterfaceLib.DiscountRedeemListener;
import com.norvalia.InterfaceLib.MemberListCallback;
import com.norvalia.InterfaceLib.ServiceListCallback;
import com.norvalia.InterfaceLib.TransactionResultListener;
import com.norvalia.LoginPage;
import com.norvalia.NetworkChecker;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.crashlytics.android.Crashlytics;
import com.bellatia.BaseActivity;
import com.bellatia.Beans.OperatorItem;
import com.bellatia.MenuItem2;
import com.bellatia.Interfaces.ValueChangeListener;
import com.bellatia.Fragment.HomeFragment;
import com.bellatia.R;
import com.bellatia.SliderImageLoadingService;
import com.bellatia.adapter.ServiceAdapter;
import com.bellatia.adapter.SettingAdapter;
import com.bellatia.settingList;
import com.nornenix.NPHomePage;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import ss.com.bannerslider.Slider;
import ss.com.bannerslider.adapters.SliderAdapter;
import ss.com.bannerslider.viewholder.ImageSlideViewHolder;

public class HomePage extends BaseActivity implements TransactionResultListener,LocationListener, ValueChangeListener, AllServicesListener, AadharPayListener, DiscountRedeemListener {

    //RecyclerView
    RecyclerView recyclerView,bankingRecycler,rechargeRecycler,reportRecycler;
    /**
     * nameText and balanceText are filled once from AppPrefs in onCreate. After that, balanceText
     * and footerText are rewritten only by updateReceiver when a local broadcast arrives.
     */
    TextView viewAllText,nameText,balanceText;
    /**
     * Static, so it refers to the footer view of the most recently created HomePage; onCreate
     * assigns it and fills it with newsText.
     */
    public static TextView footerText;

    ImageView settingImage,profileImage;

    /**
     * Holds the permission set for the startup request in onCreate. onValueChanged overwrites it
     * with only the two location permissions before asking again, and both requests use request
     * code 1.
     */
    String[] permissions;
    /**
     * Holds the last fix read by requestLocation. Once it is non-null it stays set between calls,
     * so later calls skip the GPS branch, which runs only while this is null.
     */
    Location location;
    /**
     * Sampled at each requestLocation call; nothing keeps them in step with later provider
     * changes.
     */
    boolean isGPSEnabled=false,isNetworkEnabled=false;
    /**
     * Copies of the last fix. They are also written to AppPrefs as strings, which is where
     * launchNovityPay and onValueChanged read them.
     */
    double latitude,longitude;
    /**
     * Assigned only inside requestLocation, so onDestroy has to check it for null before removing
     * updates.
     */
    protected LocationManager locationManager;
    /**
     * Filled from the MRRESP reply in launchNovityPay and passed on to NPHomePage as intent
     * extras.
     */
    String sessionID, ACCESSKEY, ACCESSTOKEN;
    /**
     * Stays null until onValueChanged sets it from the status bar colour resource. launchNovityPay
     * requires it to be non-null before it starts NPHomePage.
     */
    Integer statusColor;
    /**
     * Set to 1.00 in onCreate and handed to checkAppVersion.
     */
    static double ratio;
    double accuracy;


    /**
     * Gets a session id, access key and access token through a SOAP request and, on success, opens
     * NPHomePage with them and the stored location. Nothing is sent, and no message is shown, when
     * BasePage.isNetworkConnected returns false. The request runs asynchronously: the method
     * returns right after queueing it, and each callback dismisses the progress dialog shown here.
     */
    private void launchNovityPay(){
        try {
            if (BasePage.isNetworkConnected(HomePage.this)) {

                // Location is read from AppPrefs as strings, as written by requestLocation or
                // onLocationChanged, not from the latitude and longitude fields.
                String Latitude = AppPrefs.getLatitude();
                String longitude = AppPrefs.getLongitude();
                String accuracy = AppPrefs.getAccuracy();
                BasePage.showProgressDialog(this);

                // Each double hyphen in the device id becomes one, so "ab--cd" gives "ab-cd". A
                // run of three such as "a---b" gives "a--b", because replace scans left to right
                // and does not rescan replaced text.
                final String uid = AppPrefs.getDeviceId().replace("--", "-");

                // The inner MRREQ XML carries request type NWGAK, the mobile number, the SMS
                // password and the cleaned device id. It is handed to BasePage.buildSoapEnvelope
                // together with the operation name NWLA_GetAccessKey.
                String soapRequest = BasePage.buildSoapEnvelope("<MRREQ><REQTYPE>NWGAK</REQTYPE><MOBILENO>" + AppPrefs.getMobileNo() + "</MOBILENO><SMSPWD>" + AppPrefs.getSmsPassword() + "</SMSPWD><DID>" + uid + "</DID></MRREQ>", "NWLA_GetAccessKey");
                ANRequest.PostRequestBuilder request = AndroidNetworking.post(AppConfig.getBaseUrl()
                        + "OtherService.asmx");

                // The envelope is sent as raw bytes under the SOAP 1.2 content type. getBytes uses
                // the platform default charset.
                request.setContentType("application/soap+xml");
                request.addByteBody(soapRequest.getBytes());
                // The tag lets the Android Networking library find or cancel this request by name.
                request.setTag("NWLA_GetAccessKey");
                request.setPriority(Priority.HIGH);

                request.build().getAsString(new StringRequestListener() {
                    @Override
                    public void onError(ANError anError) {
                        // Error code 0 comes without a server response, so only the detail is
                        // logged; a non-zero HTTP code also has a body worth logging. In both
                        // cases the dialog is dismissed and the generic error is shown.
                        if(anError.getErrorCode() != 0) {
                            Log.d("PayUMoneySDK Sample", "onError errorCode : " + anError.getErrorCode());
                            Log.d("PayUMoneySDK Sample", "onError errorBody : " + anError.getErrorBody());
                            Log.d("PayUMoneySDK Sample", "onError errorDetail : " + anError.getErrorDetail());
                        }
                        else{
                            Log.d("PayUMoneySDK Sample", "onError errorDetail : " + anError.getErrorDetail());

                        }
                        BasePage.dismissProgressDialog();
                        BasePage.showErrorDialog(HomePage.this, HomePage.this.getResources().getString(R.string.common_error), R.drawable.error);
                    }

                    @Override
                    public void onResponse(String ResultValue) {
                        BasePage.dismissProgressDialog();
                        if (!ResultValue.isEmpty()) {
                            try {
                                BasePage.dismissProgressDialog();
                                String data = ResultValue;
                                // The reply is a SOAP document with JSON inside. Cutting from the
                                // first '{' to the last '}' inclusive keeps only the JSON, so
                                // '<r>{"MRRESP":{...}}</r>' gives '{"MRRESP":{...}}'. With no
                                // brace, indexOf returns -1, substring throws, and the catch below
                                // shows the generic error.
                                data = data.substring(data.indexOf("{"), data.lastIndexOf("}") + 1);
                                JSONObject jsonObj = new JSONObject(data);

                                JSONObject jobjres = jsonObj.getJSONObject("MRRESP");
                                // STCODE 0 means success; any other code shows STMSG from the same
                                // object as the error text. getInt and getString throw
                                // JSONException when a key is missing, and that lands in the
                                // catch.
                                int iSTCode = jobjres.getInt("STCODE");
                                if (iSTCode == 0) {
                                    String iSTMsg = jobjres.getString("STMSG");
                                    sessionID = jobjres.getString("SESSIONID");
                                    ACCESSKEY = jobjres.getString("ACCESSKEY");
                                    ACCESSTOKEN = jobjres.getString("ACCESSTO");
                                    // On the path through onValueChanged, statusColor is already
                                    // set before this method runs, so the check depends on the
                                    // three values just read from the reply.
                                    if (sessionID != null && ACCESSKEY != null && ACCESSTOKEN != null && statusColor != null) {
                                        Intent intent = new Intent(HomePage.this, NPHomePage.class);
                                        intent.putExtra("sesionkey", sessionID);
                                        intent.putExtra("app_name", getResources().getString(R.string.app_name));
                                        intent.putExtra("accesskey", ACCESSKEY);
                                        intent.putExtra("Latitude", Latitude);
                                        intent.putExtra("Longitude", longitude);
                                        intent.putExtra("Accuracy", accuracy);
                                        intent.putExtra("URL", "https://api.novitypay.com/NPWAPI/");
                                        intent.putExtra("Colour", "#0491CF");
                                        // The outcome comes back to onActivityResult under this
                                        // same request code.
                                        startActivityForResult(intent, AppConstants.REQUEST_CODE_NOVITY);
                                    } else {
                                        BasePage.showErrorDialog(HomePage.this, "Empty Response", R.drawable.error);
                                    }
                                } else {
                                    String iSTMsg = jobjres.getString("STMSG");
                                    BasePage.showErrorDialog(HomePage.this, iSTMsg, R.drawable.error);
                                }
                            }catch(Exception e){
                                e.printStackTrace();
                                BasePage.showErrorDialog(HomePage.this, HomePage.this.getResources().getString(R.string.common_error), R.drawable.error);
                            }
                        }
                    }
                });
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Asks for confirmation in a custom dialog. OK dismisses it and calls BaseActivity.logout for
     * this page; Cancel only dismisses it. Because setCancelable(false) is set, back presses and
     * outside taps do nothing, so one of the two buttons must be used. The ClassCastException
     * catch covers a layout id that is bound to a different view type than the one assigned here.
     */
    public void showLogoutDialog(final Context context,String pMessage) {
        try {

            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.toast_logout_dialog);
            // A transparent window background lets the layout's own shape show instead of the
            // default dialog frame.
            Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(
                    Color.TRANSPARENT));
            TextView txtmsg = dialog.findViewById(R.id.txtmsg);
            Button btnok = dialog.findViewById(R.id.btn_ok);

            Button btncancel = dialog.findViewById(R.id.btn_cancel);
            txtmsg.setText(pMessage);

            btnok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    BaseActivity.logout(HomePage.this);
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
            BasePage.showErrorDialog(context, context.getResources().getString(R.string.error_occured), R.drawable.error);
        }
    }

    /**
     * Reads a last known fix into the fields and AppPrefs, and registers this page for further
     * updates. GPS must be enabled for any reading: with GPS off, only the settings prompt is
     * shown. With GPS on, the network provider is tried first if it is enabled, and GPS is asked
     * only when that gave no fix. Returns the location field, which may be null or an older fix. A
     * SecurityException from a missing permission, like any other exception, is printed and
     * swallowed.
     */
    public Location requestLocation(){
        try {
            locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
            isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            if (!isGPSEnabled) {
                showGpsSettingsDialog();
            } else {
                if (isNetworkEnabled) {
                    // Later fixes arrive in onLocationChanged at most every 60000 ms and only
                    // after 10 m of movement. The registration lasts until onDestroy removes it.
                    locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 60000, 10, this);
                    Log.d("Network", "Network");
                    if (locationManager != null) {
                        location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                        if (location != null) {
                            latitude = location.getLatitude();
                            longitude = location.getLongitude();

                            accuracy = location.getAccuracy();
                            // Each value is stored as the decimal string of the double, so 12.9716
                            // becomes "12.9716". onValueChanged treats empty strings as meaning no
                            // location has been stored yet.
                            AppPrefs.setLongitude(longitude+"");
                            AppPrefs.setLatitude(latitude+"");
                            AppPrefs.setAccuracy(accuracy+"");
                        }
                    }
                }
                //If GPS enabled, get latitude/longitude using GPS Services
                if (isGPSEnabled) {
                    // Reached only when the network provider gave no fix, so a network fix wins
                    // when both providers have one.
                    if(location == null) {
                        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 60000, 10, this);
                        Log.d("GPS Enabled", "GPS Enabled");
                        if (locationManager != null) {
                            location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                            if (location != null) {
                                latitude = location.getLatitude();
                                longitude = location.getLongitude();
                                accuracy = location.getAccuracy();
                                AppPrefs.setLongitude(longitude+"");
                                AppPrefs.setLatitude(latitude+"");
                                AppPrefs.setAccuracy(accuracy+"");

                            }
                        }
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return location;
    }

    /**
     * Settings opens the system location source screen. Nothing here re-checks GPS on return, so
     * the new state is only seen the next time requestLocation runs. Cancel just closes the
     * prompt.
     */
    public void showGpsSettingsDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(HomePage.this);
        alertDialog.setTitle("GPS settings");
        alertDialog.setMessage("GPS is not enabled. Do you want to go to settings menu?");
        alertDialog.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,int which) {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(intent);
            }
        });
        alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alertDialog.show();

    }

    /**
     * iconRes is a drawable resource id shown as the icon background. Both buttons only
     * dismiss the dialog.
     */
    public void showSuccessDialog(final Context context,String pMessage , int iconRes) {
        try {

            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.toast_sucess_dialog);
            Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(
                    Color.TRANSPARENT));
            // This layout names its message view txt_errormsg, while the logout layout uses
            // txtmsg.
            TextView txtmsg = dialog.findViewById(R.id.txt_errormsg);
            Button btnok = dialog.findViewById(R.id.btn_ok);

            Button btncancel = dialog.findViewById(R.id.btn_cancel);

            ImageView error_icon=dialog.findViewById(R.id.error_icon);
            error_icon.setBackgroundResource(iconRes);

            txtmsg.setText(pMessage);

            btnok.setOnClickListener(new View.OnClickListener() {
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
            // Not cancelable, so it closes only through one of its two buttons.
            dialog.setCancelable(false);
            dialog.show();

        } catch (ClassCastException e) {
            e.printStackTrace();
            BasePage.showErrorDialog(context, context.getResources().getString(R.string.error_occured), R.drawable.error);
        }
    }
    /**
     * Starts the live services flow, which openAadharPay also reaches. It gathers location instead
     * of launching only when all three stored location values are empty. In that case it asks for
     * the location permissions under request code 1 if either is missing, or else calls
     * requestLocation directly, and the user must trigger the action again once a fix is stored.
     * Otherwise it sets statusColor and calls launchNovityPay.
     */
    @Override
    public void onValueChanged(int value) {
        if (AppPrefs.getLongitude().isEmpty() && AppPrefs.getLatitude().isEmpty() && AppPrefs.getAccuracy().isEmpty()) {
            if (!BasePage.hasPermissions(HomePage.this, permissions = new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION}))
                ActivityCompat.requestPermissions(HomePage.this, permissions, 1);
            else
                requestLocation();
        }else {
            // This must come before launchNovityPay, whose success path requires statusColor to be
            // non-null.
            statusColor = HomePage.this.getResources().getColor(R.color.statusBarColor);
            launchNovityPay();
        }
    }

    // HomeFragment's "All services" opens the same screen as "View all".
    @Override
    public void showAllServices() {
        startActivity(new Intent(HomePage.this, PaybillActivity.class));
    }

    // Aadhaar Pay lives in the same com.nornenix module that "live services" opens.
    @Override
    public void openAadharPay() {
        onValueChanged(0);
    }

    /**
     * Appends one report tile built the same way as the inline tiles in onCreate: id 0, an empty
     * second argument, the title resolved from the string resource and the icon as a drawable id.
     */
    private void addReportTile(ArrayList<OperatorItem> items, int title, int icon) {
        OperatorItem item = new OperatorItem(0, "");
        item.setTitle(getResources().getString(title));
        item.setIcon(icon);
        items.add(item);
    }

    /**
     * Requests the balance refresh first, then shows the response message kept in AppPrefs as a
     * success dialog.
     */
    @Override
    public void onDiscountRedeemed() {
        BasePage.refreshBalance(HomePage.this);
        showSuccessDialog(this, AppPrefs.getResponseMessage(), R.drawable.success);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code AppConstants.REQUEST_CODE_NOVITY is handled here. Its StatusCode and Message extras are joined as
        // "code - message" in the error dialog.
        if (requestCode == AppConstants.REQUEST_CODE_NOVITY) {
            BasePage.showErrorDialog(this, data.getStringExtra("StatusCode") + " - " + data.getStringExtra("Message"), R.drawable.error);
        }
    }

    /**
     * A scratch reference reused while the retailer report list is built in onCreate; it ends up
     * pointing at the last fixed tile.
     */
    OperatorItem currentItem;

    /**
     * Holds the retailer report tiles; the distributor branch of onCreate builds its own local
     * list instead.
     */
    ArrayList<OperatorItem> reportItems = new ArrayList<OperatorItem>();

    /**
     * super is not called, so back never closes the page directly. It only opens the exit
     * confirmation, whose OK button logs out.
     */
    @Override
    public void onBackPressed() {
            showLogoutDialog(HomePage.this, "Do you want to exit?");
    }

    /**
     * Builds the whole home screen in a fixed order. First come the fragment, crash handler,
     * permissions and location. Then the header views and profile picture, the receivers, the
     * member type, the startup network loads and the banner. The grids chosen by member type
     * follow, and fetchStateList runs last. Member type parsing must come before both memberType
     * comparisons, because each reads AppConstants.memberType and retailerType.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.homepage);
        // replace swaps out any fragment already in the home_fragment container, such as one
        // restored from savedInstanceState, so only one HomeFragment is shown.
        getSupportFragmentManager().beginTransaction().replace(R.id.home_fragment, new HomeFragment()).commit();

        // The instanceof check keeps one CrashReportHandler per process instead of installing a
        // new one each time this page is created.
        if(!(Thread.getDefaultUncaughtExceptionHandler() instanceof com.bellatia.CrashingReport.CrashReportHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new com.bellatia.CrashingReport.CrashReportHandler(HomePage.this));
        }

        // POST_NOTIFICATIONS became a runtime permission only at API 33, so it is requested only
        // from that level up.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissions = new String[]{
                    Manifest.permission.POST_NOTIFICATIONS,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE

            };
        } else {
            permissions = new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
            };
        }

        // requestLocation runs right away only when every listed permission is already granted;
        // otherwise the system request is shown with code 1.
        if (!BasePage.hasPermissions(HomePage.this, permissions))
            ActivityCompat.requestPermissions(HomePage.this, permissions, 1);
        else
            requestLocation();

        recyclerView =  findViewById(R.id.recyclerview);
        bankingRecycler =  findViewById(R.id.recy_banking);
        rechargeRecycler =  findViewById(R.id.recy_recharge);
        reportRecycler =  findViewById(R.id.recy_report);
        viewAllText =  findViewById(R.id.tv_viewall);
        // Assigning the static field here makes it point at this page's footer view.
        footerText =  findViewById(R.id.home_foter);
        settingImage =  findViewById(R.id.img_setting);
        profileImage =  findViewById(R.id.imgprofile_pic);
        nameText =  findViewById(R.id.tv_name);



        balanceText =  findViewById(R.id.tv_balance);
        // The balance from AppPrefs is shown with a fixed prefix character. updateReceiver
        // rewrites this view later.
        balanceText.setText("\u20B9" + AppPrefs.getBalance());

        nameText.setText(AppPrefs.getName());

        viewAllText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                Intent intent = new Intent(HomePage.this, PaybillActivity.class);
                startActivity(intent);

            }
        });

        String picName = AppPrefs.getProfileImageName();

                /*Set Image from Gallery*/
        File filedet=null;
        // The base folder depends on NetworkChecker.isAvailable: the public DCIM directory when it
        // returns true, the data directory otherwise. The file looked for is
        // base/app_name/picName.jpg. For example, DCIM with app name "Shop" and picture "p1" gives
        // ".../DCIM/Shop/p1.jpg".
        NetworkChecker nw = new NetworkChecker();
        if(nw.isAvailable()){
            filedet = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        }
        else{
            filedet = Environment.getDataDirectory();
        }

        File f = new File(filedet.getAbsoluteFile() + "/" + getResources().getString(R.string.app_name) + "/" +picName+".jpg");
        // The file is decoded only if it exists. A file that BitmapFactory cannot decode yields
        // null, and the layout's default picture stays.
        if (f.exists()) {
            Bitmap myBitmap = BitmapFactory.decodeFile(filedet.getAbsoluteFile() + "/" + getResources().getString(R.string.app_name) + "/" +picName+".jpg");
            if (myBitmap != null) {
                profileImage.setImageBitmap(myBitmap);
            }

        }



        SessionManage session = new SessionManage(HomePage.this);

        getStorageDirectory();

        BaseActivity.enableNetworkReceiver(this);

        DatabaseHelper db = new DatabaseHelper(this);

        // Pairs with unregisterLocalReceiver in onDestroy. While this page exists, broadcasts
        // under "home_bal_update" reach updateReceiver.
        BasePage.registerLocalReceiver(this, updateReceiver, "home_bal_update");

        // Fixed here for each creation and passed to both checkAppVersion calls below.
        ratio = 1.00;

        try {
            // Both prefs must be non-empty before they are parsed. If either is empty or not a
            // number, AppConstants.memberType and retailerType keep their earlier values, and the
            // branches below use those.
            if (!(AppPrefs.getMemberType().equalsIgnoreCase("")) && !(AppPrefs.getRetailerType().equalsIgnoreCase(""))) {
                AppConstants.memberType = Integer.parseInt(AppPrefs.getMemberType());
                AppConstants.retailerType = Integer.parseInt(AppPrefs.getRetailerType());
            }
        }
        catch (NumberFormatException e){
            e.printStackTrace();
            Crashlytics.logException(e);
            Toast.makeText(HomePage.this, HomePage.this.getResources().getString(R.string.numberformaterror),Toast.LENGTH_LONG).show();
        }

        try {
            // A memberType at or above retailerType takes the retailer path, for example 5 with 5
            // or 6 with 5; a lower value such as 3 with 5 takes the distributor path. The same
            // test picks the grids further down.
            if (AppConstants.memberType >= AppConstants.retailerType) {

                // News and the service list load only while isEnabledByDefault is true. It is
                // cleared below, so later creations of the page skip those loads. checkAppVersion
                // and the footer text still run on every pass through this path.
                if (isEnabledByDefault) {

                    loadNews(HomePage.this);

                    // The string arguments are field names handed to ServiceListRequest along with
                    // true; the callback here does nothing with the loaded list.
                    ServiceListRequest sbl = new ServiceListRequest(HomePage.this, new ServiceListCallback() {
                                @Override
                                public void onServiceListLoaded(ArrayList<ServiceBean> ServiceBeanArray) {
                                }
                            }, "SERVICEID", "SERVICENAME", "SMSCODE", "SERVICETYPE",
                            "SERVICEMODE", "OPERATORID",true);

                    sbl.requestServiceList("GetServiceList");
                }
                checkAppVersion(HomePage.this, ratio);
                isEnabledByDefault=false;
                // newsText is whatever the news load left in it. A later "isNews" broadcast
                // replaces it through updateReceiver.
                footerText.setText(newsText);
            } else {

                // On the distributor path everything is gated by defaultFlag, checkAppVersion
                // included. The flag is cleared after the first run.
                if (BaseActivity.defaultFlag) {


                    loadNews(HomePage.this);
                    try {

                        // This has its own try block, so a failure while building the member list
                        // request is logged to Crashlytics without skipping checkAppVersion and
                        // the footer update.
                        MemberListRequest mbl = new MemberListRequest(HomePage.this, new MemberListCallback() {
                            @Override
                            public void onMemberListLoaded(ArrayList<MemberInfoBean> MemberInfoBeanArray) {

                            }
                        }, "FIRMNAME", "MEMBERNAME", "MOBILENO", "COMMISSION", "BALANCE"
                                , "MEMBERID", "MEMBERCODE","DMRBAL");
                        mbl.requestMemberList("GetMemberList");
                    }
                    catch (Exception e){
                        e.printStackTrace();
                        Crashlytics.logException(e);
                    }
                    checkAppVersion(HomePage.this, ratio);
                    defaultFlag = false;
                    footerText.setText(newsText);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }

        settingImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                Intent intent = new Intent(HomePage.this, settingList.class);
                startActivity(intent);

            }
        });



        // Slider.init must run before the banner gets its adapter, so the library has an image
        // loader for the slides bound in BannerSliderAdapter.
        Slider.init(new SliderImageLoadingService(HomePage.this));
        Slider banner = HomePage.this.findViewById(R.id.banner_slider1);
        banner.setIndicatorStyle(2);
        banner.setAdapter(new BannerSliderAdapter());
        banner.setSelectedSlide(0);

        TextView bankingpoint=findViewById(R.id.tv_banking);
        LinearLayout linRech=findViewById(R.id.recharge_layout);
        if (AppConstants.memberType >= AppConstants.retailerType) {
            bankingpoint.setText("Banking");
            linRech.setVisibility(View.VISIBLE);


            // If any retailer menu list is missing or empty, the menus are rebuilt, maps first and
            // then lists, before the adapters below read them.
            if (AppConstants.retailerTopMenu == null || AppConstants.retailerBankingMenu == null
                    || AppConstants.retailerRechargeMenu == null || (AppConstants.retailerTopMenu.size() == 0) ||
                    (AppConstants.retailerBankingMenu.size() == 0) || (AppConstants.retailerRechargeMenu.size() == 0)) {
                LoginPage.buildMenuMaps();
                LoginPage.loadMenus();
            }

            ServiceAdapter topAdapter = new ServiceAdapter(HomePage.this, AppConstants.retailerTopMenu,R.layout.gridview_row_home);

            // All four grids use four columns.
            recyclerView.setLayoutManager(new GridLayoutManager(HomePage.this, 4));
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(topAdapter);

            // Live services and Aadhaar Pay open the com.nornenix module through this page.
            ArrayList<MenuItem2> banking = new ArrayList<>(AppConstants.retailerBankingMenu);
            // The tiles go into the copy named banking, so the shared
            // AppConstants.retailerBankingMenu does not grow each time the page is created. Both
            // added tiles use the aeps icon and sit after the regular banking items.
            for (int title : new int[]{R.string.liveervices, R.string.aadharpay}) {
                MenuItem2 tile = new MenuItem2();
                tile.setTitle(getResources().getString(title));
                tile.setIconRes(R.drawable.aeps);
                banking.add(tile);
            }
            ServiceAdapter servadapters = new ServiceAdapter(HomePage.this, banking, R.layout.gridview_row_home);
            bankingRecycler.setLayoutManager(new GridLayoutManager(HomePage.this, 4));
            bankingRecycler.setItemAnimator(new DefaultItemAnimator());
            bankingRecycler.setAdapter(servadapters);
            // Only the retailer path fills the recharge grid; the distributor path hides its
            // layout instead.
            ServiceAdapter servadapters1 = new ServiceAdapter(HomePage.this, AppConstants.retailerRechargeMenu, R.layout.gridview_row_home);

            rechargeRecycler.setLayoutManager(new GridLayoutManager(HomePage.this, 4));
            rechargeRecycler.setItemAnimator(new DefaultItemAnimator());
            rechargeRecycler.setAdapter(servadapters1);

            // Eight fixed report tiles come first, in this order, before the rights-based ones.
            reportItems = new ArrayList<OperatorItem>();
            currentItem = new OperatorItem(0, "");
            currentItem.setTitle(getResources().getString(R.string.trnreport));
            currentItem.setIcon(R.drawable.recharge_report);
            reportItems.add(currentItem);

            currentItem = new OperatorItem(0, "");
            currentItem.setTitle(getResources().getString(R.string.ministatement));
            currentItem.setIcon(R.drawable.passbook);
            reportItems.add(currentItem);

            currentItem = new OperatorItem(0, "");
            currentItem.setTitle(getResources().getString(R.string.offlineservices));
            currentItem.setIcon(R.drawable.utlityreport);
            reportItems.add(currentItem);

            currentItem = new OperatorItem(0, "");
            currentItem.setTitle(getResources().getString(R.string.lbl_myledger));
            currentItem.setIcon(R.drawable.ledger_report);
            reportItems.add(currentItem);

            currentItem = new OperatorItem(0, "");
            currentItem.setTitle(getResources().getString(R.string.lbl_memberdiscledger));
            currentItem.setIcon(R.drawable.discountledger_report);
            reportItems.add(currentItem);

            currentItem = new OperatorItem(0, "");
            currentItem.setTitle(getResources().getString(R.string.discount_matrix));
            currentItem.setIcon(R.drawable.discount_matrix);
            reportItems.add(currentItem);

            currentItem = new OperatorItem(0, "");
            currentItem.setTitle(getResources().getString(R.string.pgreport));
            currentItem.setIcon(R.drawable.payureport);
            reportItems.add(currentItem);

            currentItem = new OperatorItem(0, "");
            currentItem.setTitle(getResources().getString(R.string.qrreport));
            currentItem.setIcon(R.drawable.qr_code);
            reportItems.add(currentItem);

            // The reports of the services the member has rights for.
            String[] rights = AppPrefs.getServices();
            // For example, rights holding only "462" and "424" give the 8 fixed tiles, 2 here, the
            // 2 unconditional tiles below and 2 for "424", which is 14 in all. Where two codes are
            // joined by ||, the tiles are added once even when both codes are present.
            if (HomeFragment.containsService(rights, "462")) {
                addReportTile(reportItems, R.string.ipreport, R.drawable.recharge_report);
                addReportTile(reportItems, R.string.iprefund, R.drawable.passbook);
            }
            if (HomeFragment.containsService(rights, "463")) {
                addReportTile(reportItems, R.string.ebdreport, R.drawable.recharge_report);
            }
            addReportTile(reportItems, R.string.psmtreport, R.drawable.recharge_report);
            addReportTile(reportItems, R.string.earning_report, R.drawable.ledger_report);
            if (HomeFragment.containsService(rights, "472") || HomeFragment.containsService(rights, "473")) {
                addReportTile(reportItems, R.string.ccreport, R.drawable.creditcard);
                addReportTile(reportItems, R.string.ccrefund, R.drawable.creditcard);
            }
            if (HomeFragment.containsService(rights, "424")) {
                addReportTile(reportItems, R.string.lbl_aepsreport, R.drawable.aeps);
                addReportTile(reportItems, R.string.aepssettlementreport, R.drawable.aeps);
            }
            if (HomeFragment.containsService(rights, "435") || HomeFragment.containsService(rights, "496")) {
                addReportTile(reportItems, R.string.easebuzzreport, R.drawable.payureport);
            }

            // SettingAdapter renders the report tiles with report_list_item_row, unlike the
            // service grids.
            SettingAdapter reportAdapter = new SettingAdapter(HomePage.this, reportItems,R.layout.report_list_item_row);
            reportRecycler.setLayoutManager(new GridLayoutManager(HomePage.this, 4));
            reportRecycler.setItemAnimator(new DefaultItemAnimator());
            reportRecycler.setAdapter(reportAdapter);
        }
        else{
            // Distributors get the second grid relabelled and filled with the other menu, and no
            // recharge section.
            bankingpoint.setText("Other");
            linRech.setVisibility(View.GONE);

            // This applies the same rebuild rule as the retailer branch to the three distributor
            // lists.
            if(AppConstants.distributorOtherMenu == null || AppConstants.distributorTopMenu == null || AppConstants.distributorServiceMenu == null || AppConstants.distributorOtherMenu.size() == 0 ||
                    AppConstants.distributorTopMenu.size() == 0 || AppConstants.distributorServiceMenu.size() == 0)
            {
                LoginPage.buildMenuMaps();
                LoginPage.loadMenus();
            }

            ServiceAdapter topAdapter = new ServiceAdapter(HomePage.this, AppConstants.distributorTopMenu,R.layout.gridview_row_home);
            recyclerView.setLayoutManager(new GridLayoutManager(HomePage.this, 4));
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(topAdapter);

            ServiceAdapter servadapters = new ServiceAdapter(HomePage.this, AppConstants.distributorOtherMenu, R.layout.gridview_row_home);
            bankingRecycler.setLayoutManager(new GridLayoutManager(HomePage.this, 4));
            bankingRecycler.setItemAnimator(new DefaultItemAnimator());
            bankingRecycler.setAdapter(servadapters);



            // The distributor report grid's tiles, shown in the order added.
            ArrayList<OperatorItem> reportItems1 = new ArrayList<OperatorItem>();
            // Unlike the retailer list, no tile here depends on AppPrefs.getServices.
            OperatorItem pobdown2 = new OperatorItem(0, "");
            pobdown2.setTitle(getResources().getString(R.string.trnreport));
            pobdown2.setIcon(R.drawable.recharge_report);
            reportItems1.add(pobdown2);

            OperatorItem pobdown3 = new OperatorItem(0, "");
            pobdown3.setTitle(getResources().getString(R.string.lbl_myledger));
            pobdown3.setIcon(R.drawable.ledger_report);
            reportItems1.add(pobdown3);

            OperatorItem pobdown4 = new OperatorItem(0, "");
            pobdown4.setTitle(getResources().getString(R.string.topuplist));
            pobdown4.setIcon(R.drawable.topuplist);
            reportItems1.add(pobdown4);

            OperatorItem pobdown5 = new OperatorItem(0, "");
            pobdown5.setTitle(getResources().getString(R.string.topuprcv));
            pobdown5.setIcon(R.drawable.topuprecevelist_report);
            reportItems1.add(pobdown5);

            OperatorItem pobdown6 = new OperatorItem(0, "");
            pobdown6.setTitle(getResources().getString(R.string.lbl_memberlst));
            pobdown6.setIcon(R.drawable.recharge_report);
            reportItems1.add(pobdown6);

            OperatorItem pobdown7 = new OperatorItem(0, "");
            pobdown7.setTitle(getResources().getString(R.string.lbl_memberledger));
            pobdown7.setIcon(R.drawable.passbook);
            reportItems1.add(pobdown7);

            OperatorItem pobdown8 = new OperatorItem(0, "");
            pobdown8.setTitle(getResources().getString(R.string.moutstanding));
            pobdown8.setIcon(R.drawable.meberoutstanding);
            reportItems1.add(pobdown8);

            OperatorItem pobdown10 = new OperatorItem(0, "");
            pobdown10.setTitle(getResources().getString(R.string.lbl_memberdiscledger));
            pobdown10.setIcon(R.drawable.discountledger_report);
            reportItems1.add(pobdown10);

            OperatorItem pobdown11 = new OperatorItem(0, "");
            pobdown11.setTitle(getResources().getString(R.string.discount_matrix));
            pobdown11.setIcon(R.drawable.discount_matrix);
            reportItems1.add(pobdown11);

            // The commission tile closes the list, which gives 10 tiles.
            addReportTile(reportItems1, R.string.commission, R.drawable.discount_matrix);

            SettingAdapter reportAdapter = new SettingAdapter(HomePage.this, reportItems1,R.layout.report_list_item_row);
            reportRecycler.setLayoutManager(new GridLayoutManager(HomePage.this, 4));
            reportRecycler.setItemAnimator(new DefaultItemAnimator());
            reportRecycler.setAdapter(reportAdapter);
        }
        // fetchStateList runs last; its exceptions are printed without stopping onCreate.
        try {
            fetchStateList(this);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Handles the "home_bal_update" broadcasts registered in onCreate. The two flags are checked
     * separately, so one intent can update both the footer news and the balance, and an intent
     * with neither changes nothing.
     */
    private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getBooleanExtra("isNews",false))
            {
                footerText.setText(intent.getStringExtra("news"));
            }

            if(intent.getBooleanExtra("isBal",false))
            {
                // The balance is reread from AppPrefs rather than taken from the intent, so the
                // sender must store it there before broadcasting.
                balanceText.setText(AppPrefs.getBalance());
            }
        }
    };




    /**
     * Serves a fixed set of banner images. The count from getItemCount must match the cases in
     * onBindImageSlide, since any other position binds nothing.
     */
    public class BannerSliderAdapter extends SliderAdapter{

        public BannerSliderAdapter(){

        }

        @Override
        public int getItemCount() {
            return 6;
        }

        @Override
        public void onBindImageSlide(int position, ImageSlideViewHolder holder) {

            switch(position){
                case 0:
                    // The placeholder and the error image are both imagenotavailable, so a slide
                    // that is still loading looks the same as one that failed.
                    holder.bindImageSlide("https://www.slider-images.example/Web/Images/Front/slider/011.jpg", R.drawable.imagenotavailable, R.drawable.imagenotavailable);
                    break;
                case 1:
                    holder.bindImageSlide("https://www.slider-images.example/Web/Images/Front/slider/012.jpg", R.drawable.imagenotavailable, R.drawable.imagenotavailable);
                    break;
                case 2:
                    holder.bindImageSlide("https://www.slider-images.example/Web/Images/Front/slider/013.jpg", R.drawable.imagenotavailable, R.drawable.imagenotavailable);
                    break;
                case 3:
                    holder.bindImageSlide("https://www.slider-images.example/Web/Images/Front/slider/014.jpg", R.drawable.imagenotavailable, R.drawable.imagenotavailable);
                    break;
                case 4:
                    holder.bindImageSlide("https://www.slider-images.example/Web/Images/Front/slider/015.jpg", R.drawable.imagenotavailable, R.drawable.imagenotavailable);
                    break;
                case 5:
                    holder.bindImageSlide("https://www.slider-images.example/Web/Images/Front/slider/016.jpg", R.drawable.imagenotavailable, R.drawable.imagenotavailable);
                    break;

                default:
                    break;
            }

        }

    }

    @Override
    protected void onPause() {
        // The progress dialog from launchNovityPay is dismissed before the page goes to the
        // background, so it does not stay attached to a page that is no longer showing.
        BasePage.dismissProgressDialog();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Removes the location updates registered by requestLocation and the local receiver registered
     * in onCreate. This happens before super, while this page still holds both.
     */
    @Override
    protected void onDestroy() {
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
        BasePage.unregisterLocalReceiver(this, updateReceiver);
        super.onDestroy();
    }

    /**
     * Status code "0" counts as success: the balance refresh is requested and the status message
     * appears in a success dialog. Any other code shows the same message as an error.
     */
    @Override
    public void onTransactionResult() {
        if (AppPrefs.getStatusCode().equals("0")) {
            BasePage.refreshBalance(HomePage.this);
            showSuccessDialog(this,AppPrefs.getStatusMessage(), R.drawable.success);
        } else {
            BasePage.showErrorDialog(this, AppPrefs.getStatusMessage(), R.drawable.error);
        }
    }
    @Override
    public void onLocationChanged(Location location) {
        // Latitude, longitude and accuracy are written to prefs from the same fix.
        longitude = location.getLongitude();
        latitude = location.getLatitude();
        accuracy = location.getAccuracy();
        AppPrefs.setLongitude(longitude+"");
        AppPrefs.setLatitude(latitude+"");
        AppPrefs.setAccuracy(accuracy+"");

    }

    /**
     * The platform default for this batch form passes each location in turn to
     * onLocationChanged(Location), so batched fixes are stored the same way as single ones.
     */
    @Override
    public void onLocationChanged(@NonNull List<Location> locations) {
        LocationListener.super.onLocationChanged(locations);
    }

    /**
     * These provider defaults do nothing, so enabling or disabling a provider is not tracked here;
     * requestLocation samples provider state only when it runs.
     */
    @Override
    public void onProviderEnabled(@NonNull String provider) {
        LocationListener.super.onProviderEnabled(provider);
    }

    @Override
    public void onProviderDisabled(@NonNull String provider) {
        LocationListener.super.onProviderDisabled(provider);
    }

    @Override
    public void onFlushComplete(int requestCode) {
        LocationListener.super.onFlushComplete(requestCode);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        LocationListener.super.onStatusChanged(provider, status, extras);
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
        super.onPointerCaptureChanged(hasCapture);
    }

}
