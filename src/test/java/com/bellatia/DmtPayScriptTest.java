/*
 * Exercises the PayScript transfer module in Robolectric: sender lookup, registration with OTP,
 * adding and deleting beneficiaries, a transfer through the second bank, and the report. open goes
 * through HomePage, waits for three rows in the local state table, opens the PSMTSend tile from
 * the view-all grid and submits a sender mobile; each test starts there. shown, list and bank2
 * read the sender's page, and transfer chains bank choice, the amount sheet and the confirm
 * dialog. addBeneficiary and added are used as a pair, because the add page's result has to be
 * handed back to the sender's page by the test.
 */
package com.bellatia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bellatia.Activity.HomePage;
import com.norvalia.BeansLib.AppPrefs;
import com.norvalia.HelperLib.DatabaseHelper;
import com.solritra.payscriptmoneytransfer.PSAddRecipient;
import com.solritra.payscriptmoneytransfer.PSMTReport;
import com.solritra.payscriptmoneytransfer.PSMTSend;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Backend;

/** PayScript money transfer. No code starts PSMTSend: it is opened as the DMT grid opens its sibling module (backpage "service"). */
@RunWith(RobolectricTestRunner.class)
public class DmtPayScriptTest {

    /**
     * Holds the Backend whose JSON state the tests check after registrations and transfers.
     */
    private Backend backend;

    @Before
    public void setUp() {
        backend = StandIn.backend();
        StandIn.locate();
    }

    /** Home first, as the app comes to any module; it also sets the header views a transfer refreshes. */
    private static PSMTSend open(String sender) {
        HomePage home = StandIn.home("ret01", "Ret@123");
        // The cursor is closed on every check, whether or not TABLE_STATE has reached three rows.
        StandIn.waitFor(() -> {
            Cursor c = new DatabaseHelper(RuntimeEnvironment.getApplication()).getCursor(DatabaseHelper.TABLE_STATE);
            boolean loaded = c.getCount() == 3;
            c.close();
            return loaded;
        });
        PSMTSend send = StandIn.tile(StandIn.viewAll(home), R.id.recyclerview, home.getString(R.string.psmtransfer), PSMTSend.class);
        set(send.findViewById(R.id.senderMob), sender);
        // Submitting starts the lookup. The tests show three outcomes: an unregistered sender gets
        // a dialog, an unverified sender gets an OTP toast, and a known sender gets the details
        // page.
        send.findViewById(R.id.btnSubmit).performClick();
        return send;
    }

    private static void shown(PSMTSend send) {
        // The details layout turning visible marks a sender that was found and verified.
        StandIn.waitFor(() -> send.findViewById(R.id.senderDetailLayout).getVisibility() == View.VISIBLE);
    }

    private static void set(View field, String text) {
        ((EditText) field).setText(text);
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static RecyclerView list(PSMTSend send) {
        // Measured and laid out on every call, so view holders exist for rows added since the last
        // layout. Callers therefore fetch the list again after each change.
        RecyclerView list = send.findViewById(R.id.recycler_view_recycler_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /** Picks BANK2; the spinner reports a selection when laid out. */
    private static void bank2(PSMTSend send) {
        Spinner banks = send.findViewById(R.id.bankOption);
        banks.setSelection(1);
        banks.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(150, View.MeasureSpec.EXACTLY));
        banks.layout(0, 0, 1080, 150);
        // 20000.00 is BANK2's limit before any send in these tests. The send test later expects
        // 19000.00, which is 20000.00 minus the 1000 sent.
        StandIn.waitFor(() -> "20000.00".equals(text(send.findViewById(R.id.sender_limit))));
    }

    private static Dialog dialogWith(int id) {
        // Matches on a view id, because the latest dialog may still be an earlier one.
        StandIn.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(id) != null);
        return ShadowDialog.getLatestDialog();
    }

    private static void message(String text) {
        // Null-checked first because no message dialog may be showing yet. The match is a prefix
        // match because messages carry details after their opening words.
        StandIn.waitFor(() -> StandIn.dialogMessage() != null && StandIn.dialogMessage().startsWith(text));
    }

    /** Through BANK2: opens the beneficiary row, confirms the charge and sends amount with the SMS pin. */
    private static void transfer(PSMTSend send, int row, String amount) {
        bank2(send);
        // row is an adapter position. The view holder exists because list() has laid the list out.
        list(send).findViewHolderForAdapterPosition(row).itemView.performClick();
        Dialog sheet = dialogWith(R.id.send_amount);
        set(sheet.findViewById(R.id.send_amount), amount);
        set(sheet.findViewById(R.id.smsPin), "1234");
        sheet.findViewById(R.id.bottomDialog_send).performClick();
        // A confirmation dialog listing the recipient comes first, and the transfer goes through
        // only after its OK is pressed.
        message("Recpient Name");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        message("Transaction successful");
    }

    /** Opens the add-beneficiary page from the sender's page and submits Pooja Mehta's account with that mobile. */
    private static PSAddRecipient addBeneficiary(PSMTSend send, String mobile) {
        send.findViewById(R.id.tv_benefeciaryadd).performClick();
        // The add page is started for a result. The test builds it from the captured intent, since
        // the next activity is only recorded, not run.
        Intent next = shadowOf(send).getNextStartedActivityForResult().intent;
        PSAddRecipient add = Robolectric.buildActivity(PSAddRecipient.class, next).setup().get();
        set(add.findViewById(R.id.add_name), "Pooja Mehta");
        set(add.findViewById(R.id.add_mobile), mobile);
        set(add.findViewById(R.id.add_acno), "50100999888");
        set(add.findViewById(R.id.add_ifsc), "HDFC0000456");
        add.findViewById(R.id.add_submit).performClick();
        return add;
    }

    /** Waits for the add page to close and hands its result back to the sender's page. */
    private static void added(PSMTSend send, PSAddRecipient add) {
        StandIn.waitFor(add::isFinishing);
        // Hands the add page's intent and result code to the sender's page. Callers then wait for
        // the beneficiary list to grow.
        shadowOf(send).receiveResult(add.getIntent(), shadowOf(add).getResultCode(), null);
    }

    @Test
    public void newSenderRegistersWithBirthDateAndStateThenVerifiesTheOtp() throws Exception {
        PSMTSend send = open("9876500009");
        // 9876500009 is the unregistered mobile. Its lookup ends in this dialog, and the
        // registration form follows once OK is pressed.
        message("Sender not registered");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        Dialog form = dialogWith(R.id.bottomDialog_register);
        assertEquals("9876500009", text(form.findViewById(R.id.SenderMob)));
        // The form comes pre-filled with 15/08/1990, and that same DOB is expected on the stored
        // sender below.
        assertEquals("15/08/1990", text(form.findViewById(R.id.FromToDate)));
        set(form.findViewById(R.id.SenderFName), "Kiran");
        set(form.findViewById(R.id.SenderLName), "Joshi");
        form.findViewById(R.id.bottomDialog_register).performClick();
        Dialog otp = dialogWith(R.id.benOTP);
        set(otp.findViewById(R.id.benOTP), "111111");
        otp.findViewById(R.id.bottomDialog_submit).performClick();
        // 111111 is rejected. 246810 is the OTP these tests use wherever one is accepted.
        message("Invalid OTP");
        set(otp.findViewById(R.id.benOTP), "246810");
        otp.findViewById(R.id.bottomDialog_submit).performClick();
        shown(send);
        assertEquals("Kiran Joshi", text(send.findViewById(R.id.sender_name)));
        // nofound is visible because the new sender has no beneficiaries yet.
        assertEquals(View.VISIBLE, send.findViewById(R.id.nofound).getVisibility());
        JSONArray senders = backend.state.getJSONArray("dmtPsCustomers");
        JSONObject added = senders.getJSONObject(senders.length() - 1);
        // The newest dmtPsCustomers entry is the one just registered. It must carry GSTATE "20"
        // and the form's DOB.
        assertEquals("20", added.getString("GSTATE"));
        assertEquals("15/08/1990", added.getString("DOB"));
        // The first beneficiary shows in the list the empty sender's page had hidden.
        added(send, addBeneficiary(send, "9876533333"));
        StandIn.waitFor(() -> list(send).getAdapter() != null && list(send).getAdapter().getItemCount() == 1);
        // After the first beneficiary is added, the list shows one row, nofound hides and the
        // swipe layout shows.
        assertEquals(View.GONE, send.findViewById(R.id.nofound).getVisibility());
        assertEquals(View.VISIBLE, send.findViewById(R.id.swipe_refresh_layout_recycler_view).getVisibility());
    }

    @Test
    public void unverifiedSenderVerifiesWithTheResentOtp() {
        PSMTSend send = open("9876500002");
        // 9876500002 is unverified. Its lookup sends an OTP toast, and submitting without an OTP
        // gives the prompt below.
        StandIn.waitFor(() -> "OTP sent to 9876500002".equals(ShadowToast.getTextOfLatestToast()));
        send.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Kindly Provide OTP", StandIn.dialogMessage());
        set(send.findViewById(R.id.senderOTP), "246810");
        send.findViewById(R.id.btnSubmit).performClick();
        shown(send);
        assertEquals("Neha Singh", text(send.findViewById(R.id.sender_name)));
    }

    @Test
    public void sendThroughBank2DebitsBalanceAndThatBanksLimit() throws Exception {
        PSMTSend send = open("9876500001");
        shown(send);
        assertEquals("Amit Verma", text(send.findViewById(R.id.sender_name)));
        // 9876500001 starts with two beneficiaries; row 1 is Rakesh Gupta.
        assertEquals(2, list(send).getAdapter().getItemCount());
        bank2(send);
        list(send).findViewHolderForAdapterPosition(1).itemView.performClick();
        Dialog sheet = dialogWith(R.id.send_amount);
        assertEquals("Rakesh Gupta - 9876522222", text(sheet.findViewById(R.id.summary_recepient_name)));
        set(sheet.findViewById(R.id.send_amount), "1000");
        set(sheet.findViewById(R.id.smsPin), "0000");
        sheet.findViewById(R.id.bottomDialog_send).performClick();
        assertEquals("Kindly Check SMS Pin", StandIn.dialogMessage());
        set(sheet.findViewById(R.id.smsPin), "1234");
        // NEFT is picked here, and the last backend transaction must record MODE "NEFT".
        sheet.findViewById(R.id.radioNEFT).performClick();
        sheet.findViewById(R.id.bottomDialog_send).performClick();
        message("Recpient Name : Rakesh Gupta");
        assertTrue(StandIn.dialogMessage().endsWith("Charge : 10.00"));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        message("Transaction successful");
        // The local balance and backend member 1 must both read 490 after sending 1000 with a
        // 10.00 charge.
        assertEquals("490.00", AppPrefs.getBalance());
        Spinner banks = send.findViewById(R.id.bankOption);
        // The BANK2 entry drops from 20000.00 to 19000.00. Only the 1000 sent counts against the
        // limit; the 10.00 charge does not.
        assertEquals("Bank2 - 19000.00", text(banks.getAdapter().getDropDownView(1, null, banks).findViewById(R.id.desc)));
        assertEquals(490.0, backend.state.getJSONArray("members").getJSONObject(1).getDouble("BAL"), 0.001);
        JSONArray transfers = backend.state.getJSONArray("transactions");
        assertEquals("NEFT", transfers.getJSONObject(transfers.length() - 1).getString("MODE"));
    }

    @Test
    public void addsABeneficiaryThenDeletesOneWithItsOtp() {
        PSMTSend send = open("9876500001");
        shown(send);
        PSAddRecipient add = addBeneficiary(send, "98765");
        // "98765" has five digits and is rejected on the same page. The test then corrects it and
        // resubmits.
        assertEquals("Kindly Provide 10 Digit Beneficiary Mobile No.", StandIn.dialogMessage());
        set(add.findViewById(R.id.add_mobile), "9876533333");
        add.findViewById(R.id.add_submit).performClick();
        added(send, add);
        // Three rows means the two saved ones plus Pooja Mehta, who lands at position 2 and shows
        // HDFC Bank.
        StandIn.waitFor(() -> list(send).getAdapter().getItemCount() == 3);
        assertEquals("HDFC Bank", text(list(send).findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.ben_bank)));
        // Deleting row 0 asks for an OTP. Afterwards the count is back to 2 and Rakesh Gupta moves
        // up to row 0.
        list(send).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ben_delete).performClick();
        Dialog otp = dialogWith(R.id.benOTP);
        set(otp.findViewById(R.id.benOTP), "246810");
        otp.findViewById(R.id.bottomDialog_submit).performClick();
        message("Beneficiary Deleted Successfully");
        assertEquals(2, list(send).getAdapter().getItemCount());
        assertEquals("Rakesh Gupta", text(list(send).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ben_name)));
    }

    @Test
    public void reportListsTheTransferByDateAndStatus() {
        PSMTSend send = open("9876500001");
        shown(send);
        // Sends 700 to row 0. The report card shows that beneficiary as Sunita Verma.
        transfer(send, 0, "700");
        PSMTReport report = StandIn.reportTile(R.string.psmtreport, PSMTReport.class);
        set(report.findViewById(R.id.senderMob), "98765");
        report.findViewById(R.id.btn_psdmrreport).performClick();
        // Unlike the Easebuzz report, this report checks the sender mobile, so five digits there
        // give the sender message.
        assertEquals("Please Enter 10 Digit Sender Mobile No", StandIn.dialogMessage());
        set(report.findViewById(R.id.senderMob), "9876500001");
        ((Spinner) report.findViewById(R.id.mtStatus)).setSelection(2);
        report.findViewById(R.id.btn_psdmrreport).performClick();
        ViewPager pager = report.findViewById(R.id.viewPager);
        StandIn.waitFor(() -> pager.getAdapter() != null);
        View card = (View) pager.getAdapter().instantiateItem(pager, 0);
        assertEquals(1, pager.getAdapter().getCount());
        assertEquals("Success", text(card.findViewById(R.id.card_status)));
        String details = text(card.findViewById(R.id.card_details));
        // Status position 2 gives one Success card with the 700.00 sent and a 10.00 charge.
        assertTrue(details, details.contains("Sunita Verma") && details.contains("Amount : 700.00") && details.contains("Charge : 10.00"));
        ((Spinner) report.findViewById(R.id.mtStatus)).setSelection(3);
        report.findViewById(R.id.btn_psdmrreport).performClick();
        // Status position 3 finds nothing, and that shows as trnnotfound turning visible.
        StandIn.waitFor(() -> report.findViewById(R.id.trnnotfound).getVisibility() == View.VISIBLE);
    }
}
