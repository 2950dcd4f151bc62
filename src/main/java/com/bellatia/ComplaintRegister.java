/*
 * Shows a complaint form: a spinner of complaint types, a details field and, when the SMS PIN is
 * enabled, a PIN field. onCreate fills the spinner from the complaintType string array and maps
 * each name to its index as the type id. It then attaches SubmitClickListener, which validates the
 * form, writes complaintTypeId and ComplaintDetails, and sends the request. On success,
 * ComplaintCallback calls showSuccessDialog, whose OK button clears the form for another entry.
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
import android.widget.Spinner;
import android.widget.TextView;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.AppPrefs;
import com.bellatia.Activity.HomePage;
import com.bellatia.CrashingReport.CrashReportHandler;
import com.bellatia.adapter.StatusSpinnerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

public class ComplaintRegister extends BaseActivity {

	/**
	 * Maps each complaint type name to its position as a string. For example, the third array
	 * entry maps to "2", and that value is sent as the type id.
	 */
	HashMap<String, String> complaintTypeIds = new HashMap();
	ArrayList<String> complaintTypeNames = new ArrayList();
	StatusSpinnerAdapter spinnerAdpter;
	String complaintTypeId;
	String ComplaintDetails;

	/**
	 * Shows the result dialog. OK dismisses it and resets the form: setting the adapter again
	 * returns the spinner to its first entry, and the text fields are emptied. Cancel only closes
	 * the dialog and leaves the entries as they are.
	 */
	public void showSuccessDialog(final Context context, String msg, int img, final Spinner spinner, final EditText eComplaint, final EditText ePin) {
		try {
			final Dialog dialog = new Dialog(context);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.toast_sucess_dialog);
			// The transparent window background lets the dialog layout's own shape show instead of
			// the default frame.
			Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

			TextView txtErrorMsg = dialog.findViewById(R.id.txt_errormsg);
			Button btnOK = dialog.findViewById(R.id.btn_ok);
			Button btnCancel = dialog.findViewById(R.id.btn_cancel);
			ImageView img_error = dialog.findViewById(R.id.error_icon);
			img_error.setBackgroundResource(img);
			txtErrorMsg.setText(msg);

			btnOK.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					dialog.dismiss();
					spinner.setAdapter(spinnerAdpter);
					eComplaint.setText("");
					// The PIN is cleared only when it is enabled, which matches when the field is
					// visible.
					if (AppPrefs.isSmsPinEnabled() == true) {
						ePin.setText("");
					}
					eComplaint.requestFocus();
				}
			});

			btnCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					dialog.dismiss();
				}
			});
			// Not cancelable, so only the two buttons can close the dialog.
			dialog.setCancelable(false);
			dialog.show();

		} catch (ClassCastException e) {
			e.printStackTrace();
			BasePage.showErrorDialog(context, context.getResources().getString(R.string.error_occured), R.drawable.error);
		}
	}

	@Override
	public void onBackPressed() {
		finish();
		Intent i = new Intent(ComplaintRegister.this, HomePage.class);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		i.putExtra("backpage","home");
		startActivity(i);
		overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.complaintregister);

		ImageView back = findViewById(R.id.img_backarrow);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});
		if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashReportHandler)) {
			Thread.setDefaultUncaughtExceptionHandler(new CrashReportHandler(this));
		}

		complaintTypeIds.clear();
		final Spinner spin = findViewById(R.id.compspinner);
		EditText complaint = findViewById(R.id.compdtls);
		EditText ePin = findViewById(R.id.ePin);
		// The PIN field shows only when the SMS PIN is enabled.
		if (AppPrefs.isSmsPinEnabled() == true) {
			ePin.setVisibility(View.VISIBLE);
		} else {
			ePin.setVisibility(View.GONE);
		}

		String[] operators = this.getResources().getStringArray(R.array.complaintType);
		// The spinner items and the id map are built from the same array, so every selectable name
		// has an id.
		for (int i = 0; i < operators.length; i++) {
			this.complaintTypeIds.put(operators[i], String.valueOf(i));
			this.complaintTypeNames.add(operators[i]);
		}
		this.spinnerAdpter = new StatusSpinnerAdapter(this, R.layout.listview_raw, R.id.desc, this.complaintTypeNames);
		spin.setAdapter(this.spinnerAdpter);
		spin.setClickable(true);

		Button b = findViewById(R.id.button1);

		// The listener keeps references to this activity and the three views so it can validate
		// them on each click.
		b.setOnClickListener(new SubmitClickListener(this, spin, complaint, ePin));
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Dismissing here keeps a progress dialog from a pending request from staying up once the
		// screen leaves the foreground.
		BasePage.dismissProgressDialog();
	}
}
