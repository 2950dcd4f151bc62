/*
 * Lets the user pick a date range and, for lower member types, a member, then fetches a voucher
 * report and lists it in a RecyclerView. onCreate wires the views; the date pickers write day,
 * month and year into static fields; the submit button checks the range and either asks for a
 * wallet or calls fetchVoucherReport with wallet 1 directly. fetchVoucherReport posts a SOAP
 * request and parses the MRRESP reply into voucherList. onValueChanged takes a second path through
 * AsyncVoucherReport. Both paths read fromDate, toDate and memberCode, and fromDate and toDate are
 * only set when submit passes its checks.
 */
package com.bellatia;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.AppConstants;
import com.norvalia.AsyncLib.AsyncVoucherReport;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.AppPrefs;
import com.norvalia.BeansLib.FirmBean;
import com.norvalia.BeansLib.VoucherBean;
import com.norvalia.InterfaceLib.VoucherListCallback;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.interfaces.StringRequestListener;
import com.bellatia.Activity.HomePage;
import com.bellatia.CrashingReport.CrashReportHandler;
import com.bellatia.Interfaces.ValueChangeListener;
import com.bellatia.adapter.FirmArrayAdapter;
import com.bellatia.adapter.VoucherAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Implements ValueChangeListener, and its onValueChanged runs the AsyncVoucherReport loading path
 * with the inherited selectedWallet.
 */
public class VoucherReportsInput extends BaseActivity implements ValueChangeListener { // voucher report input
    Calendar calendar;
    /**
     * memberCode starts as an empty string, so when no member is picked the request carries an
     * empty MEMBERCODE element. fromDate and toDate stay null until submit copies the view texts
     * into them.
     */
    String currentDate, fromDate, toDate, selectedFirm, selectedName, memberCode = "", activityName = null;
    /**
     * Static, so the chosen date parts are shared by every instance of this screen. Months are
     * kept 1-based here and converted back to 0-based only when a picker opens.
     */
    private static int fromYear, fromMonth, fromDay, toYear, toMonth, toDay;
    TextView fromDateView, toDateView;
    RecyclerView voucherRecyclerView;
    TextView notFoundText;
    private VoucherAdapter voucherAdapter;
    FirmArrayAdapter autoCompleteAdapter;
    private DatePickerDialog fromDatePicker, toDatePicker;
    Button submitButton;
    LinearLayout dateLayout;
    AutoCompleteTextView memberSearch;
    ImageView filterIcon;
    /**
     * Reused for each direct response and cleared before it is refilled, so a new result replaces
     * the old rows instead of adding to them.
     */
    private ArrayList<VoucherBean> voucherList;
    /**
     * Set to null only if loadFirmList returns null; in that case the autocomplete adapter is
     * never attached.
     */
    ArrayList<FirmBean> memberList = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.voucher_reportinput);

        ImageView back = findViewById(R.id.img_backarrow);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Starts every visit on wallet 1, the same value the submit path uses when only one wallet
        // mode is active.
        selectedWallet = 1;
        memberList = new ArrayList<FirmBean>();
        voucherList = new ArrayList<VoucherBean>();
        Intent intent = getIntent();
        // Chooses where onBackPressed navigates.
        activityName = intent.getStringExtra("activity_name");

        fromDateView = findViewById(R.id.setTrnFromdate);
        toDateView = findViewById(R.id.setTrnTodate);
        voucherRecyclerView = findViewById(R.id.recyclerview);
        notFoundText = findViewById(R.id.trnnotfound);
        submitButton = findViewById(R.id.btn_ledgerSubmit);
        memberSearch = findViewById(R.id.autoCompleteTextView1);
        filterIcon = findViewById(R.id.imgfiltter);
        dateLayout = findViewById(R.id.layout_voucherdate);

        // The filter icon only makes the date layout visible; nothing in this class hides it
        // again.
        filterIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dateLayout.setVisibility(View.VISIBLE);
            }
        });

        calendar = Calendar.getInstance();
        // Get current year, month and day
        fromYear = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so one is added: March comes back as 2 and is stored as 3.
        fromMonth = calendar.get(Calendar.MONTH) + 1;
        fromDay = calendar.get(Calendar.DAY_OF_MONTH);
        toYear = fromYear;
        toMonth = fromMonth;
        toDay = fromDay;
        // Unpadded day/month/year text; day 5 of month 3 gives "5/3/" followed by the year.
        currentDate = fromDay + "/" + fromMonth + "/" + fromYear;
        fromDateView.setText(currentDate);
        toDateView.setText(currentDate);

        // Members whose type is at or above the retailer type get no member search, so memberCode
        // stays empty for them.
        if (AppConstants.memberType >= AppConstants.retailerType) {
            memberSearch.setVisibility(View.GONE);
        } else {
            memberSearch.setVisibility(View.VISIBLE);
        }

        fromDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on the last chosen from date, and fromMonth - 1 turns the
                // stored month back into the zero-based month the dialog expects.
                fromDatePicker = new DatePickerDialog(VoucherReportsInput.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
                        fromDay = selectedDay;
                        fromMonth = selectedMonth + 1;
                        fromYear = selectedYear;
                        // A trailing space is added to the text, and submit later sends this text
                        // as FDT, space included.
                        fromDateView.setText(fromDay + "/" + fromMonth + "/" + fromYear + " ");
                    }
                }, fromYear, fromMonth - 1, fromDay);
                fromDatePicker.show();
            }
        });

        toDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toDatePicker = new DatePickerDialog(VoucherReportsInput.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
                        toDay = selectedDay;
                        toMonth = selectedMonth + 1;
                        toYear = selectedYear;
                        // Same as the from picker: the month is stored 1-based and the text gets a
                        // trailing space that ends up in TDT.
                        toDateView.setText(toDay + "/" + toMonth + "/" + toYear + " ");
                    }
                }, toYear, toMonth - 1, toDay);
                toDatePicker.show();
            }
        });

        memberList = loadFirmList(this, "");
        if (memberList != null) {
            autoCompleteAdapter = new FirmArrayAdapter(this, R.layout.autocompletetextview_layout, memberList);
            // Suggestions appear only after three characters have been typed.
            memberSearch.setThreshold(3);
            memberSearch.setAdapter(autoCompleteAdapter);
        }

        memberSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Guards getItem so it is only called when the adapter has entries.
                if (autoCompleteAdapter.getCount() > 0) {
                    hideKeyboard(VoucherReportsInput.this);
                    FirmBean selectedMember = autoCompleteAdapter.getItem(position);
                    selectedName = selectedMember.getMemberName();
                    selectedFirm = selectedMember.getFirmName();
                    // This code is what both fetch paths send as MEMBERCODE. Clearing the typed
                    // text does not reset it.
                    memberCode = selectedMember.getMemberCode();
                }
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fromDateView.getText().toString().length() == 0) {
                    BasePage.showErrorDialog(VoucherReportsInput.this, getResources().getString(R.string.plsenterdate), R.drawable.error);
                } else if (toDateView.getText().toString().length() == 0) {
                    BasePage.showErrorDialog(VoucherReportsInput.this, getResources().getString(R.string.plsenterdate), R.drawable.error);
                } else {
                    // The request dates come from the view text, while the range check below uses
                    // the numeric static fields; both are set together by the pickers.
                    fromDate = fromDateView.getText().toString();
                    toDate = toDateView.getText().toString();
                    boolean valid = validateDateRange(VoucherReportsInput.this, fromMonth, fromYear, fromDay, toMonth, toYear, toDay, "validatebothFromToDate");
                    if (valid) {
                        try {
                            // Wallet mode 2 offers a choice between the two named wallets. Any
                            // other mode goes straight to wallet 1.
                            if (AppPrefs.getWalletMode() == 2) {
                                CharSequence[] walletOptions = new CharSequence[]{"Regular Wallet", "AEPS Wallet"};
                                showWalletSelection(VoucherReportsInput.this, walletOptions);
                            } else {
                                BaseActivity.selectedWallet = 1;
                                fetchVoucherReport(VoucherReportsInput.this, 1);
                            }
                        } catch (Exception e) {
                            // A failure here only installs the crash handler, and the report is
                            // not requested.
                            Thread.setDefaultUncaughtExceptionHandler(new CrashReportHandler(VoucherReportsInput.this));
                        }
                    }
                }
            }
        });
    }

    /**
     * Builds the VREP request, wraps it in a SOAP envelope for GetVoucherReport and posts it
     * asynchronously. The listener then fills voucherList and switches between the list and the
     * not-found text.
     */
    public void fetchVoucherReport(Context context, int walletType) {
        try {
            if (BasePage.isNetworkConnected(this)) {
                // The progress dialog is shown only when the member search box is empty, but every
                // response path still calls dismiss.
                if (memberSearch.getText().toString().isEmpty()) {
                    BasePage.showProgressDialog(VoucherReportsInput.this);
                }
                // The mobile number and SMS password are trimmed, while memberCode and the dates
                // are inserted exactly as stored, trailing spaces included.
                String mrReq = "<MRREQ><REQTYPE>VREP</REQTYPE><MOBILENO>" + AppPrefs.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + AppPrefs.getSmsPwd().trim() + "</SMSPWD><MEMBERCODE>" + memberCode + "</MEMBERCODE><WT>" + walletType + "</WT><FDT>" + fromDate + "</FDT><TDT>" + toDate + "</TDT></MRREQ>";
                String reqXML = BasePage.buildSoapEnvelope(mrReq, "GetVoucherReport");
                ANRequest.PostRequestBuilder request = com.androidnetworking.AndroidNetworking.post("https://api.rechargeservice.example/mRechargeWSA/Service.asmx");
                request.setContentType("application/soap+xml");
                // The body is the envelope's bytes in the platform default charset, sent with a
                // SOAP 1.2 content type.
                request.addByteBody(reqXML.getBytes());
                request.setPriority(com.androidnetworking.common.Priority.HIGH);
                // The tag names this request in the networking library so it can be found or
                // cancelled by that tag.
                request.setTag("GetVoucherReport");
                request.build().getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        BasePage.dismissProgressDialog();
                        JSONObject json = BasePage.parseJsonObject(response);
                        if (json != null) {
                            try {
                                JSONObject respObj = json.getJSONObject("MRRESP");
                                // STCODE 0 means success, and STMSG then holds voucher data. Any
                                // other code treats STMSG as an error message string.
                                if (respObj.getInt("STCODE") == 0) {
                                    if (voucherList.size() > 0) {
                                        voucherList.clear();
                                    }
                                    // STMSG is an array when there are several vouchers and a
                                    // single object when there is one. For example, one voucher
                                    // arrives as an object and leaves voucherList with size 1.
                                    // Both branches map the same seven keys, and a missing key
                                    // throws into the catch below.
                                    if (respObj.get("STMSG") instanceof JSONArray) {
                                        JSONArray msgArray = respObj.getJSONArray("STMSG");
                                        for (int i = 0; i < msgArray.length(); i++) {
                                            JSONObject msgObj = msgArray.getJSONObject(i);
                                            VoucherBean voucher = new VoucherBean();
                                            voucher.setVoucherNo(msgObj.getString("VOUCHERNO"));
                                            voucher.setMemberCode(msgObj.getString("MEMBERCODE"));
                                            voucher.setFirmName(msgObj.getString("FIRMNAME"));
                                            voucher.setVoucherDate(msgObj.getString("VOUCHERDATE"));
                                            voucher.setRefNo(msgObj.getString("REFNO"));
                                            voucher.setAmount(msgObj.getString("AMOUNT"));
                                            voucher.setRemarks(msgObj.getString("REMARKS"));
                                            voucherList.add(voucher);
                                        }
                                    } else {
                                        JSONObject msgObj = respObj.getJSONObject("STMSG");
                                        VoucherBean voucher = new VoucherBean();
                                        voucher.setVoucherNo(msgObj.getString("VOUCHERNO"));
                                        voucher.setMemberCode(msgObj.getString("MEMBERCODE"));
                                        voucher.setFirmName(msgObj.getString("FIRMNAME"));
                                        voucher.setVoucherDate(msgObj.getString("VOUCHERDATE"));
                                        voucher.setRefNo(msgObj.getString("REFNO"));
                                        voucher.setAmount(msgObj.getString("AMOUNT"));
                                        voucher.setRemarks(msgObj.getString("REMARKS"));
                                        voucherList.add(voucher);
                                    }

                                    // A new adapter and layout manager are attached on each
                                    // successful response rather than the existing adapter being
                                    // refreshed.
                                    if (voucherList.size() > 0) {
                                        BasePage.dismissProgressDialog();
                                        notFoundText.setVisibility(View.GONE);
                                        voucherRecyclerView.setVisibility(View.VISIBLE);
                                        voucherAdapter = new VoucherAdapter(voucherList, VoucherReportsInput.this, VoucherReportsInput.this);
                                        LinearLayoutManager layoutManager = new LinearLayoutManager(VoucherReportsInput.this);
                                        voucherRecyclerView.setLayoutManager(layoutManager);
                                        voucherRecyclerView.setItemAnimator(new DefaultItemAnimator());
                                        voucherRecyclerView.setAdapter(voucherAdapter);
                                    } else {
                                        BasePage.dismissProgressDialog();
                                        voucherRecyclerView.setVisibility(View.GONE);
                                        notFoundText.setVisibility(View.VISIBLE);
                                    }

                                } else {
                                    BasePage.dismissProgressDialog();
                                    BasePage.showErrorDialog(VoucherReportsInput.this, respObj.getString("STMSG"), R.drawable.error);
                                    // Only "Voucher Not Found", compared without case, hides the
                                    // list and clears the old data. Other server errors show the
                                    // dialog and leave earlier results on screen.
                                    if (respObj.getString("STMSG").equalsIgnoreCase("Voucher Not Found")) {
                                        voucherRecyclerView.setVisibility(View.GONE);
                                        notFoundText.setVisibility(View.VISIBLE);
                                        if (voucherList.size() > 0) {
                                            voucherList.clear();
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                BasePage.dismissProgressDialog();
                            }
                        } else {
                            BasePage.dismissProgressDialog();
                            BasePage.showErrorDialog(VoucherReportsInput.this, "Data Parsing Error", R.drawable.error);
                        }
                        // Runs after every branch, so the dialog is gone whatever the response
                        // contained.
                        BasePage.dismissProgressDialog();
                    }

                    @Override
                    public void onError(com.androidnetworking.error.ANError anError) {
                        BasePage.dismissProgressDialog();
                        // A network or HTTP failure shows the library's error detail and changes
                        // neither the list nor the not-found text.
                        BasePage.showErrorDialog(VoucherReportsInput.this, anError.getErrorDetail(), R.drawable.error);
                    }
                });
            } else {
                BasePage.showErrorDialog(this, getResources().getString(R.string.checkinternet), R.drawable.error);
            }
        } catch (Exception e) {
            BasePage.dismissProgressDialog();
            e.printStackTrace();
        }
    }

    /**
     * The walletSelected argument is ignored; the inherited selectedWallet is what gets passed on.
     */
    @Override
    public void onValueChanged(int walletSelected) {
        try {
            loadVouchers(this, selectedWallet);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Delegates the same report to AsyncVoucherReport, passing the dates set by submit,
     * memberCode, the wallet, and the seven key names that fetchVoucherReport reads directly. The
     * callback binds whatever list it receives.
     */
    private void loadVouchers(VoucherReportsInput voucherReportsInput, int selectedWallet) throws Exception {
        if (BasePage.isNetworkConnected(voucherReportsInput)) {
            AsyncVoucherReport asyncVoucherReport = new AsyncVoucherReport(voucherReportsInput, fromDate, toDate, new VoucherListCallback() {
                @Override
                public void onVouchersLoaded(ArrayList<VoucherBean> voucherList) {
                    // Success is judged by the status code stored in AppPrefs, not by the list
                    // size, so an empty list with code "0" still shows an empty RecyclerView.
                    if (AppPrefs.getStatusCode().equals("0")) {
                        BasePage.dismissProgressDialog();
                        voucherRecyclerView.setVisibility(View.VISIBLE);
                        notFoundText.setVisibility(View.GONE);
                        VoucherAdapter adapter = new VoucherAdapter(voucherList, VoucherReportsInput.this, VoucherReportsInput.this);
                        LinearLayoutManager layoutManager = new LinearLayoutManager(VoucherReportsInput.this);
                        voucherRecyclerView.setLayoutManager(layoutManager);
                        voucherRecyclerView.setItemAnimator(new DefaultItemAnimator());
                        voucherRecyclerView.setAdapter(adapter);
                    } else {
                        voucherRecyclerView.setVisibility(View.GONE);
                        notFoundText.setVisibility(View.VISIBLE);
                    }
                    // The wallet is reset to 1 after each load, whatever the outcome, so the next
                    // load starts from the regular wallet again.
                    BaseActivity.selectedWallet = 1;
                }
            }, memberCode, selectedWallet, "VOUCHERNO", "MEMBERCODE", "FIRMNAME", "VOUCHERDATE", "REFNO", "AMOUNT", "REMARKS");
            asyncVoucherReport.callWebService("GetVoucherReport");
        } else {
            BasePage.showErrorDialog(voucherReportsInput, voucherReportsInput.getResources().getString(R.string.checkinternet), R.drawable.error);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dismisses any open progress dialog when the screen is paused so it does not stay up
        // behind another screen.
        BasePage.dismissProgressDialog();
    }

    @Override
    public void onBackPressed() {
        // "Homepage" and "report" both return to HomePage but set different backpage extras, and
        // "VoucherEntry" returns to VoucherEntry. For any other value the method does nothing and
        // the screen stays open.
        if (activityName.equals("Homepage")) {
            finish();
            final Intent voucherEntryIntent = new Intent(this, HomePage.class);
            voucherEntryIntent.putExtra("backpage", "home");
            // CLEAR_TOP removes any activities stacked above an existing HomePage instead of
            // adding a second copy on top.
            voucherEntryIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(voucherEntryIntent);
            overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        } else if (activityName.equals("VoucherEntry")) {
            finish();
            final Intent voucherEntryIntent = new Intent(this, VoucherEntry.class);
            voucherEntryIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(voucherEntryIntent);
            overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        } else if (activityName.equals("report")) {
            final Intent home = new Intent(this, HomePage.class);
            home.putExtra("backpage", "report");
            home.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(home);
            // Here finish comes after startActivity, while the other branches finish first; either
            // way this screen closes and the same slide animation plays.
            finish();
            overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        }
    }
}
