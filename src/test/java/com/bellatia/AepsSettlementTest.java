/*
 * Robolectric tests for the settlement screens: paying the second wallet out to a bank, adding and
 * verifying one's own bank accounts, and the settlement report filtered by date. Each test logs in
 * through login(), which first gives member 1 a second wallet of 3000 in backend.state so the
 * settlement page has an amount to offer. Screens are built directly or from the intent a click
 * started, and assertions read view text, field errors and dialog messages.
 */
package com.bellatia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bellatia.Activity.AEPSSettlementReport;
import com.bellatia.Activity.SelfBankMaster;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.Backend;

@RunWith(RobolectricTestRunner.class)
public class AepsSettlementTest {

    private Backend backend;

    @Before
    public void setUp() {
        backend = StandIn.backend();
        StandIn.locate();
    }

    /** The retailer with a second (AEPS) wallet holding 3000; logged in. */
    private com.bellatia.Activity.HomePage login() throws Exception {
        // The member record is edited before logging in so the login sees the second wallet.
        JSONObject member = backend.state.getJSONArray("members").getJSONObject(1);
        member.put("WT", 2).put("DMRBAL", 3000.0);
        return StandIn.home("ret01", "Ret@123");
    }

    /**
     * Reads the text of any TextView under root; used for page fields and for list rows.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void settlementToOwnBankIsQuotedThenDone() throws Exception {
        login();
        AEPSSettlement page = Robolectric.buildActivity(AEPSSettlement.class).setup().get();
        Spinner banks = page.findViewById(R.id.bankOption);
        // The bank spinner fills asynchronously; two entries are expected before a choice is made.
        StandIn.waitFor(() -> banks.getAdapter() != null && banks.getAdapter().getCount() == 2);
        // The available amount shows DMRBAL formatted to two decimals.
        assertEquals("3000.00", text(page.getWindow().getDecorView(), R.id.avamount));
        EditText amount = page.findViewById(R.id.samount);
        amount.setText("3500");
        page.findViewById(R.id.buttonSubmit).performClick();
        // An amount of 3500 against 3000 available is refused as an error on the amount field, not
        // in a dialog.
        assertEquals("Insufficient Available Amount for Settlement", amount.getError().toString());
        amount.setText("1500");
        page.findViewById(R.id.rd_bank).performClick();
        AepsTest.select(banks, 1);
        // Choosing bank 1 fills in its account number.
        assertEquals("30012345678", text(page.getWindow().getDecorView(), R.id.acno));
        ((Spinner) page.findViewById(R.id.paymentmode)).setSelection(1);
        page.findViewById(R.id.buttonSubmit).performClick();
        // The first submit only returns a quote: 1500 less a charge of 10.00 gives a transfer of
        // 1490.00.
        StandIn.waitFor(() -> StandIn.dialogMessage() != null && StandIn.dialogMessage().startsWith("Type : Bank"));
        assertTrue(StandIn.dialogMessage().contains("Charge : 10.00\n") && StandIn.dialogMessage().contains("Transfer Amount : 1490.00"));
        // The quote dialog's OK button performs the settlement.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        StandIn.waitFor(() -> StandIn.dialogMessage() != null && StandIn.dialogMessage().startsWith("Settlement of Rs 1490.00"));
        // The available amount falls from 3000.00 to 1500.00, so the whole 1500 comes off, the
        // charge included.
        assertEquals("1500.00", text(page.getWindow().getDecorView(), R.id.avamount));
    }

    @Test
    public void selfBankListsAddsAndVerifiesAccounts() throws Exception {
        login();
        AEPSSettlement settlement = Robolectric.buildActivity(AEPSSettlement.class).setup().get();
        settlement.findViewById(R.id.tv_selfbank).performClick();
        // The self-bank link starts SelfBankMaster, which is built from that intent.
        Intent intent = shadowOf(settlement).getNextStartedActivity();
        SelfBankMaster page = Robolectric.buildActivity(SelfBankMaster.class, intent).setup().get();
        RecyclerView list = page.findViewById(R.id.bankList_lv);
        AutoCompleteTextView bank = page.findViewById(R.id.bankList);
        // Both the saved-account list and the bank picker load asynchronously.
        StandIn.waitFor(() -> list.getAdapter() != null && bank.getAdapter() != null);
        assertEquals(1, list.getAdapter().getItemCount());
        page.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Please Select Bank", StandIn.dialogMessage());
        // The picker's listener is called directly with a null parent and view, so only the
        // position selects the bank.
        bank.getOnItemClickListener().onItemClick(null, null, 1, 1);
        ((EditText) page.findViewById(R.id.branchName)).setText("Vaishali Nagar");
        ((EditText) page.findViewById(R.id.AccountNo)).setText("50100234567890");
        ((EditText) page.findViewById(R.id.AccountName)).setText("Ravi");
        ((EditText) page.findViewById(R.id.ifscCode)).setText("HDFC0001234");
        ((EditText) page.findViewById(R.id.accType)).setText("Savings");
        page.findViewById(R.id.btnSubmit).performClick();
        StandIn.waitFor(() -> "Bank account 50100234567890 at HDFC Bank added successfully".equals(StandIn.dialogMessage()));
        ((EditText) page.findViewById(R.id.AccountNo)).setText("50100234567890");
        ((EditText) page.findViewById(R.id.ifscCode)).setText("HDFC0001234");
        ((EditText) page.findViewById(R.id.cumobile)).setText("9822200002");
        // Verify is first pressed without a fresh bank choice.
        page.findViewById(R.id.btnVerify).performClick();
        // The add cleared the bank box, so the earlier pick no longer counts.
        assertEquals("Please Select Bank", StandIn.dialogMessage());
        bank.getOnItemClickListener().onItemClick(null, null, 1, 1);
        page.findViewById(R.id.btnVerify).performClick();
        StandIn.waitFor(() -> "Account verified successfully".equals(StandIn.dialogMessage()));
        // Successful verification replaces the typed account name with the name the verification
        // returns.
        assertEquals("RAVI SHARMA", text(page.getWindow().getDecorView(), R.id.AccountName));
    }

    @Test
    public void settlementReportFiltersByDate() throws Exception {
        com.bellatia.Activity.HomePage home = login();
        // Opens the report through its tile in the report grid.
        AEPSSettlementReport page = StandIn.tile(home, R.id.recy_report, home.getString(R.string.aepssettlementreport), AEPSSettlementReport.class);
        // With the default range nothing is found, and the not-found view shows.
        StandIn.waitFor(() -> page.findViewById(R.id.trnnotfound).getVisibility() == View.VISIBLE);
        ((TextView) page.findViewById(R.id.setTrnFromdate)).setText("1/11/2025");
        page.findViewById(R.id.btn_trnreport).performClick();
        RecyclerView rows = page.findViewById(R.id.listTrnReport);
        StandIn.waitFor(() -> rows.getAdapter() != null);
        // Measuring and laying out the list makes it bind its rows; without this,
        // findViewHolderForAdapterPosition finds no holder.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals("531611000900", text(rows.findViewHolderForAdapterPosition(0).itemView, R.id.utr));
    }
}
