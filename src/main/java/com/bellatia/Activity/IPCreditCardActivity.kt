/*
 * Collects card number, holder name, a 10-digit mobile number, amount and remarks, and submits
 * them in two SOAP requests, but only after a device location has been stored. When no coordinates
 * are stored, onCreate asks for location permission or starts location updates, and
 * onLocationChanged writes each fix into AppPrefs. The payment button validates the fields in
 * order and, once coordinates exist, calls requestTransactionCharge. A successful reply opens
 * showConfirmationDialog, whose OK button calls submitTransaction with the card data and stored
 * coordinates. Both replies are parsed by cutting a JSON object out of the response text, and
 * onDestroy removes the location updates if a manager was obtained.
 */
package com.bellatia.Activity

import android.Manifest
import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.core.app.ActivityCompat

import com.norvalia.BasePage
import com.norvalia.BeansLib.AppPrefs
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.common.Priority
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.StringRequestListener
import com.bellatia.BaseActivity
import com.bellatia.R

import org.json.JSONObject

/**
 * Implements LocationListener so requestLocation can register this activity for updates.
 * onLocationChanged is the only listener method overridden, and it stores every fix.
 */
class IPCreditCardActivity : BaseActivity(), LocationListener {

    /**
     * These fields are bound in onCreate, so reading them earlier throws. The getters below expose
     * them to submitTransaction's response handler, which clears them after success.
     */
    private lateinit var amountField: EditText
    private lateinit var remarksField: EditText
    private lateinit var cardHolderField: EditText
    private lateinit var mobileNumberField: EditText
    private lateinit var cardNumberField: EditText
    private lateinit var paymentButton: Button

    /**
     * Set only in requestLocation from getLastKnownLocation. The value stays between calls, so
     * once it is non-null a later call skips the GPS registration.
     */
    private var lastLocation: Location? = null

    /**
     * Used as the log tag when either request fails.
     */
    var pageTitle = "Credit Card"

    /**
     * Assigned only when requestLocation runs. onDestroy checks isInitialized because that may
     * never happen, for example when coordinates were already stored.
     */
    private lateinit var locationManager: LocationManager
    private var isGpsEnabled = false
    private var isNetworkEnabled = false
    /**
     * 1000 * 60 = 60,000 ms. It is passed, with minDistance converted to Float, as the minimum
     * interval between updates for both providers.
     */
    private val minTime: Long = (1000 * 60 // 1 minute
            ).toLong()
    // Minimum distance between location updates, in meters
    private val minDistance: Long = 10 // 10 meters

    /**
     * Binds the views, tries to obtain a location when none is stored, and always attaches the
     * payment listener, whatever the location or permission state.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ipcreditcard)

        // The back arrow goes through goBack to onBackPressed, which opens HomePage.
        findViewById<ImageView>(R.id.img_backarrow).setOnClickListener { goBack() }

        // Initialize EditTexts
        paymentButton = findViewById(R.id.btn_payment)!!
        cardNumberField = findViewById(R.id.edt_ccnumber)!!
        mobileNumberField = findViewById(R.id.edt_mobno)!!
        cardHolderField = findViewById(R.id.edt_chn)!!
        remarksField = findViewById(R.id.edt_remarks)!!
        amountField = findViewById(R.id.edt_amt)!!

        // The payment click handler is attached in every case and checks the stored coordinates
        // again at submit time. The condition is true only when both latitude and longitude are
        // empty.
        if (AppPrefs.getLatitude().isEmpty() && AppPrefs.getLongitude().isEmpty()) {
            // Both coarse and fine permissions are requested with request code 1. If both are
            // already granted, requestLocation registers for updates instead.
            val coarsePermission = Manifest.permission.ACCESS_COARSE_LOCATION
            val finePermission = Manifest.permission.ACCESS_FINE_LOCATION
            if (!BasePage.hasPermissions(
                    this,
                    *arrayOf(coarsePermission, finePermission)
                )
            ) {
                ActivityCompat.requestPermissions(this, arrayOf(coarsePermission, finePermission), 1)
            } else {
                requestLocation()
            }

            // Stored values come only from later onLocationChanged callbacks. While both
            // coordinates are still empty, the toast is shown and the permission request or
            // requestLocation is repeated.
            if (AppPrefs.getLatitude().isEmpty() && AppPrefs.getLongitude().isEmpty()) {
                Toast.makeText(this, "Allow Location Permssion", Toast.LENGTH_SHORT).show()
                val coarsePermission = Manifest.permission.ACCESS_COARSE_LOCATION
                val finePermission = Manifest.permission.ACCESS_FINE_LOCATION
                if (!BasePage.hasPermissions(
                        this,
                        *arrayOf(coarsePermission, finePermission)
                    )
                ) {
                    ActivityCompat.requestPermissions(this, arrayOf(coarsePermission, finePermission), 1)
                } else {
                    requestLocation()
                }
            }
        }
        // run executes the lambda at once, so the listener is set exactly once per onCreate.
        run {
            paymentButton.setOnClickListener {
                // The branches are checked top to bottom. The first failing field shows its error
                // dialog and nothing is sent.
                when {
                    cardNumberField.text.toString().isEmpty() -> {
                        BasePage.showErrorDialog(
                            this,
                            resources.getString(R.string.plsentercradno),
                            R.drawable.error
                        )
                    }

                    cardHolderField.text.toString().isEmpty() -> {
                        BasePage.showErrorDialog(
                            this,
                            resources.getString(R.string.plsentercradholdername),
                            R.drawable.error
                        )
                    }

                    mobileNumberField.text.toString().isEmpty() -> {
                        BasePage.showErrorDialog(
                            this,
                            resources.getString(R.string.plsentermobileno),
                            R.drawable.error
                        )
                    }

                    // Length counts characters, so "98765" (5 characters) fails here with the same
                    // message as an empty number.
                    mobileNumberField.text.toString().length != 10 -> {
                        BasePage.showErrorDialog(
                            this,
                            resources.getString(R.string.plsentermobileno),
                            R.drawable.error
                        )
                    }

                    // An empty amount stops here. Text such as "12a" parses to null, becomes 0.0
                    // and is caught by the next branch, as are "0" and "0.00".
                    amountField.text.toString().isEmpty() -> {
                        BasePage.showErrorDialog(
                            this,
                            resources.getString(R.string.plsenteramnt),
                            R.drawable.error
                        )
                    }

                    (amountField.text.toString().toDoubleOrNull() ?: 0.0) == 0.0 -> {
                        BasePage.showErrorDialog(
                            this,
                            resources.getString(R.string.plsentercrectamnt),
                            R.drawable.error
                        )
                    }

                    else -> {
                        // Nothing is sent while both coordinates are empty; this press only tries
                        // to obtain a location, and the user must press again after a fix is
                        // stored. If just one coordinate is empty the condition is false and the
                        // request proceeds.
                        if (AppPrefs.getLatitude().isEmpty() && AppPrefs.getLongitude().isEmpty()) {
                            val coarsePermission = Manifest.permission.ACCESS_COARSE_LOCATION
                            val finePermission = Manifest.permission.ACCESS_FINE_LOCATION
                            if (!BasePage.hasPermissions(
                                    this,
                                    *arrayOf(coarsePermission, finePermission)
                                )
                            ) {
                                ActivityCompat.requestPermissions(
                                    this,
                                    arrayOf(coarsePermission, finePermission),
                                    1
                                )
                            } else {
                                requestLocation()
                            }

                            if (AppPrefs.getLatitude().isEmpty() && AppPrefs.getLongitude().isEmpty()) {
                                Toast.makeText(this, "Allow Location Permssion", Toast.LENGTH_SHORT)
                                    .show()
                                val coarsePermission = Manifest.permission.ACCESS_COARSE_LOCATION
                                val finePermission = Manifest.permission.ACCESS_FINE_LOCATION
                                if (!BasePage.hasPermissions(
                                        this,
                                        *arrayOf(coarsePermission, finePermission)
                                    )
                                ) {
                                    ActivityCompat.requestPermissions(
                                        this,
                                        arrayOf(coarsePermission, finePermission),
                                        1
                                    )
                                } else {
                                    requestLocation()
                                }
                            }
                        } else {
                            // First step of the two-step exchange. Its reply decides whether the
                            // confirmation dialog appears.
                            requestTransactionCharge()
                        }
                    }
                }
            }
        }

    }


    /**
     * Callers reach this only after hasPermissions reports both location permissions, which the
     * MissingPermission suppression relies on. Fixes reach AppPrefs only through
     * onLocationChanged.
     */
    @SuppressLint("MissingPermission")
    fun requestLocation() {
        try {
            locationManager = getSystemService(LOCATION_SERVICE) as LocationManager
            // Get GPS the isProviderEnabled status
            isGpsEnabled =
                (locationManager!!.isProviderEnabled(LocationManager.GPS_PROVIDER))

            // Get the network isProviderEnabled status
            isNetworkEnabled =
                (locationManager!!.isProviderEnabled(LocationManager.NETWORK_PROVIDER))

            // With GPS off, no provider is registered at all, even when the network provider is
            // on. Only the settings dialog is shown.
            if (!isGpsEnabled) {
                showGpsSettingsDialog()
            } else {
                // Request location updates from internet
                if (isNetworkEnabled) {
                    // Network updates are limited to one per 60,000 ms or 10 m of movement. The
                    // cached network fix is then read into lastLocation.
                    locationManager!!.requestLocationUpdates(
                        LocationManager.NETWORK_PROVIDER,
                        minTime,
                        minDistance.toFloat(),
                        this
                    )
                    Log.d("Network", "Network")
                    if (locationManager != null) {
                        lastLocation =
                            locationManager!!.getLastKnownLocation(
                                LocationManager.NETWORK_PROVIDER
                            )
                        if (lastLocation != null) {
                            val latitude = lastLocation!!.latitude
                            val longitude = lastLocation!!.longitude
                            val accuracy =
                                lastLocation!!.accuracy.toInt().toDouble()
                        }
                    }
                }
                // Request location updates from GPS
                if (isGpsEnabled) {
                    // The GPS provider is registered only when lastLocation is still null. That
                    // means the network provider was off, had no cached fix, or no earlier call
                    // stored one.
                    if (lastLocation == null) {
                        locationManager!!.requestLocationUpdates(
                            LocationManager.GPS_PROVIDER,
                            minTime,
                            minDistance.toFloat(),
                            this
                        )
                        Log.d("GPS Enabled", "GPS Enabled")
                        if (locationManager != null) {
                            lastLocation =
                                locationManager!!.getLastKnownLocation(
                                    LocationManager.GPS_PROVIDER
                                )
                            if (lastLocation != null) {
                                val latitude = lastLocation!!.latitude
                                val longitude = lastLocation!!.longitude
                                val accuracy =
                                    lastLocation!!.accuracy.toInt().toDouble()
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // Any exception here, such as a SecurityException if permission is revoked, is printed
            // and swallowed. The screen then keeps whatever coordinates were stored before.
            e.printStackTrace()
        }
    }

    /**
     * Values are stored as their toString text. For example, a latitude of 12.97 is saved as
     * "12.97", which the submit checks and submitTransaction later read.
     */
    override fun onLocationChanged(location: Location) {
        AppPrefs.setLatitude(location.latitude.toString())
        AppPrefs.setLongitude(location.longitude.toString())
        AppPrefs.setAccuracy(location.accuracy.toString())
    }

    /**
     * Updates are removed before super.onDestroy so the destroyed activity no longer receives
     * fixes. The isInitialized check avoids touching a manager that was never assigned.
     */
    override fun onDestroy() {
        if (::locationManager.isInitialized) {
            locationManager.removeUpdates(this)
        }
        super.onDestroy()
    }


    /**
     * Function to show settings alert dialog
     */
    fun showGpsSettingsDialog() {
        // Settings opens the system location source screen. Nothing here re-runs requestLocation
        // on return, so a later button press does that.
        val alertDialog = AlertDialog.Builder(this)

        // Setting Dialog Title
        alertDialog.setTitle("GPS settings")

        // Setting Dialog Message
        alertDialog
            .setMessage("GPS is not enabled. Do you want to go to settings menu?")

        // On pressing Settings button
        alertDialog.setPositiveButton(
            "Settings"
        ) { dialog, which ->
            val intent =
                Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
            startActivity(intent)
        }

        // on pressing cancel button
        alertDialog.setNegativeButton(
            "Cancel"
        ) { dialog, which -> dialog.cancel() }

        // Showing Alert Message
        alertDialog.show()
    }

    /**
     * Delegates to the overridden onBackPressed.
     */
    private fun goBack() {
        onBackPressed()
    }

    /**
     * Shows the progress dialog and posts request type IPCCGTC with the stored mobile number, SMS
     * password and escaped amount. A status of 0 in the reply opens the confirmation dialog.
     */
    private fun requestTransactionCharge() {
        BasePage.showProgressDialog(this)

        // Only the typed amount goes through xmlText. The AppPrefs values are inserted as stored.
        val requestData = BasePage.buildSoapEnvelope(
            "<MRREQ><REQTYPE>IPCCGTC</REQTYPE><MOBILENO>" + AppPrefs.getMobileNumber() +
                    "</MOBILENO><SMSPWD>" + AppPrefs.getSmsPassword() + "</SMSPWD><AMT>" +
                    xmlText(amountField.text) + "</AMT></MRREQ>",
            "IPCC_GetTransactionCharge"
        ).toString()

        // Both requests post to this same endpoint with the SOAP 1.2 content type set just below.
        var apiConstant = "https://www.paygateway.example/mRechargeWSA/DMRService.asmx"
        val anr = AndroidNetworking.post(apiConstant)

        anr.setContentType("application/soap+xml")
        // The tag names the request so AndroidNetworking can cancel it by tag. The body is the
        // envelope's bytes.
        anr.addByteBody(requestData.toByteArray())
            .setTag("IPCC_GetTransactionCharge").setPriority(Priority.HIGH).build()
            .getAsString(object : StringRequestListener {
                override fun onError(error: ANError) {
                    // A non-zero errorCode carries the HTTP status and body. Otherwise only the
                    // detail text is logged. Either way the user sees the generic error.
                    if (error.errorCode != 0) {
                        Log.d(pageTitle, error.errorCode.toString() + "-" + error.errorBody + "-" + error.errorDetail)
                    } else {
                        Log.d(pageTitle, error.errorDetail)
                    }
                    BasePage.dismissProgressDialog()
                    BasePage.showErrorDialog(
                        this@IPCreditCardActivity,
                        resources.getString(R.string.error_occured), R.drawable.error
                    )
                }

                override fun onResponse(response: String) {
                    // An empty reply closes the progress dialog and returns.
                    if (response.isEmpty()) {
                        BasePage.dismissProgressDialog()
                        return
                    }
                    // The progress dialog is dismissed before parsing, and the later dismiss calls
                    // repeat it.
                    BasePage.dismissProgressDialog()
                    try {
                        var strResponse = response
                        // Keeps the text from the first "{" to the last "}" inclusive, so a reply
                        // like "<r>{...}</r>" yields the bare JSON. With no brace, indexOf returns
                        // -1, substring throws, and the catch shows the generic error.
                        strResponse = strResponse.substring(
                            strResponse.indexOf("{"),
                            strResponse.lastIndexOf("}") + 1
                        )
                        // Expects an MRRESP object with an integer STCODE and a string STMSG. A
                        // missing key throws JSONException, which is handled by the catch.
                        val status = JSONObject(strResponse).getJSONObject("MRRESP")
                        val stCode = status.getInt("STCODE")

                        if (stCode == 0) {
                            val stMsg = status.getString("STMSG")
                            // The confirmation text holds card number, holder name, amount, mobile
                            // number and the server message, one per line.
                            val message = "${getCardNumberField().text.toString() + "\n" + getCardHolderField().text + "\n" + getAmountField().text + "\n" + getMobileNumberField().text + "\n" + stMsg}"
                            showConfirmationDialog(
                                this@IPCreditCardActivity,
                                message, R.drawable.confirmation
                            )
                        } else {
                            BasePage.showErrorDialog(
                                this@IPCreditCardActivity,
                                status.getString("STMSG"), R.drawable.error
                            )
                        }
                        BasePage.dismissProgressDialog()
                    } catch (e: Exception) {
                        BasePage.dismissProgressDialog()
                        e.printStackTrace()
                        BasePage.showErrorDialog(
                            this@IPCreditCardActivity,
                            resources.getString(R.string.error_occured), R.drawable.error
                        )
                    }
                }

            })
    }

    /**
     * aIcon must be non-null or the !! throws, and only ClassCastException is caught here.
     * setCancelable(false) below overrides the earlier true, so the dialog closes only through its
     * buttons.
     */
    fun showConfirmationDialog(context: Context, message: String, aIcon: Int?) {
        try {
            val myDialog = Dialog(context)
            myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            myDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            myDialog.setContentView(R.layout.toast_sucessmsg_dialog)
            myDialog.setCancelable(true)
            val Icon = myDialog.findViewById<ImageView>(R.id.error_icon)
            val msg = myDialog.findViewById<TextView>(R.id.txt_errormsg)
            var ok = myDialog.findViewById<Button>(R.id.btn_ok)
            val cancel = myDialog.findViewById<Button>(R.id.btn_cancel)

            Icon.setImageResource(aIcon!!)
            msg.text = message

            // OK passes this activity as context so submitTransaction can read and clear its
            // fields.
            ok.setOnClickListener { submitTransaction(myDialog, this, it) }
            cancel.setOnClickListener { dismissDialog(myDialog, it) }

            myDialog.setCancelable(false)
            myDialog.show()

        } catch (e: ClassCastException) {
            e.printStackTrace()
            BasePage.showErrorDialog(
                context,
                context.getResources().getString(R.string.error_occured), R.drawable.error
            )
        }
    }

    /**
     * Dismisses the confirmation first, then posts request type IPCCTR with all five escaped
     * fields. It also sends the stored longitude, latitude and geo accuracy, which are inserted
     * unescaped.
     */
    private fun submitTransaction(myDialog: Dialog, context: IPCreditCardActivity, it: View) {
        myDialog.dismiss()

        BasePage.showProgressDialog(context)
        val requestData = BasePage.buildSoapEnvelope(
            "<MRREQ><REQTYPE>IPCCTR</REQTYPE><MOBILENO>" + AppPrefs.getMobileNumber() + "</MOBILENO><SMSPWD>" +
                    AppPrefs.getSmsPassword() + "</SMSPWD><CNO>" + xmlText(context.cardNumberField.text) + "</CNO><CHNM>" +
                    xmlText(context.cardHolderField.text) + "</CHNM><CMOBNO>" + xmlText(context.mobileNumberField.text) +
                    "</CMOBNO><AMT>" + xmlText(context.amountField.text) + "</AMT><REMARKS>" +
                    xmlText(context.remarksField.text) + "</REMARKS><LG>" + AppPrefs.getLongitude() + "</LG><LT>" + AppPrefs.getLatitude() +
                    "</LT><GAC>" + AppPrefs.getGeoAccuracy() + "</GAC></MRREQ>", "IPCC_TransactionRequest"
        ).toString()

        var apiConstant = "https://www.paygateway.example/mRechargeWSA/DMRService.asmx"
        val anr = AndroidNetworking.post(apiConstant)

        anr.setContentType("application/soap+xml")
        anr.addByteBody(requestData.toByteArray())
            .setTag("IPCC_TransactionRequest").setPriority(Priority.HIGH).build()
            .getAsString(object : StringRequestListener {
                // Handles failures the same way as requestTransactionCharge: it logs, closes the
                // progress dialog and shows the generic error.
                override fun onError(error: ANError) {
                    if (error.errorCode != 0) {
                        Log.d(context.pageTitle, error.errorCode.toString() + "-" + error.errorBody + "-" + error.errorDetail)
                    } else {
                        Log.d(context.pageTitle, error.errorDetail)
                    }

                    BasePage.dismissProgressDialog()
                    BasePage.showErrorDialog(
                        context,
                        context.resources.getString(R.string.error_occured), R.drawable.error
                    )
                }

                // An empty reply only closes the progress dialog. No message is shown and the
                // fields are kept.
                override fun onResponse(response: String) {
                    if (response.isEmpty()) {
                        BasePage.dismissProgressDialog()
                        return
                    }

                    try {

                        var strResponse = response
                        strResponse = strResponse.substring(
                            strResponse.indexOf("{"),
                            strResponse.lastIndexOf("}") + 1
                        )
                        val status = JSONObject(strResponse).getJSONObject("MRRESP")
                        val stCode = status.getInt("STCODE")

                        // Status 0 shows STMSG with the success icon through showErrorDialog. It
                        // then clears all five fields so the next payment starts blank, while the
                        // stored coordinates are kept.
                        if (stCode == 0) {
                            val stMsg = status.getString("STMSG")
                            BasePage.showErrorDialog(context, stMsg, R.drawable.success)

                            context.getCardNumberField().setText("")
                            context.getMobileNumberField().setText("")
                            context.getCardHolderField().setText("")
                            context.getRemarksField().setText("")
                            context.getAmountField().setText("")
                        } else {
                            // Any non-zero STCODE shows the server's STMSG and leaves the typed
                            // values in place for another try.
                            BasePage.showErrorDialog(context, status.getString("STMSG"), R.drawable.error)
                        }
                        BasePage.dismissProgressDialog()
                    } catch (e: Exception) {
                        BasePage.dismissProgressDialog()
                        e.printStackTrace()
                        BasePage.showErrorDialog(
                            context,
                            context.resources.getString(R.string.error_occured), R.drawable.error
                        )
                    }
                }
            })


    }

    /**
     * Cancel only closes the confirmation, so no transaction request is sent.
     */
    private fun dismissDialog(myDialog: Dialog, it: View?) {
        myDialog.dismiss()

    }

    /**
     * Escapes <, >, &, ' and " so typed text cannot open or close MRREQ tags; a null value is sent
     * as an empty string. For example, "A&B <x>" becomes "A&amp;B &lt;x&gt;".
     */
    private fun xmlText(value: CharSequence?): String {
        return TextUtils.htmlEncode(value?.toString() ?: "")
    }

    fun getCardNumberField(): EditText {
        return cardNumberField
    }

    fun getCardHolderField(): EditText {
        return cardHolderField
    }

    fun getMobileNumberField(): EditText {
        return mobileNumberField
    }

    fun getRemarksField(): EditText {
        return remarksField
    }

    fun getAmountField(): EditText {
        return amountField
    }

    /**
     * Neither super nor finish is called, so this activity is not closed here. HomePage is started
     * with extra "backpage" = "home" and the slide animations.
     */
    override fun onBackPressed() {
        val i = Intent(this@IPCreditCardActivity, HomePage::class.java)
        i.putExtra("backpage", "home")
        startActivity(i)
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right)
    }
}
