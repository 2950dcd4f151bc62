/*
 * Shows a transaction report screen: the user picks a date range, a status and an operator, then a
 * SOAP request is posted and the returned transactions are listed in a RecyclerView. onCreate
 * fills the status spinner from two parallel string arrays and the operator spinner from
 * loadAllOperators, falling back to an asynchronous ServiceListTask when that list is empty. It
 * sets both dates to today and fetches a first report at once with empty filters. The search
 * button copies the spinner choices into statusId and operatorId before calling
 * fetchTransactionReport, which reads the two date views itself and fills the static reportList
 * from the JSON found in the response.
 */
package com.bellatia.Activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.AdapterLib.ServiceSpinnerAdapter;
import com.norvalia.AsyncLib.ServiceListTask;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.TransactionBean;
import com.norvalia.BeansLib.ServiceBean;
import com.norvalia.BeansLib.AppPrefs;
import com.norvalia.InterfaceLib.ServiceListCallback;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.bellatia.BaseActivity;
import com.bellatia.R;
import com.bellatia.adapter.StatusSpinnerAdapter;
import com.bellatia.adapter.TrnReportAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;

public class TransactionReportInput extends BaseActivity {
    RecyclerView reportRecycler;
    Button searchButton;
    private DatePickerDialog fromDatePicker, toDatePicker;
    /**
     * Date parts are static, so they are shared by every instance of this screen; months are kept
     * 1-based, while DatePickerDialog uses 0-based months.
     */
    static int fromYear, toYear, fromMonth, toMonth, fromDay, toDay;
    /**
     * Static views, so onDestroy clears them only when they still belong to the instance being
     * destroyed.
     */
    static TextView fromDateView, toDateView;
    String fromDate, toDate;
    /**
     * Maps each status label shown in the spinner to its id from the parallel resource array; a
     * repeated label keeps the id of its last occurrence.
     */
    HashMap<String, String> statusIdMap;
    Spinner statusSpinner, operatorSpinner;
    /**
     * Both stay null until the first search, and fetchTransactionReport then sends them as empty
     * strings.
     */
    String statusId, operatorId;
    /**
     * Recreated in each onCreate and cleared before each successful parse, so it holds only the
     * latest report.
     */
    public static ArrayList<TransactionBean> reportList;
    LinearLayout reportLayout;
    ImageView filterImage;
    TextView notFoundText;
    String todayDate;
    Calendar calendar;
    ArrayList<ServiceBean> operatorList;

    @Override
    public void onBackPressed() {
        // Returns to HomePage instead of the default back behaviour; FLAG_ACTIVITY_CLEAR_TOP
        // reuses an existing HomePage and drops the activities above it, and the "backpage" extra
        // tells it which screen the user came from.
        Intent intent = new Intent(TransactionReportInput.this, HomePage.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("backpage", "report");
        startActivity(intent);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transactionreportinput);
        ImageView imgback = findViewById(R.id.img_backarrow);
        imgback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        reportList = new ArrayList<>();
        searchButton = findViewById(R.id.btn_trnreport);
        filterImage = findViewById(R.id.imagefiltter);
        reportLayout = findViewById(R.id.layout_trnreport);
        statusIdMap = new HashMap<>();
        fromDateView = findViewById(R.id.setTrnFromdate);
        toDateView = findViewById(R.id.setTrnTodate);
        statusSpinner = findViewById(R.id.trn_status);

        operatorSpinner = findViewById(R.id.trn_operator);

        reportRecycler = findViewById(R.id.listTrnReport);
        notFoundText = findViewById(R.id.trnnotfound);
        filterImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportLayout.setVisibility(View.VISIBLE);
            }
        });
        // The label and id arrays are paired by index; the loop runs over the label array, so the
        // id array needs at least as many entries or the lookup throws.
        String[] statusArray = getResources().getStringArray(R.array.statusOption);
        String[] statusIdArray = getResources().getStringArray(R.array.statusID);
        ArrayList<String> statusList = new ArrayList<>(Arrays.asList(statusArray));
        for (int i = 0; i < statusArray.length; i++) {
            statusIdMap.put(statusArray[i], statusIdArray[i]);
        }
        StatusSpinnerAdapter adapter = new StatusSpinnerAdapter(TransactionReportInput.this, R.layout.listview_raw, R.id.desc, statusList);
        statusSpinner.setAdapter(adapter);

        operatorList = new ArrayList<>();
        // The list created on the line above is replaced at once by the stored operator list.
        operatorList = loadAllOperators(TransactionReportInput.this);
        if (operatorList.size() == 0) {
            // When nothing is stored yet, the service list is requested and the callback replaces
            // both operatorList and the spinner adapter, so a spinner position still indexes the
            // same list that the search reads.
            ServiceListTask objOperator = new ServiceListTask(TransactionReportInput.this, new ServiceListCallback() {
                @Override
                public void onServiceListLoaded(ArrayList<ServiceBean> arr) {
                    operatorList = arr;
                    ServiceSpinnerAdapter aAdapter = new ServiceSpinnerAdapter(
                            TransactionReportInput.this,
                            R.layout.listview_raw,
                            operatorList
                    );
                    operatorSpinner.setAdapter(aAdapter);
                }
            }, "SERVICEID", "SERVICENAME", "SMSCODE", "SERVICETYPE", "SERVICEMODE", "OPERATORID", true);

            objOperator.sendRequest("GetServiceList");
        }
        // Set straight away, even when the list is empty, so the spinner has an adapter before the
        // asynchronous load finishes.
        ServiceSpinnerAdapter aAdapter = new ServiceSpinnerAdapter(
                TransactionReportInput.this,
                R.layout.listview_raw,
                operatorList
        );
        operatorSpinner.setAdapter(aAdapter);

        calendar = Calendar.getInstance();
        fromYear = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is 0-based, hence the +1; month index 2 is stored as 3 and shown as such
        // in the d/m/yyyy text.
        fromMonth = calendar.get(Calendar.MONTH) + 1;
        fromDay = calendar.get(Calendar.DAY_OF_MONTH);
        toYear = fromYear;
        toMonth = fromMonth;
        toDay = fromDay;
        // Kept as the fallback that fetchTransactionReport uses when a date view is empty.
        todayDate = fromDay + "/" + fromMonth + "/" + fromYear;
        fromDateView.setText(todayDate);
        toDateView.setText(todayDate);

        fromDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog opens on the last chosen date by passing fromMonth - 1 back as a
                // 0-based month. The listener stores month + 1, so a pick of month index 2 is
                // shown as 3. The text it sets ends with a space, the initial text does not, and
                // both are sent exactly as shown.
                fromDatePicker = new DatePickerDialog(TransactionReportInput.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month,
                                          int day) {
                        fromDay = day;
                        fromMonth = month + 1;
                        fromYear = year;
                        fromDateView.setText(fromDay + "/" + fromMonth + "/" + fromYear + " ");
                    }
                }, fromYear, fromMonth - 1, fromDay);

                fromDatePicker.show();

            }
        });
        toDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Same handling as the from date: it reopens on the stored date and stores a
                // 1-based month.
                toDatePicker = new DatePickerDialog(TransactionReportInput.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month,
                                          int day) {
                        toDay = day;
                        toMonth = month + 1;
                        toYear = year;
                        toDateView.setText(toDay + "/" + toMonth + "/" + toYear + " ");
                    }
                }, toYear, toMonth - 1, toDay);
                toDatePicker.show();
            }
        });
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A negative position means the spinner has nothing selected, such as when its
                // adapter is empty, so the search stops with an error dialog.
                if (statusSpinner.getSelectedItemPosition() < 0) {
                    BasePage.showErrorDialog(TransactionReportInput.this, getResources().getString(R.string.plsselectstatusoption), R.drawable.error);
                    statusSpinner.requestFocus();
                    return;
                }
                if (operatorSpinner.getSelectedItemPosition() < 0) {
                    BasePage.showErrorDialog(TransactionReportInput.this, getResources().getString(R.string.plsselectoperatoroption), R.drawable.error);
                    operatorSpinner.requestFocus();
                    return;
                }

                String status = statusSpinner.getSelectedItem().toString();
                // The lookup uses the label text; the id "0" is replaced with an empty string, so
                // the request carries an empty STATUS.
                statusId = statusIdMap.get(status);
                if (statusId.equals("0")) {
                    statusId = "";
                }
                // Reads the same list the spinner adapter was built from, so the selected position
                // matches an entry.
                ServiceBean objBean = operatorList.get(operatorSpinner.getSelectedItemPosition());
                operatorId = objBean.getServiceId();
                fromDate = fromDateView.getText().toString();
                toDate = toDateView.getText().toString();
                fetchTransactionReport();
            }
        });
        // Loads a first report when the screen opens, using today's dates and the null filter ids,
        // which are sent as empty values.
        fetchTransactionReport();

    }

    /**
     * Builds the request from the current date texts and the last stored filter ids, posts it, and
     * then shows either the list or the not-found text. Every outcome dismisses the progress
     * dialog that was shown before the post.
     */
    public void fetchTransactionReport() {
        fromDate = fromDateView.getText().toString();
        toDate = toDateView.getText().toString();

        // An empty date text falls back to today's date.
        if (toDate.equals("")) {
            toDate = todayDate;
        }
        if (fromDate.equals("")) {
            fromDate = todayDate;
        }

        try {
            if (BasePage.isNetworkConnected(TransactionReportInput.this)) {
                BasePage.showProgressDialog(TransactionReportInput.this);

                // The filter ids go in unchanged, and a null id becomes an empty element. The date
                // strings are sent exactly as displayed.
                String mrparameter = "<MRREQ>" +
                        "<REQTYPE>TRNREP</REQTYPE>" +
                        "<MOBILENO>" + AppPrefs.getMobileNo().trim() + "</MOBILENO>" +
                        "<SMSPWD>" + AppPrefs.getSmsPassword().trim() + "</SMSPWD>" +
                        "<SERSMSCODE>" + (operatorId == null ? "" : operatorId) + "</SERSMSCODE>" +
                        "<FDT>" + fromDate + "</FDT>" +
                        "<TDT>" + toDate + "</TDT>" +
                        "<STATUS>" + (statusId == null ? "" : statusId) + "</STATUS>" +
                        "</MRREQ>";

                String envelope = BasePage.buildSoapEnvelope(mrparameter, "GetTransactionReport");
                // The envelope is posted as raw bytes with a SOAP content type; the tag names this
                // request inside the networking library.
                ANRequest.PostRequestBuilder requestBuilder = AndroidNetworking.post("https://api.service-host.example/mRechargeWSA/Service.asmx");
                requestBuilder.setContentType("application/soap+xml");
                requestBuilder.addByteBody(envelope.getBytes());
                requestBuilder.setPriority(Priority.HIGH);
                requestBuilder.setTag("GetTransactionReport");
                requestBuilder.build().getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        BasePage.dismissProgressDialog();
                        org.json.JSONObject mainObject = null;
                        try {
                            // Strips the SOAP wrapper by taking the text from the first '{'
                            // through the last '}'. If the response has no '{', substring throws,
                            // mainObject stays null and a parsing error dialog is shown.
                            mainObject = new org.json.JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (mainObject != null) {
                            try {
                                org.json.JSONObject responseObject = mainObject.getJSONObject("MRRESP");

                                // STCODE 0 takes the parsing path; any other code hides the list
                                // and shows the not-found text.
                                if (responseObject.getInt("STCODE") == 0) {
                                    if (reportList.size() > 0) {
                                        reportList.clear();
                                    }
                                    // STMSG holds either a list of transactions or a single one
                                    Object checkObject = responseObject.get("STMSG");
                                    // An array gives one bean per element, and a single object
                                    // gives exactly one bean. A missing key in either makes
                                    // getString throw, and the catch below then clears the list
                                    // and reports a parsing error.
                                    if (checkObject instanceof org.json.JSONArray) {
                                        org.json.JSONArray jArray = responseObject.getJSONArray("STMSG");
                                        for (int i = 0; i < jArray.length(); i++) {
                                            org.json.JSONObject jObj = jArray.getJSONObject(i);
                                            TransactionBean objBean = new TransactionBean();
                                            objBean.setTransactionNo(jObj.getString("TRNNO"));
                                            objBean.setTransactionDate(jObj.getString("TRNDATE"));
                                            objBean.setServiceName(jObj.getString("SERVICENAME"));
                                            objBean.setCustomerMobile(jObj.getString("CUSTOMERMOBILE"));
                                            objBean.setAmount(jObj.getString("AMOUNT"));
                                            objBean.setStatusText(jObj.getString("STATUSTEXT"));
                                            objBean.setServiceType(jObj.getString("SERVICETYPE"));
                                            // An empty OPRID is stored as "N/A" so the row shows a
                                            // placeholder instead of a blank.
                                            if (jObj.getString("OPRID").isEmpty()) {
                                                objBean.setOperatorId("N/A");
                                            } else {
                                                objBean.setOperatorId(jObj.getString("OPRID"));
                                            }
                                            objBean.setOpri(jObj.getString("OPRI"));
                                            objBean.setServiceId(jObj.getString("SERVICEID"));
                                            objBean.setRtdp(jObj.getString("RTDP"));
                                            objBean.setRtdr(jObj.getString("RTDR"));
                                            objBean.setStatusMessage(jObj.getString("STATUSMSG"));
                                            reportList.add(objBean);
                                        }
                                    } else {
                                        org.json.JSONObject jObj = responseObject.getJSONObject("STMSG");
                                        TransactionBean objBean = new TransactionBean();
                                        objBean.setTransactionNo(jObj.getString("TRNNO"));
                                        objBean.setTransactionDate(jObj.getString("TRNDATE"));
                                        objBean.setServiceName(jObj.getString("SERVICENAME"));
                                        objBean.setCustomerMobile(jObj.getString("CUSTOMERMOBILE"));
                                        objBean.setAmount(jObj.getString("AMOUNT"));
                                        objBean.setOpri(jObj.getString("OPRI"));
                                        objBean.setStatusText(jObj.getString("STATUSTEXT"));
                                        objBean.setServiceType(jObj.getString("SERVICETYPE"));
                                        if (jObj.getString("OPRID").isEmpty()) {
                                            objBean.setOperatorId("N/A");
                                        } else {
                                            objBean.setOperatorId(jObj.getString("OPRID"));
                                        }
                                        objBean.setServiceId(jObj.getString("SERVICEID"));
                                        objBean.setRtdp(jObj.getString("RTDP"));
                                        objBean.setRtdr(jObj.getString("RTDR"));
                                        objBean.setStatusMessage(jObj.getString("STATUSMSG"));
                                        reportList.add(objBean);
                                    }
                                    int cn = reportList.size();
                                    if (cn > 0) {
                                        notFoundText.setVisibility(View.GONE);
                                        reportRecycler.setVisibility(View.VISIBLE);
                                        // A new adapter and layout manager are attached on every
                                        // successful response, rebuilding the list from
                                        // reportList.
                                        TrnReportAdapter adapter = new TrnReportAdapter(TransactionReportInput.this, reportList, R.layout.trnreport_custom_row);
                                        LinearLayoutManager mLayoutManager = new LinearLayoutManager(TransactionReportInput.this);
                                        reportRecycler.setLayoutManager(mLayoutManager);
                                        reportRecycler.setItemAnimator(new DefaultItemAnimator());
                                        reportRecycler.setAdapter(adapter);
                                    } else {
                                        reportRecycler.setVisibility(View.GONE);
                                        notFoundText.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    reportRecycler.setVisibility(View.GONE);
                                    notFoundText.setVisibility(View.VISIBLE);
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                reportList.clear();
                                reportRecycler.setVisibility(View.GONE);
                                notFoundText.setVisibility(View.VISIBLE);
                                BasePage.showErrorDialog(TransactionReportInput.this, "Data Parsing Error", R.drawable.error);
                                BasePage.dismissProgressDialog();
                            }
                        } else {
                            BasePage.showErrorDialog(TransactionReportInput.this, "Data Parsing Error", R.drawable.error);
                        }
                        BasePage.dismissProgressDialog();
                    }

                    @Override
                    public void onError(ANError anError) {
                        BasePage.dismissProgressDialog();
                        reportRecycler.setVisibility(View.GONE);
                        BasePage.showErrorDialog(TransactionReportInput.this, "Unable to load report, please try again", R.drawable.error);
                    }
                });
            } else {
                BasePage.showErrorDialog(TransactionReportInput.this, getResources().getString(R.string.checkinternet), R.drawable.error);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        BasePage.dismissProgressDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Checks the view's context so that a newer instance, which has already replaced the
        // static views, keeps its own references.
        if (fromDateView != null && fromDateView.getContext() == this) {
            fromDateView = null;
            toDateView = null;
        }
    }
}
