/*
 * Validates the complaint form on the submit button and sends it. Each check runs in order and
 * stops at the first failure, showing an error and focusing the field at fault: a type must be
 * chosen, the details must not be empty, and the PIN must pass validateSmsPin when the SMS PIN is
 * enabled. When all checks pass, it stores the details and type id on the activity. If the device
 * is online, it then starts ComplaintRegisterTask with ComplaintCallback. Its fields are
 * package-visible so ComplaintCallback can reach the same activity and views.
 */
package com.bellatia;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.norvalia.AsyncLib.ComplaintRegisterTask;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.AppPrefs;
import com.crashlytics.android.Crashlytics;

class SubmitClickListener implements View.OnClickListener {

    Spinner spinner;
    EditText eComplaint, ePin;
    ComplaintRegister complaintRegister;

    SubmitClickListener(ComplaintRegister screen, Spinner typeSpinner, EditText detailsField, EditText pinField) {
        complaintRegister = screen;
        spinner = typeSpinner;
        eComplaint = detailsField;
        ePin = pinField;
    }

    @Override
    public void onClick(View v) {
        // The "Select" entry counts as no type chosen, whatever its case.
        if (spinner.getSelectedItem().toString().equalsIgnoreCase("Select")) {
            BasePage.showErrorDialog(complaintRegister, complaintRegister.getResources().getString(R.string.plsslctcmplnttype), R.drawable.error);
            spinner.requestFocus(0);
        } else if (eComplaint.getText().toString().length() == 0) {
            BasePage.showErrorDialog(complaintRegister, complaintRegister.getResources().getString(R.string.plsslctcmplnt), R.drawable.error);
            eComplaint.requestFocus();
        } else {
            if (AppPrefs.isSmsPinEnabled() == true) {

                String smspin = ePin.getText().toString();
                // A failed PIN check returns before any field is stored or any request is sent.
                if (!complaintRegister.validateSmsPin(complaintRegister, smspin)) {
                    BasePage.showErrorDialog(complaintRegister, BasePage.errorMessage, R.drawable.error);
                    ePin.requestFocus();
                    return;
                }
            }

            complaintRegister.ComplaintDetails = eComplaint.getText().toString();
            String ctype = spinner.getSelectedItem().toString();
            // The lookup turns the shown name back into its index string from onCreate. For
            // example, the second entry gives "1".
            complaintRegister.complaintTypeId = complaintRegister.complaintTypeIds.get(ctype);
            try {
                if (BasePage.isNetworkConnected(complaintRegister)) {

                    // Passing this listener to the callback lets the success dialog reset these
                    // same spinner and text fields.
                    new ComplaintRegisterTask(complaintRegister, new ComplaintCallback(this), complaintRegister.complaintTypeId, complaintRegister.ComplaintDetails).sendRequest("ComplaintRegister");
                } else {
                    BasePage.showErrorDialog(complaintRegister, complaintRegister.getResources().getString(R.string.checkinternet), R.drawable.error);
                }
            } catch (Exception e) {
                // Failures while starting the request are only logged to Crashlytics. The user
                // sees no dialog.
                Crashlytics.logException(e);
            }
        }
    }
}
