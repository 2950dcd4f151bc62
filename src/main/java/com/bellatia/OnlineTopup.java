/*
 * Lets the user top up a wallet through an online payment. The submit handler checks the amount
 * and picks a wallet type. requestTopup then posts a SOAP request whose success reply fills the
 * payment fields. A confirmation dialog then opens Razorpay Checkout with those fields, and the
 * checkout callbacks pass the outcome to sendTransactionStatusUpdate, which stores the new balance
 * and resets the form. The fields must be filled by a successful requestTopup reply before
 * startRazorpayCheckout runs, and walletType and walletName are shared by the click handler, the
 * request, the confirmation text and the reset.
 */
package com.bellatia;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.AppPrefs;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.bellatia.Activity.HomePage;
import com.razorpay.Checkout;
import com.razorpay.PaymentData;
import com.razorpay.PaymentResultWithDataListener;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Objects;

public class OnlineTopup extends BaseActivity implements PaymentResultWithDataListener {
    /**
     * Log tag used by both network error handlers to record failed requests.
     */
    private static final String TAG = OnlineTopup.class.getSimpleName();
    Button  submitButton;
    EditText amountInput, remarksInput;
    /**
     * Filled from the STMSG object of a successful RPPGTRN reply and read by
     * startRazorpayCheckout, so they hold the values of the most recent successful request until
     * the next one overwrites them.
     */
    String  amount, charge,keyId, callbackUrl, merchantName, description, currency, orderId, profileName, profileEmail, profileContact, noteAddress, themeColor, imageUrl;
    /**
     * walletType is sent as WTYPE, "1" for the regular wallet and "2" for DMR; walletName only
     * appears in the confirmation text. Both go back to these defaults after a successful status
     * update.
     */
    String walletType = "1", walletName = "Reguler";
    RadioButton regularRadio;
    /**
     * Container for the wallet choice, visible only when the wallet mode is 2.
     */
    LinearLayout radioGroup;

    /**
     * Builds the checkout options from the server-supplied fields and opens the payment screen.
     * The key ID is set before opening. Any JSON or open failure is caught and shown as a toast.
     * The payment result arrives later through onPaymentSuccess or onPaymentError, because this
     * activity is the result listener.
     */
    private void startRazorpayCheckout() {
        Checkout checkout = new Checkout();
        checkout.setKeyID(keyId);
        try {
            JSONObject options = new JSONObject();
            options.put("name", merchantName);
            options.put("description", description);
            options.put("image", imageUrl);
            options.put("currency", currency);
            // The amount sent to checkout is the AMT string from the server reply, not the text
            // the user typed.
            options.put("amount", amount);
            options.put("send_sms_hash", false);
            options.put("order_id", orderId);
            options.put("retry", "false");
            JSONObject prefill = new JSONObject();
            prefill.put("email", profileEmail);
            prefill.put("name", profileName);
            prefill.put("contact", profileContact);
            options.put("prefill", prefill);
            JSONObject notes = new JSONObject();
            notes.put("fieldname", noteAddress);
            options.put("notes", notes);

            JSONObject theme = new JSONObject();
            theme.put("color", themeColor);
            options.put("theme", theme);
            checkout.open(OnlineTopup.this, options);
        } catch (Exception e) {
            Toast.makeText(OnlineTopup.this, "Error in payment: " + e.getMessage(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }


    /**
     * Reports the payment outcome to the server, where respPara is either the payment data JSON or
     * the checkout error text. On STCODE 0 it stores the returned BALANCE and DISCOUNT, refreshes
     * the displayed balance and clears the form for a new top-up.
     */
    private void sendTransactionStatusUpdate(String respPara) {
        // The credentials from AppPrefs and the trimmed respPara are placed between their tags to
        // form the inner request, which is then wrapped in a SOAP envelope for the
        // RPPG_TransactionStatusUpdate operation.
        String verifytransaction = "<MRREQ><REQTYPE>RPPGTSU</REQTYPE><MOBILENO>" + AppPrefs.getMobileNumber().trim() + "</MOBILENO><SMSPWD>" + AppPrefs.getSmsPassword().trim() + "</SMSPWD><RESPARA>" + respPara.trim() + "</RESPARA></MRREQ>";
        String req = BasePage.buildSoapEnvelope(verifytransaction, "RPPG_TransactionStatusUpdate");
        BasePage.showProgressDialog(this);
        AndroidNetworking.post("https://www.topupservice.example/mRechargeWSA/DMRService.asmx")
                .setContentType("application/soap+xml")
                .setTag("RPPG_TransactionStatusUpdate")
                .setPriority(Priority.HIGH)
                .addByteBody(req.getBytes())
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onError(ANError anError) {
                        // A non-zero error code means the server answered, so the code and body
                        // are logged; otherwise only the error detail is available.
                        if (anError.getErrorCode() != 0) {
                            Log.d(TAG, anError.getErrorCode() + "-" + anError.getErrorBody() + "-" + anError.getErrorDetail());
                        } else {
                            Log.d(TAG, anError.getErrorDetail());
                        }
                        BasePage.dismissProgressDialog();
                        BasePage.showErrorDialog(OnlineTopup.this, getResources().getString(R.string.error_occured), R.drawable.error);
                    }

                    @Override
                    public void onResponse(String response) {
                        if (!response.isEmpty()) {
                            try {
                                // The reply is a SOAP envelope with JSON inside, so the text from
                                // the first '{' to the last '}' inclusive is cut out. For example,
                                // "<r>{"MRRESP":{...}}</r>" yields {"MRRESP":{...}}. With no
                                // brace, indexOf gives -1, substring throws and the catch shows
                                // the generic error.
                                String success = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                JSONObject jObj = new JSONObject(success).getJSONObject("MRRESP");
                                int stCode = jObj.getInt("STCODE");
                                String StMsg = jObj.getString("STMSG");
                                // STCODE 0 marks success; any other code shows the server's STMSG
                                // as an error.
                                if (stCode == 0) {
                                    AppPrefs.setBalance(jObj.getString("BALANCE"));
                                    AppPrefs.setDiscount(jObj.getString("DISCOUNT"));
                                    BasePage.refreshBalance(OnlineTopup.this);

                                    BasePage.showErrorDialog(OnlineTopup.this, StMsg, com.bellatia.R.drawable.success);
                                    BasePage.dismissProgressDialog();
                                    amountInput.setText("");
                                    remarksInput.setText("");
                                    // Restores the regular wallet selection so the next top-up
                                    // starts from the default state.
                                    regularRadio.setChecked(true);
                                    walletType = "1";
                                    walletName = "Reguler";
                                } else {
                                    BasePage.showErrorDialog(OnlineTopup.this, StMsg, com.bellatia.R.drawable.error);
                                    BasePage.dismissProgressDialog();
                                }
                                // Runs after either branch, so the progress dialog is dismissed
                                // even if a branch changes.
                                BasePage.dismissProgressDialog();
                            } catch (Exception e) {
                                BasePage.dismissProgressDialog();
                                e.printStackTrace();
                                BasePage.showErrorDialog(OnlineTopup.this, getResources().getString(R.string.error_occured), R.drawable.error);
                            }
                        }
                    }
                });

    }


    @Override
    public void onPaymentSuccess(String paymentId, PaymentData paymentData) {
        // Forwards the checkout's payment data as a JSON string, then clears the stored checkout
        // user data.
        sendTransactionStatusUpdate(paymentData.getData().toString());
        Checkout.clearUserData(OnlineTopup.this);
    }

    @Override
    public void onPaymentError(int resp, String respString, PaymentData paymentData) {
        // On failure the checkout's error text is forwarded instead of payment data, so the server
        // receives the outcome either way.
        sendTransactionStatusUpdate(respString);
        Checkout.clearUserData(OnlineTopup.this);
    }


    /**
     * Only the submit handler calls this, after checking that the amount parses to a positive
     * number, so this second parse succeeds. An empty field would give 0.
     */
    public void requestTopup() {
        double AMOUNT = 0;
        if (Objects.requireNonNull(amountInput.getText()).toString().length() != 0) {
            AMOUNT = Double.parseDouble(amountInput.getText().toString());
        }
        String REM;
        // Non-empty remarks are HTML-encoded. For example, "a<b" becomes "a&lt;b" so it cannot
        // break the XML tags; empty remarks give an empty REM element.
        if (!Objects.requireNonNull(remarksInput.getText()).toString().equals("")) {
            // escape user text before it goes into the XML request
            REM = TextUtils.htmlEncode(remarksInput.getText().toString());
        } else {
            REM = "";
        }
        // AMOUNT is a double, so typing "150" sends TOPUPAMT as "150.0".
        String requestTopup = "<MRREQ><REQTYPE>RPPGTRN</REQTYPE><MOBILENO>" + AppPrefs.getMobileNumber().trim() + "</MOBILENO><SMSPWD>" + AppPrefs.getSmsPassword().trim() + "</SMSPWD><TOPUPAMT>" + AMOUNT + "</TOPUPAMT><WTYPE>" + walletType + "</WTYPE><REM>" + REM + "</REM></MRREQ>";
        String req = BasePage.buildSoapEnvelope(requestTopup, "RPPG_Transaction");

        BasePage.showProgressDialog(this);
        AndroidNetworking.post("https://www.topupservice.example/mRechargeWSA/DMRService.asmx")
                .setContentType("application/soap+xml")
                .setTag("RPPG_Transaction")
                .setPriority(Priority.HIGH)
                .addByteBody(req.getBytes())
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onError(ANError anError) {
                        if (anError.getErrorCode() != 0) {
                            Log.d(TAG, anError.getErrorCode() + "-" + anError.getErrorBody() + "-" + anError.getErrorDetail());
                        } else {
                            Log.d(TAG, anError.getErrorDetail());
                        }
                        BasePage.dismissProgressDialog();
                        BasePage.showErrorDialog(OnlineTopup.this, getResources().getString(R.string.error_occured), R.drawable.error);
                    }

                    @Override
                    public void onResponse(String response) {
                        if (!response.isEmpty()) {
                            try {
                                // Extracts the JSON from the SOAP reply the same way the status
                                // update does; a reply without braces falls into the catch.
                                String success = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                JSONObject jObj = new JSONObject(success).getJSONObject("MRRESP");
                                int stCode = jObj.getInt("STCODE");
                                String StMsg = jObj.getString("STMSG");
                                if (stCode == 0) {
                                    // On success STMSG is a nested object holding the order
                                    // details. Reading it earlier with getString still works,
                                    // because org.json turns the object into its JSON text. On
                                    // failure STMSG is plain message text.
                                    JSONObject jsondata = jObj.getJSONObject("STMSG");
                                    keyId = jsondata.getString("KEYID");
                                    amount = jsondata.getString("AMT");
                                    charge = jsondata.getString("CHG");
                                    currency = jsondata.getString("CUR");
                                    orderId = jsondata.getString("ORDID");
                                    merchantName = jsondata.getString("MRNM");
                                    description = jsondata.getString("DESC");
                                    profileName = jsondata.getString("PRFNM");
                                    profileEmail = jsondata.getString("PRFEML");
                                    profileContact = jsondata.getString("PRFCNT");
                                    noteAddress = jsondata.getString("NTADD");
                                    themeColor = jsondata.getString("THCOL");
                                    imageUrl = jsondata.getString("IMGURL");
                                    callbackUrl = jsondata.getString("CBURL");
                                    // The confirmation shows the amount the user typed, while
                                    // checkout charges the server's AMT value.
                                    String confirmationMessage =
                                            "Merchant Name : " + merchantName + "\nWallet : " + walletName + "\nAmount : " + amountInput.getText().toString();
                                    // The progress dialog is dismissed just below, after the
                                    // confirmation is already showing.
                                    showConfirmationDialog(OnlineTopup.this, confirmationMessage, com.bellatia.R.drawable.confirmation);
                                } else {
                                    BasePage.showErrorDialog(OnlineTopup.this, StMsg, com.bellatia.R.drawable.error);
                                    BasePage.dismissProgressDialog();
                                }
                                BasePage.dismissProgressDialog();
                            } catch (Exception e) {
                                BasePage.dismissProgressDialog();
                                e.printStackTrace();
                                BasePage.showErrorDialog(OnlineTopup.this, getResources().getString(R.string.error_occured), R.drawable.error);
                            }
                        }
                    }
                });


    }

    /**
     * Shows a custom dialog with the message and icon. OK dismisses it and starts checkout with
     * the current payment fields; Cancel only dismisses, so the fetched order stays in the fields
     * until the next request replaces it.
     */
    public void showConfirmationDialog(Context context, String message, int icon) {
        try {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(com.bellatia.R.layout.toast_sucessmsg_dialog);
            Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(
                    Color.TRANSPARENT));
            TextView txt_errormsg = dialog.findViewById(R.id.txt_errormsg);
            Button btn_ok = dialog.findViewById(R.id.btn_ok);
            Button btn_cancel = dialog.findViewById(R.id.btn_cancel);
            ImageView error_icon = dialog.findViewById(R.id.error_icon);
            error_icon.setBackgroundResource(icon);
            txt_errormsg.setText(message);
            btn_ok.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                    startRazorpayCheckout();
                }
            });

            btn_cancel.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // Not cancelable, so back or an outside tap cannot close it; the user must choose OK
            // or Cancel.
            dialog.setCancelable(false);
            dialog.show();
        } catch (ClassCastException e) {
            e.printStackTrace();
            BasePage.showErrorDialog(context, context.getResources().getString(R.string.error_occured), com.bellatia.R.drawable.error);
        }
    }


    /**
     * Back returns to HomePage instead of the previous screen. CLEAR_TOP removes activities above
     * an existing HomePage, the "backpage" extra says where the user came from, and this activity
     * finishes after the slide animation.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, HomePage.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("backpage", "home");
        this.startActivity(intent);
        this.overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_razerpay);
        setupHeader();
        setTitleOnly("Razorpay");
        // Preloads checkout resources so that opening the payment screen later is faster.
        Checkout.preload(getApplicationContext());
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        submitButton = findViewById(R.id.btnSubmit);
        amountInput = findViewById(R.id.et_amount);
        remarksInput = findViewById(R.id.et_remarks);

        final ImageView qrcode_pay = findViewById(R.id.iv_qrcode);


        regularRadio = findViewById(R.id.rd_reguler);
        radioGroup = findViewById(R.id.radioGroup);
        RecyclerView rv = findViewById(R.id.chargelist);
        new ArrayList<>();

        // Wallet mode 2 lets the user choose between the two wallets; in any other mode the choice
        // is hidden and the regular wallet is used.
        if (AppPrefs.getWalletMode() == 2) {
            radioGroup.setVisibility(View.VISIBLE);
        } else {
            radioGroup.setVisibility(View.GONE);
        }
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empty or unparsable input, such as "12a", leaves AMOUNT at 0. That value and any
                // negative amount are rejected with "Enter Amount" before a request is sent.
                double AMOUNT = 0;
                if (Objects.requireNonNull(amountInput.getText()).toString().length() != 0) {
                    try {
                        AMOUNT = Double.parseDouble(amountInput.getText().toString());
                    } catch (NumberFormatException e) {
                        AMOUNT = 0;
                    }
                }
                if (AMOUNT <= 0) {
                    BasePage.showErrorDialog(OnlineTopup.this, "Enter Amount", R.drawable.error);
                } else {
                    // The radio button is consulted only in wallet mode 2, so a hidden selection
                    // cannot send wallet type "2".
                    if (AppPrefs.getWalletMode() == 2) {
                        if (regularRadio.isChecked()) {
                            walletType = "1";
                            walletName = "Reguler";
                        } else {
                            walletType = "2";
                            walletName = "DMR";
                        }
                    } else {
                        walletType = "1";
                        walletName = "Reguler";
                    }
                    // Sends the request that fetches the payment order; checkout opens only after
                    // the user confirms the dialog shown on success.
                    requestTopup();
                }
            }
        });


    }
}
