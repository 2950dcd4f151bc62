/*
 * Tests the credit card bill pay screens as retailer ret01. Three payment screens are reached from
 * a home tile or from View all, and each quotes a charge before it pays. A card report and a
 * refund screen work on the payments they leave. setUp keeps members[1] of backend.state. The
 * retailer starts at 1500, so each balance below is 1500 minus the amount and its charge, or plus
 * both after a refund. payByIp and psUpToOtp are full flows reused by the report and refund tests.
 */
package com.bellatia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bellatia.Activity.HomePage;
import com.bellatia.Activity.IPCreditCardActivity;
import com.bellatia.Activity.IPCreditCardReport;
import com.bellatia.Activity.PSCreditCardActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.Backend;

@RunWith(RobolectricTestRunner.class)
public class CardTest {

    private HomePage home;
    /**
     * Read only after each flow, so the balance assertions rely on the backend changing this same
     * JSONObject.
     */
    private JSONObject member;

    @Before
    public void setUp() throws Exception {
        Backend backend = StandIn.backend();
        StandIn.locate();
        home = Robolectric.buildActivity(HomePage.class, StandIn.login("ret01", "Ret@123")).setup().get();
        // The members array is read after login, so this is the entry the logged-in session acts
        // on.
        member = backend.state.getJSONArray("members").getJSONObject(1);
    }

    private static void set(android.app.Activity page, int id, String text) {
        ((EditText) page.findViewById(id)).setText(text);
    }

    private static void waitDialog(String start) {
        // The null check matters because no message dialog may be showing yet when waiting begins.
        StandIn.waitFor(() -> StandIn.dialogMessage() != null && StandIn.dialogMessage().startsWith(start));
    }

    private static void waitDialogContaining(String part) {
        StandIn.waitFor(() -> StandIn.dialogMessage() != null && StandIn.dialogMessage().contains(part));
    }

    /**
     * Acts on whichever dialog is newest, so it must run only once the expected dialog is shown.
     */
    private static void ok() {
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
    }

    private static RecyclerView layout(RecyclerView list) {
        // The 4000 px height lets a tall report row lay out fully, so views near its bottom such
        // as btn_print exist.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The CC Bill Pay 3 tile of the home grid opens the Instant Payout card screen. */
    private IPCreditCardActivity ipScreen() {
        // The tile is found by its visible title from resources, so a renamed string changes which
        // tile is clicked.
        return StandIn.tile(home, R.id.home_recycler, home.getString(R.string.ccbillpay3), IPCreditCardActivity.class);
    }

    /** A tile of "View all" on the home page opens its screen. */
    private <T extends android.app.Activity> T viewAllTile(int title, Class<T> screen) {
        return StandIn.tile(StandIn.viewAll(home), R.id.recyclerview, home.getString(title), screen);
    }

    private void payByIp(IPCreditCardActivity page) {
        set(page, R.id.edt_ccnumber, "4111222233334444");
        set(page, R.id.edt_chn, "Asha Verma");
        set(page, R.id.edt_mobno, "9876543210");
        set(page, R.id.edt_remarks, "March bill");
        set(page, R.id.edt_amt, "1000");
        page.findViewById(R.id.btn_payment).performClick();
        // The quote adds the charge to the amount: 1000 + 10 = 1010. Accepting it with ok() sends
        // the payment.
        waitDialogContaining("Charge Rs 10.00, Total Rs 1010.00");
        ok();
        waitDialog("Credit card bill paid");
    }

    @Test
    public void instantPayoutCardBillPayShowsChargeThenPaysAndDebits() throws Exception {
        IPCreditCardActivity page = ipScreen();
        set(page, R.id.edt_ccnumber, "4111222233334444");
        set(page, R.id.edt_chn, "Asha Verma");
        set(page, R.id.edt_mobno, "98765");
        set(page, R.id.edt_amt, "1000");
        // A five-digit mobile number is rejected before any charge is quoted. payByIp then refills
        // every field with valid values.
        page.findViewById(R.id.btn_payment).performClick();
        assertEquals(page.getString(R.string.plsentermobileno), StandIn.dialogMessage());
        payByIp(page);
        // 1500 - 1000 - 10 = 490.
        assertTrue(StandIn.dialogMessage().endsWith("Amount Rs 1000.00, Charge Rs 10.00, Balance Rs 490.00"));
        assertEquals(490.0, member.getDouble("BAL"), 0.001);
        // After success the amount field is cleared, so pressing pay again cannot repeat the same
        // payment.
        assertEquals("", ((EditText) page.findViewById(R.id.edt_amt)).getText().toString());
    }

    /** PaySprint: charge, then the transaction, which leaves the OTP dialog open. */
    private PSCreditCardActivity psUpToOtp() {
        PSCreditCardActivity page = viewAllTile(R.string.psccbillpay, PSCreditCardActivity.class);
        set(page, R.id.edt_ccnumber, "5500111122223333");
        set(page, R.id.edt_chn, "Vikram Rao");
        set(page, R.id.edt_mobno, "9123456780");
        set(page, R.id.edt_amt, "1000");
        page.findViewById(R.id.btn_payment).performClick();
        // The charge here is 15, so the quote reads 1000 + 15 = 1015.
        waitDialogContaining("Charge Rs 15.00, Total Rs 1015.00");
        ok();
        // The OTP dialog opens after the charge is accepted. The refund test shows the balance is
        // already debited at this point.
        StandIn.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.edt_otp) != null);
        return page;
    }

    @Test
    public void paySprintCardBillPayConfirmsWithTheCustomersOtp() throws Exception {
        PSCreditCardActivity page = viewAllTile(R.string.psccbillpay, PSCreditCardActivity.class);
        // With every field empty, the card number is the first field reported missing.
        page.findViewById(R.id.btn_payment).performClick();
        assertEquals(page.getString(R.string.plsentercradno), StandIn.dialogMessage());
        // The page is replaced by a fresh screen from psUpToOtp, so the empty-form screen is not
        // reused.
        page = psUpToOtp();
        Dialog otp = ShadowDialog.getLatestDialog();
        ((EditText) otp.findViewById(R.id.edt_otp)).setText("246810");
        otp.findViewById(R.id.btn_submit).performClick();
        waitDialog("Credit card bill paid");
        // 1500 - 1000 - 15 = 485, and the message shows only the charge and the balance.
        assertTrue(StandIn.dialogMessage().endsWith("Charge Rs 15.00, Balance Rs 485.00"));
        assertEquals(485.0, member.getDouble("BAL"), 0.001);
    }

    @Test
    public void cashfreeCardBillPayListsBanksWithLogosAndPays() throws Exception {
        CashfreeCreditCardActivity page = viewAllTile(R.string.ccbillpay, CashfreeCreditCardActivity.class);
        // The bank list loads asynchronously, and the adapter exists only once it has arrived.
        StandIn.waitFor(() -> page.bankAdapter != null);
        page.submitButton.performClick();
        assertEquals(page.getString(R.string.plsselectbank), StandIn.dialogMessage());
        AutoCompleteTextView bank = page.findViewById(R.id.sp_selectbank);
        // Typing "IC" filters the adapter down to the single matching bank.
        bank.setText("IC");
        StandIn.waitFor(() -> page.bankAdapter.getCount() == 1);
        // A text that matches no bank empties the list, and its drop-down is told so.
        boolean[] told = {false};
        page.bankAdapter.registerDataSetObserver(new android.database.DataSetObserver() {
            @Override
            public void onChanged() {
                told[0] = true;
            }
        });
        bank.setText("ICX");
        StandIn.waitFor(() -> told[0]);
        assertEquals(0, page.bankAdapter.getCount());
        bank.setText("IC");
        StandIn.waitFor(() -> page.bankAdapter.getCount() == 1);
        // A null convertView makes the adapter inflate a fresh row, and the FrameLayout only
        // serves as a parent for layout params.
        View row = page.bankAdapter.getView(0, null, new FrameLayout(page));
        assertEquals("ICICI Bank Credit Card", text(row, R.id.desc));
        assertNotNull(((ImageView) row.findViewById(R.id.imgbanklogo)).getDrawable());
        // The listener is called directly with a null parent and position 0, which selects the one
        // bank left after filtering.
        bank.getOnItemClickListener().onItemClick(null, row, 0, 0);
        set(page, R.id.et_cardno, "4000123412341234");
        set(page, R.id.et_cardhname, "Neha Jain");
        set(page, R.id.et_mobno, "9988776655");
        set(page, R.id.et_amount, "500");
        page.submitButton.performClick();
        // This ok() accepts the charge quote, and the payment result follows in a dialog that
        // shows its text in android.R.id.message.
        ok();
        StandIn.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(android.R.id.message) != null);
        String shown = ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
        // 1500 - 500 - 12 = 988.
        assertTrue(shown, shown.endsWith("Amount Rs 500.00, Charge Rs 12.00, Balance Rs 988.00"));
        assertEquals(988.0, member.getDouble("BAL"), 0.001);
    }

    @Test
    public void cardReportListsTodaysCardPayment() {
        // The report is opened only after one card payment, which must be its single row.
        payByIp(ipScreen());
        IPCreditCardReport report = StandIn.tile(home, R.id.recy_report, home.getString(R.string.ccreport), IPCreditCardReport.class);
        RecyclerView list = report.findViewById(R.id.listTrnReport);
        StandIn.waitFor(() -> list.getAdapter() != null);
        View row = layout(list).getChildAt(0);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("4111222233334444", text(row, R.id.accountNo));
        // The customer cell joins the cardholder name and mobile with one space.
        assertEquals("Asha Verma 9876543210", text(row, R.id.customername));
        assertEquals("1000.00", text(row, R.id.amount));
        assertEquals("10.00", text(row, R.id.tv_fee));
        assertEquals("Success", text(row, R.id.status));
        assertEquals("March bill", text(row, R.id.remarks));
        // The row's print control builds its receipt, behind a progress dialog until it prints.
        row.findViewById(R.id.btn_print).performClick();
        // The progress dialog must still be showing right after the click, so the receipt work is
        // not finished at that point.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void cardRefundReturnsAnUnconfirmedPaySprintPaymentWithOtp() throws Exception {
        // The payment is left waiting for its OTP, yet the balance is already debited, as the next
        // line checks.
        psUpToOtp();
        assertEquals(485.0, member.getDouble("BAL"), 0.001);
        CreditCardRefund refund = StandIn.tile(home, R.id.recy_report, home.getString(R.string.ccrefund), CreditCardRefund.class);
        RecyclerView list = refund.findViewById(R.id.recyclerview);
        StandIn.waitFor(() -> list.getAdapter() != null);
        View row = layout(list).getChildAt(0);
        assertEquals("Pending", text(row, R.id.trnstatus));
        assertEquals("1000.00", text(row, R.id.Amount));
        // The charge appears in the Discount_R cell with an "Rs : " prefix.
        assertEquals("Rs : 15.00", text(row, R.id.Discount_R));
        row.findViewById(R.id.txt_genrateotp).performClick();
        waitDialog(refund.getString(R.string.otpgenerate));
        // Generating an OTP reveals the row's submit button, which is hidden until then.
        assertEquals(View.VISIBLE, row.findViewById(R.id.btn_otp).getVisibility());
        ((EditText) row.findViewById(R.id.edit_otp)).setText("246810");
        row.findViewById(R.id.btn_otp).performClick();
        // The refund returns the amount plus the charge: 1000 + 15 = 1015.
        waitDialog("Refund of Rs 1015.00 done");
        assertTrue(StandIn.dialogMessage().endsWith("Balance Rs 1500.00"));
        // 485 + 1015 brings the balance back to 1500.
        assertEquals(1500.0, member.getDouble("BAL"), 0.001);
    }
}
