/*
 * Shows a member's top-up list for a date range, loading today's entries when the screen opens and
 * reloading when the record button is pressed. onCreate wires the back arrow, the filter icon, two
 * date pickers and a firm autocomplete. The chosen dates live in static fields that the pickers
 * write and the range check reads, while the chosen firm's member code is passed to TopupListTask.
 * Both load paths call the "GetTopupList" web service. Their listener reads the shared status code
 * from AppPrefs and either binds TopupListTask.topupList into the RecyclerView or shows the
 * not-found text. StatusListener callbacks show a success or error dialog.
 */
package com.bellatia;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.AppConstants;
import com.norvalia.AsyncLib.TopupListTask;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.AppPrefs;
import com.norvalia.BeansLib.FirmBean;
import com.norvalia.BeansLib.ReportBean;
import com.norvalia.InterfaceLib.ListResponseListener;
import com.norvalia.InterfaceLib.StatusListener;
import com.crashlytics.android.Crashlytics;
import com.bellatia.Activity.HomePage;
import com.bellatia.CrashingReport.CrashReportHandler;
import com.bellatia.adapter.FirmArrayAdapter;
import com.bellatia.adapter.TopupListAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Objects;

public class TopupList extends BaseActivity implements StatusListener {

    RecyclerView topupRecycler;
    ArrayList<FirmBean> suggestions = null;
    AutoCompleteTextView searchField;

    String selectedMemberId, selectedMemberName;
    FirmArrayAdapter suggestionAdapter;
    String selectedMemberCode = "";

    /**
     * Months in these fields are one-based, one more than Calendar.MONTH, so they must be reduced
     * by one before going back into a DatePickerDialog. Because the fields are static, every
     * instance of this activity shares them.
     */
    private static int fromYear;
    private static int fromMonth;
    private static int fromDay;
    private static int toYear;
    private static int toMonth;
    private static int toDay;
    Calendar calendar;
    Button recordButton;
    String fromDate, toDate, dateRange;

    private DatePickerDialog fromDatePicker;
    private DatePickerDialog toDatePicker;
    TextView fromDateView, toDateView;

    TextView notFoundText;
    ImageView filterIcon;
    LinearLayout filterLayout;

    Spinner statusSpinner;

    @Override
    public void onBackPressed() {
        // The screen finishes before HomePage starts, so it is not left on the back stack.
        // FLAG_ACTIVITY_CLEAR_TOP reuses an existing HomePage and drops the activities above it,
        // and the "backpage" extra tells HomePage it was reached from a report.
        finish();
        Intent intent = new Intent(this, HomePage.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("backpage","report");
        startActivity(intent);
        overridePendingTransition(R.anim.pull_in_left,R.anim.push_out_right);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.topuplist_report);

        ImageView back = findViewById(R.id.img_backarrow);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                onBackPressed();
            }
        });

        fromDateView = findViewById(R.id.setTrnFromdate);
        toDateView = findViewById(R.id.setTrnTodate);

        topupRecycler = findViewById(R.id.listTopuplist);
        notFoundText = findViewById(R.id.trnnotfound);

        statusSpinner = findViewById(R.id.trStatus);
        // The status spinner is hidden on this screen, and no code here reads it.
        statusSpinner.setVisibility(View.GONE);

        searchField = findViewById(R.id.autoCompleteTextView2);
        searchField.requestFocus();

        filterIcon = findViewById(R.id.imagefiltter);
        filterLayout = findViewById(R.id.layout_topuplis);
        // Tapping the icon only shows the filter layout; nothing in this class hides it again.
        filterIcon.setOnClickListener(view -> filterLayout.setVisibility(View.VISIBLE));

        suggestions = new ArrayList<>();
        recordButton = findViewById(R.id.btntopuprec);

        calendar = Calendar.getInstance();
        fromYear = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from zero, so adding one stores the month people expect; for
        // example, zero-based month 2 is stored as 3.
        fromMonth = calendar.get(Calendar.MONTH) + 1;
        fromDay = calendar.get(Calendar.DAY_OF_MONTH);

        toYear = fromYear;
        toMonth = fromMonth;
        toDay = fromDay;
        dateRange = fromDay + "/" + fromMonth + "/" + fromYear + " - " + toDay + "/" + toMonth + "/" + toYear;

        fromDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap builds a new dialog seeded with the current from-date. fromMonth - 1
                // turns the stored month back into the picker's zero-based month, so a stored 3
                // opens the picker on zero-based month 2.
                fromDatePicker = new DatePickerDialog(TopupList.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        fromDay = dayOfMonth;
                        fromMonth = monthOfYear + 1;
                        fromYear = year;
                        // The text is written as day/month/year with a trailing space. The record
                        // button later sends exactly this text as fromDate.
                        fromDateView.setText(fromDay + "/" + fromMonth + "/" + fromYear + " ");
                    }
                }, fromYear, fromMonth - 1, fromDay);
                fromDatePicker.show();
            }
        });

        toDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toDatePicker = new DatePickerDialog(TopupList.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        toDay = dayOfMonth;
                        toMonth = monthOfYear + 1;
                        toYear = year;
                        // Like the from-date text, this text carries a trailing space and is sent
                        // unchanged as toDate.
                        toDateView.setText(toDay + "/" + toMonth + "/" + toYear + " ");
                    }
                }, toYear, toMonth - 1, toDay);
                toDatePicker.show();
            }
        });


        // The firm list is loaded with an empty filter. If it comes back null, no adapter is
        // attached and the field offers no suggestions.
        suggestions = loadFirmList(this, "");
        if (suggestions != null) {
            suggestionAdapter = new FirmArrayAdapter(this, R.layout.autocompletetextview_layout, suggestions);
            // Suggestions appear only after at least three characters have been typed.
            searchField.setThreshold(3);
            searchField.setAdapter(suggestionAdapter);
        }

        searchField.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View arg1, int pos, long id) {
                // Picking a suggestion stores the firm's id, name and code, but only
                // selectedMemberCode is passed to the web service. Until a firm is picked, that
                // code keeps its initial value.
                if (suggestionAdapter.getCount() > 0) {
                    hideKeyboard(TopupList.this);
                    FirmBean firm = suggestionAdapter.getItem(pos);
                    selectedMemberId = firm.getMemberId();
                    selectedMemberName = firm.getMemberName();
                    selectedMemberCode = firm.getMemberCode();
                }
            }
        });

        // Resets both dates to today from the same Calendar instance read earlier, so the values
        // match those set above.
        fromYear = calendar.get(Calendar.YEAR);
        fromMonth = calendar.get(Calendar.MONTH) + 1;
        fromDay = calendar.get(Calendar.DAY_OF_MONTH);
        toYear = fromYear;
        toMonth = fromMonth;
        toDay = fromDay;

        // The initial text has no trailing space, unlike the text the pickers write. Day and month
        // are not zero-padded, so day 5 of month 3 becomes "5/3/" followed by the year.
        dateRange = fromDay + "/" + fromMonth + "/" + fromYear;
        fromDateView.setText(dateRange);
        toDateView.setText(dateRange);

        // The first load runs with the text just set, so it covers today only.
        this.loadTopupList();

        recordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The service receives the view text, not the static fields; the static fields
                // feed only the range check below.
                fromDate = fromDateView.getText().toString();
                toDate = toDateView.getText().toString();

                // The check receives month, year and day for each end, in that order, together
                // with the "validatebothFromToDate" mode. The request is sent only when the check
                // returns true.
                if (validateDateRange(TopupList.this, fromMonth, fromYear, fromDay,
                        toMonth, toYear, toDay, "validatebothFromToDate")) {
                    try {
                        if (BasePage.isNetworkConnected(TopupList.this)) {
                            // The task gets the member code, both date strings and seven column
                            // names, then calls "GetTopupList". Its listener reads the static
                            // TopupListTask.topupList rather than the arrBean argument.
                            new TopupListTask(TopupList.this, new ListResponseListener() {
                                @Override
                                public void onListReceived(ArrayList<ReportBean> arrBean) {

                                    BasePage.dismissProgressDialog();

                                    // A status code of "0" is the only case that shows the list.
                                    // Any other code shows the not-found text and hides the
                                    // RecyclerView.
                                    if (AppPrefs.getStatusCode().equals("0")) {
                                        BasePage.dismissProgressDialog();
                                        notFoundText.setVisibility(View.GONE);
                                        topupRecycler.setVisibility(View.VISIBLE);
                                        // Each successful response builds a new adapter and layout
                                        // manager, replacing whatever the RecyclerView held.
                                        TopupListAdapter adp = new TopupListAdapter(TopupList.this, TopupListTask.topupList, R.layout.card_item_topuplist);
                                        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(TopupList.this);
                                        topupRecycler.setLayoutManager(mLayoutManager);
                                        topupRecycler.setItemAnimator(new DefaultItemAnimator());
                                        topupRecycler.setAdapter(adp);
                                    } else {
                                        notFoundText.setVisibility(View.VISIBLE);
                                        topupRecycler.setVisibility(View.GONE);
                                    }
                                }
                            }, selectedMemberCode, fromDate, toDate, "FIRMNAME", "MEMBERCODE", "ORDERDATE", "ORDERAMT", "PAYMENTMODE", "TOPUPDATE", "TOPUPAMT").callWebService("GetTopupList");

                        } else {
                            BasePage.showErrorDialog(TopupList.this, getResources().getString(R.string.checkinternet),
                                    R.drawable.error);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Crashlytics.logException(e);
                        // After logging, a new CrashReportHandler is installed as the process-wide
                        // default handler for uncaught exceptions.
                        Thread.setDefaultUncaughtExceptionHandler(new CrashReportHandler(TopupList.this));
                    }
                }
            }
        });
    }

    /**
     * Runs the same request and response handling as the record button, but skips the date-range
     * check, because it is only called with today's dates.
     */
    private void loadTopupList() {

        fromDate = fromDateView.getText().toString();
        toDate = toDateView.getText().toString();

        try {
            if (BasePage.isNetworkConnected(TopupList.this)) {
                new TopupListTask(TopupList.this, new ListResponseListener() {
                    @Override
                    public void onListReceived(ArrayList<ReportBean> arrBean) {

                        BasePage.dismissProgressDialog();

                        if ( AppPrefs.getStatusCode().equals("0")) {
                            BasePage.dismissProgressDialog();
                            notFoundText.setVisibility(View.GONE);
                            topupRecycler.setVisibility(View.VISIBLE);
                            TopupListAdapter adp = new TopupListAdapter(TopupList.this, TopupListTask.topupList, R.layout.card_item_topuplist);
                            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(TopupList.this);
                            topupRecycler.setLayoutManager(mLayoutManager);
                            topupRecycler.setItemAnimator(new DefaultItemAnimator());
                            topupRecycler.setAdapter(adp);
                        } else {
                            notFoundText.setVisibility(View.VISIBLE);
                            topupRecycler.setVisibility(View.GONE);
                        }
                    }
                }, selectedMemberCode, fromDate, toDate, "FIRMNAME", "MEMBERCODE", "ORDERDATE", "ORDERAMT", "PAYMENTMODE", "TOPUPDATE", "TOPUPAMT").callWebService("GetTopupList");

            } else {
                BasePage.showErrorDialog(TopupList.this, this.getResources().getString(R.string.checkinternet),
                        R.drawable.error);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
            Thread.setDefaultUncaughtExceptionHandler(new CrashReportHandler(TopupList.this));
        }
    }

    /**
     * Members at AppConstants.retailerType or above get menu_rt; everyone else gets only the
     * sign-out menu. Returning true always displays the menu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        try {
            MenuInflater menuInflater = getMenuInflater();
            if (AppConstants.memberLevel >= AppConstants.retailerType)
                menuInflater.inflate(R.menu.menu_rt, menu);
            else
                menuInflater.inflate(R.menu.menu_signout, menu);
        }catch (NumberFormatException e){
            Crashlytics.logException(e);
        }
        return true;
    }

    /**
     * Returns true for every item, including unknown ones, so the menu event is always treated as
     * handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle presses on the action bar items
        switch (item.getItemId()) {
            case R.id.action_recharge_status:
                fetchLastRecharge(this);
                break;
            case R.id.action_signout:
                logout(this);
                break;
            default:
                break;
        }

        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dismisses any progress dialog still on screen when the activity pauses. A response that
        // arrives later still calls dismissProgressDialog itself.
        BasePage.dismissProgressDialog();
    }

    /**
     * Builds a no-title, transparent-background dialog that shows msg with the drawable id passed
     * as success for its icon. Both buttons only dismiss it. Because the dialog is not cancelable,
     * back and outside touches do not close it. A ClassCastException while setting it up is
     * reported through a generic error dialog instead.
     */
    public void showSuccessDialog(final Context c, String msg, int success) {
        try {
            final Dialog dialog = new Dialog(c);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.toast_sucess_dialog);
            Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            TextView text = dialog.findViewById(R.id.txt_errormsg);
            Button dialogButton = dialog.findViewById(R.id.btn_ok);
            Button btnCancel = dialog.findViewById(R.id.btn_cancel);
            ImageView imgtoast = dialog.findViewById(R.id.error_icon);
            imgtoast.setBackgroundResource(success);
            text.setText(msg);

            dialogButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.setCancelable(false);
            dialog.show();
        } catch (ClassCastException e) {
            e.printStackTrace();
            BasePage.showErrorDialog(c, c.getResources().getString(R.string.error_occured),
                    R.drawable.error);
        }

    }

    @Override
    public void onStatusReceived() {
        // Status "0" shows the server's message as a success dialog; any other code shows the same
        // message in an error dialog.
        if (AppPrefs.getStatusCode().equals("0")) {
            showSuccessDialog(TopupList.this, AppPrefs.getStatusMessage(), R.drawable.success);
        } else
            BasePage.showErrorDialog(TopupList.this, AppPrefs.getStatusMessage(), R.drawable.error);
    }
}
