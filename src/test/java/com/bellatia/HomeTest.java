package com.bellatia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.database.Cursor;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bellatia.Activity.HomePage;
import com.bellatia.Activity.LoginActivity;
import com.bellatia.Activity.PaybillActivity;
import com.norvalia.HelperLib.DatabaseHelper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.Backend;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private Backend backend;

    @Before
    public void setUp() {
        backend = StandIn.backend();
        StandIn.locate();
    }

    private HomePage home(String user, String password) {
        HomePage page = Robolectric.buildActivity(HomePage.class, StandIn.login(user, password)).setup().get();
        StandIn.waitFor(() -> ((TextView) page.findViewById(R.id.home_foter)).getText().length() > 0);
        return page;
    }

    private static int rows(String table) {
        Cursor c = new DatabaseHelper(RuntimeEnvironment.getApplication()).getCursor(table);
        int n = c.getCount();
        c.close();
        return n;
    }

    @Test
    public void retailerHomeShowsNameBalanceTilesNewsAndLoadsLists() {
        HomePage page = home("ret01", "Ret@123");
        assertEquals("\u20B91500.00", ((TextView) page.findViewById(R.id.tv_balance)).getText().toString());
        assertTrue(((TextView) page.findViewById(R.id.tv_name)).getText().toString().contains("Ravi"));
        assertEquals("Banking", ((TextView) page.findViewById(R.id.tv_banking)).getText().toString());
        assertTrue(((RecyclerView) page.findViewById(R.id.recy_recharge)).getAdapter().getItemCount() > 0);
        assertTrue(((TextView) page.findViewById(R.id.home_foter)).getText().toString().contains("settle instantly"));
        StandIn.waitFor(() -> rows(DatabaseHelper.TABLE_STATE) == 3 && rows(DatabaseHelper.TABLE_OPERATOR) > 0);
    }

    @Test
    public void distributorHomeShowsOtherMenuAndLoadsItsMembers() {
        HomePage page = home("dist01", "Dist@123");
        assertEquals("Other", ((TextView) page.findViewById(R.id.tv_banking)).getText().toString());
        StandIn.waitFor(() -> rows(DatabaseHelper.TABLE_MEMBER) == 1);
    }

    @Test
    public void viewAllOpensEveryServiceGrid() {
        HomePage page = home("ret01", "Ret@123");
        page.findViewById(R.id.tv_viewall).performClick();
        PaybillActivity all = Robolectric.buildActivity(PaybillActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        assertTrue(((RecyclerView) all.findViewById(R.id.recyclerview)).getAdapter().getItemCount() > 0);
    }

    @Test
    public void loginMapsTheDevicesPushToken() throws Exception {
        home("ret01", "Ret@123");
        JSONObject member = backend.state.getJSONArray("members").getJSONObject(1);
        StandIn.waitFor(() -> member.optString("DEVID").length() > 0);
    }

    @Test
    public void backAsksThenLogsOutToLogin() throws Exception {
        HomePage page = home("ret01", "Ret@123");
        page.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Do you want to exit?", ((TextView) dialog.findViewById(R.id.txtmsg)).getText().toString());
        dialog.findViewById(R.id.btn_ok).performClick();
        StandIn.waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        JSONObject member = backend.state.getJSONArray("members").getJSONObject(1);
        StandIn.waitFor(() -> member.optString("LOGINLOGID").isEmpty());
    }

    @Test
    public void newerForcedVersionAsksForAnUpdate() throws Exception {
        backend.state.getJSONObject("company").put("MVER", "2.0");
        home("ret01", "Ret@123");
        android.app.AlertDialog dialog = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().contains("Mandatory"));
    }
}
