/*
 * Runs a fingerprint-authenticated cash withdrawal, balance inquiry or mini statement screen, plus
 * a member onboarding flow, talking to an RD service app through intents and to a SOAP endpoint
 * through AndroidNetworking. A transaction passes twice through the RD service INFO action: the
 * first result reveals the bank panel and clears readyToCapture, and the second launches the
 * CAPTURE action with PID options. The captured PID then goes to a confirm dialog and on to
 * submitTransaction. Every server reply is cut down to its JSON, read from MRRESP and handed to
 * one parser per request type. Onboarding posts PSAMO, opens the onboarding library's HostActivity
 * and reports its outcome back with PSAMOU. Bank, amount, transaction code and PID live in fields
 * shared across these callbacks, and coordinates come from AppPrefs, which fetchLocation fills.
 */
package com.bellatia

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.location.Criteria
import android.location.Location
import android.location.LocationManager
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.Window
import android.widget.AdapterView
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.SpinnerAdapter
import android.widget.TableRow
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.norvalia.BasePage
import com.norvalia.BeansLib.AppPrefs
import com.bellatia.Activity.HomePage
import com.bellatia.Beans.BankBean
import com.bellatia.Beans.MiniStatementBean
import com.bellatia.CrashingReport.CrashReportHandler
import com.bellatia.adapter.BankListAdapter
import com.bellatia.adapter.MiniStatementAdapter
import com.bellatia.adapter.SpinnerTextAdapter
import com.paysprint.onboardinglib.activities.HostActivity
import java.util.ArrayList
import java.util.HashMap

/**
 * Implements PermissionCallback so that the location permission helper started in requestLocation
 * reports back through onPermissionsGranted.
 */
class PSAeps_Activity : BaseActivity(), com.somesh.permissionmadeeasy.intefaces.PermissionCallback {

    /**
     * Request code for the CAPTURE intent; activityResultHandler routes its result to
     * handlePidData.
     */
    private val rdServiceRequestCode = 7000
    /**
     * Request code for the INFO intent sent by onAddMoneyClick and onConfirmClick;
     * activityResultHandler routes its result to handleRdServiceInfo.
     */
    private val fingerprintRequestCode = 7006
    /**
     * Package of the RD service app picked in serviceSpinner, looked up from the RDservicePackage
     * array and saved to preferences; every RD intent is limited to it with setPackage.
     */
    var devicePackage: String? = ""
    private lateinit var trnTypeAdapter: SpinnerAdapter
    /**
     * Spinner positions of the three transaction types: 0, 1 and 2. They match the list only after
     * onCreate removes its "All Type" entry.
     */
    private var cashWithdrawType: Int = 0
    private var balanceInquiryType: Int = 1
    private var miniStatementType: Int = 2
    /**
     * Permissions that onRequestPermissionsResult and onPermissionsGranted compare against.
     * onCreate sets them, and fetchLocation replaces them with the fine-location permission alone.
     */
    private lateinit var permissions: Array<String>
    lateinit var locationManager: LocationManager
    private lateinit var criteria: Criteria
    var bestProvider: String? = null

    /**
     * Last known location from the provider chosen in fetchLocation; it is only used to fill the
     * AppPrefs coordinates.
     */
    private var lastLocation: Location? = null

    /**
     * Banks from the latest PSAGBL reply; onAddMoneyClick refuses to go on while this list is
     * empty.
     */
    private var bankList: ArrayList<BankBean> = ArrayList()
    private lateinit var bankAdapter: BankListAdapter
    /**
     * Created by fetchLocation when no last known location exists; requestLocation uses it once
     * permission is held.
     */
    lateinit var locationUtility: com.dmgdesignuk.locationutils.easylocationutility.EasyLocationUtility
    /**
     * Two-phase flag for the INFO result. True means the next result opens the bank panel, and
     * false means it launches fingerprint capture. A successful transaction sets it back to true.
     */
    private var readyToCapture = true
    private var deviceTypes: ArrayList<String> = ArrayList()
    private lateinit var trnTypeSpinner: Spinner
    lateinit var serviceSpinner: Spinner
    private lateinit var bankListView: AutoCompleteTextView
    lateinit var bankNameView : TextView
    private lateinit var actionView : TextView
    private lateinit var bankDetailsRow : TableRow
    private lateinit var addMoneyButton : Button
    private lateinit var confirmButton : Button
    private lateinit var uidInput : EditText
    private lateinit var mobileInput : EditText
    private lateinit var bankLayout : LinearLayout
    private lateinit var memberOnboardView : TextView
    lateinit var walletAmount : EditText
    /**
     * MT value sent with the transaction: "9", "10" or "11", set from the transaction type
     * spinner.
     */
    private var transactionCode = ""
    /**
     * IIN of the selected bank as a number; 0 means no bank, which onConfirmClick refuses.
     */
    private var selectedBankId: Long = 0
    private var amount = 0
    /**
     * PID block returned by the capture app. It is html-encoded in handlePidData, before
     * submitTransaction puts it into the request without further escaping.
     */
    private var pidData = ""
    private var bankName = ""

    /**
     * Reference number from the PSAMO reply, echoed back in the PSAMOU update.
     */
    private var referenceNo = ""
    /**
     * JSON copy of the extras passed to HostActivity, sent inside the PSAMOU update.
     */
    private var requestData = ""

    /**
     * First step of a transaction. It checks for a UID, a 10-character mobile number, a chosen
     * device (position 0 counts as none) and a loaded bank list, then sends the INFO intent whose
     * result lands in handleRdServiceInfo. An exception while launching is only printed.
     */
    private fun onAddMoneyClick(v: View) {
        if (uidInput.text.toString().isEmpty()) {
            BasePage.showErrorDialog(
                this@PSAeps_Activity, resources.getString(R.string.plsenteraadhar),
                R.drawable.error
            )
            uidInput.requestFocus()
        } else if (mobileInput.text.toString().length == 10) {
            if (serviceSpinner.selectedItemPosition == 0) {
                BasePage.showErrorDialog(
                    this@PSAeps_Activity,
                    "Please Select Device Type",
                    R.drawable.error
                )
                serviceSpinner.requestFocus()
            } else {
                // An empty list means PSAGBL failed or returned no banks. fetchBankList runs only
                // from onCreate, so the screen has to be reopened to load the list again.
                if (bankList.isEmpty()) {
                    BasePage.showErrorDialog(
                        this@PSAeps_Activity,
                        "Bank List is Not Found Please Try After Some time",
                        R.drawable.error
                    )
                    serviceSpinner.requestFocus()
                } else {
                    try {
                        // The INFO action asks the chosen RD service for its device status; the
                        // reply returns under fingerprintRequestCode.
                        val intent = Intent("in.gov.uidai.rdservice.fp.INFO")
                        intent.setPackage(devicePackage)
                        startActivityForResult(
                            Intent.createChooser(
                                intent,
                                "Select app for fingerprint capture"
                            ),
                            fingerprintRequestCode
                        )
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        } else {
            BasePage.showErrorDialog(
                this@PSAeps_Activity,
                resources.getString(R.string.plsentermobileno),
                R.drawable.error
            )
            uidInput.requestFocus()
        }
    }

    /**
     * Handles the CAPTURE result: reads PID_DATA, shows a confirmation summary and posts the
     * transaction once the user presses OK. A missing extras bundle does nothing, and an empty PID
     * shows an error.
     */
    private fun handlePidData(data: Intent) {
        val bundle = data.extras
        if (bundle != null) {
            // When PID_DATA is absent, the default is returned, so the else branch below reports a
            // failed capture.
            pidData = bundle.getString("PID_DATA", "")
            if (pidData != "" && pidData.isNotEmpty()) {
                val lat = AppPrefs.getLatitude()
                val lng = AppPrefs.getLongitude()
                // Missing coordinates trigger fetchLocation now, so AppPrefs may hold them by the
                // time the user confirms; submitTransaction reads them again at that point.
                if (lat == "" || lng == "") {
                    fetchLocation()
                }
                // The summary lists type and bank, and adds the amount only for cash withdrawal,
                // e.g. "Amount : 500".
                var amountText = ""
                try {
                    amountText =
                        "Please Confirm Transaction \n                Type : " + actionView.text + "\n                Bank : " + bankName + "\n                 "
                    if (trnTypeSpinner.selectedItemPosition == cashWithdrawType) {
                        amountText += "Amount : $amount"
                    }
                } catch (e: NullPointerException) {
                    e.printStackTrace()
                    BasePage.showErrorDialog(
                        this@PSAeps_Activity,
                        getResources().getString(R.string.error_occured),
                        R.drawable.error
                    )
                }

                // Encoding here keeps the PID XML from breaking the request, because
                // submitTransaction inserts pidData as it stands; for example "<Resp" is sent as
                // "&lt;Resp".
                pidData = TextUtils.htmlEncode(pidData)
                val confirmDialog = com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeInfoDialog(this)
                confirmDialog.setTitle(R.string.app_name)
                confirmDialog.setMessage(amountText)
                confirmDialog.setColoredCircle(R.color.dialogInfoBackgroundColor)
                confirmDialog.setDialogIconAndColor(R.drawable.ic_dialog_info, R.color.white)
                confirmDialog.setCancelable(true)
                confirmDialog.setPositiveButtonText(getString(R.string.dialog_ok_button))
                confirmDialog.setPositiveButtonbackgroundColor(R.color.dialogInfoBackgroundColor)
                confirmDialog.setPositiveButtonTextColor(R.color.white)
                // Only the positive button posts. Cancelling leaves the fields as they are, and
                // pressing confirm again repeats the INFO and capture steps.
                confirmDialog.setPositiveButtonClick {
                    submitTransaction()
                }
                confirmDialog.show()
            } else
                BasePage.showErrorDialog(
                    this@PSAeps_Activity,
                    "Empty data capture , please try again",
                    R.drawable.error
                )
        }
    }

    /**
     * Handles the INFO result. A RD_SERVICE_INFO that contains NOTREADY, or one that is empty,
     * stops with an error. Otherwise readyToCapture picks the step. On the first pass the bank
     * panel is revealed and the flag cleared. On the next pass PidOptions are built and the
     * CAPTURE action is launched under rdServiceRequestCode.
     */
    private fun handleRdServiceInfo(data: Intent) {
        val bundle = data.extras

        if (bundle != null) {
            val message = "Device Info: \n" +
                    "                    Device = ${bundle.getString("DEVICE_INFO", "")} " +
                    "   \n                    RDService = ${bundle.getString("RD_SERVICE_INFO", "")}"
            Log.i("", "onRDServiceInfoResponse: $message")

            val rdStatus = bundle.getString("RD_SERVICE_INFO", "")
            // The status is matched as plain text, so NOTREADY anywhere in the info string counts
            // as not ready.
            if (rdStatus?.contains("NOTREADY") == true) {
                BasePage.showErrorDialog(
                    this@PSAeps_Activity,
                    getString(R.string.rdservicestatus),
                    R.drawable.error
                )
            } else {
                val rdServiceInfo = bundle.getString("RD_SERVICE_INFO", "")
                if (rdServiceInfo == null || rdServiceInfo == "" || rdServiceInfo.isEmpty()) {
                    BasePage.showErrorDialog(
                        this@PSAeps_Activity,
                        getString(R.string.rdservicestatusother),
                        R.drawable.error
                    )
                } else {
                    // If the bank panel is already visible or no banks are loaded, this pass
                    // changes nothing and the flag stays true.
                    if (readyToCapture) {
                        if (bankLayout.visibility == View.GONE) {
                            if (bankList.isNotEmpty()) {
                                addMoneyButton.visibility = View.GONE
                                confirmButton.visibility = View.VISIBLE
                                trnTypeSpinner.visibility = View.VISIBLE
                                bankLayout.visibility = View.VISIBLE
                                // Position 0 reapplies the cash-withdraw label, the amount field
                                // and code "9", as onTransactionTypeSelected does for that
                                // position.
                                if (trnTypeSpinner.selectedItemPosition == cashWithdrawType) {
                                    actionView.text = "Cash Withdraw"
                                    walletAmount.visibility = View.VISIBLE
                                    transactionCode = "9"
                                }
                                readyToCapture = false
                            }
                        }

                    } else {
                        try {
                            val intent = Intent("in.gov.uidai.rdservice.fp.CAPTURE")
                            intent.setPackage(devicePackage)


                            val activities: List<ResolveInfo> =
                                packageManager.queryIntentActivities(
                                    intent,
                                    PackageManager.MATCH_DEFAULT_ONLY
                                )

                            // Fixed capture options; only the CustOpts content varies from device
                            // to device.
                            var PidOption =
                                "<PidOptions ver=\"1.0\"><Opts fCount=\"1\" fType=\"2\" iCount=\"0\" iType=\"0\" " +
                                        "pCount=\"0\" pType=\"0\" format=\"0\" " +
                                        "pidVer=\"2.0\" timeout=\"20000\" otp=\"\" wadh=\"\" posh=\"UNKNOWN\"/>"
                            // The device's additional_info block is passed on as custom PID options
                            var additionalInfo = ""
                            try {
                                val deviceInfo = bundle.getString("DEVICE_INFO", "")
                                // 17 is the length of "<additional_info>", so the cut starts right
                                // after the opening tag. Example: "<i><additional_info><Param
                                // a=\"1\"/></additional_info></i>" yields "<Param a=\"1\"/>".
                                // Without a closing tag the second substring throws, and
                                // additionalInfo keeps everything after the opening tag.
                                if (deviceInfo.contains("<additional_info>")) {
                                    additionalInfo =
                                        deviceInfo.substring(deviceInfo.indexOf("<additional_info>") + 17)
                                    additionalInfo = additionalInfo.substring(0, additionalInfo.indexOf("</additional_info>"))
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                            // When the device info has no additional_info block, CustOpts is sent
                            // empty.
                            PidOption += "<CustOpts>$additionalInfo</CustOpts></PidOptions>"
                            intent.putExtra("PID_OPTIONS", PidOption)

                            startActivityForResult(
                                Intent.createChooser(
                                    intent,
                                    "Select app for fingerprint capture"
                                ), rdServiceRequestCode
                            )


                        } catch (e: java.lang.Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }
        } else {
            Toast.makeText(this@PSAeps_Activity, "b null ", Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Maps a transaction spinner position to the label in actionView, the visibility of the amount
     * field and transactionCode. Position 0 gives Cash Withdraw and "9", 1 gives Balance Inquiry
     * and "10", and 2 gives Mini Statement and "11". The two non-cash types hide and clear the
     * amount field.
     */
    private fun onTransactionTypeSelected(position: Int) {
        when (position) {
            cashWithdrawType -> {
                actionView.text = "Cash Withdraw"
                walletAmount.visibility = View.VISIBLE
                bankDetailsRow.visibility = View.VISIBLE
                bankListView.visibility = View.VISIBLE
                transactionCode = "9"
                trnTypeSpinner.setSelection(cashWithdrawType)
            }
            balanceInquiryType -> {
                actionView.text = "Balance Inquiry"
                walletAmount.visibility = View.GONE
                bankDetailsRow.visibility = View.VISIBLE
                bankListView.visibility = View.VISIBLE
                transactionCode = "10"
                trnTypeSpinner.setSelection(balanceInquiryType)
                walletAmount.setText("")
            }
            miniStatementType -> {
                actionView.text = "Mini Statement"
                walletAmount.visibility = View.GONE
                bankDetailsRow.visibility = View.VISIBLE
                bankListView.visibility = View.VISIBLE
                transactionCode = "11"
                trnTypeSpinner.setSelection(miniStatementType)
                walletAmount.setText("")
            }
            0 -> {
                transactionCode = "9"
                walletAmount.setText("")
                trnTypeSpinner.setSelection(cashWithdrawType)
                addMoneyButton.visibility = View.VISIBLE
                confirmButton.visibility = View.GONE
                uidInput.setText("")
                mobileInput.setText("")

                bankListView.setText("")
                bankName = ""
                selectedBankId = 0
                amount = 0
                pidData = ""
                mobileInput.setText("")
                serviceSpinner.setSelection(0)
                bankLayout.visibility = View.GONE
                uidInput.requestFocus()
                readyToCapture = true
            }
        }
    }

    /**
     * Reads status, response and message from the onboarding result and always passes them to
     * submitOnboardUpdate. A successful status is also shown to the user. A null intent is
     * reported as status false, response 1 and message "Empty Data".
     */
    private fun handleMemberOnboardResult(data: Intent?) {
        var message: String?
        val status: Boolean
        val response: Int
        if (data != null) {
            status = data.getBooleanExtra("status", false)
            response = data.getIntExtra("response", 0)
            message = data.getStringExtra("message")

            val info = "Status: $status" + "Response:$response" + "Message:$message"

            if (status) {
                BasePage.showErrorDialog(
                    this@PSAeps_Activity,
                    message, R.drawable.success
                )
            }
        } else {
            status = false
            response = 1
            message = "Empty Data"
        }

        submitOnboardUpdate(status, response, message)
    }

    /**
     * Stores the picked bank's IIN and name, and copies the name into both the search field and
     * the summary label. The IIN must be numeric: otherwise toLong throws NumberFormatException,
     * which nothing here catches.
     */
    private fun onBankItemClick(parent: AdapterView<*>?, itemView: View?, position: Int, id: Long) {
        if (bankAdapter.count > 0) {
            val selectedBank = bankAdapter.getItem(position)
            selectedBankId = selectedBank.getBankIin().toLong()
            bankName = selectedBank.getBankName()
            bankListView.setText(bankName)
            bankNameView.setText(bankName)
        } else {
            bankListView.setText("")
            bankNameView.setText("")
        }
    }

    /**
     * The amount is parsed before any validation. Text that is not a whole number in Int range,
     * such as "12.5", gives 0. With an empty field, amount keeps its previous value.
     */
    private fun onConfirmClick() {
        if (walletAmount.text.toString().isNotEmpty()) {
            amount = walletAmount.text.toString().toIntOrNull() ?: 0
        }

        if (uidInput.text.toString().isEmpty()) {
            BasePage.showErrorDialog(
                this@PSAeps_Activity, resources.getString(R.string.plsenteraadhar),
                R.drawable.error
            )
            uidInput.requestFocus()
        } else if (serviceSpinner.selectedItemPosition == 0) {
            BasePage.showErrorDialog(
                this@PSAeps_Activity,
                "Please Select Device Type",
                R.drawable.error
            )
            serviceSpinner.requestFocus()
        } else if (mobileInput.text.toString().length == 10) {
            // A Spinner reports a negative position only when nothing is selected.
            if (trnTypeSpinner.selectedItemPosition < 0) {
                BasePage.showErrorDialog(
                    this@PSAeps_Activity, "Please Select Action",
                    R.drawable.error
                )
            } else {
                // Only cash withdrawal needs an amount. Empty text is refused, and so is a parsed
                // value of 0 or below, e.g. "0", "-5" or "abc".
                if (trnTypeSpinner.selectedItemPosition == cashWithdrawType) {
                    if (walletAmount.text.toString().isEmpty()) {
                        BasePage.showErrorDialog(
                            this@PSAeps_Activity, resources.getString(R.string.plsenteramnt),
                            R.drawable.error
                        )
                        walletAmount.requestFocus()
                        return
                    } else if (amount <= 0) {
                        BasePage.showErrorDialog(
                            this@PSAeps_Activity,
                            resources.getString(R.string.plsentercrectamnt), R.drawable.error
                        )
                        walletAmount.requestFocus()
                        return
                    }
                }
                // Both name and IIN are set only through onBankItemClick, so typing into the
                // search field without picking an entry is refused here.
                if (bankName != "" && selectedBankId != 0L) {
                    try {
                        // Same INFO request as in onAddMoneyClick. Once the first pass has cleared
                        // readyToCapture, its result launches fingerprint capture.
                        val intent = Intent("in.gov.uidai.rdservice.fp.INFO")
                        intent.setPackage(devicePackage)

                        startActivityForResult(
                            Intent.createChooser(
                                intent,
                                "Select app for fingerprint capture"
                            ),
                            fingerprintRequestCode
                        )
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else {
                    BasePage.showErrorDialog(
                        this@PSAeps_Activity,
                        "Please Select Bank", R.drawable.error
                    )
                }
            }
        } else {
            BasePage.showErrorDialog(
                this@PSAeps_Activity,
                resources.getString(R.string.plsentermobileno), R.drawable.error
            )
            uidInput.requestFocus()
        }
    }

    /**
     * Tries to fill missing coordinates and then posts PSAMO at once. fetchLocation is not
     * awaited, so startOnboarding reads whatever AppPrefs holds when the reply arrives.
     */
    private fun onMemberOnboardClick() {
        var lat = AppPrefs.getLatitude()
        var lng = AppPrefs.getLongitude()
        if (lat == "" || lng == "") {
            fetchLocation()
        }
        this@PSAeps_Activity.submitMemberOnboard()
    }

    /**
     * Moves on to location updates only when every permission in the permissions field was
     * accepted, compared by count.
     */
    override fun onPermissionsGranted(requestCode: Int, acceptedPermissionList: ArrayList<String>) {
        if (permissions.size == acceptedPermissionList.size) {
            requestLocation(permissions)
        }
    }

    /**
     * Without the permissions, asks for the location group through the permission helper under
     * request code 5000, with this activity as listener. With them, checks the device location
     * settings and takes the first location update, writes longitude and latitude to AppPrefs as
     * strings, then stops updates. A failed request is ignored. The granted branch needs
     * locationUtility, which fetchLocation creates just before calling here.
     */
    private fun requestLocation(permissions: Array<String>) {
        if (!BasePage.hasPermissions(this@PSAeps_Activity, *permissions)) {
            val permissionBuilder = com.somesh.permissionmadeeasy.helper.PermissionHelper.Builder().with(this).requestCode(5000)
                .setListener(this).setPermissionGroups(com.somesh.permissionmadeeasy.enums.PermissionEnum.LOCATION)
            permissionBuilder.rationalMessage("Permissions are required for app to work properly")
            permissionBuilder.build().requestPermissions()
        } else {
            if (locationUtility.permissionIsGranted()) {
                locationUtility.checkDeviceSettings(1)
                locationUtility.getCurrentLocationUpdates(object : com.dmgdesignuk.locationutils.easylocationutility.LocationRequestCallback {
                    override fun onLocationResult(locations: Location) {
                        val longi: String = locations.longitude.toString()

                        val lati: String = locations.latitude.toString()
                        AppPrefs.setLongitude(longi)
                        AppPrefs.setLatitude(lati)

                        locationUtility.stopLocationUpdates()
                    }

                    override fun onFailedRequest(message: String) {

                    }
                }

                )
            }
        }
    }

    /**
     * Reads a PSACO reply. With STCODE 0, STMSG is an object whose MSG, TRID, TRDATE, RRN and AAB
     * are joined into one message, and a MINI entry switches to the mini statement dialog. After a
     * success the form is reset for the next customer. Any other code shows STMSG as text.
     */
    private fun parseTransactionResponse(dataobj: org.json.JSONObject) {
        try {
            val code = dataobj.getInt("STCODE")
            val msg = dataobj.getString("STMSG")
            if (code == 0) {
                val jsonObject = dataobj.getJSONObject("STMSG")
                // Only NullPointerException is handled here. A missing key raises JSONException,
                // which reaches the outer catch: it shows the exception message and skips the
                // reset below.
                try {
                    val output = ("Message :" + jsonObject.getString("MSG")
                            + " " + "\n" + "Trn ID :" + jsonObject.getString("TRID")
                            + " " + "\n" + "Trn Date :   "
                            + jsonObject.getString("TRDATE") + "  " + "\n" + "RRN :  "
                            + jsonObject.getString("RRN") + "   " + "\n" + "Account Bal : "
                            + jsonObject.getString("AAB") + "  ")
                    if (jsonObject.has("MINI")) {
                        showMiniStatement(output, jsonObject)
                    } else {
                        BasePage.showErrorDialog(
                            this@PSAeps_Activity, output,
                            R.drawable.success
                        )
                    }

                } catch (e: NullPointerException) {
                    e.printStackTrace()
                    BasePage.showErrorDialog(
                        this@PSAeps_Activity, getResources().getString(R.string.error_occured),
                        R.drawable.error
                    )
                }
                uidInput.setText("")
                mobileInput.setText("")
                amount = 0
                // The code is recomputed from the spinner, which keeps its position, so the next
                // transaction keeps the same type.
                transactionCode = when (trnTypeSpinner.selectedItemPosition) {
                    balanceInquiryType -> "10"
                    miniStatementType -> "11"
                    else -> "9"
                }
                bankListView.setText("")

                bankLayout.setVisibility(View.GONE)
                addMoneyButton.visibility = View.VISIBLE
                bankName = ""
                selectedBankId = 0
                // With the flag back to true and the bank panel hidden, the next INFO result opens
                // the panel again.
                readyToCapture = true


            } else {
                BasePage.showErrorDialog(
                    this@PSAeps_Activity, dataobj.getString("STMSG"),
                    R.drawable.error
                )
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
            BasePage.showErrorDialog(
                this@PSAeps_Activity, ex.message.toString(),
                R.drawable.error
            )
        }
    }


    /**
     * Rebuilds bankList from a PSAGBL reply. STMSG is an array of IIN and BANKNAME pairs when
     * there are several banks, or a single object for one bank. Any other STMSG with code 0 is
     * shown as an error and leaves the list empty, and the adapter is rebuilt anyway.
     */
    private fun parseBankList(dataobj: org.json.JSONObject) {
        try {
            val code = dataobj.getInt("STCODE")
            val msg = dataobj.getString("STMSG")
            if (code == 0) {
                // The list is replaced before parsing. A failure on a later entry therefore leaves
                // bankList partly filled, while the adapter, which is not rebuilt, keeps the list
                // it had.
                bankList = ArrayList()
                val stMsgObj = dataobj.get("STMSG")

                if (stMsgObj is org.json.JSONArray) {
                    val stMsg = dataobj.getJSONArray("STMSG")
                    val size = stMsg.length()

                    for (i in 0 until size) {
                        val jsonObject = stMsg.getJSONObject(i)
                        val beans = BankBean()
                        beans.setBankIin(jsonObject.getString("IIN"))
                        beans.setBankName(jsonObject.getString("BANKNAME"))
                        bankList.add(beans)
                    }
                } else if (stMsgObj is org.json.JSONObject) {
                    val jsonObject = dataobj.getJSONObject("STMSG")
                    val beans = BankBean()
                    beans.setBankIin(jsonObject.getString("IIN"))
                    beans.setBankName(jsonObject.getString("BANKNAME"))
                    bankList.add(beans)
                } else {
                    BasePage.showErrorDialog(
                        this@PSAeps_Activity, dataobj.getString("STMSG"),
                        R.drawable.error
                    )
                }
                bankAdapter = BankListAdapter(this@PSAeps_Activity, R.layout.listview_raw, bankList)

                bankListView!!.setAdapter(bankAdapter)
            } else {
                BasePage.showErrorDialog(
                    this@PSAeps_Activity, msg,
                    R.drawable.error
                )
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
            BasePage.showErrorDialog(
                this@PSAeps_Activity, ex.message.toString(),
                R.drawable.error
            )
        }
    }

    /**
     * On STCODE 0, saves REFNO and opens the onboarding library's HostActivity under request code
     * 999. The intent carries PID and JWTKEY from the reply, plus member details and coordinates
     * from AppPrefs. The same extras are then copied key by key into a JSON object kept in
     * requestData for the PSAMOU update.
     */
    private fun startOnboarding(dataobj: org.json.JSONObject) {
        try {
            val lat = AppPrefs.getLatitude()
            val lng = AppPrefs.getLongitude()
            val code = dataobj.getInt("STCODE")
            val msg = dataobj.getString("STMSG")
            if (code == 0) {
                val jsonObject = dataobj.getJSONObject("STMSG")
                referenceNo = jsonObject.getString("REFNO")
                val intent = Intent(this, HostActivity::class.java)
                intent.putExtra("pId", jsonObject.getString("PID"))
                intent.putExtra("pApiKey", jsonObject.getString("JWTKEY"))
                intent.putExtra("mCode", AppPrefs.getMemberCode())
                intent.putExtra("mobile", AppPrefs.getMobileNo())
                intent.putExtra("lat", lat)
                intent.putExtra("lng", lng)
                intent.putExtra("firm", AppPrefs.getFirmName())
                intent.putExtra("email", AppPrefs.getEmail())
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                this@PSAeps_Activity.startActivityForResult(intent, 999)

                Bundle()

                // The extras read back here are the eight put above: pId, pApiKey, mCode, mobile,
                // lat, lng, firm and email.
                val extras = intent.extras
                val jsonObj = org.json.JSONObject()

                for (key in extras!!.keySet()) {
                    try {
                        jsonObj.put(key, extras[key])
                    } catch (e: java.lang.Exception) {
                        BasePage.showErrorDialog(
                            this@PSAeps_Activity,
                            "Data Passing Error",
                            R.drawable.error
                        )
                        e.printStackTrace()
                    }
                }
                requestData = jsonObj.toString()
            } else {
                BasePage.showErrorDialog(
                    this@PSAeps_Activity, msg,
                    R.drawable.error
                )
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
            BasePage.showErrorDialog(
                this@PSAeps_Activity, ex.message.toString(),
                R.drawable.error
            )
        }
    }

    /**
     * Shows the PSAMOU outcome: STMSG as a toast for code 0, otherwise in an error dialog. Parse
     * errors are only printed.
     */
    private fun showResponseToast(dataobj: org.json.JSONObject) {
        try {
            val code = dataobj.getInt("STCODE")
            val msg = dataobj.getString("STMSG")
            if (code == 0) {
                Toast.makeText(this@PSAeps_Activity, msg, Toast.LENGTH_LONG).show()
            } else {
                BasePage.showErrorDialog(
                    this@PSAeps_Activity, msg,
                    R.drawable.error
                )
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }


    /**
     * Routes activity results by request code. On success the CAPTURE result goes to handlePidData
     * and the INFO result to handleRdServiceInfo, each only with a non-null intent. Request code
     * 999 goes to handleMemberOnboardResult whatever the result code, so both success and failure
     * of onboarding are reported. Other failures show a message naming the step.
     */
    private fun activityResultHandler(requestCode: Int, resultCode: Int, data: Intent?) {

        if (resultCode == Activity.RESULT_OK) {

            if (requestCode == rdServiceRequestCode) {
                if (data != null) {
                    handlePidData(data)
                }
            } else if (requestCode == fingerprintRequestCode) {
                if (data != null) {
                    handleRdServiceInfo(data)
                }
            } else if (requestCode == 999) {
                handleMemberOnboardResult(data)
            }

        } else {

            if (requestCode == rdServiceRequestCode) {
                BasePage.showErrorDialog(
                    this@PSAeps_Activity, "Fingerprint capture failed! " +
                            ", please try again", R.drawable.error
                )
            } else if (requestCode == fingerprintRequestCode) {
                BasePage.showErrorDialog(
                    this@PSAeps_Activity, "Service Discovery Failed! " +
                            ", please try again", R.drawable.error
                )
            } else if (requestCode == 999) {
                handleMemberOnboardResult(data)
            } else {
                BasePage.showErrorDialog(
                    this@PSAeps_Activity, "Something went wrong! " +
                            ", please try again", R.drawable.error
                )
            }
        }
    }

    /**
     * Posts the PSACO request, built from the form fields, the stored PID, and the credentials and
     * coordinates in AppPrefs. The MRRESP object of the reply goes to parseTransactionResponse.
     * The network check comes before the progress dialog, so the early return leaves nothing to
     * dismiss.
     */
    private fun submitTransaction() {
        val lat = AppPrefs.getLatitude()
        val lng = AppPrefs.getLongitude()
        if (!BasePage.isNetworkConnected(this@PSAeps_Activity)) {
            BasePage.showErrorDialog(
                this@PSAeps_Activity, resources.getString(R.string.checkinternet),
                R.drawable.error
            )
            return
        }
        BasePage.showProgressDialog(this@PSAeps_Activity)


        // trim with it <= ' ' strips spaces and control characters from both ends.
        val mobileNo = AppPrefs.getMobileNo().trim { it <= ' ' }
        val smsPassword = AppPrefs.getSmsPassword().trim { it <= ' ' }
        // Free-text fields pass through htmlEncode so characters like & and < cannot break the
        // XML, e.g. "A&B" becomes "A&amp;B". transactionCode is "9", "10" or "11" from
        // onTransactionTypeSelected. selectedBankId is the numeric IIN, or 0 when no bank is
        // picked.
        val request = ("<MRREQ><REQTYPE>PSACO</REQTYPE><MOBILENO>"
                + mobileNo + "</MOBILENO><SMSPWD>" + smsPassword + "</SMSPWD><MT>" + transactionCode + "</MT><UID>" + TextUtils.htmlEncode(uidInput.text.toString()) + "</UID><BIIN>" + selectedBankId + "</BIIN>"
                + "<BNM>" + TextUtils.htmlEncode(bankName) + "</BNM><AMT>" + amount + "</AMT><RDCI>" + pidData + "</RDCI>" + "<LAT>" + lat + " </LAT><LNG>" + lng + "</LNG><CUMOBILENO>" + TextUtils.htmlEncode(mobileInput.text.toString()) + "</CUMOBILENO></MRREQ>")
        val envelop =
            BasePage.buildSoapEnvelope(request, "PSAadharpay_Checkout")

        com.androidnetworking.AndroidNetworking.post("https://www.recharge-service.example/mRechargeWSA/OtherService.asmx").setContentType("application/soap+xml")
            .addByteBody(envelop.toByteArray())
            .setTag("PSAadharpay_Checkout").setPriority(com.androidnetworking.common.Priority.HIGH).build()
            .getAsString(object : com.androidnetworking.interfaces.StringRequestListener {
                override fun onError(anError: com.androidnetworking.error.ANError) {
                    // Only errors with a non-zero code are logged; every error dismisses the
                    // progress dialog and shows the generic message.
                    if (anError.errorCode != 0) {
                        Log.d(
                            "PayUMoneySDK Sample",
                            anError.errorCode
                                .toString() + "-" + anError.errorBody + "-" + anError.errorDetail
                        )
                    }
                    BasePage.dismissProgressDialog()
                    BasePage.showErrorDialog(
                        this@PSAeps_Activity, resources.getString(R.string.error_occured),
                        R.drawable.error
                    )
                }

                override fun onResponse(response: String) {
                    if (response.isNotEmpty()) {
                        try {
                            // The reply is cut from its first "{" to its last "}", which pulls the
                            // JSON out of the SOAP text; e.g. "<r>{\"MRRESP\":{...}}</r>" gives
                            // the object inside. A reply without braces makes substring throw, and
                            // the catch reports it as an error.
                            val res = response.substring(
                                response.indexOf("{"),
                                response.lastIndexOf("}") + 1
                            )
                            val dataobj = org.json.JSONObject(res)
                            val mrresp = dataobj.getJSONObject("MRRESP")

                            // The parser catches its own errors, so the dialog is still dismissed
                            // after it runs.
                            parseTransactionResponse(mrresp)
                            BasePage.dismissProgressDialog()
                        } catch (e: Exception) {
                            BasePage.dismissProgressDialog()
                            e.printStackTrace()
                            BasePage.showErrorDialog(
                                this@PSAeps_Activity, resources.getString(R.string.error_occured),
                                R.drawable.error
                            )
                        }
                    }
                }
            })
    }

    /**
     * Posts PSAMO with only the stored mobile number and password, then passes MRRESP to
     * startOnboarding. Replies are parsed the same way as in submitTransaction.
     */
    private fun submitMemberOnboard() {
        if (!BasePage.isNetworkConnected(this@PSAeps_Activity)) {
            BasePage.showErrorDialog(
                this@PSAeps_Activity, resources.getString(R.string.checkinternet),
                R.drawable.error
            )
            return
        }
        BasePage.showProgressDialog(this@PSAeps_Activity)
        val mobileNo = AppPrefs.getMobileNo().trim { it <= ' ' }
        val smsPassword = AppPrefs.getSmsPassword().trim { it <= ' ' }
        val request = ("<MRREQ><REQTYPE>PSAMO</REQTYPE><MOBILENO>" + mobileNo
                + "</MOBILENO><SMSPWD>" + smsPassword + "</SMSPWD></MRREQ>")
        val envelop =
            BasePage.buildSoapEnvelope(request, "PSAadharpay_MemberOnboard")
        com.androidnetworking.AndroidNetworking.post("https://www.recharge-service.example/mRechargeWSA/OtherService.asmx").setContentType("application/soap+xml")
            .addByteBody(envelop.toByteArray())
            .setTag("PSAadharpay_MemberOnboard").setPriority(com.androidnetworking.common.Priority.HIGH).build()
            .getAsString(object : com.androidnetworking.interfaces.StringRequestListener {
                override fun onError(anError: com.androidnetworking.error.ANError) {
                    if (anError.errorCode != 0) {
                        Log.d(
                            "PayUMoneySDK Sample",
                            anError.errorCode.toString()
                                    + "-" + anError.errorBody
                                    + "-" + anError.errorDetail
                        )
                    }
                    BasePage.dismissProgressDialog()
                    BasePage.showErrorDialog(
                        this@PSAeps_Activity, resources.getString(R.string.error_occured),
                        R.drawable.error
                    )
                }

                override fun onResponse(response: String) {
                    if (response.isNotEmpty()) {
                        try {
                            val res = response.substring(
                                response.indexOf("{"),
                                response.lastIndexOf("}") + 1
                            )
                            val dataobj = org.json.JSONObject(res)
                            val mrresp = dataobj.getJSONObject("MRRESP")

                            startOnboarding(mrresp)
                            BasePage.dismissProgressDialog()
                        } catch (e: Exception) {
                            BasePage.dismissProgressDialog()
                            e.printStackTrace()
                            BasePage.showErrorDialog(
                                this@PSAeps_Activity,
                                resources.getString(R.string.error_occured), R.drawable.error
                            )
                        }
                    }
                }
            })
    }

    /**
     * Posts PSAMOU with the onboarding outcome, the REFNO saved by startOnboarding and the
     * requestData JSON, then shows the server's answer through showResponseToast. If the PSAMO
     * step failed, referenceNo and requestData keep whatever they held before.
     */
    private fun submitOnboardUpdate(
        status: Boolean,
        response: Int,
        message: String?
    ) {

        if (!BasePage.isNetworkConnected(this@PSAeps_Activity)) {
            BasePage.showErrorDialog(
                this@PSAeps_Activity, resources.getString(R.string.checkinternet),
                R.drawable.error
            )
            return
        }
        BasePage.showProgressDialog(this@PSAeps_Activity)


        val mobileNo = AppPrefs.getMobileNo().trim { it <= ' ' }
        val smsPassword = AppPrefs.getSmsPassword().trim { it <= ' ' }
        // requestData is the JSON built in startOnboarding, and htmlEncode escapes its quotes:
        // {"a":"b"} becomes {&quot;a&quot;:&quot;b&quot;}. message.toString() turns a null message
        // into the text "null".
        val request = ("<MRREQ><REQTYPE>PSAMOU</REQTYPE><MOBILENO>" + mobileNo + "</MOBILENO><SMSPWD>" + smsPassword + "</SMSPWD><STATUS>" + status + "</STATUS>"
                + "<RC>" + response + "</RC><MSG>" + TextUtils.htmlEncode(message.toString()) + "</MSG><REFNO>" + TextUtils.htmlEncode(referenceNo) + "</REFNO>" + "<REQUEST>" + TextUtils.htmlEncode(requestData) + "</REQUEST></MRREQ>")
        val envelop =
            BasePage.buildSoapEnvelope(request, "PSAadharpay_MemberOnboardUpdate")

        com.androidnetworking.AndroidNetworking.post("https://www.recharge-service.example/mRechargeWSA/OtherService.asmx").setContentType("application/soap+xml")
            .addByteBody(envelop.toByteArray())
            .setTag("PSAadharpay_MemberOnboardUpdate").setPriority(com.androidnetworking.common.Priority.HIGH).build()
            .getAsString(object : com.androidnetworking.interfaces.StringRequestListener {
                override fun onError(anError: com.androidnetworking.error.ANError) {
                    if (anError.errorCode != 0) {
                        Log.d(
                            "PayUMoneySDK Sample",
                            anError.errorCode
                                .toString() + "-" + anError.errorBody + "-" + anError.errorDetail
                        )
                    }
                    BasePage.dismissProgressDialog()
                    BasePage.showErrorDialog(
                        this@PSAeps_Activity, resources.getString(R.string.error_occured),
                        R.drawable.error
                    )
                }

                override fun onResponse(response: String) {
                    if (response.isNotEmpty()) {
                        try {
                            val res = response.substring(
                                response.indexOf("{"),
                                response.lastIndexOf("}") + 1
                            )
                            val dataobj = org.json.JSONObject(res)
                            val mrresp = dataobj.getJSONObject("MRRESP")

                            showResponseToast(mrresp)
                            BasePage.dismissProgressDialog()
                        } catch (e: Exception) {
                            BasePage.dismissProgressDialog()
                            e.printStackTrace()
                            BasePage.showErrorDialog(
                                this@PSAeps_Activity,
                                resources.getString(R.string.error_occured), R.drawable.error
                            )
                        }
                    }
                }
            })
    }

    /**
     * Posts PSAGBL with the stored credentials and hands MRRESP to parseBankList. It runs once,
     * from onCreate. When offline it returns before the progress dialog, and the bank list stays
     * empty.
     */
    private fun fetchBankList() {
        if (!BasePage.isNetworkConnected(this@PSAeps_Activity)) {
            BasePage.showErrorDialog(
                this@PSAeps_Activity, resources.getString(R.string.checkinternet),
                R.drawable.error
            )
            return
        }
        BasePage.showProgressDialog(this@PSAeps_Activity)


        val mobileNo = AppPrefs.getMobileNo().trim { it <= ' ' }
        val smsPassword = AppPrefs.getSmsPassword().trim { it <= ' ' }
        val request = ("<MRREQ><REQTYPE>PSAGBL</REQTYPE><MOBILENO>" + mobileNo
                + "</MOBILENO><SMSPWD>" + smsPassword + "</SMSPWD></MRREQ>")
        val envelop =
            BasePage.buildSoapEnvelope(request, "PSAadharpay_GetBankList")
        com.androidnetworking.AndroidNetworking.post("https://www.recharge-service.example/mRechargeWSA/OtherService.asmx").setContentType("application/soap+xml")
            .addByteBody(envelop.toByteArray())
            .setTag("PSAadharpay_GetBankList").setPriority(com.androidnetworking.common.Priority.HIGH).build()
            .getAsString(object : com.androidnetworking.interfaces.StringRequestListener {
                override fun onError(anError: com.androidnetworking.error.ANError) {
                    if (anError.errorCode != 0) {
                        Log.d(
                            "PayUMoneySDK Sample",
                            anError.errorCode
                                .toString() + "-" + anError.errorBody + "-" + anError.errorDetail
                        )
                    }
                    BasePage.dismissProgressDialog()
                    BasePage.showErrorDialog(
                        this@PSAeps_Activity, resources.getString(R.string.error_occured),
                        R.drawable.error
                    )
                }

                override fun onResponse(response: String) {
                    if (response.isNotEmpty()) {
                        try {
                            val res = response.substring(
                                response.indexOf("{"),
                                response.lastIndexOf("}") + 1
                            )
                            val dataobj = org.json.JSONObject(res)
                            val mrresp = dataobj.getJSONObject("MRRESP")
                            parseBankList(mrresp)
                            BasePage.dismissProgressDialog()
                        } catch (e: Exception) {
                            BasePage.dismissProgressDialog()
                            e.printStackTrace()
                            BasePage.showErrorDialog(
                                this@PSAeps_Activity,
                                resources.getString(R.string.error_occured), R.drawable.error
                            )
                        }
                    }
                }
            })
    }

    /**
     * Stores coordinates in AppPrefs. It uses the last known location of the best provider when
     * there is one, and otherwise asks for a live update through requestLocation. Both fine and
     * coarse permission are needed; without them it returns silently, and
     * onRequestPermissionsResult calls it again once they are granted.
     */
    private fun fetchLocation() {
        if (androidx.core.content.ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED ||
            androidx.core.content.ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            return
        }
        locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager

        criteria = Criteria()
        // The provider is picked for coarse accuracy with no cost allowed. enabledOnly is false,
        // so a disabled provider can be returned; its last known location may be null, which leads
        // to the live request.
        criteria.accuracy = Criteria.ACCURACY_COARSE
        criteria.isCostAllowed = false

        bestProvider = locationManager.getBestProvider(criteria, false)

        assert(bestProvider != null)

        lastLocation = locationManager.getLastKnownLocation(bestProvider!!)
        if (lastLocation != null) {
            // Coordinates are stored as decimal strings from Double.toString, e.g. "12.9716".
            val lat = "" + (lastLocation?.latitude ?: 0.0)
            val lng = "" + (lastLocation?.longitude ?: 0.0)

            AppPrefs.setLatitude(lat)
            AppPrefs.setLongitude(lng)
        } else {
            // requestLocation relies on this utility existing once permission is already granted.
            locationUtility = com.dmgdesignuk.locationutils.easylocationutility.EasyLocationUtility(this)
            // This overwrites the permissions field, which onPermissionsGranted and onRequestPermissionsResult
            // compare against.
            permissions = arrayOf(
                Manifest.permission.ACCESS_FINE_LOCATION
            )

            requestLocation(permissions)
        }
    }

    /**
     * Checks the permissions field, not the array passed in, so after fetchLocation narrows the
     * field to fine location, only that permission decides. The request code is not looked at.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (BasePage.hasPermissions(this@PSAeps_Activity, *this.permissions)) {
            fetchLocation()
        }
    }

    /**
     * Binds the views and fills both spinners. It then asks for storage and location permissions,
     * or reads the location at once, and restores the saved RD device. Finally it wires the
     * listeners and starts loading the bank list.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_psaeps)
        // The handler is installed only when the current default is not already a
        // CrashReportHandler, so reopening the screen keeps the existing one.
        if (Thread.getDefaultUncaughtExceptionHandler() !is CrashReportHandler) {
            Thread.setDefaultUncaughtExceptionHandler(CrashReportHandler(this))
        }

        setTitleOnly(resources.getString(R.string.aeps))
        walletAmount = findViewById(R.id.pset_walletamount)
        trnTypeSpinner = findViewById(R.id.sp_trntype)
        serviceSpinner = findViewById(R.id.psserviceOption)
        uidInput = findViewById(R.id.pset_uid)
        mobileInput = findViewById(R.id.pset_mobile)
        bankLayout = findViewById(R.id.llbank)
        bankListView = findViewById(R.id.bankList)
        actionView  = findViewById(R.id.txnaction)
        bankDetailsRow = findViewById(R.id.trbankdetails)
        bankNameView = findViewById(R.id.txnbank)

        confirmButton = findViewById(R.id.buttonConfirm)
        addMoneyButton = findViewById(R.id.aepsaddmoney_btn)
        memberOnboardView = findViewById(R.id.tvmemberonboard)

        val servicePackageMap = HashMap<String, String>()
        val deviceservice = resources.getStringArray(R.array.RDserviceType)
        val deviceServicePackage = resources.getStringArray(R.array.RDservicePackage)

        deviceTypes = ArrayList(deviceservice.toList())
        val transactiontype = resources.getStringArray(R.array.AepsTrnOption)
        val transactionTypes = ArrayList(transactiontype.toList())
        // Removing "All Type" lines the positions up with cashWithdrawType, balanceInquiryType and
        // miniStatementType.
        transactionTypes.remove("All Type")

        // Device names and packages are paired by index, so both arrays must share the same order;
        // a shorter package array throws ArrayIndexOutOfBoundsException here.
        for (i in deviceservice.indices) {
            servicePackageMap[deviceservice[i]] = deviceServicePackage[i]
        }

        val deviceadapter: SpinnerTextAdapter = SpinnerTextAdapter(
            this@PSAeps_Activity, R.layout.listview_raw, R.id.desc, deviceTypes
        )

        serviceSpinner?.adapter = deviceadapter

        trnTypeAdapter = SpinnerTextAdapter(
            this@PSAeps_Activity, R.layout.listview_raw, R.id.desc, transactionTypes
        )
        trnTypeSpinner?.adapter = trnTypeAdapter

        // From Android 10 (API 29) write-storage is left out of the request.
        permissions = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
            arrayOf(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) else arrayOf(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
        )

        if (!BasePage.hasPermissions(
                this@PSAeps_Activity,
                *permissions
            )
        ) {
            androidx.core.app.ActivityCompat.requestPermissions(this, permissions, 1)
        } else {
            fetchLocation()
        }

        // Restores the device saved by the serviceSpinner listener by finding the index of its
        // package; if the package appears more than once, the last match wins. That index is used
        // as a device spinner position, which works only because both arrays share order.
        for (i in deviceServicePackage.indices) {
            if (getPreferences(MODE_PRIVATE).getString(getString(R.string.selectedservies), "").equals(
                    deviceServicePackage[i].toString()
                )
            ) {
                serviceSpinner?.setSelection(i)
            }
        }

        // Applies the label, the amount visibility and the transaction code for the spinner's
        // starting position before any listener is attached.
        onTransactionTypeSelected(trnTypeSpinner.getSelectedItemPosition())

        bankListView.setOnItemClickListener { parent, view, position, id ->
            onBankItemClick(parent, view, position, id)
        }

        serviceSpinner?.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                arg0: AdapterView<*>,
                arg1: View?,
                arg2: Int,
                arg3: Long
            ) {
                // Position 0 is the no-device entry: it clears the bank label and leaves
                // devicePackage unchanged.
                if (arg2 > 0) {
                    val service = serviceSpinner.selectedItem.toString()
                    devicePackage = servicePackageMap[service]
                    // getPreferences gives this activity's own preference file, which the restore
                    // loop above reads with the same key.
                    val sharedPref = getPreferences(MODE_PRIVATE) ?: return
                    with(sharedPref.edit()) {
                        putString(
                            getString(R.string.selectedservies),
                            devicePackage
                        )
                        apply()
                    }
                } else {
                    bankNameView.setText("")
                }
            }

            override fun onNothingSelected(arg0: AdapterView<*>) {}
        }

        trnTypeSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                onTransactionTypeSelected(position)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }

        confirmButton!!.setOnClickListener {
            onConfirmClick()
        }

        memberOnboardView!!.setOnClickListener {
            onMemberOnboardClick()
        }

        // The bank list loads in the background once the screen opens; onAddMoneyClick refuses to
        // go on until it has arrived.
        fetchBankList()

        addMoneyButton!!.setOnClickListener {
            onAddMoneyClick(it)
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        activityResultHandler(requestCode, resultCode, data)
    }

    /**
     * Always returns to HomePage rather than the previous screen. It clears the activities above
     * HomePage, passes backpage=home, then finishes this one.
     */
    override fun onBackPressed() {
        val intent = Intent(this@PSAeps_Activity, HomePage::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.putExtra("backpage", "home")
        startActivity(intent)
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right)
        finish()
    }

    /**
     * Closes the dialog; the clicked view is not used.
     */
    private fun dismissDialog(dialog : Dialog, itemBinding : View) {
        dialog.dismiss()
    }

    /**
     * Shows the PSACO result in a slide-in dialog with statement rows read from MINI. MINI may be
     * an array of rows or one object for a single row, each with DATE, TXNTYP, AMT and NAR. The
     * list is shown only when rows were read, while the summary text is always set.
     */
    private fun showMiniStatement(output : String, jsonObject : org.json.JSONObject) {
        val myDialog = Dialog(
            this@PSAeps_Activity,
            R.style.DialogSlideAnim
        )
        var cashOutList : ArrayList<MiniStatementBean> = ArrayList()
        myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        myDialog.setContentView(R.layout.ministm_fragment_layout)
        myDialog.setCancelable(true)

        val recyclerView = myDialog.findViewById<RecyclerView>(R.id.product_listview)
        val closeImage = myDialog.findViewById<ImageView>(R.id.image_close)
        val messageTextView = myDialog.findViewById<TextView>(R.id.tv_msg)

        val dataElement = jsonObject.get("MINI")
        if (dataElement is org.json.JSONArray) {

            var array = jsonObject.getJSONArray("MINI")

            val size = array.length()

            // A row missing one of these keys throws JSONException, which
            // parseTransactionResponse's outer catch turns into an error dialog before the form is
            // reset.
            for (i in 0 until size) {
                val jsonObj = array.getJSONObject(i)
                val item = MiniStatementBean().apply {
                    setDate(jsonObj.getString("DATE"))
                    setTransactionType(jsonObj.getString("TXNTYP"))
                    setAmount(jsonObj.getString("AMT"))
                    setNarration(jsonObj.getString("NAR"))
                }
                cashOutList.add(item)
            }
        } else if (dataElement is org.json.JSONObject) {

            var obj = jsonObject.getJSONObject("MINI")

            var item = MiniStatementBean().apply {
                setDate(obj.getString("DATE"))
                setTransactionType(obj.getString("TXNTYP"))
                setAmount(obj.getString("AMT"))
                setNarration(obj.getString("NAR"))
            }
            cashOutList.add(item)

        }

        // With no rows, e.g. MINI given as a string, the RecyclerView keeps its layout visibility
        // and only the message shows.
        if (cashOutList.isNotEmpty()) {
            val adapter: MiniStatementAdapter = MiniStatementAdapter(
                this@PSAeps_Activity, cashOutList
            )

            val llm = androidx.recyclerview.widget.LinearLayoutManager(this)

            recyclerView.visibility = View.VISIBLE
            recyclerView.layoutManager = llm
            recyclerView.itemAnimator = androidx.recyclerview.widget.DefaultItemAnimator()

            recyclerView.adapter = adapter
        }
        messageTextView.text = output

        closeImage.setOnClickListener { v ->
            dismissDialog(myDialog, v)
        }
        myDialog.show()
    }

}
