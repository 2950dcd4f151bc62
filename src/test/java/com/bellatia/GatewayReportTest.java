/*
 * Runs the payment-gateway, QR and wallet report screens end to end under Robolectric, with a
 * retailer signed in before each test. choose opens the home page, taps a report tile and a row of
 * the chooser dialog it shows, and returns the input activity that click started. submit sets an
 * optional from date and a status index and presses the report button, after which StandIn.next
 * gives the result screen whose RecyclerView is read. row lays that list out so its view holders
 * exist, and text reads one TextView of a row. Some tests first create a top-up on another screen
 * so that the report has a known row to list.
 */
package com.bellatia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bellatia.Activity.EaseBuzzReportInput;
import com.bellatia.Activity.HomePage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class GatewayReportTest {

    @Before
    public void setUp() {
        // Each test starts from a fresh backend and a logged-in retailer, so every report is
        // fetched under that member's session.
        StandIn.backend();
        StandIn.locate();
        StandIn.login("ret01", "Ret@123");
    }

    /** Taps a home report tile, then a row of the chooser dialog it shows; returns the report input. */
    private static <T extends Activity> T choose(int tile, int row, Class<T> screen) {
        HomePage page = Robolectric.buildActivity(HomePage.class).setup().get();
        StandIn.clickTile(page.findViewById(R.id.recy_report), page.getString(tile));
        // Running queued main-thread work lets the tile click show its chooser before
        // getLatestDialog reads it.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.dialoglist);
        // The row's view is built from the adapter so the click listener receives a real item
        // view; position and id are both the row index.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        // Returns the activity the chooser row started, typed as the requested screen, so a wrong
        // screen fails here.
        return StandIn.next(page, screen);
    }

    /** Sets the from date with the screen's date picker, the status, and submits. */
    private static void submit(Activity input, String from, int status) {
        // A null from date leaves whatever date the screen already holds, so a later call can
        // change only the status.
        if (from != null) {
            input.findViewById(R.id.setTrnFromdate).performClick();
            String[] d = from.split("/");
            DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
            // The string is read as day/month/year and the month is passed minus one because
            // DatePicker months start at zero, e.g. a month of 5 goes in as 4.
            picker.updateDate(Integer.parseInt(d[2]), Integer.parseInt(d[1]) - 1, Integer.parseInt(d[0]));
            picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Idling lets the picker's listener write the chosen date to the screen before the
            // report button reads it.
            shadowOf(Looper.getMainLooper()).idle();
        }
        ((Spinner) input.findViewById(R.id.trn_status)).setSelection(status);
        input.findViewById(R.id.btn_trnreport).performClick();
    }

    private static View row(RecyclerView list, int position) {
        // RecyclerView creates view holders only during layout, so the list is measured and laid
        // out at a fixed 1000 by 4000 first; a position outside the laid-out rows would have no
        // holder and fail here.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static void waitForDialog(String message) {
        // Comparing as message.equals(...) keeps the check false rather than throwing while no
        // dialog is showing.
        StandIn.waitFor(() -> message.equals(StandIn.dialogMessage()));
    }

    @Test
    public void pgReportsListPayuRowsAndTheRazorpayTopupByDateAndStatus() {
        PayuPGReportInput payu = choose(R.string.pgreport, 0, PayuPGReportInput.class);
        // With no from date set, status index 0 first gives the "No transaction found" dialog;
        // setting the from date then gives two rows.
        submit(payu, null, 0);
        waitForDialog("No transaction found");
        submit(payu, "1/5/2024", 0);
        RecyclerView rows = StandIn.next(payu, PayUPGStatusReport.class).findViewById(R.id.listTrnReport);
        assertEquals(2, rows.getAdapter().getItemCount());
        View first = row(rows, 0);
        assertEquals("PU880101", text(first, R.id.tv_trnid));
        assertEquals("03/05/2024 11:20:41", text(first, R.id.tv_trndate));
        assertEquals("Rs : 2000.00", text(first, R.id.tv_amount));
        assertEquals("36.00", text(first, R.id.tv_fee));
        assertEquals("Success", text(first, R.id.tv_status));
        // Each row carries both the app's status text and the gateway's own status word.
        assertEquals("captured", text(first, R.id.trn_status));
        // The from date chosen above is kept and status index 3 narrows the list to the second
        // transaction.
        submit(payu, null, 3);
        rows = StandIn.next(payu, PayUPGStatusReport.class).findViewById(R.id.listTrnReport);
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals("PU880102", text(row(rows, 0), R.id.tv_trnid));

        // A 500 top-up made through OnlineTopup is what gives the second chooser row's report the
        // order it lists; the report is opened only after the top-up shows its dialog starting
        // with "Merchant Name".
        OnlineTopup topup = Robolectric.buildActivity(OnlineTopup.class).setup().get();
        ((EditText) topup.findViewById(R.id.et_amount)).setText("500");
        topup.findViewById(R.id.btnSubmit).performClick();
        StandIn.waitFor(() -> StandIn.dialogMessage() != null && StandIn.dialogMessage().startsWith("Merchant Name"));
        RazrPayReportInput razorpay = choose(R.string.pgreport, 1, RazrPayReportInput.class);
        submit(razorpay, null, 2);
        View order = row(StandIn.next(razorpay, RazrpayStatusReport.class).findViewById(R.id.listTrnReport), 0);
        // The order id is generated, so only its form is checked.
        assertTrue(text(order, R.id.tv_trnid).matches("order_\\d+"));
        assertEquals("Rs : 500.00", text(order, R.id.tv_amount));
        assertEquals("Main Wallet Topup", text(order, R.id.tv_servicetype));
        assertEquals("RAZORPAY", text(order, R.id.tv_trnmode));
        assertEquals("Pending", text(order, R.id.tv_status));
        // The charge text is compared whole, both charge pairs included.
        assertEquals("TCHG : 1.50 / 7.50  ACHG : 0.00 / 0.00", text(order, R.id.tv_charge));
    }

    @Test
    public void qrReportsListHdfcAndPayuCollections() {
        HDFCReportInput hdfc = choose(R.string.qrreport, 0, HDFCReportInput.class);
        // From date plus status index 3 yields no rows; the next submit keeps that date and uses
        // status index 1, which lists the collection checked below.
        submit(hdfc, "1/5/2024", 3);
        waitForDialog("No transaction found");
        submit(hdfc, null, 1);
        View row = row(StandIn.next(hdfc, HdfcStatusReport.class).findViewById(R.id.listTrnReport), 0);
        assertEquals("HDFC24050711", text(row, R.id.tv_trnid));
        assertEquals("HQ880201", text(row, R.id.tv_orderid));
        assertEquals("Rs : 450.00", text(row, R.id.tv_amount));
        assertEquals("412809551207", text(row, R.id.tv_bankref));
        assertEquals("QR collection from 98290xxxxx@okaxis", text(row, R.id.tv_remarks));

        // Row 1 of the same chooser opens the second QR report.
        PayuQRReportInput payu = choose(R.string.qrreport, 1, PayuQRReportInput.class);
        submit(payu, "1/5/2024", 0);
        row = row(StandIn.next(payu, PayuQRStatusReport.class).findViewById(R.id.listTrnReport), 0);
        assertEquals("PQ880301", text(row, R.id.tv_trnid));
        assertEquals("Rs : 1200.00", text(row, R.id.tv_amount));
        assertEquals("Pending", text(row, R.id.tv_status));
        assertEquals("2.40", text(row, R.id.tv_fee));
    }

    @Test
    public void easebuzzReportsListTheEasebuzzTopup() {
        HomePage home = Robolectric.buildActivity(HomePage.class).setup().get();
        // The Online Wallet tile of the View All grid opens EasebuzzWallet; mode index 1 is what
        // the report later shows as "Debit Card".
        EasebuzzWallet wallet = StandIn.tile(StandIn.viewAll(home), R.id.recyclerview, home.getString(R.string.onlinewallet), EasebuzzWallet.class);
        ((EditText) wallet.findViewById(R.id.et_amount)).setText("1000");
        ((Spinner) wallet.findViewById(R.id.sp_mode)).setSelection(1);
        wallet.findViewById(R.id.btn_topupsubmit).performClick();
        StandIn.waitFor(() -> StandIn.dialogMessage() != null && StandIn.dialogMessage().startsWith("Please confirm"));

        // This report loads its list on opening, without a submit, so the test waits only for the
        // adapter to be set.
        EaseBuzzReportInput input = StandIn.reportTile(R.string.easebuzzreport, EaseBuzzReportInput.class);
        RecyclerView rows = input.findViewById(R.id.listTrnReport);
        StandIn.waitFor(() -> rows.getAdapter() != null);
        View row = row(rows, 0);
        assertTrue(text(row, R.id.trnID).matches("EB\\d+"));
        assertEquals("1000.00", text(row, R.id.amount));
        assertEquals("Debit Card", text(row, R.id.txt_mode));
        assertEquals("Pending", text(row, R.id.status));
        assertEquals("6.50", text(row, R.id.charge));
        // Status index 1 matches none of the rows and the screen shows its not-found view instead.
        submit(input, null, 1);
        StandIn.waitFor(() -> input.findViewById(R.id.trnnotfound).getVisibility() == View.VISIBLE);

        // Nothing starts EaseBuzzReport; it opens as its own screen.
        EaseBuzzReport report = Robolectric.buildActivity(EaseBuzzReport.class).setup().get();
        submit(report, null, 0);
        RecyclerView list = report.findViewById(R.id.listTrnReport);
        StandIn.waitFor(() -> list.getAdapter() != null);
        // The first row of EaseBuzzReport must carry the same transaction id as the row read from
        // EaseBuzzReportInput.
        assertEquals(text(row, R.id.trnID), text(row(list, 0), R.id.trnID));
    }
}
