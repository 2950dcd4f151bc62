/*
 * Drives the money-transfer send screen, its report and its refund list. sendScreen saves a sender
 * in SenderPrefs and starts EKOsenddetail with the recipient passed as intent extras. send fills
 * the amount, PIN and schedule box, taps send, waits for the confirmation dialog, presses OK and
 * waits for the success or scheduled message. The report and refund tests first send a transfer so
 * their lists have a card to show, and read that card through PayoutInstantTest.card.
 */
package com.bellatia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.norvalia.BeansLib.AppPrefs;
import com.solritra.ekomoneytransfer.EKOMTRefund;
import com.solritra.ekomoneytransfer.EKOMTReport;
import com.solritra.ekomoneytransfer.EKOsenddetail;
import com.solritra.ekomoneytransfer.SenderPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.Backend;

/**
 * EKO: send to one recipient, report and refund list. No screen of the app opens the send screen; it is
 * started as its (missing) recipient list would: the sender kept in SenderPrefs, the recipient in extras.
 */
@RunWith(RobolectricTestRunner.class)
public class PayoutEkoTest {

    /**
     * Kept so the test can read the member's balance on the server after a send.
     */
    private Backend backend;

    @Before
    public void setUp() {
        backend = StandIn.backend();
        StandIn.locate();
        StandIn.login("ret01", "Ret@123");
    }

    private static EKOsenddetail sendScreen() {
        Application app = RuntimeEnvironment.getApplication();
        // The sender must be saved before the screen starts, since the screen reads it from
        // SenderPrefs.
        new SenderPrefs(app).saveSettings(1, "9876500003", "Ramesh Gupta", "25000.00", "3.00", 1, 1, 0, "1");
        Intent intent = new Intent(app, EKOsenddetail.class).putExtra("RAcno", "50100112233").putExtra("Rid", "EK701")
                .putExtra("Rbname", "HDFC Bank").putExtra("Rname", "Anil Gupta").putExtra("Rmobno", "9876522222").putExtra("check", "1");
        return Robolectric.buildActivity(EKOsenddetail.class, intent).setup().get();
    }

    private static void waitForMessage(String start) {
        // String.valueOf turns a missing message into "null", so startsWith does not throw while
        // no dialog is up.
        StandIn.waitFor(() -> String.valueOf(StandIn.dialogMessage()).startsWith(start));
    }

    /** Asks the charge for the amount, confirms it and returns the confirmation text. */
    private static String send(EKOsenddetail s, String amount, boolean schedule) {
        ((EditText) s.findViewById(R.id.send_amount)).setText(amount);
        ((EditText) s.findViewById(R.id.smsPin)).setText("1234");
        ((CheckBox) s.findViewById(R.id.impsSchedule)).setChecked(schedule);
        s.findViewById(R.id.bottomDialog_send).performClick();
        // The confirmation dialog's text is kept and returned so tests can check the quoted
        // charge.
        waitForMessage("Recpient Name");
        String confirm = StandIn.dialogMessage();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        // A scheduled transfer ends with a different message than an immediate one.
        waitForMessage(schedule ? "Transaction scheduled" : "Transaction successful");
        return confirm;
    }

    @Test
    public void sendDebitsAmountPlusQuotedCharge() throws Exception {
        EKOsenddetail s = sendScreen();
        assertEquals(View.VISIBLE, s.findViewById(R.id.impsSchedule).getVisibility());
        // Sending with no amount is refused at once, with no request.
        s.findViewById(R.id.bottomDialog_send).performClick();
        assertEquals("Kindly Enter Amount", StandIn.dialogMessage());
        String confirm = send(s, "1000", false);
        assertTrue(confirm, confirm.contains("Recpient Name : Anil Gupta") && confirm.contains("TrnMode : IMPS")
                && confirm.endsWith("Charge : 10.00"));
        // The retailer starts at 1500.00, so 1500.00 − 1000.00 − 10.00 charge leaves 490.00, both
        // in AppPrefs and on the server.
        assertEquals("490.00", AppPrefs.getBalance());
        assertEquals(490.0, backend.state.getJSONArray("members").getJSONObject(1).getDouble("BAL"), 0.001);
    }

    @Test
    public void reportListsTheScheduledTransfer() {
        send(sendScreen(), "800", true);
        EKOMTReport report = Robolectric.buildActivity(EKOMTReport.class).setup().get();
        ((EditText) report.findViewById(R.id.recepientMob)).setText("98765");
        report.findViewById(R.id.btn_trnreport).performClick();
        // A recipient number shorter than ten digits is refused before any request.
        assertEquals("Please Enter 10 Digit Recepient Mobile No", StandIn.dialogMessage());
        ((EditText) report.findViewById(R.id.recepientMob)).setText("9876522222");
        report.findViewById(R.id.btn_trnreport).performClick();
        // The filter view turns visible once the report has loaded its list.
        StandIn.waitFor(() -> report.findViewById(R.id.tvfilter).getVisibility() == View.VISIBLE);
        String card = PayoutInstantTest.card(report);
        assertTrue(card, card.contains("Pending") && card.contains("Recipient : Anil Gupta (9876522222)")
                && card.contains("Amount : 800.00") && card.contains("Charge : 10.00"));
    }

    @Test
    public void refundListShowsTheTransfer() {
        send(sendScreen(), "1200", false);
        EKOMTRefund refund = Robolectric.buildActivity(EKOMTRefund.class).setup().get();
        ((EditText) refund.findViewById(R.id.senderMob)).setText("987650000");
        refund.findViewById(R.id.btn_trnreport).performClick();
        // A sender number of nine digits is refused, while an empty field is accepted and lists
        // the transfers.
        assertEquals("Please Enter 10 Digit Sender Mobile No", StandIn.dialogMessage());
        ((EditText) refund.findViewById(R.id.senderMob)).setText("");
        refund.findViewById(R.id.btn_trnreport).performClick();
        StandIn.waitFor(() -> refund.findViewById(R.id.tvfilter).getVisibility() == View.VISIBLE);
        String card = PayoutInstantTest.card(refund);
        // The 1200.00 transfer is listed as Success with a 12.00 charge.
        assertTrue(card, card.contains("Success") && card.contains("Customer : Ramesh Gupta (9876500003)")
                && card.contains("Amount : 1200.00") && card.contains("Charge : 12.00"));
    }
}
