/*
 * Shows earnings for a date range as a table with fixed headers and three totals. onCreate sets
 * the range to today and loads at once, and each range picked in the date dialog goes through
 * onDateSet to loadEarningReport again. The request is validated with BasePage, sent as SOAP, and
 * the JSON reply is turned into EarningItem rows. Those rows are passed to a new
 * ReportTableAdapter, which maps each row and column to cell text and chooses header or body
 * layouts.
 */
package com.bellatia;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.AppConfig;
import com.norvalia.BeansLib.EarningItem;
import com.norvalia.MrRequestBuilder;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.borax12.materialdaterangepicker.date.DatePickerDialog;
import com.bellatia.Activity.HomePage;
import com.bellatia.adapter.FixedTableAdapter;
import com.inqbarna.tablefixheaders.TableFixHeaders;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;

public class EarningReport extends BaseActivity implements DatePickerDialog.OnDateSetListener {

    String dateRange;
    TextView fromDateText;
    TextView totalAmountText;
    TextView totalChargeText;
    TextView totalDiscountText;
    /**
     * These date fields are static, so every instance shares them and they outlive the activity.
     * onCreate resets them to today each time, so a range picked earlier is not restored. Months
     * are stored 1-based.
     */
    private static int fromYear;
    private static int fromMonth;
    private static int fromDay;
    private static int toYear;
    private static int toMonth;
    private static int toDay;
    /**
     * Captured once in onCreate; the picker always opens at this moment, not at the last chosen
     * range.
     */
    Calendar calendar;
    private TableFixHeaders earningTable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.earning_report_layout);

        setupHeader();
        setTitleOnly(getResources().getString(R.string.earning_report));
        fromDateText = findViewById(R.id.fromDate);
        totalAmountText = findViewById(R.id.total_amount);
        totalDiscountText = findViewById(R.id.total_discount);
        totalChargeText = findViewById(R.id.total_charge);

        earningTable = findViewById(R.id.earning_table);
        // Starts with an empty adapter so the table has one before the first reply arrives; with
        // no rows its cells return empty text.
        earningTable.setAdapter(new ReportTableAdapter(this, new ArrayList<>()));

        calendar = Calendar.getInstance();

        fromYear = calendar.get(Calendar.YEAR);
        // Calendar months run 0 to 11, so one is added: a MONTH of 2 is stored and shown as 3.
        fromMonth = calendar.get(Calendar.MONTH) + 1;
        fromDay = calendar.get(Calendar.DAY_OF_MONTH);

        // Default range is a single day, so the first load asks for today only.
        toYear = fromYear;
        toMonth = fromMonth;
        toDay = fromDay;

        // Day, month and year are shown without zero padding, start and end joined by " - ".
        dateRange = fromDay + "/" + fromMonth + "/" + fromYear + " - " + toDay + "/" + toMonth + "/" + toYear;
        fromDateText.setText(dateRange);

        fromDateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The library picks a whole range, and both ends come back through onDateSet.
                DatePickerDialog dpd = DatePickerDialog.newInstance(
                        EarningReport.this,
                        calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH)
                );
                dpd.setAutoHighlight(true);
                // Transition overlap settings are applied only from Lollipop on.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    dpd.setAllowEnterTransitionOverlap(true);
                    dpd.setAllowReturnTransitionOverlap(true);
                }
                dpd.show(getFragmentManager(), "Datepickerdialog");
            }
        });

        loadEarningReport();
    }

    @Override
    public void onBackPressed() {
        // Returns to HomePage with "backpage" set to "report"; CLEAR_TOP reuses a HomePage already
        // in the task.
        finish();
        Intent homeIntent = new Intent(EarningReport.this, HomePage.class);
        homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        homeIntent.putExtra("backpage", "report");
        startActivity(homeIntent);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

    @Override
    protected void onPause() {
        super.onPause();
        BasePage.dismissProgressDialog();
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth, int yearEnd, int monthOfYearEnd, int dayOfMonthEnd) {
        // Month values from the picker are 0-based like Calendar's and get the same +1 before
        // being stored and sent.
        fromDay = dayOfMonth;
        fromMonth = monthOfYear + 1;
        fromYear = year;

        toDay = dayOfMonthEnd;
        toMonth = monthOfYearEnd + 1;
        toYear = yearEnd;

        dateRange = fromDay + "/" + fromMonth + "/" + fromYear + " - " + toDay + "/" + toMonth + "/" + toYear;
        fromDateText.setText(dateRange);

        loadEarningReport();
    }

    /**
     * Sends the current range only when validateDateRange accepts it in "validatebothFromToDate"
     * mode. If it fails, nothing is sent and the table keeps its last data. On success, rows and
     * totals are replaced from the reply.
     */
    private void loadEarningReport() {
        String Fday = String.valueOf(fromDay);
        String Fmon = String.valueOf(fromMonth);
        String Fyr = String.valueOf(fromYear);

        String Tday = String.valueOf(toDay);
        String Tmon = String.valueOf(toMonth);
        String Tyr = String.valueOf(toYear);
        // Dates are sent in the same unpadded day/month/year form as the label, so day 5 of month
        // 3 becomes "5/3/" followed by the year.
        String fromDate = Fday + "/" + Fmon + "/" + Fyr;
        String toDate = Tday + "/" + Tmon + "/" + Tyr;

        BasePage baseclass = new BasePage();
        Boolean flag = baseclass.validateDateRange(EarningReport.this, fromMonth, fromYear, fromDay, toMonth, toYear, toDay, "validatebothFromToDate");
        if (flag) {
            try {
                if (!BasePage.isNetworkConnected(EarningReport.this)) {

                    BasePage.showErrorDialog(EarningReport.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                    return;
                }
                // A new list for every request, so rows from an earlier range are never mixed in;
                // the adapter built from it keeps the reference.
                final ArrayList<EarningItem> totalEarningList = new ArrayList<>();

                String xml = MrRequestBuilder.buildDateRangeRequest("GER", fromDate, toDate);
                BasePage bp = new BasePage();
                String strEnv = bp.buildSoapEnvelope(xml, "GetEarningReport");

                //Add lib Dialog
                BasePage.showProgressDialog(EarningReport.this);

                // The address is the configured base URL with "OtherService.asmx" added.
                AndroidNetworking.post(AppConfig.getBaseUrl() + "OtherService.asmx")
                        .setContentType("application/soap+xml")
                        .addByteBody(strEnv.getBytes())
                        .setTag("GetEarningReport")
                        .setPriority(Priority.HIGH)
                        .build()
                        .getAsString(new StringRequestListener() {

                            @Override
                            public void onError(ANError error) {
                                BasePage.dismissProgressDialog();
                                if (error.getErrorCode() != 0) {
                                    // received error from server
                                    Log.d("DevUser", "onError errorCode : " + error.getErrorCode());
                                    Log.d("DevUser", "onError errorBody : " + error.getErrorBody());
                                    Log.d("DevUser", "onError errorDetail : " + error.getErrorDetail());
                                } else {
                                    // error.getErrorDetail() : connectionError, parseError, requestCancelledError
                                    Log.d("DevUser", "onError errorDetail : " + error.getErrorDetail());
                                }
                                BasePage.showErrorDialog(EarningReport.this, getResources().getString(R.string.common_error), R.drawable.error);
                            }

                            @Override
                            public void onResponse(String response) {
                                BasePage.dismissProgressDialog();

                                // An empty reply closes the progress dialog and does nothing else:
                                // no message, and the table is not changed.
                                if (!response.isEmpty()) {
                                    JSONObject json = null;
                                    try {
                                        // Cuts the JSON out of the SOAP envelope from the first
                                        // '{' to the last '}'. A reply with no brace throws here
                                        // and reaches the catch below, which shows the common
                                        // error.
                                        json = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                        JSONObject mrresp = json.getJSONObject("MRRESP");
                                        int stcode = mrresp.getInt("STCODE");

                                        BasePage.dismissProgressDialog();
                                        Log.d("DevUser", mrresp.toString());
                                        if (stcode == 0) {

                                            // STMSG arrives as an array for several services and
                                            // as a single object for one, so each shape is read on
                                            // its own. Any other type gives an empty list while
                                            // the totals are still set.
                                            Object json_stmsg = mrresp.get("STMSG");
                                            if (json_stmsg instanceof JSONArray) {
                                                JSONArray mainjsonarry = mrresp.getJSONArray("STMSG");
                                                for (int i = 0; i < mainjsonarry.length(); i++) {

                                                    JSONObject json_data = mainjsonarry.getJSONObject(i);

                                                    EarningItem item = new EarningItem();
                                                    // A missing key or a value of the wrong type throws
                                                    // JSONException, which discards the whole reply.
                                                    item.setServiceId(json_data.getLong("SID"));
                                                    item.setServiceName(json_data.getString("SNAME"));
                                                    item.setTotalTransactions(json_data.getLong("TTRN"));
                                                    item.setCharge(json_data.getDouble("CHG"));
                                                    item.setDiscount(json_data.getDouble("DISC"));
                                                    item.setTotalAmount(json_data.getDouble("TAMT"));
                                                    totalEarningList.add(item);
                                                }
                                            } else if (json_stmsg instanceof JSONObject) {
                                                JSONObject json_data = mrresp.getJSONObject("STMSG");

                                                EarningItem item = new EarningItem();
                                                item.setServiceId(json_data.getLong("SID"));
                                                item.setServiceName(json_data.getString("SNAME"));
                                                item.setTotalTransactions(json_data.getLong("TTRN"));
                                                item.setCharge(json_data.getDouble("CHG"));
                                                item.setDiscount(json_data.getDouble("DISC"));
                                                item.setTotalAmount(json_data.getDouble("TAMT"));
                                                totalEarningList.add(item);
                                            }
                                            // Totals come from MRRESP itself, not from the rows,
                                            // and are shown exactly as the server sent them.
                                            totalAmountText.setText(mrresp.getString("TAMT"));
                                            totalDiscountText.setText(mrresp.getString("TDISC"));
                                            totalChargeText.setText(mrresp.getString("TCHG"));

                                            // The adapter is replaced, not updated, so the table
                                            // rebuilds from the new list.
                                            ReportTableAdapter reportTableAdapter = new ReportTableAdapter(EarningReport.this, totalEarningList);
                                            earningTable.setAdapter(reportTableAdapter);
                                        } else {
                                            // With a non-zero STCODE, STMSG holds the server's
                                            // message, which is shown as the error.
                                            BasePage.showErrorDialog(EarningReport.this, mrresp.getString("STMSG"), R.drawable.error);
                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        BasePage.showErrorDialog(EarningReport.this, getResources().getString(R.string.common_error), R.drawable.error);
                                    }
                                }
                            }
                        });

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Supplies cells to TableFixHeaders, where row -1 is the header row and column -1 is the fixed
     * column on the left. Getting the Name column from column -1 gives five visible columns from a
     * count of four.
     */
    public class ReportTableAdapter extends FixedTableAdapter {

        private final int rowHeight;
        private ArrayList<EarningItem> rows;
        private final int columnWidth;

        /**
         * Reads the sizes once from the dimension resources; every row and column uses the same
         * height and width.
         */
        ReportTableAdapter(Context context, ArrayList<EarningItem> value) {
            super(context);
            final Resources res = context.getResources();
            columnWidth = res.getDimensionPixelSize(R.dimen._80sdp);
            rowHeight = res.getDimensionPixelSize(R.dimen._50sdp);
            rows = value;
        }

        @Override
        public int getRowCount() {
            return rows.size();
        }

        @Override
        public int getColumnCount() {
            // Counts data columns 0 to 3 only; the fixed name column at -1 is added by the table
            // itself.
            return 4;
        }

        @Override
        public int getHeight(int row) {
            return rowHeight;
        }

        @Override
        public int getWidth(int column) {
            return columnWidth;
        }

        @Override
        public String getCellString(int row, int column) {
            // With no data rows even the header cells are empty, so an empty report shows a blank
            // table.
            if (rows.size() == 0)
                return "";
            Log.d("DevUser", "Row= " + row + " Col=" + column);
            // Header texts by column: -1 Name, 0 transactions, 1 amount, 2 discount, and any other
            // column Charge.
            if (row == -1) {
                if (column == -1)
                    return "Name";
                else if (column == 0)
                    return "Total Trn";
                else if (column == 1)
                    return "Total Amt";
                else if (column == 2)
                    return "Disc";
                else
                    return "Charge";

            } else if (column == -1) {
                return rows.get(row).getServiceName();

            } else if (column == 0) {
                // Numbers are joined to an empty string, so a total amount of 100 shows as "100.0"
                // and 12.5 as "12.5".
                return "" + rows.get(row).getTotalTransactions();

            } else if (column == 1) {
                return "" + rows.get(row).getTotalAmount();

            } else if (column == 2) {
                return "" + rows.get(row).getDiscount();
            } else {
                return "" + rows.get(row).getCharge();
            }
        }

        @Override
        public int getItemViewType(int row, int column) {
            // The header row, corner cell included, is type 0; data rows, including their name
            // cells, are type 1.
            if (row < 0)
                return 0;
            else
                return 1;
        }

        @Override
        public int getViewTypeCount() {
            // Must match the two values getItemViewType returns.
            return 2;
        }

        @Override
        public int getLayoutResource(int row, int column) {
            // The layout follows the view type: header layout for type 0, body layout for type 1.
            final int itemType = getItemViewType(row, column);

            int layoutResource;
            switch (itemType) {
                case 0:
                    layoutResource = R.layout.item_table1_header;
                    break;
                case 1:
                    layoutResource = R.layout.item_table1;
                    break;
                // Not reached while getItemViewType returns only 0 or 1.
                default:
                    throw new RuntimeException("Exception In Table Generate");
            }

            return layoutResource;
        }
    }
}
