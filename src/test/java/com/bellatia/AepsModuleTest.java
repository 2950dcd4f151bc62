/*
 * Robolectric tests drive the banking module that opens from the host home page. Each screen is
 * built from the intent the previous one started: login, a banking tile, the module's service
 * list, the agent 2FA page, then the AEPS or Aadhaar Pay form. The fields host, start, module and
 * twoFactorPage are filled as the chain is built, so a later step can hand each result back up in
 * order with receiveResult: AEPS page to module home, then module home to host. Assertions check
 * view text and dialogs as well as the JSON in backend.state (sessions, agents, member balances).
 * Captures and confirm dialogs are driven through AepsTest's answer, select and confirm helpers.
 */
package com.bellatia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.bellatia.Activity.HomePage;
import com.norvalia.BeansLib.AppPrefs;
import com.nornenix.NPAdharpay;
import com.nornenix.NPAeps;
import com.nornenix.NPAepsFAAuthentication;
import com.nornenix.NPEditeProfile;
import com.nornenix.NPHomePage;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import standin.Backend;
import uidai.rdservice.RdServiceActivity;

@RunWith(RobolectricTestRunner.class)
public class AepsModuleTest {

    /**
     * Reassigned before each test; tests both arrange data and check outcomes by reading and
     * editing its state JSON directly.
     */
    private Backend backend;

    @Before
    public void setUp() {
        backend = StandIn.backend();
        StandIn.locate();
    }

    /** Logs in for the first time on this device (the login reply carries no DEVID), which maps it. */
    private HomePage home() throws Exception {
        // setup() runs the create, start and resume steps on the intent that StandIn.login
        // returns, so the page starts its loading work as a real launch would.
        HomePage page = Robolectric.buildActivity(HomePage.class, StandIn.login("ret01", "Ret@123")).setup().get();
        // Both conditions are required, because a filled footer alone does not show that the
        // device id has reached AppPrefs; the session checks later compare against the mapped
        // DEVID.
        StandIn.waitFor(() -> ((TextView) page.findViewById(R.id.home_foter)).getText().length() > 0 && !AppPrefs.getDeviceId().isEmpty());
        return page;
    }

    /** Clicks the home banking grid's tile with the given title; returns the module start intent. */
    private static Intent clickTile(HomePage page, String title) {
        StandIn.clickTile(page.findViewById(R.id.recy_banking), title);
        // Peek rather than get here, because getNextStartedActivity on the next line consumes the
        // entry and the wait would otherwise swallow it.
        StandIn.waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
        Intent intent = shadowOf(page).getNextStartedActivity();
        // The live services tile and the Aadhaar Pay tile both have to open NPHomePage; any other
        // target fails here before the caller uses the intent.
        assertEquals(NPHomePage.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static ListView services(NPHomePage module) {
        // The service list has no id of its own, so it is taken as the first child of the content
        // frame; a change to the module's root layout breaks this lookup.
        return (ListView) ((ViewGroup) module.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static String message(Dialog dialog) {
        // A null dialog, or one without the standard message view, yields "" so callers can
        // compare or test isEmpty without null checks; transact's wait relies on this to skip
        // dialogs that carry no message.
        TextView text = dialog == null ? null : dialog.findViewById(android.R.id.message);
        return text == null ? "" : text.getText().toString();
    }

    // The host page, its intent that opened the module, the module's home and its intent that opened the 2FA page.
    private HomePage host;
    /**
     * Kept so a later step can pass the module's result to host as the reply to this exact intent
     * and read its sesionkey extra.
     */
    private Intent start;
    private NPHomePage module;
    /**
     * Kept because the AEPS page forwards its result, which must be delivered to module as the
     * reply to this intent.
     */
    private Intent twoFactorPage;

    private NPHomePage module() throws Exception {
        // Sets host and start as side effects before building the module, so any test that calls
        // this can later close the chain back to the host.
        host = home();
        start = clickTile(host, host.getString(R.string.liveervices));
        return Robolectric.buildActivity(NPHomePage.class, start).setup().get();
    }

    @Test
    public void liveServicesOpensTheModuleAndReturnsItsResult() throws Exception {
        HomePage page = home();
        Intent intent = clickTile(page, page.getString(R.string.liveervices));
        // The first npSessions entry has to match the keys the tile put in the intent extras.
        JSONObject session = backend.state.getJSONArray("npSessions").getJSONObject(0);
        assertEquals(session.getString("SESSIONID"), intent.getStringExtra("sesionkey"));
        assertEquals(session.getString("ACCESSKEY"), intent.getStringExtra("accesskey"));
        // The session's DID is member 1's DEVID with each "--" collapsed to "-"; a DEVID of
        // "ab--cd", for example, is expected as "ab-cd".
        assertEquals(backend.state.getJSONArray("members").getJSONObject(1).getString("DEVID").replace("--", "-"), session.getString("DID"));
        NPHomePage module = Robolectric.buildActivity(NPHomePage.class, intent).setup().get();
        // Three rows are expected; the other tests use row 0 for AEPS, row 1 for Aadhaar Pay and
        // row 2 for the agent profile.
        assertEquals(3, services(module).getAdapter().getCount());
        module.onBackPressed();
        StandIn.waitFor(module::isFinishing);
        // Closing the module by back must mark the session as no longer open in backend state.
        assertTrue(!session.getBoolean("OPEN"));
        shadowOf(page).receiveResult(intent, shadowOf(module).getResultCode(), shadowOf(module).getResultIntent());
        // The host receives the module's result and shows the session-closed text prefixed with "0
        // - ".
        assertEquals("0 - Session " + session.getString("SESSIONID") + " closed", StandIn.dialogMessage());
    }

    @Test
    public void aadhaarPayTileOpensTheModule() throws Exception {
        HomePage page = home();
        Intent intent = clickTile(page, page.getString(R.string.aadharpay));
        // The Aadhaar Pay tile reuses the same flow, so only the session key is checked.
        assertEquals(backend.state.getJSONArray("npSessions").getJSONObject(0).getString("SESSIONID"), intent.getStringExtra("sesionkey"));
    }

    @Test
    public void agentProfileLoadsAndUpdates() throws Exception {
        NPHomePage module = module();
        ListView list = services(module);
        // Row 2 opens the agent profile; a freshly inflated row view is passed as the clicked
        // view.
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        NPEditeProfile profile = Robolectric.buildActivity(NPEditeProfile.class, shadowOf(module).getNextStartedActivity()).setup().get();
        EditText name = profile.findViewById(R.id.npeditpro_fname);
        // Profile details arrive asynchronously, and the first-name field filling is the signal
        // that loading finished.
        StandIn.waitFor(() -> name.getText().length() > 0);
        assertEquals("Sharma Mobile Shop", ((EditText) profile.findViewById(R.id.npeditpro_agentname)).getText().toString());
        // Loading the profile also raises a dialog about pending KYC.
        assertEquals("KYC documents pending", message(ShadowDialog.getLatestDialog()));
        // The camera writes the full photo where the app asks; the PAN card shows that photo, not a thumbnail.
        File storage = StandIn.storage();
        profile.findViewById(R.id.npbtn_kyc).performClick();
        Dialog kyc = ShadowDialog.getLatestDialog();
        kyc.findViewById(R.id.proof_nppancard_image).performClick();
        // Item 0 of the source chooser starts a capture that carries EXTRA_OUTPUT, as the
        // following lines check.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent camera = shadowOf(profile).getNextStartedActivityForResult().intent;
        Uri target = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output must be a content URI from the app's file provider under pictures/, so the
        // file written next is the one the page reads back.
        assertTrue(String.valueOf(target), String.valueOf(target).startsWith("content://com.bellatia.fileprovider/pictures/"));
        // Writes a 1200x900 JPEG into the Pictures folder of the test storage, named after the
        // URI's last segment, standing in for the camera's write.
        try (FileOutputStream out = new FileOutputStream(new File(storage, "Pictures/" + target.getLastPathSegment()))) {
            Bitmap.createBitmap(1200, 900, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result intent is empty and carries no thumbnail, so the 1200x900 check that follows
        // proves the page decoded the written file.
        shadowOf(profile).receiveResult(camera, Activity.RESULT_OK, new Intent());
        Bitmap pan = ((BitmapDrawable) ((ImageView) kyc.findViewById(R.id.proof_nppancard_image)).getDrawable()).getBitmap();
        assertEquals("1200x900", pan.getWidth() + "x" + pan.getHeight());
        kyc.findViewById(R.id.btn_sumbit).performClick();
        // With the first name cleared, saving must stop at the plsenterfname message.
        name.setText("");
        profile.findViewById(R.id.btn_npeditpro).performClick();
        assertEquals(profile.getString(R.string.plsenterfname), message(ShadowDialog.getLatestDialog()));
        name.setText("Ravi");
        ((EditText) profile.findViewById(R.id.npeditpro_address1)).setText("9 Tonk Road");
        profile.findViewById(R.id.btn_npeditpro).performClick();
        // The update request is asynchronous; success shows the agent code, and the new address
        // must then appear on agent 2001 in backend state.
        StandIn.waitFor(() -> message(ShadowDialog.getLatestDialog()).equals("Profile of NPA2001 updated successfully"));
        assertEquals("9 Tonk Road", backend.state.getJSONObject("npAgents").getJSONObject("2001").getString("ADD"));
    }

    /**
     * Waits for a showing AlertDialog whose message equals text exactly; String.valueOf turns a
     * null message into "null" so it simply fails to match.
     */
    private static void waitForAlert(String text) {
        StandIn.waitFor(() -> {
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            return dialog != null && dialog.isShowing() && String.valueOf(shadowOf(dialog).getMessage()).equals(text);
        });
    }

    /** Taps a module row for AEPS or Aadhaar Pay; returns the agent's 2FA page it opens. */
    private NPAepsFAAuthentication twoFactor(int row) throws Exception {
        // Sets the module field, and through module() also host and start.
        module = module();
        ListView list = services(module);
        // Row 0 leads to AEPS and row 1 to Aadhaar Pay, each through this 2FA page.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        StandIn.waitFor(() -> shadowOf(module).peekNextStartedActivity() != null);
        // Stored because the later AEPS result is delivered to the module as the reply to this
        // intent.
        twoFactorPage = shadowOf(module).getNextStartedActivity();
        return Robolectric.buildActivity(NPAepsFAAuthentication.class, twoFactorPage).setup().get();
    }

    /** The agent, registered earlier, authenticates for the day; returns the page it opens. */
    private <T extends NPAeps> T authenticated(int row, Class<T> page) throws Exception {
        // With TFAREG set, the page asks for daily authentication rather than registration, which
        // agentTwoFactorRegistersAuthenticatesAndOpensAeps shows for an unregistered agent.
        backend.state.getJSONObject("npAgents").getJSONObject("2001").put("TFAREG", true);
        NPAepsFAAuthentication auth = twoFactor(row);
        assertEquals("Agent 2FA Authentication is pending", message(ShadowDialog.getLatestDialog()));
        // Device type 2 has to be chosen first, or confirm only shows "Please Select Device Type".
        AepsTest.select(auth.findViewById(R.id.npserviceOption), 2);
        auth.findViewById(R.id.buttonConfirm).performClick();
        // The page starts the RD service twice for one capture, and each start is answered in
        // order.
        AepsTest.answer(auth, RdServiceActivity.class);
        AepsTest.answer(auth, RdServiceActivity.class);
        // This confirm accepts the capture prompt; the success alert then needs its own confirm
        // before the page starts the next screen.
        AepsTest.confirm();
        waitForAlert("Agent 2FA authentication successful for NPA2001");
        AepsTest.confirm();
        // The class the caller asks for is built from the intent the 2FA page started.
        return Robolectric.buildActivity(page, shadowOf(auth).getNextStartedActivity()).setup().get();
    }

    /** Fills the customer's form, captures the finger and confirms; returns the message the page shows. */
    private static String transact(NPAeps page, int type, int bank, String amount) {
        // select wraps the type spinner's listener in Guard so the form reacts once to this
        // choice.
        AepsTest.select(page.findViewById(R.id.np_trntype), type);
        ((EditText) page.findViewById(R.id.npet_uid)).setText("398765432101");
        ((EditText) page.findViewById(R.id.npet_mobile)).setText("9876543210");
        ((Spinner) page.findViewById(R.id.np_bank)).setSelection(bank);
        ((EditText) page.findViewById(R.id.npet_amount)).setText(amount);
        ((Spinner) page.findViewById(R.id.npserviceOption)).setSelection(2);
        page.findViewById(R.id.buttonConfirm).performClick();
        AepsTest.answer(page, RdServiceActivity.class);
        AepsTest.answer(page, RdServiceActivity.class);
        // The dialog showing before confirm is remembered so that the wait below ignores it and
        // returns only a new dialog with a non-empty message.
        Dialog sent = ShadowDialog.getLatestDialog();
        AepsTest.confirm();
        StandIn.waitFor(() -> ShadowDialog.getLatestDialog() != sent && !message(ShadowDialog.getLatestDialog()).isEmpty());
        return message(ShadowDialog.getLatestDialog());
    }

    @Test
    public void agentTwoFactorRegistersAuthenticatesAndOpensAeps() throws Exception {
        // Agent 2001 is not marked TFAREG here, so the page starts in registration mode.
        NPAepsFAAuthentication auth = twoFactor(0);
        assertEquals("Agent 2FA Registration is pending", message(ShadowDialog.getLatestDialog()));
        // The agent's mobile number is prefilled on the page.
        assertEquals("9822200002", ((TextView) auth.findViewById(R.id.npet_mobile)).getText().toString());
        auth.findViewById(R.id.buttonConfirm).performClick();
        // Confirm with no device type is refused before any capture starts.
        assertEquals("Please Select Device Type", message(ShadowDialog.getLatestDialog()));
        AepsTest.select(auth.findViewById(R.id.npserviceOption), 2);
        auth.findViewById(R.id.buttonConfirm).performClick();
        AepsTest.answer(auth, RdServiceActivity.class);
        AepsTest.answer(auth, RdServiceActivity.class);
        AepsTest.confirm();
        waitForAlert("Agent 2FA registration successful for NPA2001");
        AepsTest.confirm();
        // After registration the page goes straight on to authentication without a second capture;
        // only one more confirm is needed.
        waitForAlert("Agent 2FA authentication successful for NPA2001");
        AepsTest.confirm();
        Intent next = shadowOf(auth).getNextStartedActivity();
        assertEquals(NPAeps.class.getName(), next.getComponent().getClassName());
        // The AEPS page is opened with pagenm "Home".
        assertEquals("Home", next.getStringExtra("pagenm"));
    }

    @Test
    public void backOnTheTwoFactorPageClosesTheSessionThenReturns() throws Exception {
        NPAepsFAAuthentication auth = twoFactor(0);
        auth.onBackPressed();
        // Back does not finish at once; the page first closes the session and finishes only when
        // that completes.
        assertFalse(auth.isFinishing());
        StandIn.waitFor(auth::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(auth).getResultCode());
        Intent result = shadowOf(auth).getResultIntent();
        // The result names the closed session and marks the service type as AEPS.
        assertEquals("Session " + start.getStringExtra("sesionkey") + " closed", result.getStringExtra("msg"));
        assertEquals("AEPS", result.getStringExtra("Sertype"));
    }

    @Test
    public void aepsWithdrawsAndListsTheStatement() throws Exception {
        NPAeps aeps = authenticated(0, NPAeps.class);
        ((EditText) aeps.findViewById(R.id.npet_uid)).setText("398765432101");
        ((Spinner) aeps.findViewById(R.id.npserviceOption)).setSelection(2);
        ((EditText) aeps.findViewById(R.id.npet_mobile)).setText("98765");
        aeps.findViewById(R.id.buttonConfirm).performClick();
        // A five-digit mobile is refused with plsentermobileno before any capture.
        assertEquals(aeps.getString(R.string.plsentermobileno), message(ShadowDialog.getLatestDialog()));
        String withdrawal = transact(aeps, 0, 1, "2500");
        // Type 0 at bank 1 withdraws 2500 and leaves the customer account at 5950.00, while member
        // 1's BAL must read 4000.0.
        assertTrue(withdrawal, withdrawal.startsWith("Message :Cash Withdrawal successful") && withdrawal.contains("Account Bal : 5950.00"));
        assertEquals(4000.0, backend.state.getJSONArray("members").getJSONObject(1).getDouble("BAL"), 0.001);
        String statement = transact(aeps, 2, 1, "");
        // The mini statement (type 2, no amount) must end with the debit of 2500.00 followed by a
        // 12-digit reference; (?s) lets .* span the earlier lines.
        assertTrue(statement, statement.contains("Account Bal : 5950.00") && statement.matches("(?s).*Dr  2500.00  AEPS CW \\d{12}$"));
        // Back closes the session once; the 2FA page handed its reply target on, so the result goes
        // to the module's home, which returns it to the host without closing again.
        aeps.onBackPressed();
        StandIn.waitFor(aeps::isFinishing);
        // The forward-result flag sends the AEPS page's result past the 2FA page to the module
        // home, so it is delivered there with twoFactorPage as the request.
        assertTrue((aeps.getIntent().getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0);
        shadowOf(module).receiveResult(twoFactorPage, shadowOf(aeps).getResultCode(), shadowOf(aeps).getResultIntent());
        // The module home finishes on receiving the result, and its own result is then handed to
        // the host.
        assertTrue(module.isFinishing());
        shadowOf(host).receiveResult(start, shadowOf(module).getResultCode(), shadowOf(module).getResultIntent());
        // The host shows the same closing text as for the live services tile, so the session is
        // reported closed once.
        assertEquals("0 - Session " + start.getStringExtra("sesionkey") + " closed", StandIn.dialogMessage());
    }

    @Test
    public void aadhaarPayPaysFromTheCustomerAccount() throws Exception {
        NPAdharpay pay = authenticated(1, NPAdharpay.class);
        // Bank 2 with 500 is refused, while 300 goes through and leaves 20.00, so the customer
        // account held 320.00; member 1's BAL must then read 1800.0.
        assertEquals("Insufficient balance in customer account", transact(pay, 0, 2, "500"));
        String paid = transact(pay, 0, 2, "300");
        assertTrue(paid, paid.startsWith("Message :Aadhaar Pay successful") && paid.contains("Amount : 300.00") && paid.contains("Account Bal : 20.00"));
        assertEquals(1800.0, backend.state.getJSONArray("members").getJSONObject(1).getDouble("BAL"), 0.001);
    }
}
