/*
 * Covers the login screen's outcomes. A device already in the local user table goes straight to
 * HomePage, a wrong password shows the server's message, an empty user id is refused at once, and
 * a device not in that table must pass an OTP dialog first. login fills both fields and taps the
 * button, returning the activity so each test can wait on its dialog or its next started activity.
 */
package com.bellatia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.Intent;
import android.widget.EditText;

import com.bellatia.Activity.HomePage;
import com.bellatia.Activity.LoginActivity;
import com.norvalia.BeansLib.AppPrefs;
import com.norvalia.HelperLib.DatabaseHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void setUp() {
        StandIn.backend();
        StandIn.locate();
    }

    private LoginActivity login(String user, String password) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.username)).setText(user);
        ((EditText) activity.findViewById(R.id.password)).setText(password);
        activity.findViewById(R.id.btn).performClick();
        return activity;
    }

    @Test
    public void knownDeviceLogsStraightIntoHome() {
        // A row for ret01 in USER_TABLE marks this device as known, so this login skips the OTP
        // step that the new-device test goes through.
        new DatabaseHelper(org.robolectric.RuntimeEnvironment.getApplication()).insertRecord(DatabaseHelper.USER_TABLE, "ret01", "0");
        LoginActivity activity = login("ret01", "Ret@123");
        StandIn.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomePage.class.getName(), next.getComponent().getClassName());
        // A successful login stores the member's balance in AppPrefs.
        assertEquals("1500.00", AppPrefs.getBalance());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        LoginActivity activity = login("ret01", "wrong");
        StandIn.waitFor(() -> StandIn.dialogMessage() != null);
        assertEquals("Invalid user id or password", StandIn.dialogMessage());
        // After a refusal no activity is started.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void emptyUserIdIsRefusedBeforeAnyRequest() {
        login("", "Ret@123");
        // The message is read with no wait, so it is shown before any answer from the server could
        // arrive.
        assertEquals(activityString(R.string.plsenteruseid), StandIn.dialogMessage());
    }

    @Test
    public void newDeviceNeedsTheOtpTheServerIssued() {
        LoginActivity activity = login("ret01", "Ret@123");
        // The OTP prompt is a framework DialogFragment added with the tag "dialog".
        StandIn.waitFor(() -> activity.getFragmentManager().findFragmentByTag("dialog") != null);
        DialogFragment otp = (DialogFragment) activity.getFragmentManager().findFragmentByTag("dialog");
        EditText field = otp.getView().findViewById(R.id.otp);
        // A wrong code gives "Invalid OTP" and leaves the dialog open, so the same field is reused
        // for the code the server issued.
        field.setText("111111");
        otp.getView().findViewById(R.id.btnAccept).performClick();
        StandIn.waitFor(() -> "Invalid OTP".equals(StandIn.dialogMessage()));
        field.setText("246810");
        otp.getView().findViewById(R.id.btnAccept).performClick();
        StandIn.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertTrue(shadowOf(activity).getNextStartedActivity().getComponent().getClassName().endsWith("HomePage"));
    }

    private static String activityString(int id) {
        // Resolves the string through the application so the expected text matches the screen's
        // resource.
        return org.robolectric.RuntimeEnvironment.getApplication().getString(id);
    }
}
