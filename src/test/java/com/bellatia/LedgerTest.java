/*
 * Checks the ledger, discount-ledger, member-list and outstanding reports against entries that
 * setUp adds, all dated today. setUp puts a top-up, a recharge with discount, a distributor debit
 * and a voucher into backend.state so that each report has known rows. tile logs in, waits for the
 * member table when the user is a distributor, and opens a report tile on the home page. rowTexts
 * waits for the expected row count and joins five texts per row, " | " between fields and a
 * newline after the balance, so a whole report is compared as one string.
 */
package com.bellatia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bellatia.Activity.HomePage;
import com.bellatia.adapter.TopupTransferFirst;
import com.norvalia.HelperLib.DatabaseHelper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;

import standin.Backend;

@RunWith(RobolectricTestRunner.class)
public class LedgerTest {

    /**
     * Built once in the same dd/MM/yyyy form the ledger rows show, so the seeded dates and the
     * expected texts agree.
     */
    private static final String TODAY = LocalDate.now().format(DateTimeFormatter.ofPattern("dd/MM/yyyy"));

    @Before
    public void setUp() throws Exception {
        Backend backend = StandIn.backend();
        StandIn.locate();
        // What the other jobs record today: a top-up of 750 to ret01, a recharge of 100 by it (2.50
        // discount), 200 taken back by its distributor and a payment of 250 it made.
        backend.state.getJSONArray("distTopups").put(new JSONObject().put("TOPUPID", "900").put("FROMID", "1001")
                .put("TOID", "2001").put("WT", "1").put("AMOUNT", 750.0).put("TOPUPDATE", TODAY + " 00:00:01"));
        // The recharge carries a 2.50 discount, which only the discount ledger lists as a credit.
        backend.state.getJSONArray("transactions").put(new JSONObject().put("TYPE", "RECHARGE").put("TRNID", "901")
                .put("TRNDATE", TODAY + " 00:00:02").put("MEMBERID", "2001").put("SERNAME", "Airtel").put("CSTMOB", "9876543210")
                .put("AMT", "100.00").put("STATUS", "1").put("DISCPER", "2.50").put("DISCRS", "2.50"));
        backend.state.getJSONArray("distDebits").put(new JSONObject().put("DEBITID", "902").put("BYID", "1001")
                .put("MEMBERID", "2001").put("WT", "1").put("AMOUNT", 200.0).put("REASON", "Excess").put("DATE", TODAY + " 00:00:03"));
        // The voucher date has no time, so the ledger lists it at 00:00:00, ahead of the other
        // three entries.
        backend.state.getJSONArray("distVouchers").put(new JSONObject().put("VOUCHERNO", "903").put("BYID", "1001")
                .put("MEMBERID", "2001").put("MEMBERCODE", "R2001").put("FIRMNAME", "Sharma Mobile Shop").put("WT", "1")
                .put("AMOUNT", 250.0).put("REFNO", "C1").put("REMARKS", "").put("VOUCHERDATE", TODAY));
    }

    /** Logs in from the launcher, taps the home report tile and opens the screen it starts. */
    private static <T extends Activity> T tile(String user, String password, int title, Class<T> screen) {
        HomePage page = Robolectric.buildActivity(HomePage.class, StandIn.login(user, password)).setup().get();
        // For a retailer the condition holds at once; for a distributor it waits until the member
        // table has a row, which the member reports pick from.
        StandIn.waitFor(() -> user.startsWith("ret") || rows(DatabaseHelper.TABLE_MEMBER) > 0);
        return StandIn.tile(page, R.id.recy_report, page.getString(title), screen);
    }

    private static int rows(String table) {
        Cursor c = new DatabaseHelper(RuntimeEnvironment.getApplication()).getCursor(table);
        int n = c.getCount();
        c.close();
        return n;
    }

    private static View row(RecyclerView list, int i) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 4000);
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    /** The five texts of each row, once the list has count rows. */
    private static String rowTexts(RecyclerView list, int count) {
        // Waiting for both the adapter and the count keeps rows from being read before the report
        // has loaded.
        StandIn.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < count; i++) {
            View row = row(list, i);
            for (int id : new int[]{R.id.tv_date, R.id.tv_particulars, R.id.tv_debit, R.id.tv_credit, R.id.tv_balance}) {
                // The separator depends on the field, so each row ends with a newline after its
                // balance.
                out.append(((TextView) row.findViewById(id)).getText()).append(id == R.id.tv_balance ? "\n" : " | ");
            }
        }
        return out.toString();
    }

    @Test
    public void myLedgerListsTheRetailersEntriesWithRunningBalance() {
        LedgerReport ledger = tile("ret01", "Ret@123", R.string.lbl_myledger, LedgerReport.class);
        // A to date before the from date is refused.
        ledger.findViewById(R.id.setTrnTodate).performClick();
        LocalDate yesterday = LocalDate.now().minusDays(1);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(yesterday.getYear(), yesterday.getMonthValue() - 1, yesterday.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ledger.findViewById(R.id.btn_ledgerSubmit).performClick();
        // The message is read right after the click, with no wait, so the date check happens
        // before any request.
        assertEquals("Please enter proper date", StandIn.dialogMessage());

        ledger.findViewById(R.id.setTrnTodate).performClick();
        picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(LocalDate.now().getYear(), LocalDate.now().getMonthValue() - 1, LocalDate.now().getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ledger.findViewById(R.id.btn_ledgerSubmit).performClick();
        // The running balance goes 1050.00 after the voucher (neither debit nor credit), plus
        // 750.00 to 1800.00, less 100.00 to 1700.00, less 200.00 to 1500.00, the balance the
        // retailer logs in with.
        assertEquals(TODAY + " 00:00:00 | Voucher 903: \u20B9250.00 paid to Kumar Distributors | Dr 0.00 | Cr 0.00 | Bal 1050.00\n"
                + TODAY + " 00:00:01 | Top-up from Kumar Distributors, top-up 900 | Dr 0.00 | Cr 750.00 | Bal 1800.00\n"
                + TODAY + " 00:00:02 | Airtel 9876543210 Txn 901 | Dr 100.00 | Cr 0.00 | Bal 1700.00\n"
                + TODAY + " 00:00:03 | Debit by Kumar Distributors: Excess | Dr 200.00 | Cr 0.00 | Bal 1500.00\n",
                rowTexts(ledger.findViewById(R.id.recyclerview), 4));
    }

    @Test
    public void memberLedgerListsThePickedMembersEntries() {
        LedgerReport ledger = tile("dist01", "Dist@123", R.string.lbl_memberledger, LedgerReport.class);
        ledger.findViewById(R.id.btn_ledgerSubmit).performClick();
        // Submitting with no member picked is refused with this message.
        assertEquals("Please Select Member", StandIn.dialogMessage());

        // A prefix is typed into the autocomplete and the match picked, after which the field
        // holds the firm's full name.
        DistributorTest.pickMember(ledger, R.id.autoCompleteTextView1, "Sharma");
        assertEquals("Sharma Mobile Shop", ((TextView) ledger.findViewById(R.id.autoCompleteTextView1)).getText().toString());
        ledger.findViewById(R.id.btn_ledgerSubmit).performClick();
        String rows = rowTexts(ledger.findViewById(R.id.recyclerview), 4);
        // Only the fourth line, index 3, is checked: the distributor's debit with the same running
        // balance the retailer sees.
        assertEquals(TODAY + " 00:00:03 | Debit by Kumar Distributors: Excess | Dr 200.00 | Cr 0.00 | Bal 1500.00",
                rows.split("\n")[3]);
    }

    @Test
    public void memberDiscountLedgerListsTheRetailersDiscounts() {
        LedgerReport ledger = tile("ret01", "Ret@123", R.string.lbl_memberdiscledger, LedgerReport.class);
        ledger.findViewById(R.id.btn_ledgerSubmit).performClick();
        // The single row credits the recharge's 2.50 discount.
        assertEquals(TODAY + " 00:00:02 | Discount 2.50% on Airtel 9876543210 Txn 901 | Dr 0.00 | Cr 2.50 | Bal 35.75\n",
                rowTexts(ledger.findViewById(R.id.recyclerview), 1));
    }

    @Test
    public void memberListShowsTheDistributorsMembers() {
        TopupTransferFirst list = tile("dist01", "Dist@123", R.string.lbl_memberlst, TopupTransferFirst.class);
        // The first row shows the member's firm, code and balance.
        View member = row(list.findViewById(R.id.listMemberlist), 0);
        assertEquals(Arrays.asList("Sharma Mobile Shop", "R2001", "1500.00"), Arrays.asList(
                ((TextView) member.findViewById(R.id.a_firm)).getText().toString(),
                ((TextView) member.findViewById(R.id.a_mcode)).getText().toString(),
                ((TextView) member.findViewById(R.id.txt_bal)).getText().toString()));
    }

    @Test
    public void memberOutstandingShowsEachMembersOutstanding() {
        MemberOutstanding outstanding = tile("dist01", "Dist@123", R.string.moutstanding, MemberOutstanding.class);
        // The outstanding figure equals refill less received less debit: 750.00 − 250.00 − 200.00
        // = 300.00.
        assertEquals("Sharma Mobile Shop (R2001) | Refill 750.00, received 250.00 | Debit 200.00 | Outstanding 300.00 | Bal 1500.00\n",
                rowTexts(outstanding.findViewById(R.id.listMemberlist), 1));
    }
}
