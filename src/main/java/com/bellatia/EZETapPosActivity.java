/*
 * Runs a card-payment sale in two server round trips with a card-reader screen between them. A
 * valid amount and a confirmation dialog lead to sendTransaction, which sends a SOAP request and
 * stores REFID, INTREQ and PAYREQ from the reply in fields. INTREQ is passed to
 * CardReaderActivity, and onActivityResult sends that screen's JSON result back through
 * sendTransactionUpdate together with the stored PAYREQ and REFID. The update's reply is shown
 * with a success or error icon, so the fields must be filled by sendTransaction before any update
 * is sent.
 */
package com.bellatia;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.AppPrefs;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.crashlytics.android.Crashlytics;
import com.bellatia.Activity.HomePage;

import cardreader.CardReaderActivity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Objects;

public class EZETapPosActivity extends BaseActivity {
    Button paymentButton;
    /**
     * Reference returned by the first call; it is sent back as REFID in the update, so it stays
     * empty until a first call succeeds.
     */
    String refId = "";
    /**
     * Integration request from the first reply; it is the "request" extra given to the card
     * reader.
     */
    String intRequest = "";
    /**
     * Payment request from the first reply; it is echoed as REQ in the update, and the 10001
     * success branch parses it.
     */
    String payRequest = "";
    /**
     * Holds a whole number parsed in onCreate but is a double, so an entry of 500 is sent as
     * <AMT>500.0</AMT>.
     */
    double amount = 0;
    EditText amountInput;

    /**
     * Starts the sale: posts the amount with the stored mobile number and SMS password, and on
     * STCODE 0 keeps the three reply values and opens the card reader. Any other outcome ends in
     * an error dialog and leaves the sale there.
     */
    private void sendTransaction() {
        try {
            // Stops before the progress dialog is shown, so no dialog is left open when there is
            // no network.
            if (!BasePage.isNetworkConnected(EZETapPosActivity.this)) {
                BasePage.showErrorDialog(EZETapPosActivity.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                return;
            }
            BasePage.showProgressDialog(EZETapPosActivity.this);
            String xml = "<MRREQ><REQTYPE>EZEPTRN</REQTYPE><MOBILENO>" + AppPrefs.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + AppPrefs.getSmsPassword().trim() + "</SMSPWD><AMT>" + amount + "</AMT><WT>1</WT></MRREQ>";
            String strEnv = BasePage.buildSoapEnvelope(xml, "EZEPOS_Transaction");

            AndroidNetworking.post("https://www.service.example/mRechargeWSA/OtherService.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(strEnv.getBytes())
                    .setPriority(Priority.HIGH)
                    .setTag("EZEPOS_Transaction")
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            BasePage.dismissProgressDialog();
                            JSONObject json = null;
                            try {
                                // The JSON sits inside the SOAP envelope, so the text from the
                                // first '{' through the last '}' is cut out. With no brace,
                                // indexOf gives -1, substring throws, json stays null and the else
                                // branch reports a parsing error.
                                json = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                            } catch (JSONException | StringIndexOutOfBoundsException e) {
                                e.printStackTrace();
                            }
                            if (json != null) {
                                try {
                                    JSONObject mrresp = json.getJSONObject("MRRESP");
                                    // Zero marks success. Otherwise STMSG holds the server's
                                    // message text instead of an object.
                                    if (mrresp.getInt("STCODE") == 0) {
                                        JSONObject container = mrresp.getJSONObject("STMSG");

                                        refId = container.getString("REFID");
                                        intRequest = container.getString("INTREQ");
                                        payRequest = container.getString("PAYREQ");

                                        // throws if the integration request is not valid JSON
                                        new JSONObject(intRequest);
                                        // Request code 10016 is the one onActivityResult matches
                                        // to forward the reader's result to sendTransactionUpdate.
                                        startActivityForResult(new Intent(EZETapPosActivity.this, CardReaderActivity.class).putExtra("request", intRequest), 10016);

                                    } else {
                                        BasePage.showErrorDialog(EZETapPosActivity.this, mrresp.getString("STMSG"), R.drawable.error);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    BasePage.dismissProgressDialog();
                                    BasePage.showErrorDialog(EZETapPosActivity.this, "Data Parsing Error", R.drawable.error);
                                }
                            } else {
                                BasePage.showErrorDialog(EZETapPosActivity.this, "Data Parsing Error", R.drawable.error);
                            }
                            // Reached on every path of onResponse, so the progress dialog is
                            // closed even after the reader screen is started or an error dialog is
                            // shown.
                            BasePage.dismissProgressDialog();
                        }

                        @Override
                        public void onError(ANError error) {
                            BasePage.dismissProgressDialog();
                            BasePage.showErrorDialog(EZETapPosActivity.this, getResources().getString(R.string.error_occured), R.drawable.error);
                        }
                    });

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Second step of the sale: reports the card reader's JSON result as REC, together with PAYREQ
     * and REFID saved by sendTransaction, and shows the server's STMSG. A success icon is used for
     * STCODE 0 and an error icon otherwise.
     */
    private void sendTransactionUpdate(String intResp) {
        try {
            if (!BasePage.isNetworkConnected(EZETapPosActivity.this)) {
                BasePage.showErrorDialog(EZETapPosActivity.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                return;
            }
            BasePage.showProgressDialog(EZETapPosActivity.this);
            // Values are inserted into the XML as they are, so the reader's JSON and the stored
            // payment request travel unescaped inside REC and REQ.
            String xml = "<MRREQ><REQTYPE>EZEPTRNU</REQTYPE><MOBILENO>" + AppPrefs.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + AppPrefs.getSmsPassword().trim() + "</SMSPWD><REQ>" + payRequest + "</REQ><REC>" + intResp + "</REC><REFID>" + refId + "</REFID></MRREQ>";
            String strEnv = BasePage.buildSoapEnvelope(xml, "EZEPOS_TransactionUpdate");

            AndroidNetworking.post("https://www.service.example/mRechargeWSA/OtherService.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(strEnv.getBytes())
                    .setPriority(Priority.HIGH)
                    .setTag("EZEPOS_TransactionUpdate")
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            BasePage.dismissProgressDialog();
                            JSONObject json = null;
                            try {
                                json = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                            } catch (JSONException | StringIndexOutOfBoundsException e) {
                                e.printStackTrace();
                            }
                            if (json != null) {
                                try {
                                    JSONObject mrresp = json.getJSONObject("MRRESP");
                                    if (mrresp.getInt("STCODE") == 0) {
                                        // The error dialog helper is reused for success, with only
                                        // the icon telling the two apart.
                                        BasePage.showErrorDialog(EZETapPosActivity.this, mrresp.getString("STMSG"), R.drawable.success);

                                    } else {
                                        BasePage.showErrorDialog(EZETapPosActivity.this, mrresp.getString("STMSG"), R.drawable.error);
                                    }
                                } catch (Exception e) {
                                    // In this method a missing field only logs and closes the
                                    // progress dialog, without a message to the user.
                                    e.printStackTrace();
                                    BasePage.dismissProgressDialog();
                                }
                            } else {
                                BasePage.showErrorDialog(EZETapPosActivity.this, "Data Parsing Error", R.drawable.error);
                            }
                            BasePage.dismissProgressDialog();
                        }

                        @Override
                        public void onError(ANError error) {
                            BasePage.dismissProgressDialog();
                            BasePage.showErrorDialog(EZETapPosActivity.this, getResources().getString(R.string.error_occured), R.drawable.error);
                        }
                    });

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Asks the user to confirm, with the given message and icon. OK closes the dialog and calls
     * sendTransaction, while Cancel only closes it.
     */
    public void showConfirmDialog(final Context mContext, String msg, int icon) {
        try {
            /* init dialog */
            final Dialog dialog = new Dialog(mContext);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.toast_sucessmsg_dialog);
            // Throws NullPointerException when the dialog has no window. This catch handles only
            // ClassCastException, so that exception reaches the caller, which catches it in
            // onCreate.
            Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            /* init views */
            TextView txt_errormsg = dialog.findViewById(R.id.txt_errormsg);

            Button btn_ok = dialog.findViewById(R.id.btn_ok);
            Button btn_cancel = dialog.findViewById(R.id.btn_cancel);
            ImageView error_icon = dialog.findViewById(R.id.error_icon);
            // The icon is set as the view's background, not as its image source.
            error_icon.setBackgroundResource(icon);

            /* set data */

            txt_errormsg.setText(msg);

            btn_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    sendTransaction();
                }
            });

            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();

                }
            });
            // Back and outside taps cannot close the dialog, so the user must pick OK or Cancel.
            dialog.setCancelable(false);
            dialog.show();

        } catch (ClassCastException e) {
            e.printStackTrace();
            BasePage.showErrorDialog(mContext, mContext.getResources().getString(R.string.error_occured), R.drawable.error);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 10001 is not used by any launch in this activity. On success it only parses
        // payRequest, and on cancel it forwards the result like 10016.
        if (requestCode == 10001 && data != null) {
            try {
                if (data.hasExtra("response")) {
                    if (resultCode == RESULT_OK) {
                        //SUCCESS
                        new JSONObject(payRequest);
                    } else if (resultCode == RESULT_CANCELED) {
                        //FAILURE
                        JSONObject response = new JSONObject(data.getStringExtra("response"));
                        sendTransactionUpdate(response.toString());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        try {
            // The reader's result is reported to the server for both RESULT_OK and
            // RESULT_CANCELED, so a declined or cancelled card still produces an update with
            // REFID. Other result codes send nothing.
            if (requestCode == 10016 && data != null) {
                if (data.hasExtra("response")) {
                    if (resultCode == RESULT_OK) {
                        //SUCCESS
                        JSONObject response = new JSONObject(data.getStringExtra("response"));
                        sendTransactionUpdate(response.toString());
                    } else if (resultCode == RESULT_CANCELED) {
                        //FAILURE
                        JSONObject response = new JSONObject(data.getStringExtra("response"));
                        sendTransactionUpdate(response.toString());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {

        // Closes this screen and returns to HomePage with "backpage" set to "home". CLEAR_TOP
        // brings back a HomePage already in the task and drops the activities above it.
        finish();
        Intent i4 = new Intent(EZETapPosActivity.this, HomePage.class);
        i4.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i4.putExtra("backpage", "home");
        startActivity(i4);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ezetappos);

        ImageView imgback = findViewById(R.id.img_backarrow);
        imgback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        paymentButton = findViewById(R.id.btn_payment);
        amountInput = findViewById(R.id.edt_amt);

        // Checks the amount before asking for confirmation: empty text and values of zero or below
        // set an error on the field and keep focus there.
        paymentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (amountInput.getText().toString().length() == 0) {
                    amountInput.setError(getResources().getString(R.string.plsenteramnt));
                    amountInput.requestFocus();
                    return;
                }
                // Only whole numbers within int range parse; the field takes whole numbers only.
                if (amountInput.getText().toString().length() != 0)
                    amount = Integer.parseInt(amountInput.getText().toString());
                if (amount <= 0) {
                    amountInput.setError(getResources().getString(R.string.plsentercrectamnt));
                    amountInput.requestFocus();
                    return;
                }
                try {
                    // The message uses the field's raw text, not the parsed amount.
                    String msg = "Please confirm transaction" + "Amount : " + amountInput.getText().toString();
                    showConfirmDialog(EZETapPosActivity.this, msg, R.drawable.confirmation);

                } catch (NullPointerException ex) {
                    ex.printStackTrace();
                    Crashlytics.logException(ex);
                    BasePage.showErrorDialog(EZETapPosActivity.this, getResources().getString(R.string.error_occured), R.drawable.error);
                }
            }
        });

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes any progress dialog left open by a pending request once the screen leaves the
        // foreground. A reply that arrives later closes it again, which has no visible effect.
        BasePage.dismissProgressDialog();

    }

}
