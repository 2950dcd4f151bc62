/*
 * Robolectric tests for the daily-authenticated AEPS flow: 2FA on PS_Aeps2FA, withdrawals, balance
 * enquiries and mini statements on PSAeps_Activity, member onboarding through HostActivity, and
 * the AEPS report. The class also holds static helpers that AepsModuleTest reuses: answer plays
 * out a screen started for a result, select wraps a spinner's listener in Guard before choosing,
 * and confirm presses a dialog's positive button and drains the main looper. tearDown clears
 * HostActivity.testOnboarded, a static flag that would otherwise carry over into later tests.
 */
package com.bellatia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.paysprint.onboardinglib.activities.HostActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import uidai.rdservice.RdServiceActivity;

@RunWith(RobolectricTestRunner.class)
public class AepsTest {
    private standin.Backend backend;

    @Before
    public void setUp() {
        backend = StandIn.backend();
        StandIn.locate();
    }

    @After
    public void tearDown() {
        HostActivity.testOnboarded = false;
    }

    /** Answers the activity the screen started for a result (through a chooser or not) with the given stand-in. */
    static void answer(Activity app, Class<? extends Activity> answering) {
        // Pops the start from the for-result queue and drops the same start from the plain queue,
        // so later peekNextStartedActivity waits see only newly started screens.
        ShadowActivity.IntentForResult sent = shadowOf(app).getNextStartedActivityForResult();
        shadowOf(app).getNextStartedActivity();
        // When the app went through a chooser, the real target is the wrapped EXTRA_INTENT.
        Intent target = sent.intent.hasExtra(Intent.EXTRA_INTENT) ? sent.intent.getParcelableExtra(Intent.EXTRA_INTENT) : sent.intent;
        Activity answer = Robolectric.buildActivity(answering, target).setup().get();
        // The reply is keyed to the intent the app actually sent, the chooser included, so the app
        // matches it to its own request.
        shadowOf(app).receiveResult(sent.intent, shadowOf(answer).getResultCode(), shadowOf(answer).getResultIntent());
    }

    /** Passes on only the outermost call: a device calls the listener only when the selection changes, Robolectric on every setSelection. */
    static final class Guard implements AdapterView.OnItemSelectedListener {
        private final AdapterView.OnItemSelectedListener app;
        /**
         * True while the wrapped listener runs; a setSelection made from inside it re-enters
         * onItemSelected and is dropped.
         */
        private boolean busy;

        Guard(AdapterView.OnItemSelectedListener app) {
            this.app = app;
        }

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            if (!busy) {
                busy = true;
                app.onItemSelected(parent, view, position, id);
                busy = false;
            }
        }

        /**
         * Nothing-selected events are not passed to the wrapped listener.
         */
        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }

    static void select(Spinner spinner, int position) {
        // Wraps only once, so repeated selects on the same spinner do not stack guards.
        if (!(spinner.getOnItemSelectedListener() instanceof Guard)) {
            spinner.setOnItemSelectedListener(new Guard(spinner.getOnItemSelectedListener()));
        }
        spinner.setSelection(position);
    }

    static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs whatever the click posted before the caller's next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logs in and passes the daily authentication (MT 47) the way its caller starts it; returns the AEPS screen it opens. */
    static PSAeps_Activity authenticate() {
        // Only the login's effect matters; the intent it returns is not used.
        StandIn.login("ret01", "Ret@123");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PS_Aeps2FA.class)
                .putExtra("AANO", "512345678901").putExtra("TFAS", "0");
        PS_Aeps2FA tfa = Robolectric.buildActivity(PS_Aeps2FA.class, intent).setup().get();
        select(tfa.findViewById(R.id.ps_serviceOption), 2);
        // This button submits the 2FA page; it is answered by two RD service starts and then a
        // confirm.
        tfa.findViewById(R.id.aepsaddmoneybtn).performClick();
        answer(tfa, RdServiceActivity.class);
        answer(tfa, RdServiceActivity.class);
        confirm();
        StandIn.waitFor(() -> shadowOf(tfa).peekNextStartedActivity() != null);
        Intent next = shadowOf(tfa).getNextStartedActivity();
        assertEquals(PSAeps_Activity.class.getName(), next.getComponent().getClassName());
        PSAeps_Activity aeps = Robolectric.buildActivity(PSAeps_Activity.class, next).setup().get();
        // Choosing type 0 sets up the form, and the bank picker's adapter appears asynchronously
        // once it does.
        select(aeps.findViewById(R.id.sp_trntype), 0);
        StandIn.waitFor(() -> ((AutoCompleteTextView) aeps.findViewById(R.id.bankList)).getAdapter() != null);
        return aeps;
    }

    /** Fills the customer, shows the transaction form, picks type and bank, captures and confirms. */
    static void transact(PSAeps_Activity aeps, int type, String amount) {
        ((EditText) aeps.findViewById(R.id.pset_uid)).setText("398765432101");
        ((EditText) aeps.findViewById(R.id.pset_mobile)).setText("9876543210");
        // Capture order: one RD start after the customer details, then two more after confirm.
        select(aeps.findViewById(R.id.psserviceOption), 2);
        aeps.findViewById(R.id.aepsaddmoney_btn).performClick();
        answer(aeps, RdServiceActivity.class);
        select(aeps.findViewById(R.id.sp_trntype), type);
        ((AutoCompleteTextView) aeps.findViewById(R.id.bankList)).getOnItemClickListener().onItemClick(null, null, 0, 0);
        ((EditText) aeps.findViewById(R.id.pset_walletamount)).setText(amount);
        aeps.findViewById(R.id.buttonConfirm).performClick();
        answer(aeps, RdServiceActivity.class);
        answer(aeps, RdServiceActivity.class);
        confirm();
    }

    @Test
    public void dailyAuthenticationOpensAepsAndNeedsADevice() {
        PSAeps_Activity aeps = authenticate();
        // A fresh 2FA page with no extras and no device type refuses the submit.
        PS_Aeps2FA tfa = Robolectric.buildActivity(PS_Aeps2FA.class, new Intent(aeps, PS_Aeps2FA.class)).setup().get();
        tfa.findViewById(R.id.aepsaddmoneybtn).performClick();
        assertEquals("Please Select Device Type", StandIn.dialogMessage());
    }

    @Test
    public void cashWithdrawalDebitsTheCustomerAccount() {
        PSAeps_Activity aeps = authenticate();
        ((EditText) aeps.findViewById(R.id.pset_uid)).setText("398765432101");
        ((EditText) aeps.findViewById(R.id.pset_mobile)).setText("98765");
        aeps.findViewById(R.id.aepsaddmoney_btn).performClick();
        // A five-digit mobile is refused before any capture starts.
        assertEquals(aeps.getString(R.string.plsentermobileno), StandIn.dialogMessage());
        transact(aeps, 0, "2500");
        StandIn.waitFor(() -> StandIn.dialogMessage() != null && StandIn.dialogMessage().startsWith("Message :Cash Withdrawal successful"));
        // Withdrawing 2500 leaves 5950.00, so the account began at 8450.00.
        assertTrue(StandIn.dialogMessage().contains("Account Bal : 5950.00"));
    }

    @Test
    public void miniStatementListsTheAccountEntries() {
        PSAeps_Activity aeps = authenticate();
        transact(aeps, 2, "");
        StandIn.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_msg) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The mini statement shows the starting balance of 8450.00 and lists three entries.
        assertTrue(((TextView) dialog.findViewById(R.id.tv_msg)).getText().toString().contains("Account Bal : 8450.00"));
        RecyclerView rows = dialog.findViewById(R.id.product_listview);
        assertEquals(3, rows.getAdapter().getItemCount());
    }

    @Test
    public void nextBalanceEnquiryKeepsItsTypeAfterTheFormResets() throws Exception {
        PSAeps_Activity aeps = authenticate();
        transact(aeps, 1, "");
        StandIn.waitFor(() -> StandIn.dialogMessage() != null && StandIn.dialogMessage().startsWith("Message :Balance Enquiry"));
        // The type spinner still shows Balance Enquiry, so no selection reaches the screen this time.
        ((EditText) aeps.findViewById(R.id.pset_uid)).setText("398765432101");
        ((EditText) aeps.findViewById(R.id.pset_mobile)).setText("9876543210");
        aeps.findViewById(R.id.aepsaddmoney_btn).performClick();
        answer(aeps, RdServiceActivity.class);
        ((AutoCompleteTextView) aeps.findViewById(R.id.bankList)).getOnItemClickListener().onItemClick(null, null, 0, 0);
        // The bank is chosen again but the type is not; the enquiry must still be recorded as
        // Balance Enquiry.
        aeps.findViewById(R.id.buttonConfirm).performClick();
        answer(aeps, RdServiceActivity.class);
        answer(aeps, RdServiceActivity.class);
        confirm();
        org.json.JSONArray done = backend.state.getJSONArray("transactions");
        // The second enquiry is the second entry in backend state's transactions.
        StandIn.waitFor(() -> done.length() == 2);
        assertEquals("Balance Enquiry", done.getJSONObject(1).getString("TXNTYP"));
    }

    @Test
    public void memberOnboardingReportsTheOutcome() {
        PSAeps_Activity aeps = authenticate();
        // Set so HostActivity replies as onboarded; tearDown clears it.
        HostActivity.testOnboarded = true;
        aeps.findViewById(R.id.tvmemberonboard).performClick();
        StandIn.waitFor(() -> shadowOf(aeps).peekNextStartedActivity() != null);
        answer(aeps, HostActivity.class);
        StandIn.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // The toast names member R2001 and a reference number starting with PSO.
        assertTrue(ShadowToast.getTextOfLatestToast().matches("Onboarding completed for R2001, Ref No PSO\\d+"));
    }

    @Test
    public void aepsReportListsTheWithdrawal() {
        PSAeps_Activity aeps = authenticate();
        transact(aeps, 0, "1200");
        StandIn.waitFor(() -> StandIn.dialogMessage() != null && StandIn.dialogMessage().startsWith("Message :"));
        AepsReport report = StandIn.reportTile(R.string.lbl_aepsreport, AepsReport.class);
        report.findViewById(R.id.btn_trnreport).performClick();
        StandIn.waitFor(() -> shadowOf(report).peekNextStartedActivity() != null);
        AepsReportList list = Robolectric.buildActivity(AepsReportList.class, shadowOf(report).getNextStartedActivity()).setup().get();
        RecyclerView rows = list.findViewById(R.id.aepsrecyclerview);
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        assertEquals(1, rows.getAdapter().getItemCount());
        // The row shows the 1200 withdrawal formatted as "Rs : 1200.00".
        assertEquals("Rs : 1200.00", ((TextView) rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_amount)).getText().toString());
    }
}
