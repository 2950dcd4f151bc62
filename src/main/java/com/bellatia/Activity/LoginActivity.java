/*
 * Presents a login screen that checks a user ID and password, can remember them in a local
 * database table, and sends a login request built from the credentials, device model, OS version
 * and stored coordinates. On creation it fills the static AppConfig values, asks for notification,
 * location and storage permissions, and starts location updates. The activity is its own
 * LocationListener, so coordinates reach AppPrefs both from the last known fix and from later
 * updates. The login button sends nothing until AppPrefs holds both latitude and longitude, so
 * location has to succeed before any request goes out. The server's result code then leads to FCM
 * token registration plus either an OTP dialog or the home page, to an app store page, or to an
 * error dialog.
 */
package com.bellatia.Activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.norvalia.AppConstants;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.AppConfig;
import com.norvalia.BeansLib.AppPrefs;
import com.norvalia.HelperLib.SessionManage;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.InterfaceLib.ResultCallback;
import com.norvalia.LoginPage;
import com.norvalia.MrRequestBuilder;
import com.crashlytics.android.Crashlytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.bellatia.BaseActivity;
import com.bellatia.CrashingReport.CrashReportHandler;
import com.bellatia.Enquiry;
import com.bellatia.ForgetPwd;
import com.bellatia.OtpDialogFragment;
import com.bellatia.R;

import java.io.File;
import java.util.List;

public class LoginActivity extends AppCompatActivity implements LocationListener {

    /**
     * Characters refused in the password, both while typing and again on submit: single quote,
     * double quote and space.
     */
    char[] forbiddenChars = {'\'', '"',' '};
    Button loginButton;

    EditText usernameField, passwordField;
    TextView forgotPasswordView, footerView, enquiryView;
    SessionManage sessionManager;
    CheckBox rememberCheckBox;
    String userId, password;
    /**
     * Time in milliseconds of the previous back press; it starts at zero, so the first press
     * always shows the toast instead of exiting.
     */
    private long lastBackPressTime;
    DatabaseHelper dbHelper = null;
    /**
     * Both cursors are opened in onCreate and closed there once their first row has been read.
     */
    public static Cursor savedLoginCursor = null;
    public static Cursor themeCursor = null;
    String deviceModel, osVersion;
    /**
     * Set to 1 in onCreate and passed unchanged into every login request built on this screen.
     */
    int loginMode;
    BaseActivity baseActivity;
    Location lastLocation;
    /**
     * Both provider flags are read again from LocationManager on each requestLocation call.
     */
    boolean gpsEnabled = false;
    boolean networkEnabled = false;
    double latitude, longitude, accuracy;
    protected LocationManager locationManager;
    File storageDir;

    @Override
    public void onBackPressed() {

        // A second press within 2000 ms exits. For example, a press at t=10000 stores 10000; a
        // press at 11500 passes 10000+2000 > 11500 and exits, while a press at 12500 shows the
        // toast again and restarts the window.
        if (lastBackPressTime + 2000 > System.currentTimeMillis()) {
            super.onBackPressed();
        } else {
            Toast.makeText(getBaseContext(), "Please Press Back Again To Exit", Toast.LENGTH_SHORT).show();
            lastBackPressTime = System.currentTimeMillis();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_layoyt);

        // The instanceof check installs the crash handler only once, so recreating the activity
        // does not wrap a new handler around the existing one each time.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashReportHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashReportHandler(this, "LoginActivity"));
        }
        // The version name set here is read back below for the footer text.
        AppConfig.setVersionCode(36);
        AppConfig.setAppName(BaseActivity.appName);
        AppConfig.setDatabasePath(BaseActivity.databasePath);
        AppConfig.setPackageName("com.bellatia");
        AppConfig.setDisplayName(getResources().getString(R.string.app_name));
        AppConfig.setBaseUrl("https://www.recharge-service.example/mRechargeWSA/");
        AppConfig.setIconResId(R.drawable.icon);
        AppConfig.setVersionName("1.0(1)");

        // The two cursors hold the saved credentials and the theme row; both are read and closed
        // further down in this method.
        dbHelper = new DatabaseHelper(this);
        dbHelper.setInt(DatabaseHelper.DEFAULT_CONFIG_KEY, -24);
        savedLoginCursor = this.dbHelper.getCursor(DatabaseHelper.SAVED_LOGIN_TABLE);
        themeCursor = this.dbHelper.getCursor(DatabaseHelper.THEME_TABLE);
        // This BaseActivity instance is created with new rather than started, and here it is used
        // only to get the storage directory.
        baseActivity = new BaseActivity();

        deviceModel = Build.MODEL;
        osVersion = Build.VERSION.RELEASE;
        loginMode = 1;

        loginButton = findViewById(R.id.btn);
        usernameField = findViewById(R.id.username);
        passwordField = findViewById(R.id.password);
        forgotPasswordView = findViewById(R.id.forgot_password);
        enquiryView = findViewById(R.id.tv_enquiry);
        rememberCheckBox = findViewById(R.id.chkRem);
        footerView = findViewById(R.id.footer_login);
        footerView.setText("Version: " + AppConfig.getVersionName());

        // On Android 13 and above, notification permission joins the list. Location is requested
        // at once only when every listed permission is already granted; otherwise the login button
        // tries again later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            String[] permissionsRequired = new String[]{
                    Manifest.permission.POST_NOTIFICATIONS,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
            };
            if (!BasePage.hasPermissions(LoginActivity.this, permissionsRequired)) {
                ActivityCompat.requestPermissions(LoginActivity.this, permissionsRequired, 1);
            } else {
                requestLocation();
            }
        }
        else {
            String[] permissionsRequired = new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
            };
            if (!BasePage.hasPermissions(LoginActivity.this, permissionsRequired)) {
                ActivityCompat.requestPermissions(LoginActivity.this, permissionsRequired, 1);
            } else {
                requestLocation();
            }
        }
        BaseActivity.isEnabledByDefault = true;
        BaseActivity.defaultFlag = true;

        sessionManager = new SessionManage(LoginActivity.this);

        // The whole text is checked on every change, so while a forbidden character stays in the
        // field the dialog returns on each keystroke; typing "ab c" shows it, and adding another
        // letter shows it again.
        passwordField.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before, int count) {

                String text = s.toString();
                Boolean isForbiddenCharFound = false;
                for (char c : forbiddenChars) {
                    if (text.contains(Character.toString(c))) {
                        isForbiddenCharFound = true;
                    }
                }

                if (isForbiddenCharFound) {
                    BasePage.showErrorDialog(LoginActivity.this, getResources().getString(R.string.pwd_errormsg), R.drawable.error);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void afterTextChanged(Editable s) {

            }
        });

        // Makes sure the app directory exists under the storage directory; if the first mkdirs
        // returns false it is called once more.
        storageDir = baseActivity.getStorageDirectory();
        File file = new File(storageDir.getAbsoluteFile() + "/" + AppConfig.getDirectoryName());
        if (!file.exists()) {
            if (!file.mkdirs()) {
                file.mkdirs();
            }
        }
        // Prefills both fields from the first saved row and ticks the remember box, so the next
        // successful validation saves them again.
        if (savedLoginCursor != null && savedLoginCursor.getCount() > 0) {
            savedLoginCursor.moveToFirst();
            userId = savedLoginCursor.getString(savedLoginCursor.getColumnIndex("UserID"));
            password = savedLoginCursor.getString(savedLoginCursor.getColumnIndex("Password"));
            usernameField.setText(userId);
            passwordField.setText(password);
            rememberCheckBox.setChecked(true);
        }

        savedLoginCursor.close();

        // Copies the theme name from the first theme row into AppConstants.themeName; an empty
        // table leaves the current value unchanged.
        if (themeCursor != null) {
            if (themeCursor.moveToFirst()) {
                AppConstants.themeName = themeCursor.getString(themeCursor.getColumnIndex("Themename"));
            }
        }
        themeCursor.close();

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // While either coordinate is empty, a tap only asks for permission or location and
                // does not log in, so the user has to tap again once coordinates have arrived.
                if (AppPrefs.getLatitude().isEmpty() || AppPrefs.getLongitude().isEmpty()) {
                    String[] permissions = {
                            Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.ACCESS_FINE_LOCATION,
                    };
                    if (!BasePage.hasPermissions(LoginActivity.this, permissions)) {
                        ActivityCompat.requestPermissions(LoginActivity.this, permissions, 1);
                    } else {
                        requestLocation();
                    }
                } else {

                    // The checks run in order: empty user ID, empty password, forbidden password
                    // character, then any non-letter-or-digit in the user ID. The first failure
                    // shows its dialog and returns. For example, "ab_12" fails on '_'.
                    // Character.isLetterOrDigit also accepts letters and digits outside ASCII.
                    if (usernameField.getText().toString().length() == 0) {
                        BasePage.showErrorDialog(LoginActivity.this, getResources().getString(R.string.plsenteruseid), R.drawable.error);
                        usernameField.requestFocus();
                        return;
                    }
                    if (passwordField.getText().toString().length() == 0) {
                        BasePage.showErrorDialog(LoginActivity.this, getResources().getString(R.string.plsenterpassword), R.drawable.error);
                        passwordField.requestFocus();
                        return;
                    }
                    if (passwordField.getText().toString().length() > 0) {

                        for (char c : forbiddenChars) {
                            if (passwordField.getText().toString().contains(Character.toString(c))) {
                                BasePage.showErrorDialog(LoginActivity.this, getResources().getString(R.string.pwd_errormsg), R.drawable.error);
                                return;
                            }
                        }
                    }
                    if (usernameField.getText().toString().length() != 0) {
                        Boolean isError = false;
                        for (int i = 0; i < usernameField.getText().toString().length(); i++) {
                            if (!Character.isLetterOrDigit(usernameField.getText().toString().charAt(i))) {
                                isError = true;
                            }
                        }
                        if (isError) {
                            BasePage.showErrorDialog(LoginActivity.this, getResources().getString(R.string.uid_error), R.drawable.error);
                            usernameField.requestFocus();
                            return;
                        }
                    }


                    // The saved login table is cleared on every attempt that passes validation and
                    // is refilled only when remember is ticked. This happens before the network
                    // check and before any server reply.
                    if (rememberCheckBox.isChecked()) {
                        dbHelper.clearTable(DatabaseHelper.SAVED_LOGIN_TABLE);
                        dbHelper.saveCredentials(usernameField.getText().toString(), passwordField.getText().toString());
                    } else {
                        dbHelper.clearTable(DatabaseHelper.SAVED_LOGIN_TABLE);
                    }

                    // These fields, not the text boxes, are what callLoginApi later passes to
                    // LoginPage.
                    userId = usernameField.getText().toString();
                    password = passwordField.getText().toString();
                    // The user ID is looked up in the MobileNumber column of the user table; the
                    // sixth argument to buildLoginRequest is 0 when a row is found and 1 when none
                    // is.
                    if (BasePage.isNetworkConnected(LoginActivity.this)) {
                        Cursor result = dbHelper.queryCursor(DatabaseHelper.USER_TABLE, "MobileNumber", userId);

                        String loginRequestXml = "";
                        if (result != null && result.getCount() > 0) {
                            // OLD USER
                            loginRequestXml = MrRequestBuilder.buildLoginRequest(userId, password, deviceModel, osVersion, loginMode, 0, AppPrefs.getLatitude(), AppPrefs.getLongitude());

                        } else {
                            // NEW USER
                            loginRequestXml = MrRequestBuilder.buildLoginRequest(userId, password, deviceModel, osVersion, loginMode, 1, AppPrefs.getLatitude(), AppPrefs.getLongitude());
                        }
                        result.close();
                        callLoginApi(LoginActivity.this, loginRequestXml, "DoLogin");
                    } else {
                        BasePage.showErrorDialog(LoginActivity.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                    }

                }
            }
        });

        // The login screen is finished before ForgetPwd starts, so it is removed from the back
        // stack.
        forgotPasswordView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                finish();
                Intent intent = new Intent(LoginActivity.this, ForgetPwd.class);
                startActivityForResult(intent, 1);
                overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
            }
        });

        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens BaseActivity.baseUrl in a browser through an ACTION_VIEW intent.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(BaseActivity.baseUrl));
                startActivity(browserIntent);
                overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);

            }
        });

        enquiryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(LoginActivity.this, Enquiry.class);
                startActivity(intent);
                overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);

            }
        });

    }

    /**
     * Unlike the enquiry click handler set in onCreate, this one finishes the login screen before
     * opening Enquiry.
     */
    public void openEnquiry(View v) {
        this.finish();
        Intent i = new Intent(LoginActivity.this, Enquiry.class);
        this.startActivity(i);
        this.overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
    }

    /**
     * Hands the request to LoginPage with a fixed ID, the given method name ("DoLogin" from the
     * button) and the current userId and password fields. The outcome comes back as a result code
     * string in the callback.
     */
    public void callLoginApi(final Context context, String loginRequestXml, String loginResponse) {
        LoginPage lobj = new LoginPage(LoginActivity.this);

        //Set up parameters to be passed
        String Id = "121";

        lobj.sendLoginRequest(Id, loginResponse, userId, password, loginRequestXml, new ResultCallback() {

            @Override
            public void onResult(String result) {
                try {
                    // On "0": if the session has no FCM token, one is fetched and saved, and the
                    // device is mapped when it is non-empty. If a token exists but differs from
                    // the one in AppPrefs, it is refreshed and mapped again; if they match,
                    // nothing is sent. A mapping failure shows an error but does not stop
                    // navigation below.
                    if (result.equalsIgnoreCase("0")) {
                        if (!sessionManager.hasFcmToken()) {
                            sessionManager.saveFcmToken(FirebaseInstanceId.getInstance().getToken());
                            if (!sessionManager.getFcmToken().isEmpty()) {
                                try {
                                    new BasePage().mapDeviceId(LoginActivity.this, sessionManager, false, false);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Crashlytics.logException(e);
                                    BasePage.showErrorDialog(LoginActivity.this, getResources().getString(R.string.error_occured), R.drawable.error);
                                }
                            }
                        } else {
                            if (!sessionManager.getFcmToken().equals(AppPrefs.getStoredFcmToken())) {
                                sessionManager.saveFcmToken(FirebaseInstanceId.getInstance().getToken());
                                if (!sessionManager.getFcmToken().isEmpty()) {
                                    try {
                                        new BasePage().mapDeviceId(LoginActivity.this, sessionManager, false, false);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        Crashlytics.logException(e);
                                        BasePage.showErrorDialog(LoginActivity.this, getResources().getString(R.string.error_occured), R.drawable.error);
                                    }
                                }
                            }
                        }
                        // A setup state of 1 shows a non-cancelable OTP dialog; any other value
                        // opens HomePage with backpage=home, and the login screen stays on the
                        // stack.
                        BasePage.dismissProgressDialog();
                        if (AppPrefs.getSetupState() == 1) {
                            FragmentManager f = getFragmentManager();
                            DialogFragment newFragment = new OtpDialogFragment();
                            newFragment.setCancelable(false);
                            newFragment.show(f, "dialog");
                        } else {
                            Intent intent = new Intent(LoginActivity.this, HomePage.class);
                            intent.putExtra("backpage", "home");
                            startActivity(intent);
                            overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                        }
                    } else if (result.equalsIgnoreCase("2")) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));

                    } else {
                        // Any other code shows the message held in AppPrefs.getErrorMessage().
                        BasePage.dismissProgressDialog();
                        BasePage.showErrorDialog(LoginActivity.this, AppPrefs.getErrorMessage(), R.drawable.error);
                    }
                } catch (NullPointerException e) {
                    // All three handlers log to Crashlytics and show the same generic error
                    // dialog.
                    Crashlytics.logException(e);
                    e.printStackTrace();
                    BasePage.showErrorDialog(LoginActivity.this, getResources().getString(R.string.error_occured), R.drawable.error);
                } catch (ArithmeticException e) {
                    Crashlytics.logException(e);
                    e.printStackTrace();
                    BasePage.showErrorDialog(LoginActivity.this, getResources().getString(R.string.error_occured), R.drawable.error);
                } catch (Exception e) {
                    Crashlytics.logException(e);
                    e.printStackTrace();
                    BasePage.showErrorDialog(LoginActivity.this, getResources().getString(R.string.error_occured), R.drawable.error);
                }
            }
        });
    }

    /**
     * This and the other provider callbacks below only call the LocationListener default methods.
     */
    @Override
    public void onFlushComplete(int requestCode) {
        LocationListener.super.onFlushComplete(requestCode);
    }

    /* Request location updates and store the last known position */
    public Location requestLocation() {
        // If the GPS provider is off, only the settings dialog is shown and the network provider
        // is not tried. Otherwise network updates are registered every 60000 ms or 10 m and the
        // last network fix is read. GPS is registered only when that gives no fix. Any fix writes
        // latitude, longitude and accuracy to AppPrefs as strings. Exceptions, such as
        // SecurityException when permission is missing, are printed and swallowed, and the
        // returned lastLocation may be null.
        try {
            locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
            gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            if (!gpsEnabled) {
                showGpsSettingsDialog();
            } else {
                if (networkEnabled) {
                    locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 60000, 10, LoginActivity.this);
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

                if (gpsEnabled) {
                    if (lastLocation == null) {
                        Toast.makeText(this, "Please Allow Location Permssion", Toast.LENGTH_SHORT).show();
                        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 60000, 10, LoginActivity.this);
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
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lastLocation;
    }

    public void showGpsSettingsDialog() {
        // Positive button opens the system location settings; the dialog does not retry location
        // when the user comes back.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle("GPS settings");
        alertDialogBuilder
                .setMessage("GPS is not enabled. Do you want to go to settings menu?")
                .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Intent gpsOptionsIntent = new Intent(
                                android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivity(gpsOptionsIntent);
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        alertDialogBuilder.show();
    }

    @Override
    public void onLocationChanged(@NonNull Location location) {

        // Only latitude and longitude are updated here, so the accuracy in AppPrefs stays at the
        // value from the last known fix.
        longitude = location.getLongitude();
        latitude = location.getLatitude();
        AppPrefs.setLongitude(String.valueOf(longitude));
        AppPrefs.setLatitude(String.valueOf(latitude));


    }

    @Override
    public void onLocationChanged(@NonNull List<Location> locations) {
        LocationListener.super.onLocationChanged(locations);
    }

    @Override
    protected void onPause() {
        // Closes any login progress dialog whenever the screen leaves the foreground, including
        // when another activity opens after login.
        BasePage.dismissProgressDialog();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Removes the updates registered for both providers, since this activity is the listener;
        // locationManager is null if requestLocation never ran.
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
        super.onDestroy();
    }

    @Override
    public void onProviderEnabled(@NonNull String provider) {
        LocationListener.super.onProviderEnabled(provider);

    }

    @Override
    public void onProviderDisabled(@NonNull String provider) {
        LocationListener.super.onProviderDisabled(provider);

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
