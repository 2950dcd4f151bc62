/*
 * Drives the Easebuzz send screen and its report screen in Robolectric against a Backend whose
 * JSON state the tests read back. open logs in, launches EBDMTSend with backpage "service" and
 * waits for the local EB bank table to hold three rows. pickBeneficiary and send both work on the
 * screen that open returns, so open must run first. The first test covers the empty-mobile prompt,
 * account verification and the balance after an IMPS transfer. The second sends 1200 and then
 * filters the report by mobile and status.
 */
package com.bellatia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.norvalia.HelperLib.DatabaseHelper;
import com.solritra.easebuzzdmr.EBDMTSend;
import com.solritra.easebuzzdmr.EBDReport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import standin.Backend;

/** Easebuzz DMR, opened as its home tile opens it (backpage "service"). */
@RunWith(RobolectricTestRunner.class)
public class DmtEasebuzzTest {

    /**
     * Kept per test so a test can read back the member balance that a transfer changed.
     */
    private Backend backend;

    @Before
    public void setUp() {
        backend = StandIn.backend();
        StandIn.locate();
    }

    private static EBDMTSend open() {
        StandIn.login("ret01", "Ret@123");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EBDMTSend.class).putExtra("backpage", "service");
        EBDMTSend send = Robolectric.buildActivity(EBDMTSend.class, intent).setup().get();
        // The bank list is checked after setup returns. The cursor is closed on every check,
        // whether or not the count has reached three.
        StandIn.waitFor(() -> {
            Cursor c = new DatabaseHelper(RuntimeEnvironment.getApplication()).getCursor(DatabaseHelper.EB_BANK_TABLE);
            boolean loaded = c.getCount() == 3;
            c.close();
            return loaded;
        });
        return send;
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static String alert() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Gives "" when no alert exists yet, so callers' startsWith and endsWith checks fail
        // instead of throwing.
        return dialog == null ? "" : String.valueOf(shadowOf(dialog).getMessage());
    }

    /** Fetches the sender's saved beneficiaries and picks the first. */
    private static void pickBeneficiary(EBDMTSend send, String sender) {
        ((EditText) send.findViewById(R.id.rec_mobno)).setText(sender);
        send.findViewById(R.id.getdetails).performClick();
        // The beneficiaries come back in a dialog. This waits for the latest dialog to be the one
        // holding the list, since an earlier dialog may still be the latest.
        StandIn.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.rv_beneficiary) != null);
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.rv_beneficiary);
        // RecyclerView creates view holders only after measure and layout. Without these calls,
        // findViewHolderForAdapterPosition(0) returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        assertEquals("HDFC Bank", text(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ben_bank)));
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
    }

    private static void send(EBDMTSend send, String amount) {
        ((EditText) send.findViewById(R.id.send_amount)).setText(amount);
        ((Spinner) send.findViewById(R.id.paymentOption)).setSelection(1);
        send.findViewById(R.id.btnSubmit).performClick();
        // The confirmation must name IMPS, the mode at spinner position 1, before its positive
        // button is pressed.
        assertTrue(alert(), alert().endsWith("Mode: IMPS"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // alert() rereads the latest alert on each check, so this passes once the result alert has
        // replaced the confirmation.
        StandIn.waitFor(() -> alert().startsWith("Transfer successful"));
    }

    @Test
    public void sendsToASavedBeneficiaryAfterVerifyingTheAccount() throws Exception {
        EBDMTSend send = open();
        // With the mobile field still empty, the lookup must stop at the prompt asking for the
        // sender mobile.
        send.findViewById(R.id.getdetails).performClick();
        assertEquals(send.getString(R.string.plsenter_sender_mobno), alert());
        pickBeneficiary(send, "9876500001");
        assertEquals("HDFC Bank", text(send.findViewById(R.id.selectbank)));
        assertEquals("50100234567", text(send.findViewById(R.id.acno)));
        // Verification writes the name returned by the account check into rec_name, and the send
        // below relies on that field.
        send.findViewById(R.id.btnVerify).performClick();
        StandIn.waitFor(() -> alert().startsWith("Account Verification Done"));
        assertTrue(alert(), alert().contains("Acc Name: RAKESH GUPTA\n Acc No: 50100234567\n"));
        assertEquals("RAKESH GUPTA", text(send.findViewById(R.id.rec_name)));
        send(send, "500");
        // The alert reports 500 sent plus a 10 charge, and the backend member at index 1 must show
        // the same 990 balance the alert states.
        assertTrue(alert(), alert().contains("Amount Rs 500.00, Charge Rs 10.00, Balance Rs 990.00"));
        assertEquals(990.0, backend.state.getJSONArray("members").getJSONObject(1).getDouble("BAL"), 0.001);
    }

    @Test
    public void reportListsTheTransferByDateAndStatus() {
        EBDMTSend send = open();
        pickBeneficiary(send, "9876500001");
        send(send, "1200");
        EBDReport report = StandIn.reportTile(R.string.ebdreport, EBDReport.class);
        ((EditText) report.findViewById(R.id.recepientMob)).setText("98765");
        report.findViewById(R.id.btn_psdmrreport).performClick();
        assertEquals("Please Enter 10 Digit Recepient Mobile No", alert());
        ((EditText) report.findViewById(R.id.recepientMob)).setText("");
        ((EditText) report.findViewById(R.id.senderMob)).setText("9876500001");
        ((Spinner) report.findViewById(R.id.mtStatus)).setSelection(2);
        report.findViewById(R.id.btn_psdmrreport).performClick();
        ViewPager pager = report.findViewById(R.id.viewPager);
        StandIn.waitFor(() -> pager.getAdapter() != null);
        // Status position 2 must give exactly one card: the 1200 transfer sent above, charged
        // 12.00.
        assertEquals(1, pager.getAdapter().getCount());
        View card = (View) pager.getAdapter().instantiateItem(pager, 0);
        assertEquals("Success", text(card.findViewById(R.id.card_status)));
        String details = text(card.findViewById(R.id.card_details));
        assertTrue(details, details.contains("Rakesh Gupta") && details.contains("Amount : 1200.00") && details.contains("Charge : 12.00"));
        ((Spinner) report.findViewById(R.id.mtStatus)).setSelection(1);
        report.findViewById(R.id.btn_psdmrreport).performClick();
        // Status position 1 must find nothing, and that shows as the trnnotfound view turning
        // visible.
        StandIn.waitFor(() -> report.findViewById(R.id.trnnotfound).getVisibility() == View.VISIBLE);
    }
}
