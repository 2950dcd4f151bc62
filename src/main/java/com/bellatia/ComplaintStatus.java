/*
 * Lets the user look up complaint status by complaint ID or by a date chosen in a dialog, or by
 * neither when the checkbox is ticked, and then calls the GetComplaintStatus service through
 * ComplaintStatusTask. The click handler checks the inputs first. When a date is present it also
 * calls validateDateRange with the static from/to fields before the network call. The task's
 * callback takes the outcome from AppPrefs, not from its list argument: status "0" opens
 * ComplaintStatusReport and closes this screen, and any other status shows the stored message. The
 * chosen date is kept in static fields, so every instance of this class in the process shares it.
 */
package com.bellatia;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvalia.AsyncLib.ComplaintStatusTask;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.AppPrefs;
import com.norvalia.BeansLib.ComplaintStatusItem;
import com.norvalia.InterfaceLib.ComplaintReportCallback;
import com.crashlytics.android.Crashlytics;
import com.bellatia.Activity.HomePage;
import com.bellatia.CrashingReport.CrashReportHandler;

import java.util.ArrayList;
import java.util.Calendar;

public class ComplaintStatus extends BaseActivity {

    EditText complaintIdInput;


    CheckBox notRemarkCheckBox;
    Button statusButton;
    TextView complaintDateText;

    /**
     * These are static, so their values outlive any one instance of this activity. month holds a
     * 1-based month, while Calendar and DatePickerDialog count months from 0, which is why the
     * code adds 1 and subtracts 1 below.
     */
    static int month, year, dayOfMonth, toMonth, toYear, toDay, fromMonth, fromYear, fromDay;


    Calendar calendar;
    private DatePickerDialog datePickerDialog;

    @Override
    public void onBackPressed() {
        // Finishes this screen before starting HomePage. With CLEAR_TOP, a HomePage already on the
        // back stack is brought forward and the activities above it are removed; the "backpage"
        // extra carries "home" to it.
        finish();
        Intent intent = new Intent(ComplaintStatus.this, HomePage.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("backpage", "home");
        startActivity(intent);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.complaint_status);


        // Installs CrashReportHandler as the process-wide uncaught exception handler only when one
        // is not already set, so reopening the screen does not replace it with a new instance.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashReportHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashReportHandler(this));
        }

        ImageView btn_back = findViewById(R.id.img_backarrow);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });


        statusButton = findViewById(R.id.btn_cstatus);

        complaintIdInput = findViewById(R.id.complaint_id);


        complaintDateText = findViewById(R.id.setstatusdate);
        notRemarkCheckBox = findViewById(R.id.chknotRem);
        // The checkbox starts unchecked on every creation, so validation always begins in the mode
        // where exactly one field is required.
        notRemarkCheckBox.setChecked(false);
        calendar = Calendar.getInstance();
        // Seeds the picker with today's date. month is stored 1-based, so a Calendar.MONTH of 0
        // becomes 1.
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH) + 1;
        dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        complaintDateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new dialog is built on each tap. It opens on the last picked date, because
                // onDateSet updates the static fields, or on today's date if nothing was picked
                // yet.
                datePickerDialog = new DatePickerDialog(ComplaintStatus.this,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {


                                ComplaintStatus.dayOfMonth = dayOfMonth;
                                // Turns the picker's 0-based month back into a 1-based one. For
                                // example, picking the 5th of the third month gives monthOfYear 2,
                                // month 3 and the text "5/3/<year> ".
                                month = monthOfYear + 1;
                                ComplaintStatus.year = year;

                                // The trailing space stays in the text, which is later sent as
                                // COMPLAINTDATE, so the field is never empty once a date has been
                                // picked.
                                complaintDateText.setText(ComplaintStatus.dayOfMonth + "/" + month + "/" + ComplaintStatus.year + " ");

                            }
                        }, year, month - 1, dayOfMonth);
                datePickerDialog.show();
            }
        });


        statusButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // Both values are read without trimming, so an ID made only of spaces counts as
                // filled.
                String COMMPLAINTNO = complaintIdInput.getText().toString();
                String COMPLAINTDATE = complaintDateText.getText().toString();
                // With the checkbox ticked both fields must be empty; otherwise exactly one must be filled
                if (notRemarkCheckBox.isChecked()) {
                    if (COMMPLAINTNO.length() > 0 && COMPLAINTDATE.length() > 0) {
                        BasePage.showErrorDialog(ComplaintStatus.this, "Please Remove the value of Complaint ID AND Complaint Date", R.drawable.error);
                        complaintIdInput.requestFocus();
                        return;


                    } else if (COMMPLAINTNO.length() > 0 || COMPLAINTDATE.length() > 0) {
                        BasePage.showErrorDialog(ComplaintStatus.this, "Please Remove the value of Complaint ID OR Complaint Date", R.drawable.error);
                        complaintIdInput.requestFocus();
                        return;

                    }
                } else {
                    if (COMMPLAINTNO.length() == 0 && COMPLAINTDATE.length() == 0) {
                        BasePage.showErrorDialog(ComplaintStatus.this, "Please fill any one from Complaint ID  OR Complaint Date ", R.drawable.error);
                        complaintIdInput.requestFocus();
                        return;

                    } else if (COMMPLAINTNO.length() != 0 && COMPLAINTDATE.length() != 0) {
                        BasePage.showErrorDialog(ComplaintStatus.this, "Please fill only one from Complaint ID  OR Complaint Date ", R.drawable.error);
                        complaintIdInput.requestFocus();
                        return;
                    }


                }
                // Runs only when the date field has text; the from/to values passed in are the
                // static fields declared above.
                if(COMPLAINTDATE.length() > 0)
                    validateDateRange(ComplaintStatus.this, fromDay, fromMonth, fromYear, toDay, toMonth, toYear, "validatebothFromToDate");
                try {
                    // Without a connection only the checkinternet message is shown, and no task is
                    // created.
                    if (isNetworkConnected(ComplaintStatus.this)) {
                        // The ID and date go to the task exactly as entered. With the checkbox
                        // ticked, both are empty strings.
                        ComplaintStatusTask cmpSdRptLib = new ComplaintStatusTask(ComplaintStatus.this, COMMPLAINTNO, COMPLAINTDATE, new ComplaintReportCallback() {

                            @Override
                            public void onReportLoaded(ArrayList<ComplaintStatusItem> myReportList) {
                                // Success is judged by the status code that the task leaves in
                                // AppPrefs. On "0" the report opens and reads the results from
                                // ComplaintStatusTask.complaintList.
                                if (AppPrefs.getStatusCode().equals("0")) {
                                    Intent intent = new Intent(ComplaintStatus.this, ComplaintStatusReport.class);
                                    startActivity(intent);
                                    overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                                    // finish() is called after startActivity, so the report takes
                                    // this screen's place; the report's back handling reopens it.
                                    finish();
                                } else {
                                    BasePage.showErrorDialog(ComplaintStatus.this, AppPrefs.getStatusMessage(), R.drawable.error);
                                }
                            }
                        }, "COMPLAINTID", "COMPLAINTDATE", "COMPLAINTTYPE", "DESCRIPTION", "STATUS");
                        cmpSdRptLib.callService("GetComplaintStatus");
                    } else {
                        showErrorDialog(ComplaintStatus.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                    }
                } catch (Exception ex) {
                    // Any exception from building or starting the task is printed and sent to
                    // Crashlytics, and the user sees no dialog.
                    ex.printStackTrace();
                    Crashlytics.logException(ex);
                }

            }

        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes any progress dialog still open from the service call when the screen leaves the
        // foreground.
        BasePage.dismissProgressDialog();
    }
}
