/*
 * Robolectric tests cover the retailer's recharge and bill flows: prepaid and DTH recharge,
 * postpaid bill fetch and pay, the operator grid with search, logo download and circle choice, the
 * mini statement, transaction status and report, and discount redeem. home() logs in on its first
 * call in a test and then rebuilds HomePage from the same intent on each call, waiting until the
 * operator table has rows. A screen is reached by clicking a tile and passing the recorded intent
 * to start(), which checks its target and builds that activity. Balance assertions read the
 * backend member returned by retailer().
 */
package com.bellatia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bellatia.Activity.CircleActivity;
import com.bellatia.Activity.DTH;
import com.bellatia.Activity.HomePage;
import com.bellatia.Activity.OperatorGrid;
import com.bellatia.Activity.PaybillActivity;
import com.bellatia.Activity.Postpaid;
import com.bellatia.Activity.Prepaid_Actvity;
import com.bellatia.Activity.TransactionReportInput;
import com.bellatia.adapter.ServiceAdapter;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.AppConfig;
import com.norvalia.BeansLib.ServiceBean;
import com.norvalia.HelperLib.DatabaseHelper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

import standin.Backend;

@RunWith(RobolectricTestRunner.class)
public class RechargeTest {

    private Backend backend;
    /**
     * JUnit creates a new instance for each test, so this starts null and login happens once per
     * test, on the first home() call.
     */
    private Intent homeIntent;

    @Before
    public void setUp() {
        backend = StandIn.backend();
        StandIn.locate();
    }

    /** The retailer's home page, once the operator table is loaded. */
    private HomePage home() {
        if (homeIntent == null) {
            homeIntent = StandIn.login("ret01", "Ret@123");
        }
        HomePage page = Robolectric.buildActivity(HomePage.class, homeIntent).setup().get();
        // Screens opened from the home page need the operator table, so the page is only returned
        // once TABLE_OPERATOR has at least one row.
        StandIn.waitFor(() -> {
            Cursor c = new DatabaseHelper(RuntimeEnvironment.getApplication()).getCursor(DatabaseHelper.TABLE_OPERATOR);
            int n = c.getCount();
            c.close();
            return n > 0;
        });
        return page;
    }

    /**
     * The member at index 1 is the retailer whose BAL and DISCOUNT the tests assert.
     */
    private JSONObject retailer() throws Exception {
        return backend.state.getJSONArray("members").getJSONObject(1);
    }

    private static <T extends Activity> T start(Activity from, Class<T> screen) {
        // Takes the next intent Robolectric recorded for that activity, checks it targets the
        // expected screen, and builds that screen with the intent so extras carry over.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static View row(RecyclerView list, int position) {
        // measure(0, 0) passes an unspecified spec; the 1000 by 4000 layout then binds enough rows
        // that findViewHolderForAdapterPosition finds the wanted one.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Matches items by ServiceBean operator name and throws an AssertionError when no item has
     * that name.
     */
    private static void select(Spinner spinner, String operator) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (operator.equals(((ServiceBean) spinner.getItemAtPosition(i)).getOperatorName())) {
                spinner.setSelection(i);
                // Selection callbacks are delivered through the main looper, so it is idled to run
                // the screen's listener before the next field is filled.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no operator " + operator);
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Presses OK on the confirmation dialog and waits for the dialog message that starts so. */
    private static String confirmAndWait(String start) {
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        StandIn.waitFor(() -> StandIn.dialogMessage() != null && StandIn.dialogMessage().startsWith(start));
        return StandIn.dialogMessage();
    }

    /** A Jio recharge on the screen the Prepaid tile opens. */
    private String recharge(HomePage page, String mobile, String amount) {
        // The tile is clicked on the given page, so callers pass a freshly built home page for
        // each recharge.
        StandIn.clickTile(page.findViewById(R.id.recy_recharge), page.getString(R.string.lbl_prepaid));
        Prepaid_Actvity screen = start(page, Prepaid_Actvity.class);
        select(screen.findViewById(R.id.oprList), "Jio");
        type(screen, R.id.et_Customermobile, mobile);
        type(screen, R.id.et_amount, amount);
        type(screen, R.id.et_pin, "1234");
        screen.findViewById(R.id.btnsubmit).performClick();
        return confirmAndWait("Recharge successful");
    }

    @Test
    public void prepaidRechargeDebitsTheBalance() throws Exception {
        HomePage page = home();
        StandIn.clickTile(page.findViewById(R.id.recy_recharge), page.getString(R.string.lbl_prepaid));
        Prepaid_Actvity screen = start(page, Prepaid_Actvity.class);
        screen.findViewById(R.id.btnsubmit).performClick();
        // Submitting the empty form is refused at once.
        assertEquals("Please enter mobile number.", StandIn.dialogMessage());

        String result = recharge(home(), "9829012345", "199");
        // Rs 199.00 leaving Rs 1301.00 means the retailer held 1500.00 before, and the stored BAL
        // confirms the same debit.
        assertTrue(result, result.contains("Jio 9829012345, Amount Rs 199.00, Balance Rs 1301.00"));
        assertEquals(1301.0, retailer().getDouble("BAL"), 0.001);
    }

    @Test
    public void dthCustomerInfoAndRecharge() throws Exception {
        HomePage page = home();
        StandIn.clickTile(page.findViewById(R.id.recy_recharge), page.getString(R.string.lbl_dth));
        DTH screen = start(page, DTH.class);
        select(screen.findViewById(R.id.oprList), "Tata Play");
        screen.findViewById(R.id.btnsubmit).performClick();
        assertEquals("Please enter customer id.", StandIn.dialogMessage());

        type(screen, R.id.et_Customermobile, "1012345678");
        screen.findViewById(R.id.btnCustomerInfo).performClick();
        // The info dialog shows a customer balance of Rs 120.00 before the recharge.
        StandIn.waitFor(() -> StandIn.dialogMessage() != null && StandIn.dialogMessage().startsWith("Name : Anil Verma"));
        assertTrue(StandIn.dialogMessage().contains("Balance : Rs 120.00"));

        type(screen, R.id.et_amount, "300");
        type(screen, R.id.et_pin, "1234");
        screen.findViewById(R.id.btnsubmit).performClick();
        String result = confirmAndWait("DTH recharge successful");
        // 300 taken from 1500.00 leaves Rs 1200.00, and the second info lookup shows 120.00 +
        // 300.00 = 420.00.
        assertTrue(result, result.contains("Tata Play 1012345678, Amount Rs 300.00, Balance Rs 1200.00"));
        screen.findViewById(R.id.btnCustomerInfo).performClick();
        StandIn.waitFor(() -> String.valueOf(StandIn.dialogMessage()).contains("Balance : Rs 420.00"));
    }

    @Test
    public void postpaidBillFetchAndPay() throws Exception {
        HomePage page = home();
        // The postpaid tile lives in the recyclerview grid, not the recharge grid.
        StandIn.clickTile(page.findViewById(R.id.recyclerview), page.getString(R.string.lbl_postpaid));
        Postpaid screen = start(page, Postpaid.class);
        select(screen.findViewById(R.id.oprList), "Airtel Postpaid");
        // A 5-digit number gets the same message as an empty one.
        type(screen, R.id.et_Customermobile, "98765");
        screen.findViewById(R.id.btnRoffer).performClick();
        assertEquals("Please enter mobile number.", StandIn.dialogMessage());

        type(screen, R.id.et_Customermobile, "9876543210");
        screen.findViewById(R.id.btnRoffer).performClick();
        // The fetched bill appears in an AlertDialog message rather than through
        // StandIn.dialogMessage, so that dialog is polled for the bill number.
        StandIn.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("APO771234"));
        String bill = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        assertTrue(bill, bill.startsWith("APO771234\nKavita Joshi") && bill.endsWith("Bill Amount : 649.00"));

        type(screen, R.id.et_Amount, "649");
        type(screen, R.id.et_Pin, "1234");
        screen.findViewById(R.id.btnsubmit).performClick();
        String result = confirmAndWait("Bill payment successful");
        // Paying 649 from 1500.00 leaves Rs 851.00, matching the stored BAL.
        assertTrue(result, result.contains("Airtel Postpaid 9876543210, Amount Rs 649.00, Balance Rs 851.00"));
        assertEquals(851.0, retailer().getDouble("BAL"), 0.001);
    }

    @Test
    public void operatorGridSearchesFetchesLogosAndBrowsesCircles() {
        HomePage page = home();
        // The grid is built directly with the prepaid label as TAG and "home" as backpage instead
        // of through a tile.
        OperatorGrid grid = Robolectric.buildActivity(OperatorGrid.class, new Intent(page, OperatorGrid.class)
                .putExtra("TAG", page.getString(R.string.lbl_prepaid)).putExtra("backpage", "home")).setup().get();
        RecyclerView list = grid.findViewById(R.id.recycler_view);
        assertEquals(2, list.getAdapter().getItemCount());
        // Binding row 1 is expected to save its logo as pr12.jpg under the app's folder in
        // storage, and the test waits until that file exists.
        row(list, 1);
        File logo = new File(new BasePage().getStorageDirectory(), AppConfig.getAppName() + "/pr12.jpg");
        StandIn.waitFor(logo::exists);

        EditText search = grid.findViewById(R.id.dialog_et_operator);
        // Text with no matching operator shows the not-found message at once; "Jio" then filters
        // the list down to one row.
        search.setText("xyz");
        assertTrue(StandIn.dialogMessage().startsWith("Operator Not Found"));
        search.setText("Jio");
        assertEquals(1, list.getAdapter().getItemCount());
        row(list, 0).performClick();
        Prepaid_Actvity prepaid = start(grid, Prepaid_Actvity.class);
        // Choosing a grid row opens the prepaid screen with that operator already selected.
        assertEquals("Jio", ((ServiceBean) ((Spinner) prepaid.findViewById(R.id.oprList)).getSelectedItem()).getOperatorName());

        type(prepaid, R.id.et_Customermobile, "9829012345");
        // With a mobile entered, the plans button opens CircleActivity, whose list is set later,
        // hence the wait for its adapter.
        prepaid.findViewById(R.id.btnPlans).performClick();
        CircleActivity circles = start(prepaid, CircleActivity.class);
        RecyclerView rows = circles.findViewById(R.id.recyclerview);
        StandIn.waitFor(() -> rows.getAdapter() != null);
        assertEquals(5, rows.getAdapter().getItemCount());
        assertEquals("Gujarat", text(row(rows, 3), R.id.desc));
        // Choosing a circle returns to a new prepaid screen that keeps the mobile number and the
        // Jio selection.
        row(rows, 1).performClick();
        Prepaid_Actvity back = start(circles, Prepaid_Actvity.class);
        // The decor view is passed because text() takes a View rather than an Activity.
        assertEquals("9829012345", text(back.getWindow().getDecorView(), R.id.et_Customermobile));
        assertEquals("Jio", ((ServiceBean) ((Spinner) back.findViewById(R.id.oprList)).getSelectedItem()).getOperatorName());
    }

    @Test
    public void miniStatementListsTheRechargesDone() {
        HomePage page = home();
        StandIn.clickTile(page.findViewById(R.id.recy_report), page.getString(R.string.ministatement));
        // Before any recharge the mini statement tile reports that none was found.
        StandIn.waitFor(() -> "No recharge found".equals(StandIn.dialogMessage()));

        recharge(home(), "9829012345", "199");
        HomePage again = home();
        StandIn.clickTile(again.findViewById(R.id.recy_report), again.getString(R.string.ministatement));
        // The list dialog may be created before its list is set, so the wait also requires a
        // non-null ListView.
        StandIn.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().getListView() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(1, dialog.getListView().getAdapter().getCount());
        Map<?, ?> recharge = (Map<?, ?>) dialog.getListView().getAdapter().getItem(0);
        // The title is operator, mobile and amount, separated by two spaces, with the amount after
        // the rupee sign.
        assertEquals("Jio  9829012345  \u20B9199.00", recharge.get("title"));

        // The same list from the ServiceAdapter tile, on its own screen.
        MenuItem2 item = new MenuItem2();
        // A single ministatement tile with the passbook icon is drawn by a ServiceAdapter grid
        // built in tiles().
        item.setTitle(again.getString(R.string.ministatement));
        item.setIconRes(R.drawable.passbook);
        StandIn.clickTile(tiles(again, new ArrayList<>(Collections.singletonList(item))), item.getTitle());
        // The adapter starts LastRecharge later, so the test waits until a started activity is
        // recorded before taking it.
        StandIn.waitFor(() -> shadowOf(again).peekNextStartedActivity() != null);
        LastRecharge screen = start(again, LastRecharge.class);
        String first = ((android.widget.ListView) screen.findViewById(R.id.lv_lastrecharge)).getAdapter().getItem(0).toString();
        // Each row's text gives operator and mobile, then on a new line the amount and status.
        assertTrue(first, first.contains("Jio  9829012345\nRs 199.00  Success"));
    }

    /** A ServiceAdapter grid of the given tiles on the page. */
    private static RecyclerView tiles(HomePage page, ArrayList<MenuItem2> items) {
        // The grid is created on the page's context but never attached to it, with 4 columns and
        // the home grid row layout.
        RecyclerView tiles = new RecyclerView(page);
        tiles.setLayoutManager(new GridLayoutManager(page, 4));
        tiles.setAdapter(new ServiceAdapter(page, items, R.layout.gridview_row_home));
        return tiles;
    }

    @Test
    public void transactionStatusAndReportFindTheRecharge() throws Exception {
        recharge(home(), "9829012345", "199");
        // The first transaction in backend state is the recharge just made; its TRNID is what both
        // screens must show.
        String trnNo = backend.state.getJSONArray("transactions").getJSONObject(0).getString("TRNID");

        HomePage home = home();
        // The status screen is reached through the view-all page's recyclerview tile.
        TransactionStatus status = StandIn.tile(StandIn.viewAll(home), R.id.recyclerview, home.getString(R.string.trnstatus), TransactionStatus.class);
        status.findViewById(R.id.btn_trnstatus).performClick();
        // With no field filled the search is refused.
        assertEquals("Please enter any one field.", StandIn.dialogMessage());
        type(status, R.id.trn_custMob, "9829012345");
        status.findViewById(R.id.btn_trnstatus).performClick();
        RecyclerView found = status.findViewById(R.id.recyclerview);
        StandIn.waitFor(() -> found.getAdapter() != null);
        View row = row(found, 0);
        assertEquals(trnNo, text(row, R.id.trnID));
        assertEquals("199.00", text(row, R.id.amount));
        assertEquals("Success", text(row, R.id.status));

        HomePage page = home();
        StandIn.clickTile(page.findViewById(R.id.recy_report), page.getString(R.string.trnreport));
        TransactionReportInput report = start(page, TransactionReportInput.class);
        RecyclerView rows = report.findViewById(R.id.listTrnReport);
        // Rows are only read once the list has an adapter and the operator spinner has been
        // filled.
        StandIn.waitFor(() -> rows.getAdapter() != null && ((Spinner) report.findViewById(R.id.trn_operator)).getCount() > 0);
        row = row(rows, 0);
        assertEquals(trnNo, text(row, R.id.trnID));
        assertEquals("Jio", text(row, R.id.oprName));
        assertEquals("9829012345", text(row, R.id.mobileno));
        // The row's print control builds its receipt, behind a progress dialog until it prints.
        row.findViewById(R.id.btn_print).performClick();
        // Only the progress dialog is checked; it must be showing right after the click.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog && ShadowDialog.getLatestDialog().isShowing());

        // The operator list is the server's: Airtel first, then Jio.
        Spinner operators = report.findViewById(R.id.trn_operator);
        // A search with the operator spinner still at position 0 finds nothing; switching to
        // position 1 brings the recharge back.
        report.findViewById(R.id.btn_trnreport).performClick();
        StandIn.waitFor(() -> report.findViewById(R.id.trnnotfound).getVisibility() == View.VISIBLE);
        operators.setSelection(1);
        report.findViewById(R.id.btn_trnreport).performClick();
        StandIn.waitFor(() -> rows.getVisibility() == View.VISIBLE);
        assertEquals(trnNo, text(row(rows, 0), R.id.trnID));
        ((Spinner) report.findViewById(R.id.trn_status)).setSelection(3);
        report.findViewById(R.id.btn_trnreport).performClick();
        StandIn.waitFor(() -> report.findViewById(R.id.trnnotfound).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, rows.getVisibility());
    }

    @Test
    public void redeemMovesDiscountToBalance() throws Exception {
        HomePage page = home();
        PaybillActivity all = StandIn.viewAll(page);
        StandIn.clickTile(all.findViewById(R.id.recyclerview), page.getString(R.string.redeem));
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText amount = dialog.findViewById(R.id.et_amount);
        // The redeem dialog opens prefilled with the whole discount, 35.75.
        assertEquals("35.75", amount.getText().toString());
        amount.setText("50");
        dialog.findViewById(R.id.btn_ok).performClick();
        // 50 exceeds 35.75, so the error is set on the field and nothing is redeemed.
        assertEquals("Amount not more than 35.75", amount.getError().toString());

        amount.setText("20");
        dialog.findViewById(R.id.btn_ok).performClick();
        // Redeeming 20 raises the balance from 1500.00 to 1520.00 and lowers the discount from
        // 35.75 to 15.75.
        StandIn.waitFor(() -> String.valueOf(StandIn.dialogMessage()).startsWith("Rs 20.00 redeemed to balance. Balance Rs 1520.00"));
        assertEquals(15.75, retailer().getDouble("DISCOUNT"), 0.001);
    }
}
