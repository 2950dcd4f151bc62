/*
 * Runs a fingerprint-based request screen. A spinner picks an RD service app, and the button sends
 * that app an INFO intent. Its reply leads to a CAPTURE intent, and the captured PID data is
 * posted with the shown UID, the mobile number and the stored location as a SOAP request; the JSON
 * reply decides whether PSAeps_Activity opens. When the TFAS extra is "1", that post is followed
 * by a second request first, and an onboarding link appears that fetches keys, runs HostActivity
 * and reports its outcome back. Each of the four network calls posts an envelope built by
 * BasePage.buildSoapEnvelope, slices JSON out of the reply and hands its MRRESP object to a
 * handler that checks STCODE. Steps share state through fields: servicePackage feeds both RD
 * intents, pidData feeds both checkout requests, and refNo with onboardRequest feed the final
 * update.
 */
package com.bellatia

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.location.Criteria
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.Toast
import androidx.core.app.ActivityCompat
import com.norvalia.BasePage
import com.norvalia.BeansLib.AppPrefs
import com.bellatia.Activity.HomePage
import com.bellatia.adapter.StatusSpinnerAdapter
import com.paysprint.onboardinglib.activities.HostActivity
import com.somesh.permissionmadeeasy.intefaces.PermissionCallback
import org.json.JSONObject

/**
 * Implements PermissionCallback so the permission helper built in requestLocationUpdates reports
 * back to onPermissionsGranted.
 */
class PS_Aeps2FA : BaseActivity(), PermissionCallback {

    /**
     * Package of the RD service app chosen in the spinner, looked up in the RDservicePackage
     * array; both the INFO and the CAPTURE intents are limited to it with setPackage. It stays ""
     * until an item past position 0 is picked, and a name missing from the map makes it null.
     */
    var servicePackage: String? = ""
    /**
     * Assigned only in the no-last-location branch of checkLocationAndPermissions; reading it
     * before then throws UninitializedPropertyAccessException.
     */
    lateinit var easyLocation: com.dmgdesignuk.locationutils.easylocationutility.EasyLocationUtility
        private set
    /**
     * Rebuilt on each call of requestLocationUpdates that finds permissions missing.
     */
    private lateinit var permissionHelper: com.somesh.permissionmadeeasy.helper.PermissionHelper

    /**
     * JSON text of the extras handed to HostActivity, set in launchOnboarding and sent escaped as
     * REQUEST by submitMemberOnboardUpdate; it stays "" if onboarding never started.
     */
    private var onboardRequest: String? = ""

    private var lastLocation: Location? = null
    lateinit var locationManager: LocationManager
        private set
    private lateinit var criteria: Criteria
    var bestProvider: String? = null
        private set
    /**
     * Set in onCreate by SDK level, then narrowed to the two location permissions in
     * checkLocationAndPermissions. onRequestPermissionsResult and onPermissionsGranted test this
     * field, not the arrays they are handed.
     */
    private lateinit var permissions: Array<String>
    var latitude: String? = ""
    var longitude: String? = ""
    /**
     * Copied from the TFAS extra and null if that extra is absent. Only "1" selects MT 46, the
     * follow-up submitTransactionRequest and the visible onboarding link; any other value, null
     * included, takes the single-request path.
     */
    var tfaStatus: String? = ""
        private set
    /**
     * From the AANO extra; shown in psetuid and in the confirmation text, while the requests send
     * the text of psetuid.
     */
    private var aadhaarNo: String? = ""

    /**
     * PID XML returned by the capture app, HTML-encoded once in onFingerprintCaptured before
     * either checkout request inserts it into RDCI.
     */
    private var pidData: String = ""
    /**
     * 7006 tags the INFO request started by aepsaddmoneybtn and 7000 tags the CAPTURE request;
     * onActivityResult sends 7006 results to onRdServiceInfoReceived and 7000 results to
     * onFingerprintCaptured.
     */
    private val fingerprintRequestCode = 7006
    private val deviceInfoRequestCode = 7000
    /**
     * REFNO from the onboarding reply, echoed in the update request; "" until launchOnboarding
     * succeeds.
     */
    private var refNo: String? = ""
    /**
     * Spinner items, one per RDserviceType entry; both the listener and the button treat position
     * 0 as nothing chosen.
     */
    var serviceTypes = ArrayList<String>()
    /**
     * Lazy, so findViewById runs on first use, which in onCreate comes after setContentView;
     * touching these before the layout is set would find no view.
     */
    private val psetuid by lazy { findViewById<android.widget.TextView>(R.id.psetuid) }
    private val psetmobile by lazy { findViewById<android.widget.TextView>(R.id.psetmobile) }
    private val ps_serviceOption by lazy { findViewById<android.widget.Spinner>(R.id.ps_serviceOption) }
    private val tv_memberonboard by lazy { findViewById<View>(R.id.tv_memberonboard) }
    private val aepsaddmoneybtn by lazy { findViewById<View>(R.id.aepsaddmoneybtn) }




    /**
     * Handles the CAPTURE result. A missing bundle does nothing and an empty PID_DATA shows an
     * error. Otherwise it refreshes location when AppPrefs lacks it, encodes the PID XML and asks
     * the user to confirm before submitAepsRegistration posts it.
     */
    private fun onFingerprintCaptured(data: Intent) {
        val bundle = data.extras
        if (bundle != null) {
            var message = ""
            pidData = bundle.getString("PID_DATA", "")
            if (pidData != "" && pidData.isNotEmpty()) {
                // Location is refreshed only when a stored value is missing. AppPrefs is filled
                // synchronously only if a last known location exists. The easyLocation fallback
                // writes the fields and AppPrefs when its fix arrives.
                if (AppPrefs.getLatitude() == "" || AppPrefs.getLongitude() == "")
                    checkLocationAndPermissions()
                try {
                    // A null aadhaarNo is printed as "null" here, since Kotlin string
                    // concatenation accepts null.
                    message = "Please Confirm Registration\n" +
                            "                Aadhaar No : " +
                            aadhaarNo +
                            "\n                Mobile No : " +
                            AppPrefs.getMobile() + "\n                 "
                } catch (npe: NullPointerException) {
                    npe.printStackTrace()
                    BasePage.showErrorDialog(this, resources.getString(R.string.error_occured), R.drawable.error)
                }
                // Encoding turns angle brackets, ampersands and quotes into entities so the PID
                // XML travels as text inside RDCI instead of as child elements of MRREQ. For
                // example, <Resp errCode="0"/> becomes &lt;Resp errCode=&quot;0&quot;/&gt;.
                pidData = TextUtils.htmlEncode(pidData)
                val dialog = com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeInfoDialog(this)
                dialog.setTitle(resources.getString(R.string.app_name))
                dialog.setMessage(message)
                dialog.setColoredCircle(R.color.dialogInfoBackgroundColor)
                dialog.setDialogIconAndColor(R.drawable.ic_dialog_info, R.color.white)
                dialog.setCancelable(true)
                dialog.setPositiveButtonText(getString(R.string.dialog_ok_button))
                dialog.setPositiveButtonbackgroundColor(R.color.dialogInfoBackgroundColor)
                dialog.setPositiveButtonTextColor(R.color.white)
                // Only the positive button starts the request; dismissing this cancelable dialog
                // sends nothing, and the next capture overwrites pidData.
                dialog.setPositiveButtonClick { submitAepsRegistration() }
                dialog.show()
            } else {
                BasePage.showErrorDialog(this, "Empty data capture , please try again", R.drawable.error)
            }
        }
    }

    /**
     * Handles the INFO result. It rejects a service whose RD_SERVICE_INFO contains NOTREADY or is
     * empty. Otherwise it pulls additional_info out of DEVICE_INFO and starts the CAPTURE intent
     * on the same package.
     */
    private fun onRdServiceInfoReceived(data: Intent) {
        val bundle = data.extras
        if (bundle != null) {
            var otherinfo = ""

            Log.i(
                "",
                "onRDServiceInfoResponse: Device Info: \n                    Device = " + bundle.getString("DEVICE_INFO", "")
                        + "    \n                    RDService = " + bundle.getString("RD_SERVICE_INFO", "")
            )

            // getString with a default returns "" for a missing key, so a missing RD_SERVICE_INFO
            // fails this test and is caught by the empty check below.
            if ((bundle.getString("RD_SERVICE_INFO", "") != null) && (bundle.getString("RD_SERVICE_INFO", "").contains("NOTREADY"))) {
                BasePage.showErrorDialog(this, getString(R.string.rdservicestatus), R.drawable.error)
            } else {
                if ((bundle.getString("RD_SERVICE_INFO", "").isNullOrEmpty())) {
                    BasePage.showErrorDialog(this, getString(R.string.rdservicestatusother), R.drawable.error)
                } else {
                    // Every INFO result goes straight on to CAPTURE.
                    try {
                        val rdIntent = Intent("in.gov.uidai.rdservice.fp.CAPTURE")
                        rdIntent.setPackage(servicePackage)
                        val infoIntents = this.packageManager.queryIntentActivities(rdIntent, PackageManager.MATCH_DEFAULT_ONLY)
                        var deviceInfo = ""
                        try {
                            deviceInfo = bundle.getString("DEVICE_INFO", "")
                            // the <additional_info> block of the device info is passed on as CustOpts
                            if (deviceInfo.contains("<additional_info>")) {
                                val index2: Int = deviceInfo.indexOf("<additional_info>")

                                // 17 is the length of "<additional_info>", so the cut starts right
                                // after the opening tag. For DEVICE_INFO
                                // <D><additional_info><Param name="x"
                                // value="1"/></additional_info></D>, otherinfo becomes <Param
                                // name="x" value="1"/>.
                                deviceInfo = deviceInfo.substring(index2 + 17)
                                otherinfo = deviceInfo.substring(0, deviceInfo.indexOf("</additional_info>"))
                            }
                        } catch (e: Exception) {
                            // When the closing tag is missing, indexOf returns -1 and substring
                            // throws. deviceInfo has already been cut by then, so otherinfo
                            // becomes everything after the opening tag.
                            otherinfo = deviceInfo
                            e.printStackTrace()
                        }
                        // otherinfo goes in without escaping, so extracted Param elements become
                        // children of CustOpts; with no additional_info, CustOpts stays empty.
                        rdIntent.run {
                            rdIntent.putExtra(
                                "PID_OPTIONS", "<PidOptions ver=\"1.0\"><Opts fCount=\"1\" fType=\"2\" iCount=\"0\" pCount=\"0\" format=\"0\" pidVer=\"2.0\" timeout=\"10000\" wadh=\"\" posh=\"UNKNOWN\" env=\"P\" /><CustOpts>" +
                                        otherinfo +
                                        "</CustOpts></PidOptions>"
                            )
                        }

                        // The chooser wraps the package-limited intent, and its result returns
                        // under 7000.
                        startActivityForResult(
                            Intent.createChooser(rdIntent, "Select app for fingerprint capture"),
                            deviceInfoRequestCode
                        )
                    } catch (e: java.lang.Exception) {
                        // Exceptions from building or starting the intent are only printed, and
                        // the user sees no dialog.
                        e.printStackTrace()
                    }
                }
            }
        } else {
            // Shown when the INFO result carries no extras.
            Toast.makeText(this, "b null ", Toast.LENGTH_LONG).show()
        }

    }

    /**
     * Needs easyLocation to exist already, which the only caller, the else branch of
     * checkLocationAndPermissions, ensures just before calling. From there, and from
     * onPermissionsGranted, the argument is the two-entry location array.
     */
    private fun requestLocationUpdates(permissions: Array<String>) {
        // When permissions are missing, the helper asks for the location group. Its result arrives
        // in onPermissionsGranted, which calls this method again.
        if (!BasePage.hasPermissions(this, *permissions)) {
            val builder = com.somesh.permissionmadeeasy.helper.PermissionHelper.Builder().with(this).requestCode(5000).setListener(this)
                .setPermissionGroups(com.somesh.permissionmadeeasy.enums.PermissionEnum.LOCATION)
            builder.rationalMessage("Permissions are required for app to work properly")
            permissionHelper = builder.build()
            permissionHelper.requestPermissions()
        } else {
            // If the utility reports the permission missing, nothing is requested and the stored
            // location stays as it was.
            if (easyLocation.permissionIsGranted()) {
                easyLocation.checkDeviceSettings(1)
                easyLocation.getCurrentLocationUpdates(object : com.dmgdesignuk.locationutils.easylocationutility.LocationRequestCallback {
                    // The fields and AppPrefs are both set here, as in
                    // checkLocationAndPermissions for a last known location.
                    override fun onLocationResult(location: Location) {
                        longitude = location.longitude.toString()
                        latitude = location.latitude.toString()
                        AppPrefs.setLatitude(latitude)
                        AppPrefs.setLongitude(longitude)
                        // Stopping after the first fix makes this a one-shot lookup, so later
                        // fixes are not recorded.
                        easyLocation.stopLocationUpdates()
                    }

                    // A failed request is ignored, so the fields and AppPrefs keep their earlier
                    // values, possibly "".
                    override fun onFailedRequest(error: String) {
                    }

                })
            }
        }
    }


    /**
     * Second step when tfaStatus is "1", run on the MRRESP of the MT 46 request. With STCODE 0 it
     * posts the checkout again with MT 47 and the same pidData, UID, mobile and AppPrefs location,
     * and its reply goes to openAepsScreen. Example: MT 46 reply STCODE 0, then MT 47 reply STCODE
     * 0, then PSAeps_Activity opens; a non-zero STCODE at either step shows that step's STMSG.
     */
    private fun submitTransactionRequest(result: JSONObject) {
        try {
            // A missing or non-numeric STCODE throws JSONException, which the outer catch shows as
            // a dialog with its message.
            val stcode = result.getInt("STCODE")
            val stmessage = result.getString("STMSG")
            if (stcode == 0) {
                // trim with it <= ' ' drops leading and trailing spaces and control characters, so
                // "  abc\n" becomes "abc"; the other requests trim the same way.
                val optionRequest: String =
                    BasePage.buildSoapEnvelope(
                        "<MRREQ><REQTYPE>PSACO</REQTYPE><MOBILENO>" + AppPrefs.getMobile()
                            .trim({ it <= ' ' }) + "</MOBILENO><SMSPWD>" +
                                AppPrefs.getSmsPassword()
                                    .trim({ it <= ' ' }) + "</SMSPWD><MT>47</MT><UID>" +
                                xmlText(psetuid.text) +
                                "</UID><BIIN></BIIN><BNM></BNM>" +
                                "<AMT></AMT><RDCI>" + pidData + "</RDCI>" +
                                "<LAT>" + AppPrefs.getLatitude() +
                                " </LAT><LNG>" + AppPrefs.getLongitude() +
                                "</LNG><CUMOBILENO>" + xmlText(psetmobile.text) +
                                "</CUMOBILENO></MRREQ>", "PSAadharpay_Checkout")

                com.androidnetworking.AndroidNetworking.post("https://www.payments.example/mRechargeWSA/OtherService.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(optionRequest.toByteArray())
                    .setTag("PSAadharpay_Checkout")
                    .setPriority(com.androidnetworking.common.Priority.HIGH)
                    .build()
                    .getAsString(object : com.androidnetworking.interfaces.StringRequestListener {
                        // Any transport or HTTP failure closes the progress dialog and shows the
                        // generic error; the log line is written only when errorCode is non-zero.
                        override fun onError(anError: com.androidnetworking.error.ANError) {
                            if (anError.errorCode != 0) {
                                Log.d(
                                    "PayUMoneySDK Sample",
                                    "${anError.errorCode}-${anError.errorBody}-${anError.errorDetail}"
                                )
                            }
                            BasePage.dismissProgressDialog()
                            BasePage.showErrorDialog(
                                this@PS_Aeps2FA,
                                resources.getString(R.string.error_occured),
                                R.drawable.error
                            )
                        }

                        override fun onResponse(strResponse: String?) {
                            var mResult: JSONObject
                            // A null or empty body takes neither path, so no dialog is dismissed
                            // or shown.
                            if (strResponse != null) {
                                if (strResponse.isNotEmpty()) {
                                    try {
                                        // The reply carries JSON text inside SOAP, so the slice
                                        // runs from the first { to the last } inclusive. For
                                        // <r>{"MRRESP":{"STCODE":0}}</r> it yields
                                        // {"MRRESP":{"STCODE":0}}. A reply without { makes indexOf
                                        // return -1 and substring throw, which the catch shows as
                                        // the generic error.
                                        val str = strResponse.substring(
                                            strResponse.indexOf("{"), strResponse.lastIndexOf("}") + 1
                                        )
                                        mResult = JSONObject(str)
                                        mResult = mResult.getJSONObject("MRRESP")
                                        openAepsScreen(mResult)
                                        BasePage.dismissProgressDialog()
                                    } catch (e: Exception) {
                                        BasePage.dismissProgressDialog()
                                        e.printStackTrace()
                                        BasePage.showErrorDialog(
                                            this@PS_Aeps2FA,
                                            resources.getString(R.string.error_occured),
                                            R.drawable.error
                                        )
                                    }
                                }
                            }
                        }
                    })
            } else {
                BasePage.showErrorDialog(this, result.getString("STMSG"), R.drawable.error)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            BasePage.showErrorDialog(this, e.message.toString(), R.drawable.error)
        }

    }

    /**
     * STCODE 0 opens PSAeps_Activity with a slide animation and finishes this screen, so Back from
     * there does not return here. Any other code shows STMSG, and a missing key shows the
     * exception message.
     */
    private fun openAepsScreen(respData: JSONObject) {
        try {
            val stcode = respData.getInt("STCODE")
            val stmessage = respData.getString("STMSG")
            if (stcode == 0) {
                val i =
                    Intent(this@PS_Aeps2FA, PSAeps_Activity::class.java)
                startActivity(i)
                overridePendingTransition(
                    R.anim.pull_in_right,
                    R.anim.push_out_left
                )
                finish()

            } else {
                BasePage.showErrorDialog(this, respData.getString("STMSG"), R.drawable.error)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            BasePage.showErrorDialog(this, e.message.toString(), R.drawable.error)
        }
    }

    /**
     * Handles the PSAMO reply. With STCODE 0 it stores REFNO and starts HostActivity under request
     * code 999 with the server's PID and JWTKEY plus stored profile and location values; otherwise
     * it shows STMSG. A success reply whose STMSG is not an object throws, and the catch shows the
     * message.
     */
    private fun launchOnboarding(result: JSONObject) {
        try {
            val stcode = result.getInt("STCODE")
            val stmessage = result.getString("STMSG")
            if (stcode == 0) {
                // On success, STMSG is read with getJSONObject and carries REFNO, PID and JWTKEY.
                // On failure, it is read with getString as dialog text.
                val tempRes = result.getJSONObject("STMSG")
                refNo = tempRes.getString("REFNO")

                val i = Intent(this, HostActivity::class.java)
                i.putExtra("pId", tempRes.getString("PID"))
                i.putExtra("pApiKey", tempRes.getString("JWTKEY"))
                i.putExtra("mCode", AppPrefs.getMCode())
                i.putExtra("mobile", AppPrefs.getMobile())
                i.putExtra("lat", AppPrefs.getLatitude())
                i.putExtra("lng", AppPrefs.getLongitude())
                i.putExtra("firm", AppPrefs.getFirm())
                i.putExtra("email", AppPrefs.getEmail())

                i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                // The result comes back under 999 in onActivityResult. onboardRequest is filled
                // below in this same main-thread call, so it is set before that result can be
                // delivered.
                startActivityForResult(i, 999)

                // These are the extras put just above, so the !! holds. The flag added above is
                // not among them. Each key is copied into the JSON sent later as REQUEST.
                val extras = i.extras
                val leadsPostBody = JSONObject()

                // A put that throws shows a dialog, but the loop goes on with the next key.
                for (key in extras!!.keySet()) {
                    try {
                        leadsPostBody.put(key, extras[key])
                    } catch (jsonEx: Exception) {
                        BasePage.showErrorDialog(this, "Data Passing Error", R.drawable.error)
                        jsonEx.printStackTrace()
                    }
                }
                onboardRequest = leadsPostBody.toString()
            } else {
                BasePage.showErrorDialog(this, result.getString("STMSG"), R.drawable.error)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            BasePage.showErrorDialog(this, e.message.toString(), R.drawable.error)
        }
    }

    /**
     * First checkout request after the user confirms a capture. It shows a progress dialog, posts
     * the PID data with the UID, mobile and stored location, and routes the MRRESP by tfaStatus.
     * Without a network it only shows the connection error.
     */
    private fun submitAepsRegistration() {
        // The request uses the AppPrefs values, not the fields of the same name. A fix that
        // arrives through easyLocation is stored in AppPrefs as well.
        val latitude = AppPrefs.getLatitude()
        val longitude = AppPrefs.getLongitude()

        if (!BasePage.isNetworkConnected(this@PS_Aeps2FA)) {
            BasePage.showErrorDialog(
                this,
                resources.getString(R.string.checkinternet),
                R.drawable.error
            )
        } else {
            var ServiceTypeoption: String
            BasePage.showProgressDialog(this)

            // MT is 46 only for tfaStatus "1"; the same variable is then reused to hold the whole
            // MRREQ body.
            if (tfaStatus == "1") {
                ServiceTypeoption = "46"
            } else ServiceTypeoption = "47"

            ServiceTypeoption =
                "<MRREQ><REQTYPE>PSACO</REQTYPE>" +
                        "<MOBILENO>" + AppPrefs.getMobile()
                    .trim({ it <= ' ' }) + "</MOBILENO>" +
                        "<SMSPWD>" + AppPrefs.getSmsPassword()
                    .trim({ it <= ' ' }) + "</SMSPWD>" +
                        "<MT>" + ServiceTypeoption + "</MT><UID>" +
                        xmlText(psetuid.text) +
                        "</UID><BIIN></BIIN><BNM></BNM>" +

                        "<AMT></AMT>" +
                        "<RDCI>" + pidData + "</RDCI>" +
                        "<LAT>" + latitude + " </LAT>" +
                        "<LNG>" + longitude + "</LNG>" +
                        "<CUMOBILENO>" + xmlText(psetmobile.text) + "</CUMOBILENO>" +
                        "</MRREQ>"

            // The operation name passed here is also used below as the request tag.
            val soapEnvelope = BasePage.buildSoapEnvelope(ServiceTypeoption, "PSAadharpay_Checkout")

            com.androidnetworking.AndroidNetworking.post("https://www.payments.example/mRechargeWSA/OtherService.asmx")
                .setContentType("application/soap+xml")
                .addByteBody(soapEnvelope.toByteArray())
                .setTag("PSAadharpay_Checkout")
                .setPriority(com.androidnetworking.common.Priority.HIGH)
                .build()
                .getAsString(object : com.androidnetworking.interfaces.StringRequestListener {
                    override fun onError(anError: com.androidnetworking.error.ANError) {
                        if (anError.errorCode != 0) {
                            Log.d(
                                "PayUMoneySDK Sample",
                                "${anError.errorCode}-${anError.errorBody}-${anError.errorDetail}"
                            )
                        }
                        BasePage.dismissProgressDialog()
                        BasePage.showErrorDialog(
                            this@PS_Aeps2FA,
                            resources.getString(R.string.error_occured),
                            R.drawable.error
                        )
                    }

                    override fun onResponse(strResponse: String?) {

                        var mResult: JSONObject

                        if (strResponse != null) {
                            if (strResponse.isNotEmpty()) {
                                try {

                                    val str = strResponse.substring(
                                        strResponse.indexOf("{"), strResponse.lastIndexOf("}") + 1
                                    )
                                    mResult = JSONObject(str)
                                    mResult = mResult.getJSONObject("MRRESP")

                                    // tfaStatus picks the handler again: "1" sends the MT 47
                                    // follow-up and any other value opens the next screen at once.
                                    // dismissProgressDialog runs when that call returns, which for
                                    // the follow-up is as soon as it is queued.
                                    if (tfaStatus == "1") {
                                        submitTransactionRequest(mResult)
                                    } else
                                        openAepsScreen(mResult)
                                    BasePage.dismissProgressDialog()

                                } catch (e: Exception) {
                                    BasePage.dismissProgressDialog()
                                    e.printStackTrace()
                                    BasePage.showErrorDialog(
                                        this@PS_Aeps2FA,
                                        resources.getString(R.string.error_occured),
                                        R.drawable.error
                                    )
                                }
                            }
                        }
                    }
                })
        }
    }


    /**
     * Posts PSAMO with only the stored mobile and SMS password and passes the MRRESP to
     * launchOnboarding. Its link is made visible only for tfaStatus "1".
     */
    private fun requestMemberOnboard() {

        if (!BasePage.isNetworkConnected(this@PS_Aeps2FA)) {
            BasePage.showErrorDialog(
                this,
                resources.getString(R.string.checkinternet),
                R.drawable.error
            )
        } else {

            BasePage.showProgressDialog(this)
            val data =
                "<MRREQ><REQTYPE>PSAMO</REQTYPE>" +
                        "<MOBILENO>" + AppPrefs.getMobile()
                    .trim({ it <= ' ' }) + "</MOBILENO>" +
                        "<SMSPWD>" + AppPrefs.getSmsPassword()
                    .trim({ it <= ' ' }) + "</SMSPWD>" +
                        "</MRREQ>"
            val soapEnvelope = BasePage.buildSoapEnvelope(
                data,
                "PSAadharpay_MemberOnboard"
            )

            com.androidnetworking.AndroidNetworking.post("https://www.payments.example/mRechargeWSA/OtherService.asmx")
                .setContentType("application/soap+xml")
                .addByteBody(soapEnvelope.toByteArray())
                .setTag("PSAadharpay_MemberOnboard")
                .setPriority(com.androidnetworking.common.Priority.HIGH)
                .build()
                .getAsString(object : com.androidnetworking.interfaces.StringRequestListener {
                    override fun onError(anError: com.androidnetworking.error.ANError) {
                        if (anError.errorCode != 0) {
                            Log.d(
                                "PayUMoneySDK Sample",
                                "${anError.errorCode}-${anError.errorBody}-${anError.errorDetail}"
                            )
                        }
                        BasePage.dismissProgressDialog()
                        BasePage.showErrorDialog(
                            this@PS_Aeps2FA,
                            resources.getString(R.string.error_occured),
                            R.drawable.error
                        )
                    }

                    override fun onResponse(strResponse: String?) {

                        var mResult: JSONObject

                        if (strResponse != null) {
                            if (strResponse.isNotEmpty()) {
                                try {

                                    val str = strResponse.substring(
                                        strResponse.indexOf("{"), strResponse.lastIndexOf("}") + 1
                                    )
                                    mResult = JSONObject(str)
                                    mResult = mResult.getJSONObject("MRRESP")

                                    // A parse failure here, or one not caught inside
                                    // launchOnboarding, ends in the generic error dialog.
                                    launchOnboarding(mResult)
                                    BasePage.dismissProgressDialog()

                                } catch (e: Exception) {
                                    BasePage.dismissProgressDialog()
                                    e.printStackTrace()
                                    BasePage.showErrorDialog(
                                        this@PS_Aeps2FA,
                                        resources.getString(R.string.error_occured),
                                        R.drawable.error
                                    )
                                }
                            }
                        }
                    }
                })
        }

    }

    /**
     * Reports the HostActivity outcome with REFNO and the JSON of the extras sent to it, then
     * passes the MRRESP to handleSimpleResponse. Example: status true and rc 0 give
     * <STATUS>true</STATUS><RC>0</RC>, and a REQUEST of {"a":"b"} is sent as
     * {&quot;a&quot;:&quot;b&quot;}.
     */
    private fun submitMemberOnboardUpdate(status: Boolean, rc: Int, msg: String?) {
        if (!BasePage.isNetworkConnected(this@PS_Aeps2FA)) {
            BasePage.showErrorDialog(
                this,
                resources.getString(R.string.checkinternet),
                R.drawable.error
            )
        } else {

            BasePage.showProgressDialog(this)
            val data =
                "<MRREQ><REQTYPE>PSAMOU</REQTYPE>" +
                        "<MOBILENO>" + AppPrefs.getMobile().trim({ it <= ' ' }) + "</MOBILENO>" +
                        "<SMSPWD>" + AppPrefs.getSmsPassword().trim({ it <= ' ' }) + "</SMSPWD>" +
                        "<STATUS>" + status + "</STATUS>" +
                        "<RC>" + rc + "</RC>" +
                        "<MSG>" + xmlText(msg) + "</MSG>" +
                        "<REFNO>" + xmlText(refNo) + "</REFNO>" +
                        "<REQUEST>" + xmlText(onboardRequest) + "</REQUEST>" +

                        "</MRREQ>"
            val soapEnvelope = BasePage.buildSoapEnvelope(
                data,
                "PSAadharpay_MemberOnboardUpdate"
            )

            com.androidnetworking.AndroidNetworking.post("https://www.payments.example/mRechargeWSA/OtherService.asmx")
                .setContentType("application/soap+xml")
                .addByteBody(soapEnvelope.toByteArray())
                .setTag("PSAadharpay_MemberOnboardUpdate")
                .setPriority(com.androidnetworking.common.Priority.HIGH)
                .build()
                .getAsString(object : com.androidnetworking.interfaces.StringRequestListener {
                    override fun onError(anError: com.androidnetworking.error.ANError) {
                        if (anError.errorCode != 0) {
                            Log.d(
                                "PayUMoneySDK Sample",
                                "${anError.errorCode}-${anError.errorBody}-${anError.errorDetail}"
                            )
                        }
                        BasePage.dismissProgressDialog()
                        BasePage.showErrorDialog(
                            this@PS_Aeps2FA,
                            resources.getString(R.string.error_occured),
                            R.drawable.error
                        )
                    }

                    override fun onResponse(strResponse: String?) {

                        var mResult: JSONObject

                        if (strResponse != null) {
                            if (strResponse.isNotEmpty()) {
                                try {

                                    val str = strResponse.substring(
                                        strResponse.indexOf("{"), strResponse.lastIndexOf("}") + 1
                                    )
                                    mResult = JSONObject(str)
                                    mResult = mResult.getJSONObject("MRRESP")

                                    // The update flow ends here; nothing is retried and no screen
                                    // changes.
                                    handleSimpleResponse(mResult)
                                    BasePage.dismissProgressDialog()

                                } catch (e: Exception) {
                                    BasePage.dismissProgressDialog()
                                    e.printStackTrace()
                                    BasePage.showErrorDialog(
                                        this@PS_Aeps2FA,
                                        resources.getString(R.string.error_occured),
                                        R.drawable.error
                                    )
                                }
                            }
                        }
                    }
                })
        }

    }

    /**
     * STCODE 0 shows STMSG as a toast and other codes show it as an error dialog. Parse errors are
     * only printed, with no dialog.
     */
    private fun handleSimpleResponse(result: JSONObject) {
        try {
            val stcode = result.getInt("STCODE")
            val stmessage = result.getString("STMSG")
            if (stcode == 0) {
                Toast.makeText(this@PS_Aeps2FA, result.getString("STMSG"), Toast.LENGTH_LONG).show()

            } else {
                BasePage.showErrorDialog(this, result.getString("STMSG"), R.drawable.error)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }



    /**
     * A null value becomes the text "null", not an empty element. For example, "a<b&c" is sent as
     * "a&lt;b&amp;c".
     */
    private fun xmlText(value: Any?): String = TextUtils.htmlEncode(value.toString())

    /**
     * Runs only for a RESULT_OK return from request 999; other results show the generic error in
     * onActivityResult and send no update. A true status shows the message with the success icon,
     * and the update is posted in every case here, with missing extras defaulting to false and 0.
     */
    private fun onMemberOnboardResult(data: Intent?) {
        if (data != null) {
            val status: Boolean = data.getBooleanExtra("status", false)
            val response = data.getIntExtra("response", 0)
            val message = data.getStringExtra("message")
            val resultText = "Status: $status" + "Response:$response" + "Message:$message"

            if (status) {
                BasePage.showErrorDialog(this, message, R.drawable.success)
            }
            submitMemberOnboardUpdate(status, response, message)
        } else {
            // A null Intent is reported as a failure with RC 1 and the message Empty Data.
            submitMemberOnboardUpdate(false, 1, "Empty Data")
        }
    }


    /**
     * Not cancelable, and its only button opens this app's details page in system settings under
     * request code 100. onActivityResult has no case for 100, so a non-OK return shows the generic
     * error and permissions are not checked again on return.
     */
    private fun showPermissionDialog() {
        val builder = AlertDialog.Builder(this)
        builder.setMessage(
            "All Permissions are required for app to work properly. " +
                    "Please permit the permission through Settings screen.\n\n" +
                    "Select Permissions -> Enable permission"
        )
        builder.setCancelable(false)
        builder.setPositiveButton("Permit Manually") { dialog, which ->
            dialog.dismiss()
            val intent = Intent()
            intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            val uri = Uri.fromParts("package", packageName, null)
            intent.data = uri
            startActivityForResult(intent, 100)
        }
        builder.show()
    }

    /**
     * Runs only when both fine and coarse location are granted; otherwise it does nothing. It
     * takes the last known location of a coarse, no-cost provider and writes it to the fields and
     * AppPrefs, or starts a one-shot update through easyLocation when there is none.
     */
    private fun checkLocationAndPermissions() {
        if (ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
            && ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

            locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
            criteria = Criteria()
            criteria.accuracy = Criteria.ACCURACY_COARSE
            criteria.isCostAllowed = false
            // enabledOnly false lets a disabled provider be chosen; its cached location may be
            // null, which takes the easyLocation branch.
            bestProvider = locationManager.getBestProvider(criteria, false)
            assert(bestProvider != null)
            lastLocation = locationManager.getLastKnownLocation(bestProvider!!)

            if (lastLocation != null) {
                latitude = lastLocation!!.latitude.toString()
                longitude = lastLocation!!.longitude.toString()
                AppPrefs.setLatitude(latitude)
                AppPrefs.setLongitude(longitude)
            } else {
                // easyLocation is created only here. requestLocationUpdates and onPermissionsGranted
                // both use it, so they must not run before this branch.
                easyLocation = com.dmgdesignuk.locationutils.easylocationutility.EasyLocationUtility(this)
                // This replaces the set chosen in onCreate. Later checks in onPermissionsGranted
                // and onRequestPermissionsResult then cover only these two location permissions.
                permissions = arrayOf(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                )

                requestLocationUpdates(permissions)
            }

        }
    }


    /**
     * Resumes only when the granted list is as long as permissions, so with the two-entry array
     * both must be granted; a partial grant leaves location unrequested. requestCode is not
     * consulted.
     */
    override fun onPermissionsGranted(requestCode: Int, permissionGranted: ArrayList<String>) {
        if (permissions.size == permissionGranted.size) {
            requestLocationUpdates(permissions)
        }
    }

    /**
     * Routes RESULT_OK by request code: 7000 goes to the capture handler, 7006 to the info handler
     * and 999 to the onboarding handler. A null Intent for 7000 or 7006 is ignored, and RESULT_OK
     * for 100 does nothing. A non-OK result shows specific text for 7000 and 7006 and the generic
     * text for every other code, 999 and 100 included.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == deviceInfoRequestCode) {
                if (data != null) {
                    onFingerprintCaptured(data)
                }
            } else if (requestCode == fingerprintRequestCode) {
                if (data != null) {
                    onRdServiceInfoReceived(data)
                }
            } else if (requestCode == 999) {
                onMemberOnboardResult(data)
            }
        } else if (requestCode ==  deviceInfoRequestCode) {
            BasePage.showErrorDialog(this,"Fingerprint capture failed! , please try again", R.drawable.error)
        } else if (requestCode == fingerprintRequestCode) {
            BasePage.showErrorDialog(this,"Service Discovery Failed! , please try again", R.drawable.error)
        } else BasePage.showErrorDialog(
            this,
            "Something went wrong! , please try again",
            R.drawable.error
        )
    }

    /**
     * Back goes to HomePage instead of the previous screen; CLEAR_TOP removes activities above an
     * existing HomePage, the extra backpage=home goes along, and finish drops this screen.
     */
    override fun onBackPressed() {
        val i = Intent(this, HomePage::class.java)
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        i.putExtra("backpage", "home")
        startActivity(i)
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right)
        finish()
    }

    /**
     * Order matters: setContentView runs before the lazy views are touched, and the permission
     * check starts the location lookup at once or after the permission result.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ps_aeps2fa)
        setTitleOnly(resources.getString(R.string.aeps))
        val intent = intent
        aadhaarNo = intent.getStringExtra("AANO")
        tfaStatus = intent.getStringExtra("TFAS")

        psetuid.text = aadhaarNo
        psetmobile.text = AppPrefs.getMobile()
        // Device names map to package names by index, so the two arrays must line up. A shorter
        // package array throws ArrayIndexOutOfBoundsException here, and a repeated name keeps the
        // later package.
        val serviceMap = HashMap<String, String>()
        val deviceType = resources.getStringArray(R.array.RDserviceType)
        val packageVal = resources.getStringArray(R.array.RDservicePackage)
        serviceTypes = ArrayList(deviceType.toList())
        for (i in deviceType.indices) {
            serviceMap[deviceType[i]] = packageVal[i]
        }

        val adapterDevice = StatusSpinnerAdapter(this, R.layout.listview_raw, R.id.desc, serviceTypes)
        ps_serviceOption.adapter = adapterDevice

        // From Android 10 (Q) up the set leaves out WRITE_EXTERNAL_STORAGE, giving three entries
        // instead of four.
        permissions = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            arrayOf(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION

            )
        } else {
            arrayOf(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
            )
        }

        // Request code 1 leads to onRequestPermissionsResult, which starts the location lookup
        // once all are held; if they are already held, it starts now.
        if (!BasePage.hasPermissions(this, *permissions)) {
            ActivityCompat.requestPermissions(this, permissions, 1)
        } else {
            checkLocationAndPermissions()
        }


        // Only tfaStatus "1" reveals the onboarding link, but its click listener is set either
        // way.
        if (tfaStatus == "1") {
            tv_memberonboard.visibility = View.VISIBLE
        }


        tv_memberonboard.setOnClickListener {
            requestMemberOnboard()
        }

        ps_serviceOption.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {
            }

            override fun onItemSelected(
                parent: AdapterView<*>, view: View?, position: Int, id: Long
            ) {
                // Position 0 is skipped, including the call made when the spinner is first laid
                // out, so choosing it again keeps the previous servicePackage.
                if (position > 0) {
                    val selected = ps_serviceOption.selectedItem.toString()
                    servicePackage = serviceMap[selected]
                    // If getPreferences gives null, ?: return skips saving, but servicePackage is
                    // already set by then. The saved value is not read back in this class.
                    val editor: SharedPreferences.Editor =
                        this@PS_Aeps2FA.getPreferences(Context.MODE_PRIVATE)?.edit() ?: return
                    editor.putString(getString(R.string.selectedservies), servicePackage)
                    editor.apply()
                }
            }
        }


        // Starts the first RD step. At position 0 it asks for a device type; otherwise it sends
        // INFO to the chosen package under 7006.
        aepsaddmoneybtn.setOnClickListener {

            if (ps_serviceOption.selectedItemPosition == 0) {
                BasePage.showErrorDialog(this, "Please Select Device Type", R.drawable.error)
                ps_serviceOption.requestFocus()
            } else {
                try {
                    val rdIntent = Intent("in.gov.uidai.rdservice.fp.INFO")
                    rdIntent.setPackage(servicePackage)
                    startActivityForResult(
                        Intent.createChooser(
                            rdIntent, "Select app for fingerprint capture"
                        ), fingerprintRequestCode
                    )
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }

            }
        }
    }

    /**
     * Ignores the handed arrays and re-checks the field through this.permissions, so a grant under
     * any request code counts. If any permission is still missing, the settings dialog appears.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>, grantResults: IntArray,
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (BasePage.hasPermissions(this, *this.permissions)) {
            checkLocationAndPermissions()
        } else {
            showPermissionDialog()
        }
    }

}
