/*
 * Robolectric tests that pay bills through the app's screens as retailer ret01. A home or Utility
 * tile opens UtilityServices. Its operator box opens OperatorGrid, and picking an operator reopens
 * UtilityServices with the operator's input fields built into detail_container. setUp logs in and
 * waits until the local operator table has rows, so the grid has entries to pick. Helpers lay out
 * RecyclerViews so their rows exist, follow each started intent into the next activity, and accept
 * confirm dialogs. Tests then check dialog text and the balance in backend.state. The report tests
 * pay a water bill first so there is a row to list.
 */
package com.bellatia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bellatia.Activity.HomePage;
import com.bellatia.Activity.OperatorGrid;
import com.bellatia.Activity.UtilityReport;
import com.bellatia.Activity.UtilityServices;
import com.norvalia.HelperLib.DatabaseHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import standin.Backend;

@RunWith(RobolectricTestRunner.class)
public class BillTest {

    /**
     * Holds the backend state whose members array the tests read. Index 1 is the account these
     * payments debit.
     */
    private Backend backend;
    private HomePage home;

    @Before
    public void setUp() {
        // The backend is fetched before logging in so the login and every later call act on this
        // state.
        backend = StandIn.backend();
        StandIn.locate();
        // setup() runs create, start and resume, so the home page's grids and fragments exist
        // before any tile is clicked.
        home = Robolectric.buildActivity(HomePage.class, StandIn.login("ret01", "Ret@123")).setup().get();
        // Operators arrive asynchronously after login, and OperatorGrid lists them from this
        // table. Without this wait, click() could find no operator row and throw.
        StandIn.waitFor(() -> {
            Cursor c = new DatabaseHelper(RuntimeEnvironment.getApplication()).getCursor(DatabaseHelper.TABLE_OPERATOR);
            boolean loaded = c.getCount() > 0;
            c.close();
            return loaded;
        });
    }

    /**
     * A RecyclerView creates child rows only after a measure and layout pass. Until then
     * getChildCount() is 0. Only rows that fit in the 1920 px height become children, so a row
     * below that is never found.
     */
    private static RecyclerView layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /**
     * Matches item_text exactly, so "Gas" does not match a row such as "Gas Cylinder". It clicks
     * only the first matching row among the laid-out children.
     */
    private static void click(RecyclerView list, String text) {
        layout(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (text.equals(((TextView) row.findViewById(R.id.item_text)).getText().toString())) {
                row.performClick();
                return;
            }
        }
        // Failing here names the missing row text, instead of letting a later step fail on the
        // wrong screen.
        throw new AssertionError("no row " + text);
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // Robolectric's getNextStartedActivity removes the intent it returns from the queue, so
        // two calls in a row read two different launches. If nothing was started, the intent is
        // null and the next line throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The activity is built from the captured intent, so any extras the app put on it reach
        // the new screen.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The bill form of the operator picked from the grid the form's operator box opens. */
    private UtilityServices form(UtilityServices start, String operator) {
        start.findViewById(R.id.et_operatorname).performClick();
        OperatorGrid grid = next(start, OperatorGrid.class);
        click(grid.findViewById(R.id.recycler_view), operator);
        UtilityServices form = next(grid, UtilityServices.class);
        // The bill fields are added to detail_container only after the operator's details load. A
        // view tagged FIELDPIN means the form is complete and its fields can be filled by tag.
        StandIn.waitFor(() -> ((ViewGroup) form.findViewById(R.id.detail_container)).findViewWithTag("FIELDPIN") != null);
        return form;
    }

    private static void fill(Activity a, String tag, String text) {
        ((EditText) a.findViewById(R.id.detail_container).findViewWithTag(tag)).setText(text);
    }

    private static void confirm(String expected) {
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The full dialog message is passed as the assertion text, so a failure shows what was
        // actually on screen.
        assertTrue(StandIn.dialogMessage(), StandIn.dialogMessage().contains(expected));
        confirm.findViewById(R.id.btn_ok).performClick();
        // Waiting until a newer dialog replaces the confirm keeps later checks from reading the
        // confirm dialog's message again.
        StandIn.waitFor(() -> ShadowDialog.getLatestDialog() != confirm);
    }

    /** Pays a pay-only biller of the kind picked from the Utility pop-up; its fields are sid01 (customer) and sid02 (amount). */
    private void payFromUtility(String kind, String biller, String sid, String customer, String amount) {
        RecyclerView tiles = home.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.home_recycler);
        click(tiles, "Utility");
        click(ShadowDialog.getLatestDialog().findViewById(R.id.utilityRecy), kind);
        UtilityServices form = form(next(home, UtilityServices.class), biller);
        // A hidden verify button marks the biller as pay-only, so payment goes straight to the pay
        // button.
        assertEquals(View.GONE, form.findViewById(R.id.ele_verify_btn).getVisibility());
        form.findViewById(R.id.ele_recharge_btn).performClick();
        // Pressing pay with every field empty must prompt for the first field before anything else
        // is checked.
        assertTrue(StandIn.dialogMessage().startsWith("Enter "));
        // Field tags join "FIELD", the service id and a field number. For the water call, sid "6"
        // gives FIELD601 for the customer and FIELD602 for the amount.
        fill(form, "FIELD" + sid + "01", customer);
        fill(form, "FIELD" + sid + "02", amount);
        form.findViewById(R.id.ele_recharge_btn).performClick();
        assertEquals("Please enter SMS PIN.", StandIn.dialogMessage());
        // A PIN of 4321 is rejected and 1234 is accepted, so the PIN check runs only after the
        // customer and amount pass.
        fill(form, "FIELDPIN", "4321");
        form.findViewById(R.id.ele_recharge_btn).performClick();
        assertEquals("Please enter correct SMS PIN.", StandIn.dialogMessage());
        fill(form, "FIELDPIN", "1234");
        form.findViewById(R.id.ele_recharge_btn).performClick();
        // For the water call this expects ":1234567890\nAmount:240" in the confirm text, whatever
        // label comes before the colon.
        confirm(":" + customer + "\nAmount:" + amount);
        StandIn.waitFor(() -> StandIn.dialogMessage() != null && StandIn.dialogMessage().startsWith("Bill paid"));
    }

    private void payWater(String consumer, String amount) {
        payFromUtility("Water", "City Water Board", "6", consumer, amount);
    }

    @Test
    public void electricityBillFromRechargeTileIsVerifiedWithLateFeeAndPaid() throws Exception {
        click(home.findViewById(R.id.recy_recharge), "Electricity");
        UtilityServices form = form(next(home, UtilityServices.class), "Jaipur Electricity");
        // The district spinner fills asynchronously and must hold 3 entries before index 1 can be
        // picked. The confirm step later shows that pick as District JPC.
        StandIn.waitFor(() -> ((Spinner) form.findViewById(R.id.detail_container).findViewWithTag("spinner501")).getCount() == 3);
        ((Spinner) form.findViewById(R.id.detail_container).findViewWithTag("spinner501")).setSelection(1);
        form.findViewById(R.id.ele_verify_btn).performClick();
        // Verifying with an empty K Number field prompts for it, so verification needs the spinner
        // pick and field 502 filled.
        assertEquals("Enter K Number", StandIn.dialogMessage());
        fill(form, "FIELD502", "210512345678");
        form.findViewById(R.id.ele_verify_btn).performClick();
        StandIn.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.billername) != null);
        Dialog bill = ShadowDialog.getLatestDialog();
        assertEquals("Jaipur Electricity", ((TextView) bill.findViewById(R.id.billername)).getText().toString());
        assertEquals("Mohan Lal", ((TextView) bill.findViewById(R.id.customername)).getText().toString());
        RecyclerView options = bill.findViewById(R.id.rvchekbox);
        // The bill dialog's option list is laid out first. Its row 0 is the optional late fee of
        // Rs50.
        CheckBox lateFee = layout(options).getChildAt(0).findViewById(R.id.chkamt);
        assertEquals("Late fee\n Rs50", lateFee.getText().toString());
        lateFee.setChecked(true);
        // Checking the late fee updates the total at once to 900, which is the amount later
        // charged.
        assertEquals("900", ((TextView) bill.findViewById(R.id.tvtotalamount)).getText().toString());
        bill.findViewById(R.id.finalbillpay).performClick();
        confirm("District:JPC\nK Number:210512345678\nAmount:900");
        StandIn.waitFor(() -> StandIn.dialogMessage() != null && StandIn.dialogMessage().startsWith("Bill paid"));
        // The retailer starts at 1500 (1260 + 240 in the water test), so 1500 - 900 leaves 600.
        assertTrue(StandIn.dialogMessage().endsWith("Amount Rs 900.00, Balance Rs 600.00"));
        // The same balance is read from backend.state, so the message and the stored state must
        // agree.
        assertEquals(600.0, backend.state.getJSONArray("members").getJSONObject(1).getDouble("BAL"), 0.001);
    }

    @Test
    public void waterBillFromUtilityPopUpIsPaidWithoutVerification() {
        payWater("1234567890", "240");
        // 1500 - 240 = 1260.
        assertTrue(StandIn.dialogMessage().endsWith("Amount Rs 240.00, Balance Rs 1260.00"));
    }

    @Test
    public void gasBillFromUtilityPopUpListsItsBillerAndIsPaid() {
        payFromUtility("Gas", "Jaipur City Gas", "7", "4400123456", "610");
        // 1500 - 610 = 890.
        assertTrue(StandIn.dialogMessage().endsWith("Amount Rs 610.00, Balance Rs 890.00"));
    }

    @Test
    public void offlineServicesReportListsPaidBillsByStatusAndDate() {
        payWater("1234567890", "240");
        click(home.findViewById(R.id.recy_report), "Offline Services");
        UtilityReport report = next(home, UtilityReport.class);
        Spinner status = report.findViewById(R.id.trn_status);
        // Status index 1 together with operator index 2 lists the water payment made just before.
        status.setSelection(1);
        ((Spinner) report.findViewById(R.id.trn_operator)).setSelection(2);
        report.findViewById(R.id.btnshow).performClick();
        RecyclerView rows = report.findViewById(R.id.listTrnReport);
        StandIn.waitFor(() -> rows.getAdapter() != null);
        View row = layout(rows).getChildAt(0);
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals("City Water Board", ((TextView) row.findViewById(R.id.tv_servicename)).getText().toString());
        assertEquals("1234567890", ((TextView) row.findViewById(R.id.tv_custmobile)).getText().toString());
        assertEquals("Rs : 240.00", ((TextView) row.findViewById(R.id.tv_amount)).getText().toString());
        // Status index 3 matches no payment, so the not-found view is shown instead of rows.
        status.setSelection(3);
        report.findViewById(R.id.btnshow).performClick();
        StandIn.waitFor(() -> report.findViewById(R.id.trnnotfound).getVisibility() == View.VISIBLE);
        report.findViewById(R.id.setTrnFromdate).performClick();
        // A from-date of tomorrow lies after the report's end date, which must make the report
        // refuse to run.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        // The date field's text ends with a space once the picked date is applied, so waiting for
        // that trailing space confirms the picker's result was taken.
        StandIn.waitFor(() -> ((TextView) report.findViewById(R.id.setTrnFromdate)).getText().toString().endsWith(" "));
        report.findViewById(R.id.btnshow).performClick();
        assertEquals("Please enter proper date", StandIn.dialogMessage());
    }

    @Test
    public void offlineServiceReportShowsTodaysBillPayments() {
        payWater("1234567890", "240");
        // Built without an intent, the screen loads today's transactions on its own as it opens.
        OSerRptInput report = Robolectric.buildActivity(OSerRptInput.class).setup().get();
        RecyclerView rows = report.findViewById(R.id.listTrnReport);
        StandIn.waitFor(() -> rows.getAdapter() != null);
        View row = layout(rows).getChildAt(0);
        assertEquals("City Water Board", ((TextView) row.findViewById(R.id.tv_servicename)).getText().toString());
        assertEquals("Success", ((TextView) row.findViewById(R.id.tv_status)).getText().toString());
    }
}
