/*
 * Runs the change-password screen. On submit it checks the old and new password fields in a fixed
 * order, and each failure shows an error dialog, focuses the field concerned and returns. Only
 * when every check passes and the device is online does it start a ChangeCredentialTask under the
 * "ChangePassword" key with both field texts. Its callback reads the response status and message
 * from AppPrefs, not its result argument. A status of "0" opens showResultDialog, whose OK button
 * finishes the screen and calls logout. Both password fields also warn while the user types a
 * forbidden character.
 */
package com.bellatia;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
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

public class ChangePwd extends BaseActivity {
	EditText oldPwdField,newPwdField,smsPinField;
	Button submitButton;
	String oldPassword,newPassword;
	/**
	 * Characters rejected in either password: single quote, double quote and space. Both text
	 * watchers and the submit checks scan this same array, so a character added here applies in
	 * every place.
	 */
	char[] forbiddenChar = {'\'', '"', ' '}; //' char will not allow
	/**
	 * Builds a dialog from toast_sucessmsg_dialog with the given message and icon. If a
	 * ClassCastException is thrown while it is built, the generic error dialog is shown instead.
	 */
	public void showResultDialog(final Context _context, String _title,
			int _errorimage) {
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
					// OK dismisses the dialog, finishes this activity and then calls logout on it.
					// Cancel only dismisses the dialog and leaves the user on the form.
					finish();
					logout(ChangePwd.this);
				}
			});
			
			dialogCancButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					dialog.dismiss();
				}
			});
			// Back presses and outside taps cannot close the dialog, so it closes only through one
			// of its two buttons.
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
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.changepwd);
		// Installs CrashReportHandler as the process-wide default only if the current default is
		// not already one, so opening the screen again does not replace it.
		Thread.UncaughtExceptionHandler currentHandler = Thread.getDefaultUncaughtExceptionHandler();
		if (!(currentHandler instanceof CrashReportHandler))
			Thread.setDefaultUncaughtExceptionHandler(new CrashReportHandler(this));

		ImageView imgbackarrow = findViewById(R.id.img_backarrow);
		imgbackarrow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});

		oldPwdField = findViewById(R.id.oldpwd);
		newPwdField = findViewById(R.id.newpwd);
		submitButton = findViewById(R.id.btn_pwd);
		smsPinField = findViewById(R.id.smspin);

		// This flag only sets the PIN field's visibility. The submit handler reads the preference
		// again itself to decide whether to validate the PIN.
		final boolean isSMSPinVal = AppPrefs.isSmsPinRequired();

		if (isSMSPinVal)
			smsPinField.setVisibility(View.VISIBLE);
		else
			smsPinField.setVisibility(View.GONE);


		oldPwdField.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
										  int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Scans the whole current text, not just the typed characters. Once the field
				// contains a space, for example, every later edit shows the error dialog again
				// until the space is removed.
				Boolean flag = false;
				String eachword = s.toString();

				for(char aForbiddenChar : forbiddenChar){
					if(eachword.contains(Character.toString(aForbiddenChar))){
						flag = true;
					}
				}

				if(flag){
					BasePage.showErrorDialog(ChangePwd.this, getResources().getString(
							R.string.pwd_errormsg), R.drawable.error);
				}

			}
		});

		newPwdField.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
										  int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Runs the same scan as the old-password watcher on the new password. It only
				// warns and never clears or blocks the input.
				Boolean flag = false;
				String eachword = s.toString();

				for(char aForbiddenChar : forbiddenChar){
					if(eachword.contains(Character.toString(aForbiddenChar))){
						flag = true;
					}
				}
				if(flag){
					BasePage.showErrorDialog(ChangePwd.this, getResources().getString(
							R.string.pwd_errormsg), R.drawable.error);
				}



			}
		});



		submitButton.setOnClickListener(new View.OnClickListener() {



			@Override
			public void onClick(View v) {

				// The texts are cached in fields here, but the task below reads the EditTexts
				// again; both reads return the same text on this click.
				oldPassword = oldPwdField.getText().toString();
				newPassword = newPwdField.getText().toString();

				// Checks run in this order: old empty, new empty, new equal to old, old different
				// from the stored AppPrefs password, forbidden characters, then the SMS PIN. The
				// first failure stops the submit, so old "abc" with new "abc" fails at the
				// equality check before the stored password is compared.
				if (oldPwdField.getText().toString().length() == 0) {
					BasePage.showErrorDialog(ChangePwd.this, getResources().getString(
							R.string.entrPassword), R.drawable.error);
					oldPwdField.requestFocus(0);
					return;
				}else if (newPwdField.getText().toString().length() == 0) {
					BasePage.showErrorDialog(ChangePwd.this, getResources().getString(
							R.string.entrPassword), R.drawable.error);
					newPwdField.requestFocus(0);
					return;
				}else if(newPassword.equals(oldPassword)){
					BasePage.showErrorDialog(ChangePwd.this, "New Password must not same as Old Password", R.drawable.error);
					newPwdField.requestFocus(0);
					return;
				}
				else if(!oldPassword.equals(AppPrefs.getPassword())){
					BasePage.showErrorDialog(ChangePwd.this, "Please Enter Correct Old Password", R.drawable.error);
					oldPwdField.requestFocus(0);
					return;
				}
				if(newPassword.length() > 0) {
					for(char aForbiddenChar : forbiddenChar){
						if(oldPassword.contains(Character.toString(aForbiddenChar))){
							BasePage.showErrorDialog(ChangePwd.this, getResources().getString(
									R.string.pwd_errormsg), R.drawable.error);
							oldPwdField.requestFocus(0);
							return;
						}
					}
				}
				// The empty check above guarantees that newPassword is nonempty here, so this scan
				// always runs, and the first forbidden character found stops the submit.
				if(newPassword.length() > 0) {

					for (char aForbiddenChar : forbiddenChar) {
						if (newPassword.contains(Character.toString(aForbiddenChar))) {
							BasePage.showErrorDialog(ChangePwd.this, getResources().getString(
								R.string.pwd_errormsg), R.drawable.error);
							newPwdField.requestFocus(0);
							return;
						}
					}
				}
				if (AppPrefs.isSmsPinRequired()){
					// validate the SMS pin when it is required


					String _sms_pin = smsPinField.getText().toString();

					// On failure, the dialog shows whatever BasePage.errorMessage holds at that
					// point.
					if (!validateSmsPin(ChangePwd.this, _sms_pin)) {
						BasePage.showErrorDialog(ChangePwd.this, BasePage.errorMessage, R.drawable.error);
						smsPinField.requestFocus(0);
						return;
					}
				}

				try {

					// Without a connection, no task is created and only the check-internet dialog
					// appears.
					if (BasePage.isNetworkConnected(ChangePwd.this)) {

						ChangeCredentialTask task = new ChangeCredentialTask(
								ChangePwd.this, new ResultCallback() {

									@Override
									public void onResult(String result) {
										// The result string is not read. The outcome comes from
										// the status and message stored in AppPrefs: "0" opens the
										// success dialog, and any other value shows the message as
										// an error.
										if (AppPrefs.getResponseStatus().equals("0")) {
											showResultDialog(ChangePwd.this, AppPrefs.getResponseMessage(), R.drawable.success);
										} else {

											BasePage.showErrorDialog(
                                                    ChangePwd.this, AppPrefs
                                                            .getResponseMessage(), R.drawable.error);
										}
									}
								}, oldPwdField.getText().toString(), newPwdField
                                .getText().toString());
						task.start("ChangePassword");
					} else {
						BasePage.showErrorDialog(ChangePwd.this, getResources()
                                .getString(R.string.checkinternet), R.drawable.error);
					}
				} catch (Exception e) {
					// If creating or starting the task throws, the exception is printed and
					// reported to Crashlytics, and no dialog is shown to the user.
					e.printStackTrace();
					Crashlytics.logException(e);
				}

			}
		});


	}
	@Override
	protected void onPause() {
		// Closes any progress dialog that BasePage is showing whenever this screen leaves the
		// foreground.
		super.onPause();
		BasePage.dismissProgressDialog();
	}

}
