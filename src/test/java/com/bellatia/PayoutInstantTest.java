/*
 * Robolectric tests drive the Instant Payout screens from the retailer's home page. They cover the
 * sender lookup by mobile number along its known, unregistered and unverified paths, adding,
 * picking and deleting beneficiaries, a transfer with its quoted charge, and the report and refund
 * searches. Each test builds IPPayoutMTSend through sendScreen, submits a number with loadSender,
 * and usually waits for the sender name before acting. Dialog text is read through
 * StandIn.dialogMessage and dialogs through ShadowDialog.getLatestDialog, so each step reads
 * whatever dialog was shown last. The backend field gives access to server state for balance
 * checks.
 */
package com.bellatia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bellatia.Activity.HomePage;
import com.norvalia.BeansLib.AppPrefs;
import com.norvalia.HelperLib.DatabaseHelper;
import com.solritra.instantpayoutdmr.IPPayoutAddRecipient;
import com.solritra.instantpayoutdmr.IPPayoutMTRefund;
import com.solritra.instantpayoutdmr.IPPayoutMTReport;
import com.solritra.instantpayoutdmr.IPPayoutMTSend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.Backend;

/** Instant Payout: sender login (three outcomes), beneficiaries, charge and transfer, report and refund search. */
@RunWith(RobolectricTestRunner.class)
public class PayoutInstantTest {

    /**
     * Its state JSON holds a members array; the entry at index 1 is the one whose BAL the transfer
     * test checks.
     */
    private Backend backend;

    /**
     * Runs before every test, taking the Backend from StandIn.backend and then calling
     * StandIn.locate before any activity is built.
     */
    @Before
    public void setUp() {
        backend = StandIn.backend();
        StandIn.locate();
    }

    /** Logs in as the retailer and opens the quick payout tile of the home screen. */
    private IPPayoutMTSend sendScreen() {
        HomePage home = Robolectric.buildActivity(HomePage.class, StandIn.login("ret01", "Ret@123")).setup().get();
        // The home page is only searched once TABLE_STATE holds exactly 3 rows, as counted by
        // states().
        StandIn.waitFor(() -> states() == 3);
        RecyclerView tiles = home.findViewById(R.id.home_recycler);
        // Without a measure and layout pass the RecyclerView creates no child views, so withText
        // would find no tile.
        layout(tiles);
        // withText returns the tile's item view, not the inner label, so the click reaches the
        // row's own listener.
        withText(tiles, home.getString(R.string.quickpayout)).performClick();
        // Robolectric only records the started intent; the test checks its target and then builds
        // IPPayoutMTSend itself from that same intent, so any extras carry over.
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(IPPayoutMTSend.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(IPPayoutMTSend.class, intent).setup().get();
    }

    /**
     * Only types and submits; it does not wait for the lookup, so callers wait on the sender name
     * or a dialog message themselves.
     */
    private static IPPayoutMTSend loadSender(IPPayoutMTSend s, String mobile) {
        ((EditText) s.findViewById(R.id.senderMob)).setText(mobile);
        s.findViewById(R.id.btnSubmit).performClick();
        return s;
    }

    private static void waitForMessage(String start) {
        // String.valueOf turns a missing message into "null", so startsWith never throws while no
        // dialog is showing yet.
        StandIn.waitFor(() -> String.valueOf(StandIn.dialogMessage()).startsWith(start));
    }

    /** Taps the beneficiary row and returns the send sheet it opens. */
    private static Dialog pick(IPPayoutMTSend s, int position) {
        RecyclerView list = s.findViewById(R.id.recycler_view_recycler_view);
        // findViewHolderForAdapterPosition returns null for rows that are not laid out, so the
        // list is scrolled and laid out first.
        list.scrollToPosition(position);
        layout(list);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        // Relies on the click showing the sheet at once, so the latest dialog is the sheet for
        // this row.
        return ShadowDialog.getLatestDialog();
    }

    /** Sends the amount to the first beneficiary by IMPS and confirms the quoted charge; returns the quote. */
    private static String transfer(IPPayoutMTSend s, String amount) {
        Dialog sheet = pick(s, 0);
        ((EditText) sheet.findViewById(R.id.send_amount)).setText(amount);
        ((EditText) sheet.findViewById(R.id.smsPin)).setText("1234");
        sheet.findViewById(R.id.bottomDialog_send).performClick();
        // The quote is read before OK is pressed, because after the confirmation the latest
        // message becomes the success text.
        waitForMessage("Recpient Name");
        String quote = StandIn.dialogMessage();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        waitForMessage("Transaction successful");
        return quote;
    }

    @Test
    public void knownSenderSendsToABeneficiaryForAmountPlusQuotedCharge() throws Exception {
        IPPayoutMTSend s = sendScreen();
        // Submitting with an empty number fails validation at once, so the message is checked
        // without waiting.
        s.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Kindly Provide Sender Mobile No.", StandIn.dialogMessage());
        loadSender(s, "9876500001");
        StandIn.waitFor(() -> text(s, R.id.sender_name).equals("Mohan Lal"));
        assertEquals("25000.00", text(s, R.id.sender_limit));
        Dialog sheet = pick(s, 0);
        assertEquals("Sita Devi - 9876511111", ((TextView) sheet.findViewById(R.id.summary_recepient_name)).getText().toString());
        sheet.findViewById(R.id.bottomDialog_send).performClick();
        // The sheet refuses to send with no amount before any request is made.
        assertEquals("Kindly Enter Amount", StandIn.dialogMessage());

        // For 1000 the quote ends with a charge of 10.00, and the limit drops by the amount only,
        // 25000.00 to 24000.00; the balance debit is 1010, amount plus charge, leaving 490.00 in
        // both AppPrefs and the stored member.
        String quote = transfer(s, "1000");
        assertTrue(quote, quote.contains("A/c no : 30011122233") && quote.contains("TrnMode : IMPS") && quote.endsWith("Charge : 10.00"));
        assertEquals("24000.00", text(s, R.id.sender_limit));
        assertEquals("490.00", AppPrefs.getBalance());
        assertEquals(490.0, backend.state.getJSONArray("members").getJSONObject(1).getDouble("BAL"), 0.001);
    }

    @Test
    public void newSenderRegistersWithTheOtpAndIsShown() {
        IPPayoutMTSend s = loadSender(sendScreen(), "9876500009");
        // An unknown number produces the not-registered message; its OK button opens the
        // registration form prefilled with that number.
        waitForMessage("Sender 9876500009 is not registered");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        Dialog form = ShadowDialog.getLatestDialog();
        assertEquals("9876500009", ((EditText) form.findViewById(R.id.SenderMob)).getText().toString());
        ((EditText) form.findViewById(R.id.SenderMob)).setText("987650000");
        form.findViewById(R.id.bottomDialog_register).performClick();
        assertEquals("Kindly Provide 10 Digit Sender Mobile No.", StandIn.dialogMessage());

        ((EditText) form.findViewById(R.id.SenderMob)).setText("9876500009");
        ((EditText) form.findViewById(R.id.SenderFName)).setText("Kamla");
        ((EditText) form.findViewById(R.id.SenderLName)).setText("Devi");
        form.findViewById(R.id.bottomDialog_register).performClick();
        // Registration goes to the server, so the test waits until the latest dialog is the OTP
        // sheet, recognised by its benOTP field.
        StandIn.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.benOTP) != null);
        Dialog otp = ShadowDialog.getLatestDialog();
        ((EditText) otp.findViewById(R.id.benOTP)).setText("246810");
        otp.findViewById(R.id.bottomDialog_submit).performClick();
        StandIn.waitFor(() -> text(s, R.id.sender_name).equals("Kamla Devi"));
        // A newly registered sender has no beneficiaries, so the empty-list view shows.
        assertEquals(View.VISIBLE, s.findViewById(R.id.nofound).getVisibility());
    }

    @Test
    public void unverifiedSenderConfirmsTheOtpSentToIt() {
        IPPayoutMTSend s = loadSender(sendScreen(), "9876500002");
        EditText otp = s.findViewById(R.id.senderOTP);
        // For this sender the OTP field gets filled with 246810, which is awaited, and the resend
        // link is shown.
        StandIn.waitFor(() -> otp.getText().toString().equals("246810"));
        assertEquals(View.VISIBLE, s.findViewById(R.id.resendOTPTxt).getVisibility());
        // A wrong code is tried first so both the rejection and the later acceptance of 246810 are
        // covered.
        otp.setText("111111");
        s.findViewById(R.id.btnSubmit).performClick();
        waitForMessage("Invalid OTP");
        otp.setText("246810");
        s.findViewById(R.id.btnSubmit).performClick();
        StandIn.waitFor(() -> text(s, R.id.sender_name).equals("Geeta Rani"));
    }

    @Test
    public void beneficiaryAddedFromTheMenuIsListed() {
        IPPayoutMTSend s = loadSender(sendScreen(), "9876500001");
        StandIn.waitFor(() -> text(s, R.id.sender_name).equals("Mohan Lal"));
        shadowOf(s).clickMenuItem(R.id.action_add_beneficiary);
        // The menu item starts IPPayoutAddRecipient for a result; the recorded intent is used both
        // to build that screen and to return its result.
        Intent intent = shadowOf(s).getNextStartedActivityForResult().intent;
        IPPayoutAddRecipient add = Robolectric.buildActivity(IPPayoutAddRecipient.class, intent).setup().get();
        ((EditText) add.findViewById(R.id.add_name)).setText("Kiran Bala");
        ((EditText) add.findViewById(R.id.add_mobile)).setText("98765333");
        ((EditText) add.findViewById(R.id.add_acno)).setText("12345678901");
        ((EditText) add.findViewById(R.id.add_ifsc)).setText("HDFC0004567");
        add.findViewById(R.id.add_submit).performClick();
        // An 8-digit beneficiary mobile is rejected before any request.
        assertEquals("Kindly Provide 10 Digit Beneficiary Mobile No.", StandIn.dialogMessage());
        ((EditText) add.findViewById(R.id.add_mobile)).setText("9876533333");
        add.findViewById(R.id.add_submit).performClick();
        StandIn.waitFor(add::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());

        // Robolectric does not pass results between separately built activities, so RESULT_OK is
        // handed back to s with the original intent, letting the shadow match the request.
        shadowOf(s).receiveResult(intent, Activity.RESULT_OK, null);
        RecyclerView list = s.findViewById(R.id.recycler_view_recycler_view);
        // Two rows means the existing beneficiary plus the one just added.
        StandIn.waitFor(() -> list.getAdapter().getItemCount() == 2);
        Dialog sheet = pick(s, 1);
        // The sheet shows a bank name for the entered IFSC, followed by the account number.
        assertEquals("HDFC Bank - 12345678901", ((TextView) sheet.findViewById(R.id.summary_recepient_acno)).getText().toString());
    }

    @Test
    public void beneficiaryDeletedWithTheSendersOtp() {
        IPPayoutMTSend s = loadSender(sendScreen(), "9876500001");
        StandIn.waitFor(() -> text(s, R.id.sender_name).equals("Mohan Lal"));
        RecyclerView list = s.findViewById(R.id.recycler_view_recycler_view);
        layout(list);
        // The delete control inside the row is clicked, not the row itself, which would open the
        // send sheet.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ben_delete).performClick();
        StandIn.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.benOTP) != null);
        Dialog otp = ShadowDialog.getLatestDialog();
        EditText field = otp.findViewById(R.id.benOTP);
        // The OTP sheet opens prefilled with 246810; clearing it checks that an empty OTP is
        // refused synchronously.
        assertEquals("246810", field.getText().toString());
        field.setText("");
        otp.findViewById(R.id.bottomDialog_submit).performClick();
        assertEquals("Kindly Enter OTP", StandIn.dialogMessage());
        field.setText("246810");
        otp.findViewById(R.id.bottomDialog_submit).performClick();
        waitForMessage("Beneficiary Deleted Successfully");
        // Deleting the only beneficiary leaves the list empty, so the empty-list view shows.
        assertEquals(View.VISIBLE, s.findViewById(R.id.nofound).getVisibility());
    }

    @Test
    public void reportListsTheTransfer() {
        IPPayoutMTSend s = loadSender(sendScreen(), "9876500001");
        StandIn.waitFor(() -> text(s, R.id.sender_name).equals("Mohan Lal"));
        // A transfer of 1200 is made first so the report has an entry; its charge is asserted as
        // 12.00.
        transfer(s, "1200");
        IPPayoutMTReport report = StandIn.reportTile(R.string.ipreport, IPPayoutMTReport.class);
        ((EditText) report.findViewById(R.id.senderMob)).setText("98765");
        report.findViewById(R.id.btn_psdmrreport).performClick();
        assertEquals("Please Enter 10 Digit Sender Mobile No", StandIn.dialogMessage());
        ((EditText) report.findViewById(R.id.senderMob)).setText("9876500001");
        report.findViewById(R.id.btn_psdmrreport).performClick();
        StandIn.waitFor(() -> report.findViewById(R.id.viewPager).getVisibility() == View.VISIBLE);
        String card = card(report);
        assertTrue(card, card.contains("Success") && card.contains("Recipient : Sita Devi (9876511111)")
                && card.contains("Amount : 1200.00") && card.contains("Charge : 12.00"));
    }

    @Test
    public void refundSearchFindsTheTransfer() {
        IPPayoutMTSend s = loadSender(sendScreen(), "9876500001");
        StandIn.waitFor(() -> text(s, R.id.sender_name).equals("Mohan Lal"));
        transfer(s, "500");
        IPPayoutMTRefund refund = StandIn.reportTile(R.string.iprefund, IPPayoutMTRefund.class);
        // The refund screen submits through its menu action rather than a button; with both fields
        // empty it asks for either one.
        shadowOf(refund).clickMenuItem(R.id.action_submit);
        assertEquals("Please Enter Sender Mobile No OR Trn ID", StandIn.dialogMessage());
        ((EditText) refund.findViewById(R.id.senderMob)).setText("9876500001");
        shadowOf(refund).clickMenuItem(R.id.action_submit);
        StandIn.waitFor(() -> refund.findViewById(R.id.viewPager).getVisibility() == View.VISIBLE);
        String card = card(refund);
        // For 500 the asserted charge is 10.00, the same as for 1000.
        assertTrue(card, card.contains("Customer : Mohan Lal (9876500001)") && card.contains("Amount : 500.00")
                && card.contains("Charge : 10.00"));
    }

    private static int states() {
        // Counts rows in the state table and closes the cursor so repeated polling does not leave
        // cursors open.
        Cursor c = new DatabaseHelper(RuntimeEnvironment.getApplication()).getCursor(DatabaseHelper.TABLE_STATE);
        int n = c.getCount();
        c.close();
        return n;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The text of the first report card: title, status and details. */
    static String card(Activity a) {
        View pager = a.findViewById(R.id.viewPager);
        StandIn.waitFor(() -> {
            layout(pager);
            return pager.findViewById(R.id.card_title) != null;
        });
        // The result has the shape "title status", a newline, then the details text.
        return ((TextView) pager.findViewById(R.id.card_title)).getText() + " " + ((TextView) pager.findViewById(R.id.card_status)).getText()
                + "\n" + ((TextView) pager.findViewById(R.id.card_details)).getText();
    }

    /**
     * Forces a fixed 480 by 800 measure and layout so list and pager children are created in a
     * test with no real window.
     */
    static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 480, 800);
    }

    /**
     * Depth-first search for the first TextView whose text equals the given string; returns null
     * when none matches.
     */
    private static View withText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = withText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                // When the match lies inside an item view that is a direct child of a
                // RecyclerView, that item view is returned instead; for a row holding a "Quick
                // Payout" label the label is found, its row is returned, and the RecyclerView
                // level passes the row up unchanged.
                return v.getParent() instanceof RecyclerView ? v : found;
            }
        }
        return null;
    }
}
