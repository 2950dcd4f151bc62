/*
 * Handles the outcome of a complaint submission. The result comes from the stored status in
 * AppPrefs, not from the passed string. Code "0" shows the success dialog, which resets the form
 * fields held by the submit listener. Any other code shows the stored status message as an error.
 */
package com.bellatia;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.AppPrefs;
import com.norvalia.InterfaceLib.ResultCallback;

class ComplaintCallback implements ResultCallback {

    final SubmitClickListener submitListener;

    ComplaintCallback(SubmitClickListener submitListener) {
        this.submitListener = submitListener;
    }

    @Override
    public void onResult(String str) {
        if (AppPrefs.getStatusCode().equals("0")) {
            submitListener.complaintRegister.showSuccessDialog(submitListener.complaintRegister, AppPrefs.getStatusMessage(), R.drawable.success, submitListener.spinner, submitListener.eComplaint, submitListener.ePin);
        } else {
            BasePage.showErrorDialog(submitListener.complaintRegister, AppPrefs.getStatusMessage(), R.drawable.error);
        }
    }
}
