/*
 * Runs the change-SMS-PIN screen. On submit it validates the old and new PIN fields and, when the
 * device is online, starts a ChangeCredentialTask under "ChangeSMSPin". The callback reads the
 * outcome from AppPrefs. On status "0" it saves the new PIN locally with AppPrefs.setSmsPin and
 * shows showSmspinResultDialog, whose OK button clears both fields so the user stays on the
 * screen. Back navigation returns to settingList with a slide animation.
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

import com.norvalia.AsyncLib.ChangeCredentialTask;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.AppPrefs;
import com.norvalia.InterfaceLib.ResultCallback;
import com.crashlytics.android.Crashlytics;
import com.bellatia.CrashingReport.CrashReportHandler;

import java.util.Objects;

public class ChangeSmspin extends BaseActivity {

	Button submitButton;
	/**
	 * Works like the password screen's result dialog but takes the two PIN fields, so OK can clear
	 * them and refocus the old-PIN field instead of leaving the screen.
	 */
	public void showSmspinResultDialog(final Context _context, String _title,
			int _errorimage, final EditText oldsmspin, final EditText newsmspin) {
		// show the result message in a dialog
		try {
			final Dialog dialog = new Dialog(_context);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.toast_sucessmsg_dialog);
			Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(
					Color.TRANSPARENT));
			TextView text = dialog.findViewById(R.id.txt_errormsg);
			Button dialogOKButton = dialog.findViewById(R.id.btn_ok);
			Button dialogCancButton = dialog.findViewById(R.id.btn_cancel);
			ImageView errorIcon = dialog.findViewById(R.id.error_icon);
			
			errorIcon.setBackgroundResource(_errorimage);
			
			text.setText(_title);
			dialogOKButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					dialog.dismiss();
					oldsmspin.setText("");
					newsmspin.setText("");
					oldsmspin.requestFocus();
				}
			});
			
			dialogCancButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					dialog.dismiss();
				}
			});
			dialog.setCancelable(false);
			dialog.show();
		} catch (final ClassCastException e) {
			e.printStackTrace();
			BasePage.showErrorDialog(_context, _context.getResources().getString(
					R.string.error_occured), R.drawable.error);
			
		}
	}
	
	@Override
	public void onBackPressed() {
		Intent i = new Intent(this, settingList.class);
		i.putExtra("backpage", "profile");
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
		finish();
		// Called after finish, so the transition uses pull_in_left for the screen coming in and
		// push_out_right for this one.
		overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.changesmspin);
        setupHeader();
		getResources().getString(R.string.txt_changesmspin);
        ImageView imgbackarrow = findViewById(R.id.img_backarrow);
        imgbackarrow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});
		// Installs CrashReportHandler as the default handler only when the current default is not
		// already one.
		Thread.UncaughtExceptionHandler currentHandler = Thread.getDefaultUncaughtExceptionHandler();
		if (!(currentHandler instanceof CrashReportHandler))
			Thread.setDefaultUncaughtExceptionHandler(new CrashReportHandler(this));
		
		submitButton = findViewById(R.id.btn_smspin);

		submitButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				// The fields are looked up on each click and declared final because the task
				// callback and the result dialog capture them.
				final EditText oldsmspin = findViewById(R.id.oldsmspin);
				final EditText newsmspin = findViewById(R.id.newsmspin);
				String oldSMSPin = oldsmspin.getText().toString();
				String newSMSPin = newsmspin.getText().toString();
				String savedSMSPin = AppPrefs.getSmsPin();

				// Checks run in this order: old empty, new empty, either PIN not exactly 4
				// characters, old different from the PIN in AppPrefs, new equal to old. For
				// example, old "12" with new "5678" fails the length check and focuses the old
				// field. Only the length is checked here, not whether the characters are digits.
				if (oldSMSPin.length() == 0) {
					BasePage.showErrorDialog(ChangeSmspin.this, getResources().getString(
							R.string.plsentersmspin), R.drawable.error);
					oldsmspin.requestFocus(0);
					return;
				} else if (newSMSPin.length() == 0) {
					BasePage.showErrorDialog(ChangeSmspin.this, getResources().getString(
							R.string.plsentersmspin), R.drawable.error);
					newsmspin.requestFocus(0);
					return;
				} else if (!(oldSMSPin.length() == 4 && newSMSPin.length() == 4)) {

					BasePage.showErrorDialog(ChangeSmspin.this, getResources().getString(
							R.string.plsdigitsmspin), R.drawable.error);
					oldsmspin.requestFocus(0);
					return;
				}else if(!oldSMSPin.equals(savedSMSPin)){
					BasePage.showErrorDialog(ChangeSmspin.this, "Please check your Old SMS Pin", R.drawable.error);
					oldsmspin.requestFocus(0);
					return;
				}else if(newSMSPin.equals(oldSMSPin)){
					BasePage.showErrorDialog(ChangeSmspin.this, "New SMS Pin must not same as Old SMS Pin", R.drawable.error);
					newsmspin.requestFocus(0);
					return;
				}
				 
				try {

					if (BasePage.isNetworkConnected(ChangeSmspin.this)) {

						ChangeCredentialTask task = new ChangeCredentialTask(
								ChangeSmspin.this, new ResultCallback() {

							@Override
							public void onResult(final String result) {
								// The new PIN is saved from the field text before the dialog's OK
								// button clears the field, so a later change on this screen
								// compares against the new value.
								if (AppPrefs.getResponseStatus().equals("0")) {
									AppPrefs.setSmsPin(newsmspin.getText()
											.toString());
									showSmspinResultDialog(ChangeSmspin.this, AppPrefs
													.getResponseMessage(), R.drawable.success,
											oldsmspin, newsmspin);
								} else {

									BasePage.showErrorDialog(
											ChangeSmspin.this, AppPrefs
													.getResponseMessage(), R.drawable.error);
								}

							}
						}, oldsmspin.getText().toString(), newsmspin
								.getText().toString());
						// Both PIN texts were passed to the constructor, and the key selects the
						// SMS-PIN change request.
						task.start("ChangeSMSPin");
					} else {
						BasePage.showErrorDialog(ChangeSmspin.this,getResources()
								.getString(R.string.checkinternet), R.drawable.error);
					}
				} catch (Exception e) {
					// If creating or starting the task throws, the exception is printed and
					// reported to Crashlytics, and the user sees no dialog.
					e.printStackTrace();
					Crashlytics.logException(e);
				}
				
			}
		});

	}
	@Override
	protected void onPause() {
		// Closes any progress dialog that BasePage is showing when this screen pauses.
		super.onPause();
		BasePage.dismissProgressDialog();
	}
}
