/*
 * Runs a three-step card payment flow over one SOAP endpoint. The pay button checks the form and
 * sends a PSCCGC request for the charge. A confirmation dialog shows the entered details and that
 * charge, and its OK button sends a PSCCT request. A success reply carries a REQID, which the OTP
 * dialog sends back with the code in a PSCCTU request. Every reply is read the same way: the JSON
 * between the first "{" and the last "}" is parsed, and MRRESP.STCODE 0 means success while STMSG
 * holds the text shown.
 */
package com.bellatia.Activity

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import com.norvalia.BasePage
import com.norvalia.BeansLib.AppPrefs
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.common.Priority
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.StringRequestListener
import com.bellatia.BaseActivity
import com.bellatia.R
import com.bellatia.adapter.StatusSpinnerAdapter
import org.json.JSONObject

class PSCreditCardActivity : BaseActivity() {
    lateinit var cardNumberField: EditText
    lateinit var mobileField: EditText
    lateinit var holderNameField: EditText
    lateinit var remarksField: EditText
    lateinit var amountField: EditText
    lateinit var paymentOptionSpinner: Spinner
    private lateinit var payButton: Button
    /**
     * Maps each spinner label to the ID at the same index in the parallel ID array, built in
     * onCreate. If a label repeats, the later ID wins.
     */
    private lateinit var optionIdMap: HashMap<String, String>
    /**
     * Set on each pay click from the selected label. It is null if the label has no entry in
     * optionIdMap, and xmlText then sends an empty PN element.
     */
    private var paymentId: String? = null

    val logTag = "Credit Card"

    /**
     * Replaced on every showOtpDialog call. sendTransaction dismisses it through !!, so it must
     * have been shown before a PSCCTU reply arrives.
     */
    var otpDialog: Dialog? = null

    /**
     * Escapes user text before it is spliced into the XML request, so characters such as <, > and
     * & cannot change the element structure. For example, "A&B" becomes "A&amp;B". A null value
     * becomes an empty element.
     */
    private fun xmlText(value: CharSequence?): String {
        return TextUtils.htmlEncode(value?.toString() ?: "")
    }

    /**
     * Builds and shows the OTP entry dialog. The REQID from the PSCCT reply is captured by the
     * submit listener and passed on unchanged to sendTransaction.
     */
    private fun showOtpDialog(reqId: String) {
        otpDialog = Dialog(this, R.style.DialogSlideAnim)

        // Both branches set the same transparent background, so the result does not depend on the
        // SDK level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            otpDialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        } else {
            otpDialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }

        otpDialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        otpDialog!!.setContentView(R.layout.otp_layout)
        otpDialog!!.setCancelable(true)


        // The lookups must follow setContentView, because before that the dialog has no views to
        // find.
        val edtOTP  = otpDialog!!.findViewById(R.id.edt_otp) as EditText
        val btnSubmit   = otpDialog!!.findViewById(R.id. btn_submit) as Button

        btnSubmit.setOnClickListener(View.OnClickListener { v ->
            val strOtp = edtOTP.text.toString()

            // Only an empty field is rejected. Whitespace or any other text counts as an OTP and
            // is sent.
            if (edtOTP.text.toString().length == 0) {
                BasePage.showErrorDialog(
                    this,
                    getResources().getString(
                        R.string.plsenterotp
                    ),
                    R.drawable.error
                )
                return@OnClickListener
            } else {
                sendTransaction(strOtp, reqId)
            }

        })


        otpDialog!!.show()

    }

    /**
     * Shows the confirmation dialog for the charge result. Its OK button starts the PSCCT request.
     * The icon must be non-null, because icon!! would throw a NullPointerException, and the catch
     * here only handles ClassCastException.
     */
    fun showMessageDialog(context: Context, message: String, icon: Int?) {
        try {

            val dialog = Dialog(context)

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)

            dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

            dialog.setContentView(R.layout.toast_sucessmsg_dialog)
            // The setCancelable(false) call just before show overrides this, so only the OK and
            // cancel buttons close the dialog.
            dialog.setCancelable(true)

            // set the custom dialog components - text, image and button
            val img = dialog.findViewById<ImageView>(R.id.error_icon)
            val text = dialog.findViewById<TextView>(R.id.txt_errormsg)
            val dialogButton = dialog.findViewById<Button>(R.id.btn_ok)
            val btnCancel = dialog.findViewById<Button>(R.id.btn_cancel)

            img.setImageResource(icon!!)
            text.text = message

            dialogButton.setOnClickListener {
                dialog.dismiss()

                //transaction here
                BasePage.showProgressDialog(this)

                // The form fields are read when OK is pressed and are escaped through xmlText. The
                // mobile number and SMS password from AppPrefs are inserted as they are.
                val envolope =
                    "<MRREQ><REQTYPE>PSCCT</REQTYPE>" +
                            "<MOBILENO>" + AppPrefs.getMobileNo() + "</MOBILENO>" +
                            "<SMSPWD>" + AppPrefs.getSmsPwd() + "</SMSPWD>" +
                            "<CCN>" + xmlText(cardNumberField.text) + "</CCN>" +
                            "<CHN>" + xmlText(holderNameField.text) + "</CHN>" +
                            "<CUMOB>" + xmlText(mobileField.text) + "</CUMOB>" +
                            "<PN>" + xmlText(this.paymentId) + "</PN>" +
                            "<AMT>" + xmlText(amountField.text) + "</AMT>" +
                            "<REMARKS>" + xmlText(remarksField.text) + "</REMARKS></MRREQ>"

                // The SOAP method name given here is also used as the request tag below.
                val str = BasePage.buildSoapEnvelope(
                    envolope, "PSCC_Transaction"
                )
                    .toString()

                AndroidNetworking.post("https://www.paygateway.example/mRechargeWSA/OtherService.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(str.toByteArray())
                    .setTag("PSCC_Transaction")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(object : StringRequestListener {
                        override fun onResponse(response: String?) {
                            // An empty reply falls through with no dialog change.
                            if (response!!.isNotEmpty()) {
                                try {
                                    // Cuts out the JSON between the first "{" and the last "}".
                                    // For example, "<r>{"MRRESP":{"STCODE":0}}</r>" gives
                                    // {"MRRESP":{"STCODE":0}}. With no brace, indexOf returns -1
                                    // and substring throws, which ends in the generic error dialog
                                    // in the catch.
                                    val strResponse =
                                        response!!.substring(response.indexOf("{"), response.lastIndexOf("}") + 1)

                                    val jsonObj = JSONObject(strResponse)
                                    val objResult: JSONObject = jsonObj!!.getJSONObject("MRRESP")
                                    val iStatusCode = objResult!!.getInt("STCODE")

                                    // On STCODE 0, STMSG is read but not shown. The REQID opens
                                    // the OTP step instead, and this confirmation dialog is
                                    // already dismissed.
                                    if (iStatusCode == 0) {
                                        val msg = objResult!!.getString("STMSG")

                                        val reqId = objResult.getString("REQID")
                                        showOtpDialog(reqId)
                                    } else {
                                        // A non-zero STCODE shows the server's STMSG as an error,
                                        // and the OTP step is not reached.
                                        val msg = objResult!!.getString("STMSG")

                                        BasePage.showErrorDialog(
                                            this@PSCreditCardActivity,
                                            msg,
                                            R.drawable.error
                                        )
                                    }
                                    // Runs on both status branches. Any parse or key error skips
                                    // it and dismisses the dialog in the catch instead.
                                    BasePage.dismissProgressDialog()
                                } catch (e: Exception) {
                                    BasePage.dismissProgressDialog()
                                    e.printStackTrace()
                                    BasePage.showErrorDialog(
                                        this@PSCreditCardActivity,
                                        this@PSCreditCardActivity.resources.getString(R.string.error_occured),
                                        R.drawable.error
                                    )
                                }
                            }
                        }

                        // Any request error ends with the generic error dialog. The log line
                        // format depends on whether anError.errorCode is non-zero.
                        override fun onError(anError: ANError?) {
                            // Handles failure the same way for this PSCCT call.
                            if (anError!!.errorCode != 0) {
                                Log.d(logTag, anError!!.errorCode.toString() + "-" + anError.errorBody + "-" + anError.errorDetail)
                            } else {
                                Log.d(logTag, anError!!.errorDetail)
                            }
                            BasePage.dismissProgressDialog()
                            BasePage.showErrorDialog(this@PSCreditCardActivity, resources.getString(R.string.error_occured), R.drawable.error)
                        }
                    })
            }

            // Cancel only closes the dialog. The form keeps its values, so pressing pay again
            // repeats the charge request.
            btnCancel.setOnClickListener {
                dialog.dismiss()

            }

            dialog.setCancelable(false)

            dialog.show()
        } catch (e: ClassCastException) {
            e.printStackTrace()
            BasePage.showErrorDialog(
                context,
                context.getResources().getString(R.string.error_occured),
                R.drawable.error
            )
        }

    }

    /**
     * Asks the server for the charge on the entered amount, sending only the amount and the
     * account credentials. On success it builds the confirmation text and opens showMessageDialog.
     */
    private fun requestCharge() {
        BasePage.showProgressDialog(this)

        val envolope =
            "<MRREQ><REQTYPE>PSCCGC</REQTYPE>" +
                    "<MOBILENO>" + AppPrefs.getMobileNo() + "</MOBILENO>" +
                    "<SMSPWD>" + AppPrefs.getSmsPwd() + "</SMSPWD>" +
                    "<AMT>" + xmlText(amountField.text) + "</AMT></MRREQ>"

        val str = BasePage.buildSoapEnvelope(
            envolope, "PSCC_GetCharge"
        )
            .toString()

        AndroidNetworking.post("https://www.paygateway.example/mRechargeWSA/OtherService.asmx")
            .setContentType("application/soap+xml")
            .addByteBody(str.toByteArray())
            .setTag("PSCC_GetCharge")
            .setPriority(Priority.HIGH)
            .build()
            .getAsString(object : StringRequestListener {
                override fun onResponse(response: String?) {
                    if (response!!.isNotEmpty()) {
                        // The progress dialog is dismissed as soon as a non-empty reply arrives,
                        // before parsing.
                        BasePage.dismissProgressDialog()
                        try {
                            val strResponse =
                                response!!.substring(response.indexOf("{"), response.lastIndexOf("}") + 1)

                            val jsonObj = JSONObject(strResponse)
                            val objResult: JSONObject = jsonObj!!.getJSONObject("MRRESP")
                            val iStatusCode = objResult!!.getInt("STCODE")

                            if (iStatusCode == 0) {
                                // On success, STMSG holds the charge text, not a status message.
                                // It becomes the last line of the summary.
                                val strcharge = objResult!!.getString("STMSG")

                                // Joins card number, holder name, amount, mobile and charge with
                                // newlines. For example, "1234", "X", "500", "98765" and "Charge
                                // 10" give five lines in that order.
                                var msg = cardNumberField.text.toString() +
                                        "\n" + holderNameField.text.toString() + "\n" +
                                        amountField.text.toString() + "\n" +
                                        mobileField.text.toString() + "\n" + strcharge

                                showMessageDialog(this@PSCreditCardActivity, msg!!, R.drawable.confirmation)
                            } else {
                                // A non-zero STCODE shows STMSG as an error, and no confirmation
                                // dialog appears.
                                val msg = objResult!!.getString("STMSG")

                                BasePage.showErrorDialog(this@PSCreditCardActivity, msg!!, R.drawable.error)
                            }
                            BasePage.dismissProgressDialog()
                        } catch (e: Exception) {
                            BasePage.dismissProgressDialog()
                            e.printStackTrace()
                            BasePage.showErrorDialog(this@PSCreditCardActivity, this@PSCreditCardActivity.resources.getString(R.string.error_occured), R.drawable.error)
                        }
                    }
                }

                // Uses the same logging and generic error dialog as the PSCCT error handler.
                override fun onError(anError: ANError?) {
                    if (anError!!.errorCode != 0) {
                        Log.d(logTag, anError!!.errorCode.toString() + "-" + anError.errorBody + "-" + anError.errorDetail)
                    } else {
                        Log.d(logTag, anError!!.errorDetail)
                    }
                    BasePage.dismissProgressDialog()
                    BasePage.showErrorDialog(this@PSCreditCardActivity, resources.getString(R.string.error_occured), R.drawable.error)
                }
            })
    }


    /**
     * Starts HomePage with the extra backpage=home and the slide animation. It does not call super
     * or finish, so this activity is not closed here.
     */
    public override fun onBackPressed() {
        val intent = Intent(this,  HomePage::class.java)
        intent.putExtra("backpage", "home")
        startActivity(intent)
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right)
    }

    /**
     * Sends the final PSCCTU request. It carries every form field again, plus the server's REQID
     * and the user's OTP. The card, holder, mobile, amount and remarks are re-read from the fields
     * at this point.
     */
    private fun sendTransaction(strOtp: String, reqId: String) {
        BasePage.showProgressDialog(this)

        val envolope =
            "<MRREQ><REQTYPE>PSCCTU</REQTYPE>" +
                    "<MOBILENO>" + AppPrefs.getMobileNo() + "</MOBILENO>" +
                    "<SMSPWD>" + AppPrefs.getSmsPwd() + "</SMSPWD>" +
                    "<CCN>" + xmlText(cardNumberField.text) + "</CCN>" +
                    "<CHN>" + xmlText(holderNameField.text) + "</CHN>" +
                    "<CUMOB>" + xmlText(mobileField.text) + "</CUMOB>" +
                    "<PN>" + xmlText(this.paymentId) + "</PN>" +
                    "<REQID>" + xmlText(reqId) + "</REQID>" +
                    "<AMT>" + xmlText(amountField.text) + "</AMT>" +
                    "<REMARKS>" + xmlText(remarksField.text) + "</REMARKS>"+
                    "<OTP>" + xmlText(strOtp) + "</OTP></MRREQ>"

        val str = BasePage.buildSoapEnvelope(
            envolope, "PSCC_TransactionUpdate"
        )
            .toString()

        AndroidNetworking.post("https://www.paygateway.example/mRechargeWSA/OtherService.asmx")
            .setContentType("application/soap+xml")
            .addByteBody(str.toByteArray())
            .setTag("PSCC_TransactionUpdate")
            .setPriority(Priority.HIGH)
            .build()
            .getAsString(object : StringRequestListener {
                override fun onResponse(response: String?) {
                    if (response!!.isNotEmpty()) {
                        try {
                            val strResponse =
                                response!!.substring(response.indexOf("{"), response.lastIndexOf("}") + 1)

                            val jsonObj = JSONObject(strResponse)
                            val objResult: JSONObject = jsonObj!!.getJSONObject("MRRESP")
                            val iStatusCode = objResult!!.getInt("STCODE")

                            // On success the message is shown with the success icon, even though
                            // it goes through showErrorDialog.
                            if (iStatusCode == 0) {
                                val msg = objResult!!.getString("STMSG")


                                BasePage.showErrorDialog(
                                    this@PSCreditCardActivity,
                                    msg,
                                    R.drawable.success
                                )
                                // The OTP dialog closes only on success. After an error reply it
                                // stays open, so the user can enter the OTP again with the same
                                // REQID.
                                otpDialog!!.dismiss()

                                // Clears the form and resets the spinner to its first option, so
                                // the next payment starts from empty fields.
                                cardNumberField.setText("")
                                mobileField.setText("")
                                holderNameField.setText("")
                                remarksField.setText("")
                                amountField.setText("")
                                paymentOptionSpinner.setSelection(0)

                            } else {
                                // The server's failure text is shown, and the form and OTP dialog
                                // are left as they are.
                                val msg = objResult!!.getString("STMSG")

                                BasePage.showErrorDialog(
                                    this@PSCreditCardActivity,
                                    msg,
                                    R.drawable.error
                                )
                            }
                            BasePage.dismissProgressDialog()
                        } catch (e: Exception) {
                            BasePage.dismissProgressDialog()
                            e.printStackTrace()
                            BasePage.showErrorDialog(
                                this@PSCreditCardActivity,
                                this@PSCreditCardActivity.resources.getString(R.string.error_occured),
                                R.drawable.error
                            )
                        }
                    }
                }

                // Uses the same logging and generic error dialog as the other two requests.
                override fun onError(anError: ANError?) {
                    if (anError!!.errorCode != 0) {
                        Log.d(logTag, anError!!.errorCode.toString() + "-" + anError.errorBody + "-" + anError.errorDetail)
                    } else {
                        Log.d(logTag, anError!!.errorDetail)
                    }
                    BasePage.dismissProgressDialog()
                    BasePage.showErrorDialog(this@PSCreditCardActivity, resources.getString(R.string.error_occured), R.drawable.error)
                }
            })
    }


    /**
     * Binds every lateinit view field before any listener can use them. A click that reached a
     * field before this would throw UninitializedPropertyAccessException.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pscredit_card)
        setTitleOnly(resources.getString(R.string.lbl_prepaid))
        val btnBack   = findViewById(R.id.backarrow) as ImageView
        btnBack.setOnClickListener(View.OnClickListener { v -> onBackPressed() })

        payButton = findViewById(R.id.btn_payment) as Button
        paymentOptionSpinner = findViewById(R.id.sp_paymentOption) as Spinner
        cardNumberField = findViewById(R.id.edt_ccnumber) as EditText
        mobileField = findViewById(R.id.edt_mobno) as EditText
        holderNameField = findViewById(R.id.edt_chn) as EditText
        remarksField = findViewById(R.id.edt_remarks) as EditText
        amountField = findViewById(R.id.edt_amt) as EditText
        // The labels and IDs come from two parallel arrays. The ID array must be at least as long
        // as the label array, or the loop below throws ArrayIndexOutOfBoundsException.
        val paymentOption  = resources.getStringArray(R.array.creditcardstatusOption)
        val paymentOptionID  = resources.getStringArray(R.array.creditcardstatusID)
        optionIdMap = hashMapOf()

        val paymentOptionValues = ArrayList<String>(paymentOption.toList())

        for (i in paymentOption.indices) {
            optionIdMap[paymentOption[i]] = paymentOptionID[i]
        }

        val paymentOptionAdapter = StatusSpinnerAdapter(
            this@PSCreditCardActivity,
            R.layout.listview_raw,
            R.id.desc,
            paymentOptionValues
        )
        paymentOptionSpinner.adapter = paymentOptionAdapter

        // Checks the card number, holder name, mobile and amount in that order, and stops at the
        // first empty one with its message. Remarks are optional, and the amount is not checked
        // for being numeric.
        payButton.setOnClickListener {
            if(cardNumberField.text.toString().length == 0){
                BasePage.showErrorDialog(this, resources.getString(R.string.plsentercradno), R.drawable.error)
                return@setOnClickListener
            }

            if(holderNameField.text.toString().length == 0){
                BasePage.showErrorDialog(this, resources.getString(R.string.plsentercradholdername), R.drawable.error)
                return@setOnClickListener
            }

            if(mobileField.text.toString().length == 0){
                BasePage.showErrorDialog(this, resources.getString(R.string.plsentermobileno), R.drawable.error)
                return@setOnClickListener
            }

            if(amountField.text.toString().length == 0){
                BasePage.showErrorDialog(this, resources.getString(R.string.plsenteramnt), R.drawable.error)
                return@setOnClickListener
            }

            // paymentId is resolved here, at click time. Both later requests send this value even
            // if the spinner changes afterwards.
            val payOption = paymentOptionSpinner.selectedItem.toString()
            paymentId = optionIdMap[payOption]

            requestCharge()

        }


    }
}
