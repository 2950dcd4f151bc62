/*
 * Runs a fingerprint check for an agent's two-factor step: it shows the Aadhaar and mobile numbers
 * passed in, lets the user pick an RD device service, and sends the captured data to a web
 * service. Confirm launches the RD service info intent. Its result goes to handleRdServiceInfo,
 * which launches the capture intent. The capture result goes to handlePidData, which asks for
 * confirmation and then calls sendCaptureRequest and postToService. The fields rdServicePackage,
 * pidData and method are shared along this path, and a successful reply can turn method into "11"
 * so the same capture is posted a second time.
 */
package com.nornenix

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.util.Base64
import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import com.androidnetworking.interfaces.StringRequestListener
import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeInfoDialog
import com.nornenix.BeansLib.AppSession
import com.nornenix.adpter.StateSpinnerAdapter
import com.nornenix.interface_.ServiceCallback

/**
 * Overrides onActivityResult and onBackPressed, and replaces the showProgress and hideProgress
 * methods it inherits from MainActivity.
 */
class NPAepsFAAuthentication : MainActivity() {

    /**
     * Assigned in onCreate and then read with !!, so it must not be touched before onCreate has
     * run; other classes can read it but not replace it.
     */
    var serviceSpinner: Spinner? = null
        private set

    /**
     * Filled only by the spinner listener when a position above 0 is chosen, and used to pin both
     * the info and the capture intents to that one app.
     */
    var rdServicePackage = ""

    /**
     * The two request codes let onActivityResult tell the info reply (7006) from the capture reply
     * (7000); they must stay different or both replies would reach the same handler.
     */
    private val serviceDiscoveryRequestCode = 7006
    private val captureRequestCode = 7000

    /**
     * First holds the raw PID XML from the capture app, then its HTML-escaped form; every post
     * sends it trimmed as RDCI.
     */
    var pidData = ""
        private set
    var aadhaarNo:String = ""
        private set
    var mobileNo : String = ""
        private set

    /**
     * Copied from the "Method" extra. "10" and "11" pick the pending message in onCreate, and any
     * successful reply while it is not "11" rewrites it to "11".
     */
    var method : String = ""

    /**
     * Assigned only inside showProgress, so hideProgress must never run before showProgress has
     * run at least once.
     */
    lateinit var progressDialog: ProgressDialog

    private var serviceTypeList: ArrayList<String> = ArrayList()
    /**
     * The lookup runs on first access and its result is cached, so the first access must come
     * after setContentView in onCreate.
     */
    private val npet_uid by lazy { findViewById<View>(R.id.npet_uid) }
    private val npserviceOption by lazy { findViewById<Spinner>(R.id.npserviceOption) }
    /**
     * Has an empty body, so the calls made when result dialogs close do nothing here.
     */
    fun onDialogDismissed(dismissed: Boolean) {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.np_aepsfaauthentication)

        // Set ActionBar background color
        val color = Color.parseColor(AppSession.themeColor())
        val colorDrawable = ColorDrawable(color)
        supportActionBar!!.setBackgroundDrawable(colorDrawable)

        val tvmobileNo = findViewById<TextView>(R.id.npet_mobile)
        val tvaadhaarNo = findViewById<TextView>(R.id.npet_uid)
        val btnConfirm = findViewById<Button>(R.id.buttonConfirm)
        serviceSpinner = findViewById(R.id.npserviceOption)
        val intent = getIntent()
        // A missing extra becomes the text "null" through toString, not an empty string.
        aadhaarNo = intent.getStringExtra("AANO").toString()
        mobileNo = intent.getStringExtra("Mob").toString()
        method = intent.getStringExtra("Method").toString()

        // Only "10" and "11" show a pending notice; any other method value shows nothing at start.
        if (method == "10") {
            showMessage(
                this,
                "Agent 2FA Registration is pending",
                R.drawable.ic_dialog_info
            )
        } else if (method == "11") {
            showMessage(
                this,
                "Agent 2FA Authentication is pending",
                R.drawable.ic_dialog_info
            )
        }
        tvaadhaarNo.text = aadhaarNo
        tvmobileNo.text = mobileNo

        // Load RD service types and their packages
        val typeToPackage = HashMap<String, String>()
        val typeArray = resources.getStringArray(R.array.NPRDserviceType)
        val packageArray = resources.getStringArray(R.array.NPRDservicePackage)

        // The spinner list keeps typeArray's order, so a spinner position is also an index into
        // packageArray.
        serviceTypeList = ArrayList(typeArray.toList())

        // Pairs types with packages by index, so packageArray must be at least as long as
        // typeArray. If two types share a name, the later package wins. With types [T0, T1, T2]
        // and packages [P0, P1, P2], the map becomes T1→P1 and T2→P2, plus the pair at index 0.
        for (i in typeArray.indices) {
            typeToPackage[typeArray[i]] = packageArray[i]
        }

        val adapter = StateSpinnerAdapter(this, R.layout.np_listview_raw, R.id.desc, serviceTypeList)
        serviceSpinner!!.adapter = adapter

        // Get Saved Service Pre Choice Value
        for (i in packageArray.indices) {
            // Restores the saved package by finding its index. If the package appears more than
            // once, the last matching index is selected; with no match the spinner keeps its
            // default position.
            if (getPreferences(MODE_PRIVATE).getString(getString(R.string.np_selectedservies), "") == packageArray[i].toString()) {
                serviceSpinner!!.setSelection(i)
            }
        }

        serviceSpinner!!.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Position 0 counts as a placeholder and is neither mapped nor saved, which
                // matches the position-0 check in onConfirmClick. Picking position 2 in the
                // example above sets rdServicePackage to P2 and stores P2 for the next start.
                if (position > 0) {
                    val selected = serviceSpinner!!.selectedItem.toString()
                    rdServicePackage = typeToPackage[selected]!!
                    val sharedPref = getPreferences(MODE_PRIVATE) ?: return
                    with(sharedPref.edit()) {
                        putString(getString(R.string.np_selectedservies), rdServicePackage)
                        apply()
                    }
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }

        // Passes this activity as the context for the checks and messages in onConfirmClick.
        btnConfirm.setOnClickListener { onConfirmClick(this,it) }

    }

    /**
     * Checks run in this order: Aadhaar text present, a device type beyond position 0, then a
     * mobile number of exactly 10 characters. The first failure shows a message and stops. Only
     * the length of the mobile number is tested, not its characters.
     */
    private fun onConfirmClick(context: NPAepsFAAuthentication, view: View) {
        if (aadhaarNo.isEmpty()) {
            showMessage(
                context,
                context.getResources().getString(R.string.plsenteraaharno),
                R.drawable.nperror
            )
            context.npet_uid.requestFocus()
            return
        }
        else if (context.npserviceOption.selectedItemPosition == 0) {
            showMessage(
                context,
                "Please Select Device Type",
                R.drawable.nperror
            )
            context.npserviceOption.requestFocus()
            return
        } else if (mobileNo.isNotEmpty() && mobileNo.length == 10) {
            try {
                // The INFO intent is pinned to the chosen package, and its reply returns under
                // serviceDiscoveryRequestCode. A failure to launch is only printed.
                val captureIntent = Intent("in.gov.uidai.rdservice.fp.INFO")
                captureIntent.setPackage(rdServicePackage)
                startActivityForResult(
                    Intent.createChooser(captureIntent, "Select app for fingerprint capture"),
                    serviceDiscoveryRequestCode
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            showMessage(
                context,
                context.getResources().getString(R.string.plsentermobileno),
                R.drawable.nperror
            )
            context.npet_uid.requestFocus()
        }
    }

    /**
     * Routes a reply only when the result is RESULT_OK and data is non-null, so an OK result
     * without data is dropped without a message. Any other result shows a message chosen by
     * request code.
     */
    @Suppress("UNCHECKED_CAST")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            if (requestCode == captureRequestCode) {
                data?.let {
                    handlePidData(it)
                }
            } else if (requestCode == serviceDiscoveryRequestCode) {
                data?.let {
                    handleRdServiceInfo(it)

                }
            }
        }
        else {
            when (requestCode) {
                captureRequestCode -> showMessage(
                    this,
                    "Fingerprint capture failed! , please try again",
                    R.drawable.nperror
                )
                serviceDiscoveryRequestCode -> showMessage(
                    this,
                    "Service Discovery Failed! , please try again",
                    R.drawable.nperror
                )
                else -> showMessage(
                    this,
                    "Something went wrong! , please try again",
                    R.drawable.nperror
                )
            }
        }
    }



    /**
     * A reply without extras returns silently, and an empty PID_DATA asks the user to retry.
     * Otherwise a confirmation dialog is shown, and only its OK button posts. Cancelling the
     * dialog sends nothing.
     */
    private fun handlePidData(data: Intent)
    {
        val extras: Bundle? = data.getExtras()
        if (extras == null) {
            return
        }
        pidData = extras.getString("PID_DATA", "")

        if (pidData == "" || pidData.isEmpty()) {
            showMessage(
                this,
                "Empty data capture , please try again",
                R.drawable.nperror
            )
        } else {
            var popup = ""
            try {
                // The popup text keeps the spaces that come from the literal's indentation after
                // each line break.
                popup = "Please Confirm Authentication \n                AadhaarNo : $aadhaarNo\n                MobileNo : $mobileNo\n                 "
            }
            catch (e: NullPointerException) {
                e.printStackTrace()

                showMessage(this, this.getResources().getString(R.string.nperror_occured),  R.drawable.nperror)
            }

            // The PID XML is HTML-escaped before it goes into the JSON, e.g. "<PidData>" becomes
            // "&lt;PidData&gt;". pidData keeps the escaped form for any later resend.
            pidData = TextUtils.htmlEncode(pidData)

            val alertDialog: AwesomeInfoDialog = AwesomeInfoDialog(this)
            alertDialog.setTitle(AppSession.dialogTitle())
            alertDialog.setMessage(popup)
            alertDialog.setColoredCircle(R.color.dialogInfoBackgroundColor)
            alertDialog.setDialogIconAndColor(R.drawable.ic_dialog_info, R.color.white)
            alertDialog.setCancelable(true)
            alertDialog.setPositiveButtonText(getString(R.string.dialog_ok_button))
            alertDialog.setPositiveButtonbackgroundColor(R.color.dialogInfoBackgroundColor)
            alertDialog.setPositiveButtonTextColor(R.color.white)
            alertDialog.setPositiveButtonClick {
                sendCaptureRequest(this)
            }

            alertDialog.show()

        }
    }


    /**
     * Builds the request from session values, the numbers passed in and the escaped PID. BIN and
     * AMT are numeric zeros and BNM is empty. The retry branch in postToService builds the same
     * fields again, so a change to the request format must be made in both places.
     */
    private fun sendCaptureRequest(context: NPAepsFAAuthentication) {
        val jRequest = org.json.JSONObject()
        try {
            jRequest.put("SSNID",  AppSession.sessionId())
            jRequest.put("ASKEY",  AppSession.accessKey())
            jRequest.put("Method", method)
            jRequest.put("UID", aadhaarNo)
            jRequest.put("CNO", mobileNo)
            jRequest.put("BIN", 0)
            jRequest.put("BNM", "")
            jRequest.put("AMT", 0)
            jRequest.put("TMD", "31")
            jRequest.put("LAT", AppSession.latitude())
            jRequest.put("LNG", AppSession.longitude())
            jRequest.put("RDCI", pidData.trim())

        } catch (e1: Exception) {
            e1.printStackTrace()
        }

        // Base64.DEFAULT breaks the output into lines of 76 characters and ends it with a newline;
        // the whole text is sent as the CData body parameter.
        val encodedRequest = encodeBase64(jRequest.toString())
        // The method is also added to the query string, for example "&Method=10" right after the
        // "?".
        postToService("&Method=${method}", encodedRequest)
    }



    /**
     * Checks RD_SERVICE_INFO first: text containing NOTREADY shows one status error, and empty
     * text shows another. Otherwise it builds PidOptions and launches the CAPTURE intent on the
     * same package under captureRequestCode.
     */
    @Suppress("UNCHECKED_CAST")
    private fun handleRdServiceInfo(data: Intent)
    {
        val b = data.extras
        if (b == null) {
            Toast.makeText(this, "b null ", Toast.LENGTH_LONG).show()
            return
        }
        val serviceOptions = b.getString("RD_SERVICE_INFO", "")
        if (serviceOptions != null) {
            if (serviceOptions.contains("NOTREADY")) {
                showMessage(
                    this,
                    getString(R.string.nprdservicestatus),
                    R.drawable.nperror
                )
            } else  if (serviceOptions == null || serviceOptions == "" || serviceOptions.isEmpty()){
                showMessage(
                    this,
                    getString(R.string.nprdservicestatusother),
                    R.drawable.nperror
                )
            } else {
                try {
                    val captureIntent = Intent("in.gov.uidai.rdservice.fp.CAPTURE")
                    captureIntent.setPackage(rdServicePackage)
                    var additionalInfo = ""
                    try {
                        val deviceInfoText = b.getString("DEVICE_INFO", "")
                        // For "<a><additional_info><P/></additional_info></a>" this yields "<P/>".
                        // If the closing tag is missing, the second substring throws, and
                        // additionalInfo keeps everything after the opening tag.
                        if (deviceInfoText.contains("<additional_info>")) {
                            // Whole device info is used if the tag content can't be cut out
                            additionalInfo = deviceInfoText
                            val indexStart = deviceInfoText.indexOf("<additional_info>")
                            additionalInfo = deviceInfoText.substring(indexStart + "<additional_info>".length)
                            val indexEnd = additionalInfo.indexOf("</additional_info>")
                            additionalInfo = additionalInfo.substring(0,indexEnd)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    // additionalInfo is placed verbatim between the CustOpts tags, so CustOpts
                    // stays empty when DEVICE_INFO has no additional_info tag.
                    val pidOptions =
                            "<PidOptions ver=\"1.0\">" +
                            "<Opts fCount=\"1\" fType=\"2\" iCount=\"0\" iType=\"0\" pCount=\"0\" pType=\"0\" format=\"0\" " +
                            "pidVer=\"2.0\" timeout=\"20000\" otp=\"\" wadh=\"\" posh=\"UNKNOWN\"/>" +
                            "<CustOpts>"+additionalInfo+"</CustOpts>" +
                            "</PidOptions>"
                    captureIntent.putExtra("PID_OPTIONS", pidOptions)
                    startActivityForResult(
                        Intent.createChooser(captureIntent, "Select app for fingerprint capture"),
                        captureRequestCode)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        }
    }



    /**
     * Shows the progress dialog before posting, and each reply path hides it. A reply starting
     * with "{" is parsed as JSON; any other reply is shown unchanged in an info dialog.
     */
    private fun postToService(FinalAPIURL: String, bABul: String) {

        showProgress(this)

        val request = com.androidnetworking.AndroidNetworking.post("https://api.recharge-gateway.example/NPWAPIWH/AEPS1Service.ashx?$FinalAPIURL")
        request.setPriority(com.androidnetworking.common.Priority.MEDIUM)
        request.addBodyParameter("CData", bABul)
        request.setContentType("application/text")
        request.build().getAsString(object : StringRequestListener {
            // Network failures prefix the library's errorDetail with "Anerror" in the message
            // shown.
            override fun onError(aNError: com.androidnetworking.error.ANError) {
                hideProgress()
                showMessage(
                    this@NPAepsFAAuthentication,
                    "Anerror" + aNError.errorDetail,
                    R.drawable.nperror
                )
            }

            override fun onResponse(result: String) {
                if (result.startsWith("{")) {
                    hideProgress()
                    val jObj = org.json.JSONObject(result)
                    if (jObj.has("Success")) {

                        // org.json's getString returns the text "null" for a JSON null, so this
                        // comparison skips keys that are present but null. If Success is null and
                        // Error is missing or null, no dialog appears, although progress is
                        // already hidden.
                        if (jObj.getString("Success") != "null") {

                            val popup = jObj.getString("Success").toString()
                            val alertDialog: AwesomeInfoDialog = AwesomeInfoDialog(this@NPAepsFAAuthentication)
                            alertDialog.setTitle(AppSession.dialogTitle())
                            alertDialog.setMessage(popup)
                            alertDialog.setColoredCircle(R.color.dialogSuccessBackgroundColor)
                            alertDialog.setDialogIconAndColor(R.drawable.ic_success, R.color.white)
                            alertDialog.setCancelable(true)
                            alertDialog.setPositiveButtonText(getString(R.string.dialog_ok_button))
                            alertDialog.setPositiveButtonbackgroundColor(R.color.dialogInfoBackgroundColor)
                            alertDialog.setPositiveButtonTextColor(R.color.white)
                            alertDialog.setPositiveButtonClick {
                                // With method "11", OK moves on to the next screen. With any other
                                // value, OK posts the same capture again as "11".
                                if (method == "11") {
                                    // Here intent is the activity's starting intent until the
                                    // local val shadows it. "nextpagenm" picks NPAeps or
                                    // NPAdharpay; any other value leaves this screen open after
                                    // the dialog closes.
                                    if (intent.getStringExtra("nextpagenm").equals(resources.getString(R.string.aeps))) {
                                        val intent = Intent(this@NPAepsFAAuthentication, NPAeps::class.java)
                                        intent.putExtra("pagenm", "Home")
                                        // FORWARD_RESULT hands this activity's result target to
                                        // the new activity, so its result goes to whoever started
                                        // this screen.
                                        intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT)
                                        startActivity(intent)
                                        overridePendingTransition(
                                            R.anim.pull_in_right,
                                            R.anim.push_out_left
                                        )
                                        finish()
                                        onDialogDismissed(true)
                                    } else if (intent.getStringExtra("nextpagenm").equals(resources.getString(R.string.aadharpay))) {
                                        val intent = Intent(this@NPAepsFAAuthentication, NPAdharpay::class.java)
                                        intent.putExtra("pagenm", "Home")
                                        intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT)
                                        startActivity(intent)
                                        overridePendingTransition(
                                            R.anim.pull_in_right,
                                            R.anim.push_out_left
                                        )
                                        finish()
                                        onDialogDismissed(true)
                                    }
                                } else {
                                    // Method changes before the request is built, so the body, the
                                    // query string and the next success all see "11", and the next
                                    // OK navigates instead of posting again. Trace: start at "10",
                                    // post Method=10, OK, post Method=11, OK, navigate.
                                    method = "11"

                                    val jRequest = org.json.JSONObject()
                                    try {
                                        jRequest.put("SSNID",  AppSession.sessionId())
                                        jRequest.put("ASKEY",  AppSession.accessKey())
                                        jRequest.put("Method", method)
                                        jRequest.put("UID", aadhaarNo)
                                        jRequest.put("CNO", mobileNo)
                                        jRequest.put("BIN", 0)
                                        jRequest.put("BNM", "")
                                        jRequest.put("AMT", 0)
                                        jRequest.put("TMD", "31")
                                        jRequest.put("LAT", AppSession.latitude())
                                        jRequest.put("LNG", AppSession.longitude())
                                        jRequest.put("RDCI", pidData.trim())

                                    } catch (e1: Exception) {
                                        e1.printStackTrace()
                                    }

                                    val encodedRequest = encodeBase64(jRequest.toString())
                                    postToService("&Method=${method}", encodedRequest)

                                }
                            }

                            alertDialog.show()
                        }
                        else if (jObj.has("Error") && jObj.getString("Error") != "null") {

                            val popup = jObj.getString("Error").toString()
                            val alertDialog: AwesomeInfoDialog = AwesomeInfoDialog(this@NPAepsFAAuthentication)
                            alertDialog.setTitle(AppSession.dialogTitle())
                            alertDialog.setMessage(popup)
                            alertDialog.setColoredCircle(R.color.dialogErrorBackgroundColor)
                            alertDialog.setDialogIconAndColor(R.drawable.ic_dialog_error, R.color.white)
                            alertDialog.setCancelable(true)
                            alertDialog.setPositiveButtonText(getString(R.string.dialog_ok_button))
                            alertDialog.setPositiveButtonbackgroundColor(R.color.dialogErrorBackgroundColor)
                            alertDialog.setPositiveButtonTextColor(R.color.white)
                            alertDialog.setPositiveButtonClick {
                                onDialogDismissed(true)
                            }

                            alertDialog.show()
                        }
                    } else if (jObj.has("Error")) {
                        if (jObj.getString("Error") != "null") {
                            val popup = jObj.getString("Error").toString()
                            val alertDialog: AwesomeInfoDialog = AwesomeInfoDialog(this@NPAepsFAAuthentication)
                            alertDialog.setTitle(AppSession.dialogTitle())
                            alertDialog.setMessage(popup)
                            alertDialog.setColoredCircle(R.color.dialogErrorBackgroundColor)
                            alertDialog.setDialogIconAndColor(R.drawable.ic_dialog_error, R.color.white)
                            alertDialog.setCancelable(true)
                            alertDialog.setPositiveButtonText(getString(R.string.dialog_ok_button))
                            alertDialog.setPositiveButtonbackgroundColor(R.color.dialogErrorBackgroundColor)
                            alertDialog.setPositiveButtonTextColor(R.color.white)
                            alertDialog.setPositiveButtonClick {
                                onDialogDismissed(true)
                            }

                            alertDialog.show()
                        }
                    } else {
                        // Removes every brace, nested ones included, so {"Msg":"done"} is shown as
                        // "Msg":"done".
                        var popupText = result.replace("{", "")
                        popupText = popupText.replace("}", "")
                        val popup = popupText.toString()
                        val alertDialog: AwesomeInfoDialog = AwesomeInfoDialog(this@NPAepsFAAuthentication)
                        alertDialog.setTitle(AppSession.dialogTitle())
                        alertDialog.setMessage(popup)
                        alertDialog.setColoredCircle(R.color.dialogInfoBackgroundColor)
                        alertDialog.setDialogIconAndColor(R.drawable.ic_dialog_info, R.color.white)
                        alertDialog.setCancelable(true)
                        alertDialog.setPositiveButtonText(getString(R.string.dialog_ok_button))
                        alertDialog.setPositiveButtonbackgroundColor(R.color.dialogInfoBackgroundColor)
                        alertDialog.setPositiveButtonTextColor(R.color.white)
                        alertDialog.setPositiveButtonClick {
                            onDialogDismissed(true)
                        }

                        alertDialog.show()
                    }
                } else {
                    // Non-JSON replies, such as plain text or HTML, are shown exactly as received.
                    hideProgress()
                    val popup = result.toString()
                    val alertDialog: AwesomeInfoDialog = AwesomeInfoDialog(this@NPAepsFAAuthentication)
                    alertDialog.setTitle(AppSession.dialogTitle())
                    alertDialog.setMessage(popup)
                    alertDialog.setColoredCircle(R.color.dialogInfoBackgroundColor)
                    alertDialog.setDialogIconAndColor(R.drawable.ic_dialog_info, R.color.white)
                    alertDialog.setCancelable(true)
                    alertDialog.setPositiveButtonText(getString(R.string.dialog_ok_button))
                    alertDialog.setPositiveButtonbackgroundColor(R.color.dialogInfoBackgroundColor)
                    alertDialog.setPositiveButtonTextColor(R.color.white)
                    alertDialog.setPositiveButtonClick {
                        onDialogDismissed(true)
                    }

                    alertDialog.show()

                }
            }
        })
    }
    override fun onBackPressed() {
        // With an open session and a non-empty service type, back first closes the session on the
        // server. Otherwise it goes to the home page and finishes this screen.
        if (AppSession.isSessionOpen() &&  AppSession.serviceType()!= "") {
            //Close Session
            callWebService(
                "<REQTYPE>NPWASC</REQTYPE>",
                "NPWA_SessionClose",
                "AppService.asmx",
                this@NPAepsFAAuthentication,
                object : ServiceCallback {
                    override fun onResponse(result: org.json.JSONObject) {
                        super.onResponse(result)
                        // returnToCaller runs only from the close-session reply, so the screen
                        // stays open until that reply arrives.
                        returnToCaller()
                    }
                })
        }
        else {
            startActivity(Intent(this, NPHomePage::class.java))
            overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right)
            super.onBackPressed()
        }
    }

    /**
     * Hands the caller RESULT_OK with the "msg" and "Sertype" extras, then finishes.
     */
    private fun returnToCaller() {
        val resultIntent = Intent()
        resultIntent.putExtra("msg", getResultMessage())
        resultIntent.putExtra("Sertype", AppSession.serviceType())
        setResult(RESULT_OK, resultIntent)
        finish()
        super.onBackPressed()
    }

    /**
     * Each call creates a new dialog and replaces the field, so hideProgress reaches only the most
     * recent one. The window is made transparent behind the custom layout, and the dialog cannot
     * be cancelled by back or an outside touch, so only hideProgress closes it.
     */
    override fun showProgress(context: Context) {
        try {
            progressDialog = ProgressDialog(context)
            progressDialog.show()
            // The window can be null, so the background is set only when a window exists.
            if (progressDialog.window != null) {
                progressDialog.window!!
                    .setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            }
            progressDialog.setContentView(R.layout.npprogress_dialog)
            progressDialog.isIndeterminate = true
            progressDialog.setCancelable(false)
            progressDialog.setCanceledOnTouchOutside(false)
        } catch (e: ClassCastException) {
            e.printStackTrace()

            showMessage(
                context,
                context.getResources().getString(R.string.nperror_occured),
                R.drawable.nperror
            )
        }
    }

    /**
     * Dismisses only a showing dialog, so a second call does nothing; it throws if showProgress
     * has never run, because the field is lateinit.
     */
    override fun hideProgress() {
        if (progressDialog.isShowing) progressDialog.dismiss()
    }

    /**
     * Encodes the text as UTF-8 bytes, then as Base64 with line breaks, so "ab" becomes "YWI="
     * followed by a newline.
     */
    fun encodeBase64(data: String): String {
        val stringBytes = data.toByteArray(Charsets.UTF_8) // Use UTF-8 encoding
        return Base64.encodeToString(stringBytes, Base64.DEFAULT)
    }
}
