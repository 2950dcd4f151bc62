/*
 * Looks up a transaction's status by either its transaction number or a customer mobile number.
 * The search button requires exactly one of the two fields, checks the network and runs
 * TransactionStatusTask. Its callback reads the response status from AppPrefs. On success it binds
 * the static TransactionStatusTask.transactionList to a RecyclerView; otherwise it hides the list
 * and reports the transaction as not found.
 */
package com.bellatia;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.AsyncLib.TransactionStatusTask;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.AppPrefs;
import com.norvalia.BeansLib.TransactionStatusBean;
import com.norvalia.InterfaceLib.TransactionStatusListener;
import com.crashlytics.android.Crashlytics;
import com.bellatia.Activity.HomePage;
import com.bellatia.CrashingReport.CrashReportHandler;
import com.bellatia.adapter.TrnReportAdapter;

import java.util.ArrayList;

public class TransactionStatus extends BaseActivity {

    EditText trnNoInput, custMobileInput;
    RecyclerView resultList;
    Button searchButton;

    @Override
    public void onBackPressed() {
        // Back opens HomePage with backpage set to home and finishes this screen, without the
        // CLEAR_TOP flag the report screens add.
        Intent backin = new Intent(TransactionStatus.this, HomePage.class);
        backin.putExtra("backpage", "home");
        startActivity(backin);
        overridePendingTransition(R.anim.pull_in_left,R.anim.push_out_right);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transactionstatus);

        // Installs the crash handler only if it is not already the default, so repeated visits do
        // not replace it.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashReportHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashReportHandler(this));
        }


        setupHeader();
        setTitleOnly(getResources().getString(R.string.trnstatus));

        ImageView img_backarrow = findViewById(R.id.img_backarrow);
        img_backarrow.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                onBackPressed();
            }
        });

        resultList = findViewById(R.id.recyclerview);
        trnNoInput = findViewById(R.id.trnno);
        custMobileInput = findViewById(R.id.trn_custMob);
        searchButton = findViewById(R.id.btn_trnstatus);

        // For example, a transaction number with an empty mobile passes, both fields filled gives
        // plsenterone, and both empty gives plsenteranyone.
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String txtTrnno = trnNoInput.getText().toString();
                String txtCustMobile = custMobileInput.getText().toString();


                if (txtTrnno.length()>0&&txtCustMobile.length()>0){
                    BasePage.showErrorDialog(TransactionStatus.this, getResources().getString(R.string.plsenterone), R.drawable.error);
                }
                else if (txtTrnno.length()==0&&txtCustMobile.length()==0){
                    BasePage.showErrorDialog(TransactionStatus.this, getResources().getString(R.string.plsenteranyone), R.drawable.error);
                }
                else {
                    try {
                        if (BasePage.isNetworkConnected(TransactionStatus.this)) {
                            // Both field texts are sent, so the field left empty reaches the task
                            // as an empty string.
                            TransactionStatusTask transactionTask = new TransactionStatusTask(TransactionStatus.this, new TransactionStatusListener() {
                                @Override
                                public void onStatusLoaded(ArrayList<TransactionStatusBean> arrayList) {
                                    // Status "0" means success. The adapter then reads the task's
                                    // static list rather than the arrayList passed to this
                                    // callback.
                                    if (AppPrefs.getResponseStatus().equals("0")) {
                                        // The inputs are cleared only on success, so a failed
                                        // lookup leaves them in place for editing.
                                        trnNoInput.setText("");
                                        custMobileInput.setText("");
                                        hideKeyboard(TransactionStatus.this);
                                        // The progress dialog is closed in both branches before
                                        // the result or the error appears.
                                        BasePage.dismissProgressDialog();

                                        resultList.setVisibility(View.VISIBLE);

                                        // Every successful search sets a new adapter and layout
                                        // manager, replacing the previous result.
                                        TrnReportAdapter resultAdapter = new TrnReportAdapter(TransactionStatus.this, TransactionStatusTask.transactionList, R.layout.trnreport_custom_row);
                                        RecyclerView.LayoutManager manager = new LinearLayoutManager(TransactionStatus.this);
                                        resultList.setLayoutManager(manager);
                                        resultList.setItemAnimator(new DefaultItemAnimator());
                                        resultList.setAdapter(resultAdapter);

                                    } else {
                                        // Hiding the list on failure keeps an earlier result from
                                        // standing next to the not-found message.
                                        resultList.setVisibility(View.GONE);
                                        BasePage.dismissProgressDialog();
                                        BasePage.showErrorDialog(TransactionStatus.this, getResources().getString(R.string.trnnotfound), R.drawable.error);
                                    }
                                }
                            }, trnNoInput.getText().toString(), custMobileInput.getText().toString(), "TRNNO", "TRNDATE", "CUSTOMERMOBILE", "AMOUNT", "STATUSTEXT", "SERVICENAME", "SERVICEID", "SERVICETYPE", "OPRID");

                            transactionTask.callWebService("GetTransactionStatus");

                        } else {
                            BasePage.showErrorDialog(TransactionStatus.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                        }
                    } catch (Exception ex) {
                        // Exceptions from building or starting the task are printed and sent to
                        // Crashlytics, and the user sees no message.
                        ex.printStackTrace();
                        Crashlytics.logException(ex);
                    }
                }
            }
        });



    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dismisses BasePage's progress dialog whenever this screen pauses.
        BasePage.dismissProgressDialog();
    }

}
