// Stand-in for MaterialDateRangePicker (not the library itself).
package com.borax12.materialdaterangepicker.date;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/** A dialog with a "From" and a "To" date picker; OK hands both dates (0-based months) to the listener. */
public class DatePickerDialog extends DialogFragment {

    private static final String KEY_DATES = "dates";

    private OnDateSetListener listener;
    private final int[] dates = new int[6];
    private boolean autoHighlight;

    public interface OnDateSetListener {
        void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth, int yearEnd, int monthOfYearEnd, int dayOfMonthEnd);
    }

    /** Both ends start at the given date. */
    public static DatePickerDialog newInstance(OnDateSetListener listener, int year, int monthOfYear, int dayOfMonth) {
        DatePickerDialog dialog = new DatePickerDialog();
        dialog.listener = listener;
        dialog.dates[0] = dialog.dates[3] = year;
        dialog.dates[1] = dialog.dates[4] = monthOfYear;
        dialog.dates[2] = dialog.dates[5] = dayOfMonth;
        return dialog;
    }

    /** When set, choosing a start date moves the end date along with it. */
    public void setAutoHighlight(boolean autoHighlight) {
        this.autoHighlight = autoHighlight;
    }

    public void setOnDateSetListener(OnDateSetListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.getIntArray(KEY_DATES) != null) {
            System.arraycopy(savedInstanceState.getIntArray(KEY_DATES), 0, dates, 0, 6);
        }
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        final DatePicker from = addPicker(layout, "From", 0);
        final DatePicker to = addPicker(layout, "To", 3);
        from.init(dates[0], dates[1], dates[2], new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                store(0, year, monthOfYear, dayOfMonth);
                if (autoHighlight) {
                    to.updateDate(year, monthOfYear, dayOfMonth);
                }
            }
        });
        ScrollView scroll = new ScrollView(getActivity());
        scroll.addView(layout);
        return new AlertDialog.Builder(getActivity())
                .setView(scroll)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        from.clearFocus();
                        to.clearFocus();
                        if (listener != null) {
                            listener.onDateSet(DatePickerDialog.this, from.getYear(), from.getMonth(), from.getDayOfMonth(),
                                    to.getYear(), to.getMonth(), to.getDayOfMonth());
                        }
                    }
                })
                .create();
    }

    private DatePicker addPicker(LinearLayout layout, String label, final int offset) {
        TextView title = new TextView(getActivity());
        title.setText(label);
        title.setPadding(32, 24, 32, 0);
        layout.addView(title);
        DatePicker picker = new DatePicker(getActivity());
        picker.init(dates[offset], dates[offset + 1], dates[offset + 2], new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                store(offset, year, monthOfYear, dayOfMonth);
            }
        });
        layout.addView(picker);
        return picker;
    }

    private void store(int offset, int year, int monthOfYear, int dayOfMonth) {
        dates[offset] = year;
        dates[offset + 1] = monthOfYear;
        dates[offset + 2] = dayOfMonth;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putIntArray(KEY_DATES, dates);
    }
}
