/*
 * Runs a credit-card bill payment screen. On creation it binds the form fields, installs the bank
 * picker and submit handlers, and calls loadBankList, which fetches banks from a SOAP service into
 * the autocomplete field. Picking a bank stores its id and name in selectedBankId and
 * selectedBankName, and the submit handler checks those against the field text. When every check
 * passes, showConfirmDialog asks for confirmation, and its OK button posts the transaction request
 * with the current field values. The server's reply is then shown in a success alert or an error
 * dialog.
 */
package com.bellatia;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.AppPrefs;
import com.norvalia.BeansLib.BankItem;
import com.norvalia.HelperLib.DatabaseHelper;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.bellatia.Activity.HomePage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Objects;

public class CashfreeCreditCardActivity extends BaseActivity {

    EditText cardNumberInput, cardHolderInput, mobileInput, amountInput;
    Button submitButton;
    AutoCompleteTextView bankSelect;
    /**
     * Filled by loadBankList and rebuilt on each successful response; when non-empty its first
     * entry is a placeholder with id "0" and name "Select".
     */
    private ArrayList<BankItem> bankList;
    /**
     * Zero means no usable bank; the placeholder also carries id 0, so choosing "Select" still
     * fails the submit check.
     */
    int selectedBankId = 0;
    /**
     * Name of the last picked bank; submit compares it with the field text to catch text edited
     * after a pick.
     */
    String selectedBankName = "";
    /**
     * Created once in onCreate and reused for every successful transaction alert.
     */
    AlertDialog.Builder alertBuilder;
    BankListAdapter bankAdapter;


    /**
     * Checks connectivity, shows the shared progress dialog, then posts a SOAP envelope wrapping
     * an XML request with the stored mobile number and SMS password. The reply is parsed
     * asynchronously in the listener, where STCODE 0 means success and STMSG holds either the
     * banks or an error message. Exceptions thrown while building the request are only printed.
     */
    private void loadBankList() {
        try {
            if (!BasePage.isNetworkConnected(CashfreeCreditCardActivity.this)) {
                BasePage.showErrorDialog(CashfreeCreditCardActivity.this, getResources().getString(R.string.checkinternet), R.drawable.error);
            } else {
                BasePage.showProgressDialog(CashfreeCreditCardActivity.this);
                // The stored credentials are trimmed of surrounding whitespace before being placed
                // in the XML.
                String requestCashfree = "<MRREQ><REQTYPE>CCBPPOGBL</REQTYPE><MOBILENO>" + AppPrefs.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + AppPrefs.getSmsPassword().trim() + "</SMSPWD></MRREQ>";
                String soapEnvelope = BasePage.buildSoapEnvelope(requestCashfree, "CCBPPO_GetBankList");
                ANRequest.PostRequestBuilder mRechargeRequest = AndroidNetworking.post("https://www.payservice.example/mRechargeWSA/DMRService.asmx");
                mRechargeRequest.setContentType("application/soap+xml");
                mRechargeRequest.addByteBody(soapEnvelope.getBytes());
                mRechargeRequest.setPriority(Priority.HIGH);
                mRechargeRequest.setTag("CCBPPO_GetBankList");
                // The listener runs after this method returns; every outcome path (network error,
                // unparsable reply, parsed reply) dismisses the progress dialog.
                mRechargeRequest.build().getAsString(new StringRequestListener() {
                    @Override
                    public void onError(ANError anError) {
                        BasePage.showErrorDialog(CashfreeCreditCardActivity.this, getResources().getString(R.string.common_error), R.drawable.error);
                        BasePage.dismissProgressDialog();
                    }

                    @Override
                    public void onResponse(String response) {
                        JSONObject jsonObject = null;

                        try {
                            // Pulls the JSON object out of the SOAP text by taking everything from
                            // the first '{' to the last '}', e.g. "<r>{\"MRRESP\":{...}}</r>"
                            // yields the inner JSON. A reply with no braces makes indexOf return
                            // -1, substring throws, and the catch shows the common error.
                            jsonObject = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                        } catch (Exception e) {
                            e.printStackTrace();
                            BasePage.dismissProgressDialog();
                            BasePage.showErrorDialog(CashfreeCreditCardActivity.this, getResources().getString(R.string.common_error), R.drawable.error);
                        }
                        if (jsonObject != null) {
                            try {

                                JSONObject jsonMainNode = jsonObject.getJSONObject("MRRESP");
                                int statuscode = jsonMainNode.getInt("STCODE");
                                // Dismissed before branching so the success and server-error paths
                                // both close it.
                                BasePage.dismissProgressDialog();

                                if (statuscode == 0) {
                                    // Cleared first so reloading does not append duplicates to the
                                    // previous list.
                                    bankList.clear();
                                    // STMSG arrives as an array when several banks are returned
                                    // and as a single object otherwise; both branches put the
                                    // "Select" placeholder first.
                                    if (jsonMainNode.get("STMSG") instanceof JSONArray) {
                                        JSONArray jsonArray = jsonMainNode.getJSONArray("STMSG");
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            // The placeholder is added only while handling index
                                            // 0, so an empty array leaves bankList empty with no
                                            // placeholder.
                                            if (i == 0) {
                                                BankItem item = new BankItem();
                                                item.setBankId("0");
                                                item.setBankName("Select");
                                                item.setBankLogo("");
                                                bankList.add(item);
                                            }
                                            JSONObject jsonChildNode = jsonArray.getJSONObject(i);
                                            BankItem item = new BankItem();
                                            item.setBankId(jsonChildNode.getString("BANKID"));
                                            item.setBankName(jsonChildNode.getString("BANKNAME"));
                                            item.setBankLogo(jsonChildNode.getString("BANKLOGO"));
                                            bankList.add(item);
                                        }
                                    } else {
                                        BankItem item = new BankItem();
                                        item.setBankId("0");
                                        item.setBankName("Select");
                                        item.setBankLogo("");
                                        bankList.add(item);
                                        // Single-bank case: the list ends up as exactly two
                                        // entries, placeholder then the one bank.
                                        JSONObject jsonChildNode = jsonMainNode.getJSONObject("STMSG");
                                        BankItem item1 = new BankItem();
                                        item1.setBankId(jsonChildNode.getString("BANKID"));
                                        item1.setBankName(jsonChildNode.getString("BANKNAME"));
                                        item1.setBankLogo(jsonChildNode.getString("BANKLOGO"));
                                        bankList.add(item1);
                                    }
                                    if (bankList != null) {
                                        // A new adapter is built each load, so the item-click
                                        // handler always reads from the latest list.
                                        bankAdapter = new BankListAdapter(CashfreeCreditCardActivity.this, R.layout.cclist_raw, bankList);
                                        bankSelect.setAdapter(bankAdapter);
                                    }
                                } else {
                                    // A non-zero STCODE carries its error text in STMSG, shown to
                                    // the user as is.
                                    BasePage.showErrorDialog(CashfreeCreditCardActivity.this, jsonMainNode.getString("STMSG"), R.drawable.error);
                                }


                            } catch (Exception e) {
                                e.printStackTrace();
                                BasePage.dismissProgressDialog();
                                BasePage.showErrorDialog(CashfreeCreditCardActivity.this, getResources().getString(R.string.common_error), R.drawable.error);
                            }
                        }
                    }
                });
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a custom non-cancelable dialog with the given message and icon. OK closes it and sends
     * the transaction; Cancel only closes it. The request reads the form fields at the moment OK
     * is pressed, not when the dialog was built.
     */
    public void showConfirmDialog(Context con, String msg, int img) {
        try {

            final Dialog sucessmsg_dialog = new Dialog(con);
            sucessmsg_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            sucessmsg_dialog.setContentView(R.layout.toast_sucessmsg_dialog);
            Objects.requireNonNull(sucessmsg_dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            TextView ErrMsg = sucessmsg_dialog.findViewById(R.id.txt_errormsg);
            Button ok = sucessmsg_dialog.findViewById(R.id.btn_ok);
            Button cancel = sucessmsg_dialog.findViewById(R.id.btn_cancel);
            ImageView error_icon = sucessmsg_dialog.findViewById(R.id.error_icon);
            error_icon.setBackgroundResource(img);
            ErrMsg.setText(msg);

            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The confirmation dialog is closed before the request starts, so the progress
                    // dialog is what remains on screen.
                    sucessmsg_dialog.dismiss();

                    try {


                        BasePage.showProgressDialog(CashfreeCreditCardActivity.this);
                        // User-typed values are HTML-encoded so characters such as '&' or '<'
                        // cannot break the XML; the bank id comes from the last picked item, not
                        // the field text.
                        String requestCashfree = "<MRREQ><REQTYPE>CCBPPOTR</REQTYPE><MOBILENO>" + AppPrefs.getMobileNo() + "</MOBILENO><SMSPWD>" + AppPrefs.getSmsPassword() + "</SMSPWD><BKID>" + selectedBankId + "</BKID><CRDNO>" + TextUtils.htmlEncode(cardNumberInput.getText().toString()) + "</CRDNO><CRDNM>" + TextUtils.htmlEncode(cardHolderInput.getText().toString()) + "</CRDNM><CSTMNO>" + TextUtils.htmlEncode(mobileInput.getText().toString()) + "</CSTMNO><AMT>" + TextUtils.htmlEncode(amountInput.getText().toString()) + "</AMT></MRREQ>";
                        String soapEnvelope = BasePage.buildSoapEnvelope(requestCashfree, "CCBPPO_TransactionRequest");
                        ANRequest.PostRequestBuilder mRechargeRequest = AndroidNetworking.post("https://www.payservice.example/mRechargeWSA/DMRService.asmx");
                        mRechargeRequest.setContentType("application/soap+xml");
                        mRechargeRequest.addByteBody(soapEnvelope.getBytes());
                        mRechargeRequest.setPriority(Priority.HIGH);
                        mRechargeRequest.setTag("CCBPPO_TransactionRequest");
                        mRechargeRequest.build().getAsString(new StringRequestListener() {
                            @Override
                            public void onError(ANError anError) {
                                BasePage.showErrorDialog(CashfreeCreditCardActivity.this, getResources().getString(R.string.common_error), R.drawable.error);
                                BasePage.dismissProgressDialog();
                            }

                            @Override
                            public void onResponse(String response) {
                                JSONObject jsonObject = null;

                                try {
                                    // Same brace-slicing parse as the bank list: the JSON is taken
                                    // from the first '{' to the last '}' of the SOAP reply.
                                    jsonObject = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    BasePage.dismissProgressDialog();
                                    BasePage.showErrorDialog(CashfreeCreditCardActivity.this, getResources().getString(R.string.common_error), R.drawable.error);
                                }
                                if (jsonObject != null) {
                                    try {

                                        JSONObject jsonMainNode = jsonObject.getJSONObject("MRRESP");
                                        int statuscode = jsonMainNode.getInt("STCODE");
                                        BasePage.dismissProgressDialog();

                                        // On success the shared builder shows STMSG, and its OK
                                        // button empties every field. The emptied bank field then
                                        // fails the first submit check until a bank is picked
                                        // again.
                                        if (statuscode == 0) {
                                            alertBuilder.setTitle(R.string.app_name);
                                            alertBuilder.setIcon(R.drawable.success);
                                            alertBuilder.setMessage(jsonMainNode.getString("STMSG"));
                                            // Because the builder is reused, each success replaces
                                            // the positive-button listener set by the previous
                                            // one.
                                            alertBuilder.setPositiveButton("OK",
                                                    new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog,
                                                                            int whichButton) {
                                                            bankSelect.setText("");
                                                            cardNumberInput.setText("");
                                                            cardHolderInput.setText("");
                                                            mobileInput.setText("");
                                                            amountInput.setText("");
                                                            dialog.dismiss();
                                                        }
                                                    });
                                            alertBuilder.show();

                                        } else {
                                            BasePage.showErrorDialog(CashfreeCreditCardActivity.this, jsonMainNode.getString("STMSG"), R.drawable.error);
                                        }


                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        BasePage.dismissProgressDialog();
                                        BasePage.showErrorDialog(CashfreeCreditCardActivity.this, getResources().getString(R.string.common_error), R.drawable.error);
                                    }
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }
            });

            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sucessmsg_dialog.dismiss();


                }
            });

            sucessmsg_dialog.setCancelable(false);
            sucessmsg_dialog.show();

        } catch (ClassCastException e) {
            e.printStackTrace();
            BasePage.showErrorDialog(con, con.getResources().getString(R.string.error_occured), R.drawable.error);
        }

    }

    /**
     * Opens HomePage with extra "backpage" set to "home" and a slide animation;
     * super.onBackPressed() is not called and this activity is not finished here.
     */
    @Override
    public void onBackPressed() {

        Intent intent = new Intent(CashfreeCreditCardActivity.this, HomePage.class);
        intent.putExtra("backpage", "home");
        startActivity(intent);
        CashfreeCreditCardActivity.this.overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cashfree_credit_card);
        setupHeader();
        setTitleOnly(getResources().getString(R.string.ccbillpay));
        new DatabaseHelper(this);
        // alertBuilder and bankList must exist before loadBankList runs, because its response
        // callback and the success alert use them.
        alertBuilder = new AlertDialog.Builder(this);
        bankList = new ArrayList<>();
        bankSelect = findViewById(R.id.sp_selectbank);
        cardNumberInput = findViewById(R.id.et_cardno);
        cardHolderInput = findViewById(R.id.et_cardhname);
        mobileInput = findViewById(R.id.et_mobno);
        amountInput = findViewById(R.id.et_amount);
        submitButton = findViewById(R.id.btnSubmit);
        // Reads the BankItem at the clicked position from the current adapter, parses its id as an
        // int (a non-numeric id throws NumberFormatException), and writes the name back so the
        // submit name check matches.
        bankSelect.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Get the string value of the selected item from the object adapter at the appropriate position
                if (bankAdapter.getCount() > 0) {
                    // get item at position
                    BankItem item = bankAdapter.getItem(position);
                    selectedBankName = item.getBankName();
                    selectedBankId = Integer.parseInt(item.getBankId());
                    bankSelect.setText(selectedBankName);

                }
            }
        });
        // Called after the picker listener is set, so banks can be selected as soon as the reply
        // fills the adapter.
        loadBankList();
        // Checks run in order and only the first failure is shown: bank text present, picked bank
        // valid and unchanged, card number, holder name, mobile, amount, then connectivity; only
        // when all pass is the confirmation shown.
        submitButton.setOnClickListener(view -> {
            if (bankSelect.getText().toString().isEmpty()) {
                BasePage.showErrorDialog(CashfreeCreditCardActivity.this, getResources().getString(R.string.plsselectbank), R.drawable.error);
                bankSelect.requestFocus();

            } else if (selectedBankId == 0 || !bankSelect.getText().toString().equals(selectedBankName)) {
                BasePage.showErrorDialog(CashfreeCreditCardActivity.this, getResources().getString(R.string.plsselectbank), R.drawable.error);
                bankSelect.requestFocus();

            } else if (cardNumberInput.getText().toString().length() == 0) {
                BasePage.showErrorDialog(CashfreeCreditCardActivity.this, "Please Enter Card Number", R.drawable.error);


            } else if (cardHolderInput.getText().toString().length() == 0) {
                BasePage.showErrorDialog(CashfreeCreditCardActivity.this, "Please Enter Card Holder Name", R.drawable.error);


            } else if (cardHolderInput.getText().toString().length() == 0) {
                BasePage.showErrorDialog(CashfreeCreditCardActivity.this, "Please Enter Card Holder Name", R.drawable.error);


            } else if (mobileInput.getText().toString().length() == 0) {
                BasePage.showErrorDialog(CashfreeCreditCardActivity.this, "Please Enter Customer Mobile No.", R.drawable.error);

            } else if (amountInput.getText().toString().length() == 0) {
                BasePage.showErrorDialog(CashfreeCreditCardActivity.this, "Please Enter Amout", R.drawable.error);


            } else if (!BasePage.isNetworkConnected(CashfreeCreditCardActivity.this)) {
                BasePage.showErrorDialog(CashfreeCreditCardActivity.this, getResources().getString(R.string.checkinternet), R.drawable.error);

            } else {

                // The message echoes the current field values; the request itself is built later,
                // when OK is pressed.
                showConfirmDialog(CashfreeCreditCardActivity.this, "Are you sure you want to credit card bill payment? \nCard Number :" + cardNumberInput.getText().toString() + "\nCard Holder Name : " + cardHolderInput.getText().toString() + "\nMobile No : " + mobileInput.getText().toString() + "\nAmount : " + amountInput.getText().toString(), R.drawable.confirmation);


            }
        });

    }
}
