/*
 * Tests distributor features and the retailer side of top-ups. A retailer's top-up request is
 * approved by its distributor, and the distributor also tops up, debits and records vouchers for a
 * downline member. Further tests cover the low balance and top-up lists, registration, the
 * discount matrix, commission and the earning report. home() logs in and waits for local tables to
 * load. A test may call it twice to act as retailer and then as distributor. Results are checked
 * through dialog text found by waitForDialog and through backend.state, where members[0] is the
 * distributor and members[1] its retailer R2001.
 */
package com.bellatia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bellatia.Activity.DiscountMatrix;
import com.bellatia.Activity.HomePage;
import com.bellatia.Activity.TopupReceiveList;
import com.bellatia.Activity.TopupRequest;
import com.bellatia.adapter.TopupTransferFirst;
import com.norvalia.HelperLib.DatabaseHelper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import standin.Backend;

@RunWith(RobolectricTestRunner.class)
public class DistributorTest {

    /**
     * Shared state whose members, distTopups, distVouchers, distDebits and transactions arrays the
     * tests seed and check.
     */
    private Backend backend;

    @Before
    public void setUp() {
        backend = StandIn.backend();
        StandIn.locate();
    }

    @After
    public void tearDown() {
        // The picked wallet is static app state that every later screen reads.
        BaseActivity.selectedWallet = 1;
    }

    /** Logs in; waits for the member and state tables. */
    private HomePage home(String user, String password) {
        HomePage page = Robolectric.buildActivity(HomePage.class, StandIn.login(user, password)).setup().get();
        // Three state rows must be loaded for every login. The member table is awaited only for
        // users not starting with "ret", so a retailer login does not hang waiting for a downline
        // list it never gets.
        StandIn.waitFor(() -> rows(DatabaseHelper.TABLE_STATE) == 3 && (user.startsWith("ret") || rows(DatabaseHelper.TABLE_MEMBER) > 0));
        return page;
    }

    private static int rows(String table) {
        // Opens a fresh helper on the application context, counts the table's rows and closes the
        // cursor so repeated polling does not leak cursors.
        Cursor c = new DatabaseHelper(RuntimeEnvironment.getApplication()).getCursor(table);
        int n = c.getCount();
        c.close();
        return n;
    }

    /** Clicks a home grid's tile and opens the screen it starts. */
    private static <T extends Activity> T tile(Activity page, int grid, int title, Class<T> screen) {
        // Resolves the title from resources on the given page and passes it to StandIn.tile with
        // the grid to search.
        return StandIn.tile(page, grid, page.getString(title), screen);
    }

    private static void layout(View v) {
        // measure(0, 0) passes an unspecified measure spec. The layout call then gives a 1000 x
        // 4000 box so rows are created and bound.
        v.measure(0, 0);
        v.layout(0, 0, 1000, 4000);
    }

    private static View row(RecyclerView list, int i) {
        layout(list);
        // findViewHolderForAdapterPosition returns null for a row not laid out, so without the
        // layout pass this line would throw.
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static void set(Activity a, int id, String value) {
        ((EditText) a.findViewById(id)).setText(value);
    }

    /** A shown message dialog's text starting with start (a progress dialog may be newer). */
    private static String waitForDialog(String start) {
        String[] found = new String[1];
        // Every shown dialog is scanned because a progress dialog may be the newest. A later match
        // in the list overwrites an earlier one, and closed dialogs are skipped.
        StandIn.waitFor(() -> {
            for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
                TextView message = d.isShowing() ? d.findViewById(R.id.txt_errormsg) : null;
                if (message != null && message.getText().toString().startsWith(start)) {
                    found[0] = message.getText().toString();
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static void clickDialogOk() {
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
    }

    /** Types into a member search field and picks the first suggestion of its drop-down. */
    static void pickMember(Activity a, int id, String typed) {
        AutoCompleteTextView field = a.findViewById(id);
        field.setText(typed);
        // The suggestions are filtered asynchronously, so the drop-down can only be opened once
        // the adapter has entries.
        StandIn.waitFor(() -> field.getAdapter().getCount() > 0);
        field.showDropDown();
        // Idling the main looper runs what showDropDown posted, so the list exists before its row
        // 0 is selected.
        shadowOf(Looper.getMainLooper()).idle();
        field.setListSelection(0);
        // performCompletion takes the selected list row, so selecting row 0 first makes it pick
        // the first suggestion.
        field.performCompletion();
    }

    private static String now() {
        // Uses the same day/month/year time format as the seeded dates. Its first 10 characters
        // are the date alone, which voucher entries use.
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm:ss"));
    }

    private JSONObject member(int i) throws Exception {
        return backend.state.getJSONArray("members").getJSONObject(i);
    }

    /**
     * Walks the tree depth-first and collects text in child order. Buttons and edit fields are
     * TextViews too, so their text is included.
     */
    private static List<String> texts(View v, List<String> out) {
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out);
            }
        }
        return out;
    }

    @Test
    public void retailerTopupRequestIsApprovedByItsDistributor() throws Exception {
        HomePage retailer = home("ret01", "Ret@123");
        TopupRequest request = StandIn.tile(StandIn.viewAll(retailer), R.id.recyclerview, retailer.getString(R.string.topuprequest), TopupRequest.class);
        request.findViewById(R.id.btnsubmit).performClick();
        // An empty submit sets a field error on the amount, not a dialog.
        assertEquals(request.getString(R.string.plsenteramnt), ((EditText) request.findViewById(R.id.et_amount)).getError().toString());
        set(request, R.id.et_amount, "1000");
        set(request, R.id.refNo, "UTR5501");
        ((Spinner) request.findViewById(R.id.sp_mode)).setSelection(2);
        request.findViewById(R.id.btnsubmit).performClick();
        waitForDialog("Top-up");
        assertTrue(StandIn.dialogMessage(), StandIn.dialogMessage().matches("Top-up request of \u20B91000.00 sent to Kumar Distributors, order \\d+"));

        // A second login in the same test switches to the distributor, who sees the retailer's
        // request just sent.
        HomePage page = home("dist01", "Dist@123");
        TopupRequestList pending = tile(page, R.id.recy_banking, R.string.topuprequestlist, TopupRequestList.class);
        ExpandableListView list = pending.findViewById(R.id.exp_list);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        // The group header joins the firm name, two spaces and the requested amount.
        assertEquals("Sharma Mobile Shop  Rs 1000.00", text(adapter.getGroupView(0, true, null, list), R.id.lblListHeader));
        View details = adapter.getChildView(0, 0, true, null, list);
        assertEquals("10.00", text(details, R.id.discRs));
        // The amount credited is the request plus its discount: 1000 + 10 = 1010.
        assertEquals("1010.00", text(details, R.id.topup_amnt));
        details.findViewById(R.id.btnAccept).performClick();
        waitForDialog("Order");
        assertTrue(StandIn.dialogMessage(), StandIn.dialogMessage().endsWith("approved: \u20B91010.00 credited to Sharma Mobile Shop. Your balance \u20B948990.00"));
        // The distributor had 48990 + 1010 = 50000 and pays the 1010 credited.
        assertEquals(48990.0, member(0).getDouble("BAL"), 0);
        // The retailer goes from 1500 to 2510 with the 1010 credited.
        assertEquals(2510.0, member(1).getDouble("BAL"), 0);
        clickDialogOk();
        // Once the order is approved it leaves the pending list, which then has no groups.
        StandIn.waitFor(() -> adapter.getGroupCount() == 0);
    }

    @Test
    public void topupToDownlineMemberShowsOutstandingAndMovesBalance() throws Exception {
        HomePage page = home("dist01", "Dist@123");
        TopupTransferFirst first = tile(page, R.id.recyclerview, R.string.txt_topup, TopupTransferFirst.class);
        row(first.findViewById(R.id.listMemberlist), 0).performClick();
        TopupTransfer topup = StandIn.next(first, TopupTransfer.class);
        // The balance section is shown only after the member's details load, so its fields are
        // read after this.
        StandIn.waitFor(() -> topup.findViewById(R.id.topup_layout2).getVisibility() == View.VISIBLE);
        assertEquals("1500.00", text(topup.getWindow().getDecorView(), R.id.topup_bal1));
        assertEquals("0.00", text(topup.getWindow().getDecorView(), R.id.topup_outstanding));
        topup.findViewById(R.id.button).performClick();
        // Pressing the button with no amount asks for one before any confirm dialog appears.
        assertEquals(topup.getString(R.string.plsenteramnt), StandIn.dialogMessage());

        set(topup, R.id.topup_amnt, "500");
        set(topup, R.id.smspin, "4321");
        topup.findViewById(R.id.button).performClick();
        // The confirm dialog must name the member code, the firm and the amount before anything
        // moves.
        assertTrue(StandIn.dialogMessage().contains("MCode : R2001\nFirm : Sharma Mobile Shop\nAmount : 500.0"));
        clickDialogOk();
        String done = waitForDialog("\u20B9");
        assertTrue(done, done.matches(
                "\u20B9500.00 transferred to Sharma Mobile Shop \\(R2001\\), top-up \\d+. Your balance \u20B949500.00"));
        // The retailer's balance goes from 1500 to 2000 with the 500 top-up.
        assertEquals(2000.0, member(1).getDouble("BAL"), 0);
    }

    @Test
    public void topupCancelledOnceStillComesFromThePickedWallet() throws Exception {
        // With WT 2 and a second-wallet balance of 800 set before login, opening the top-up screen
        // offers a wallet choice.
        member(0).put("WT", 2).put("DMRBAL", 800.0);
        member(1).put("DMRBAL", 0.0);
        HomePage page = home("dist01", "Dist@123");
        TopupTransferFirst first = tile(page, R.id.recyclerview, R.string.txt_topup, TopupTransferFirst.class);
        row(first.findViewById(R.id.listMemberlist), 0).performClick();
        TopupTransfer topup = StandIn.next(first, TopupTransfer.class);
        android.app.AlertDialog wallets = ShadowAlertDialog.getLatestAlertDialog();
        // Item 1 of the chooser is the second wallet. Confirming it switches the balance label to
        // the dmr_bal text.
        shadowOf(wallets).clickOnItem(1);
        wallets.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        StandIn.waitFor(() -> text(topup.getWindow().getDecorView(), R.id.txt_bal).equals(topup.getString(R.string.dmr_bal)));
        set(topup, R.id.topup_amnt, "300");
        set(topup, R.id.smspin, "4321");
        topup.findViewById(R.id.button).performClick();
        // Cancelling the first confirm and pressing again tests that the second try still uses the
        // picked wallet.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        topup.findViewById(R.id.button).performClick();
        clickDialogOk();
        waitForDialog("\u20B9300.00 transferred");
        // 800 - 300 = 500 stays with the distributor, and the member's second wallet goes from 0
        // to 300. The main BAL values are not what these lines check.
        assertEquals(500.0, member(0).getDouble("DMRBAL"), 0);
        assertEquals(300.0, member(1).getDouble("DMRBAL"), 0);
    }

    @Test
    public void memberDebitTakesBalanceBack() throws Exception {
        HomePage page = home("dist01", "Dist@123");
        memberdebit debit = tile(page, R.id.recyclerview, R.string.txt_mdebit, memberdebit.class);
        debit.findViewById(R.id.btn_submit).performClick();
        // Submitting with no member picked is refused first.
        assertEquals("Please Select Member", StandIn.dialogMessage());
        pickMember(debit, R.id.et_member, "Sharma");
        set(debit, R.id.et_amount, "200");
        set(debit, R.id.et_remarks, "Excess top-up");
        debit.findViewById(R.id.btn_submit).performClick();
        waitForDialog("\u20B9");
        // The member drops from 1500 to 1300 and the distributor rises from 50000 to 50200, so a
        // debit moves the amount back up the chain.
        assertTrue(StandIn.dialogMessage(), StandIn.dialogMessage().matches("\u20B9200.00 debited from Sharma Mobile Shop \\(R2001\\), "
                + "debit \\d+. Member balance \u20B91300.00, your balance \u20B950200.00"));
        // The remark typed in the form is stored as the debit's REASON.
        assertEquals("Excess top-up", backend.state.getJSONArray("distDebits").getJSONObject(0).getString("REASON"));
    }

    @Test
    public void voucherEntryThenSummaryAndDelete() throws Exception {
        HomePage page = home("dist01", "Dist@123");
        VoucherEntry entry = tile(page, R.id.recyclerview, R.string.txt_voucher, VoucherEntry.class);
        entry.findViewById(R.id.btn_submit).performClick();
        assertEquals("Please Select Member", StandIn.dialogMessage());
        pickMember(entry, R.id.et_member, "Sharma");
        set(entry, R.id.et_refno, "CASH-17");
        set(entry, R.id.et_amount, "300");
        set(entry, R.id.et_remarks, "Cash at shop");
        entry.findViewById(R.id.btn_submit).performClick();
        waitForDialog("Voucher");
        assertTrue(StandIn.dialogMessage(), StandIn.dialogMessage().matches(
                "Voucher \\d+ saved: \u20B9300.00 received from Sharma Mobile Shop. Outstanding \u20B9-300.00"));
        // The voucher number is read from state, since the backend assigns it and the message
        // matches it only by pattern.
        String voucherNo = backend.state.getJSONArray("distVouchers").getJSONObject(0).getString("VOUCHERNO");

        entry.findViewById(R.id.btn_report).performClick();
        VoucherReportsInput summary = StandIn.next(entry, VoucherReportsInput.class);
        summary.findViewById(R.id.btn_ledgerSubmit).performClick();
        RecyclerView list = summary.findViewById(R.id.recyclerview);
        StandIn.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        View voucher = row(list, 0);
        assertEquals(voucherNo, text(voucher, R.id.voucherNo));
        assertEquals("\u20B9300.00", text(voucher, R.id.amount));
        voucher.findViewById(R.id.cancel_voucher).performClick();
        clickDialogOk();
        // The deleted message repeats the voucher number and amount, and the exact text returned
        // by waitForDialog is compared.
        assertEquals("Voucher " + voucherNo + " of \u20B9300.00 deleted", waitForDialog("Voucher " + voucherNo + " of"));
        assertEquals(0, list.getAdapter().getItemCount());
        // Deleting the voucher removes it from the backend too, not just from the list.
        assertEquals(0, backend.state.getJSONArray("distVouchers").length());
    }

    @Test
    public void lowBalanceListOpensTopupForTheMember() {
        HomePage page = home("dist01", "Dist@123");
        com.bellatia.Activity.PaybillActivity all = StandIn.viewAll(page);
        // A distributor's "View all" shows its own service list, then the tiles every member gets.
        RecyclerView grid = all.findViewById(R.id.recyclerview);
        layout(grid);
        // The grid's texts are checked in order, so adding, removing or reordering a tile changes
        // this string.
        assertEquals("[Registration, Redeem, Low Balance Members, Transaction Status, Notifications, WhatsApp]", texts(grid, new ArrayList<>()).toString());
        LowBalanceMemList low = StandIn.tile(all, R.id.recyclerview, page.getString(R.string.txt_lowbalmemlist), LowBalanceMemList.class);
        View member = row(low.findViewById(R.id.listMemberlist), 0);
        assertEquals("Sharma Mobile Shop", text(member, R.id.a_firm));
        assertEquals("1500.00", text(member, R.id.txt_bal));
        member.performClick();
        // The next intent is read without building the activity, so only its target and extras are
        // checked.
        Intent intent = shadowOf(low).getNextStartedActivity();
        assertEquals(TopupTransfer.class.getName(), intent.getComponent().getClassName());
        assertEquals("R2001", intent.getStringExtra("membercode"));
        // The extra "lowbalance" tells TopupTransfer it was opened from this list.
        assertEquals("lowbalance", intent.getStringExtra("pagetype"));
    }

    @Test
    public void topupListReportAndTopupsReceived() throws Exception {
        // Only the login's effect is used here. No HomePage is built for the retailer.
        StandIn.login("ret01", "Ret@123");
        // No retailer grid shows the top-up received tile; it starts without extras.
        TopupReceiveList received = Robolectric.buildActivity(TopupReceiveList.class).setup().get();
        received.findViewById(R.id.btntopuprec).performClick();
        // With no top-ups in state, the first search shows the not-found message.
        waitForDialog(received.getString(R.string.trnnotfound));

        String now = now();
        // Seeds a 750 top-up from the distributor 1001 to the retailer 2001, dated now so it falls
        // in today's range.
        backend.state.getJSONArray("distTopups").put(new JSONObject().put("TOPUPID", "900").put("FROMID", "1001")
                .put("TOID", "2001").put("WT", "1").put("AMOUNT", 750.0).put("TOPUPDATE", now).put("ORDERDATE", now)
                .put("ORDERAMT", 750.0).put("PAYMENTMODE", "Transfer"));
        // Seeds a 250 voucher from the same member, so the distributor's outstanding for it
        // becomes 750 - 250 = 500.
        backend.state.getJSONArray("distVouchers").put(new JSONObject().put("VOUCHERNO", "901").put("BYID", "1001")
                .put("MEMBERID", "2001").put("MEMBERCODE", "R2001").put("FIRMNAME", "Sharma Mobile Shop").put("WT", "1")
                .put("AMOUNT", 250.0).put("REFNO", "C1").put("REMARKS", "").put("VOUCHERDATE", now.substring(0, 10)));
        received.findViewById(R.id.btntopuprec).performClick();
        // The second search finds the seeded top-up and opens the report screen with it.
        TopupReceiveListReport receivedReport = StandIn.next(received, TopupReceiveListReport.class);
        View row = row(receivedReport.findViewById(R.id.listTopupReceiveReport), 0);
        assertEquals("Kumar Distributors", text(row, R.id.firmname));
        assertEquals("750.00", text(row, R.id.topup_amnt));

        HomePage page = home("dist01", "Dist@123");
        TopupList topups = tile(page, R.id.recy_report, R.string.topuplist, TopupList.class);
        RecyclerView list = topups.findViewById(R.id.listTopuplist);
        StandIn.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        assertEquals("Sharma Mobile Shop", text(row(list, 0), R.id.firmname));
        // Nothing starts TopupListReport; it shows what the last top-up list load left.
        TopupListReport report = Robolectric.buildActivity(TopupListReport.class).setup().get();
        // 500.00 matches the 750 top-up less the 250 voucher.
        assertEquals("500.00", text(report.getWindow().getDecorView(), R.id.txt_outstanding));
        assertEquals("750.00", text(row(report.findViewById(R.id.listTopupReceiveReport), 0), R.id.topup_amnt));
    }

    @Test
    public void registrationOfDownlineMemberOpensKyc() throws Exception {
        HomePage page = home("dist01", "Dist@123");
        Registration reg = tile(page, R.id.recyclerview, R.string.txt_Registration, Registration.class);
        Spinner scheme = reg.findViewById(R.id.sScheme);
        // The scheme spinner is filled and shown only after its options load, so picking scheme
        // index 1 earlier would have nothing to select.
        StandIn.waitFor(() -> scheme.getAdapter() != null && scheme.getVisibility() == View.VISIBLE);
        reg.findViewById(R.id.btnRegister).performClick();
        // An empty register press flags the firm field first.
        assertEquals(reg.getString(R.string.plsenterfirm), ((EditText) reg.findViewById(R.id.firm)).getError().toString());

        set(reg, R.id.firm, "Verma Telecom");
        set(reg, R.id.fname, "Anil");
        set(reg, R.id.lname, "Verma");
        set(reg, R.id.mobile, "9833300003");
        set(reg, R.id.pancard, "ABCDE1234F");
        set(reg, R.id.aadharno, "123412341234");
        set(reg, R.id.et_address, "7 Lake Road");
        set(reg, R.id.et_shopaddress, "3 Main Bazar");
        set(reg, R.id.et_city, "Ajmer");
        set(reg, R.id.pincode, "305001");
        ((Spinner) reg.findViewById(R.id.sDiscount)).setSelection(1);
        ((Spinner) reg.findViewById(R.id.sGroup)).setSelection(1);
        scheme.setSelection(1);
        ((Spinner) reg.findViewById(R.id.sState)).setSelection(1);
        reg.findViewById(R.id.btnRegister).performClick();
        waitForDialog("Registration");
        assertTrue(StandIn.dialogMessage(), StandIn.dialogMessage().matches(
                "Registration successful. Verma Telecom is member R\\d+; login details sent to 9833300003"));
        JSONObject added = member(2);
        // The new member is appended as members[2] with the distributor 1001 as its parent.
        assertEquals("1001", added.getString("PARENTID"));
        assertEquals("3", added.getString("PATTERN"));
        assertEquals(12, added.getInt("STID"));
        clickDialogOk();
        // Accepting the success dialog moves on to KYC upload for the new member.
        assertEquals(New_KYCUpload.class.getName(), shadowOf(reg).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void discountMatrixPerPatternAndCommissionByService() throws Exception {
        HomePage page = home("dist01", "Dist@123");
        DiscountMatrix matrix = tile(page, R.id.recy_report, R.string.discount_matrix, DiscountMatrix.class);
        ListView slabs = matrix.findViewById(R.id.list_report);
        // The default pattern has 6 slabs. Picking pattern index 1 reloads the list to 4 slabs
        // with a different first rate.
        StandIn.waitFor(() -> slabs.getAdapter() != null && slabs.getAdapter().getCount() == 6);
        assertEquals("3.00 %", text(slabs.getAdapter().getView(0, null, slabs), R.id.discount));
        ((Spinner) matrix.findViewById(R.id.patternList)).setSelection(1);
        StandIn.waitFor(() -> slabs.getAdapter().getCount() == 4);
        assertEquals("3.50 %", text(slabs.getAdapter().getView(0, null, slabs), R.id.discount));

        // The distributor's Commission tile (PATID 1 is dist01's own pattern).
        CommisionActivity commission = StandIn.reportTile(R.string.commission, CommisionActivity.class);
        ExpandableListView groups = commission.findViewById(R.id.lvExp);
        StandIn.waitFor(() -> groups.getExpandableListAdapter() != null);
        ExpandableListAdapter adapter = groups.getExpandableListAdapter();
        assertEquals(commission.getString(R.string.lbl_prepaid), text(adapter.getGroupView(0, true, null, groups), R.id.lblListHeader));
        // The prepaid group holds 2 services, and its child at index 1 carries a 4.00 % rate.
        assertEquals(2, adapter.getChildrenCount(0));
        View jio = adapter.getChildView(0, 1, true, null, groups);
        assertEquals("Jio", text(jio, R.id.service_name));
        assertEquals("4.00 %", text(jio, R.id.discount));
    }

    @Test
    public void earningReportTotalsTodaysTransactionsPerService() throws Exception {
        String now = now();
        JSONArray t = backend.state.getJSONArray("transactions");
        // Two recharges and one card payment are seeded with today's date so the report's default
        // range includes them.
        t.put(new JSONObject().put("TYPE", "RECHARGE").put("TRNDATE", now).put("MEMBERID", "2001").put("SERID", "1")
                .put("SERNAME", "Airtel").put("AMT", "100.00").put("STATUS", "1").put("DISCRS", "3.00"));
        t.put(new JSONObject().put("TYPE", "RECHARGE").put("TRNDATE", now).put("MEMBERID", "2001").put("SERID", "1")
                .put("SERNAME", "Airtel").put("AMT", "249.00").put("STATUS", "1").put("DISCRS", "7.47"));
        t.put(new JSONObject().put("TYPE", "CARD").put("TRNDATE", now).put("MEMBERID", "2001").put("AMT", "1000.00")
                .put("STATUS", "1").put("CHARGE", "12.00"));
        StandIn.login("ret01", "Ret@123");
        // The retailer's Earning Report tile; it loads today's range on open.
        EarningReport report = StandIn.reportTile(R.string.earning_report, EarningReport.class);
        TextView total = report.findViewById(R.id.total_amount);
        // The total amount is 100 + 249 + 1000 = 1349.00, so card amounts count toward it.
        StandIn.waitFor(() -> total.getText().toString().equals("1349.00"));
        // Only the recharges carry a discount: 3.00 + 7.47 = 10.47. The card's 12.00 goes to
        // total_charge.
        assertEquals("10.47", text(report.getWindow().getDecorView(), R.id.total_discount));
        assertEquals("12.00", text(report.getWindow().getDecorView(), R.id.total_charge));
        List<String> cells = texts(report.findViewById(R.id.earning_table), new ArrayList<>());
        // The table lists the per-service sum as 349.0 and the card charge as 12.0, in Double text
        // form with one decimal.
        assertTrue(cells.toString(), cells.contains("Airtel") && cells.contains("349.0") && cells.contains("CARD") && cells.contains("12.0"));
    }
}
