/*
 * Checks what the home page shows after login and how its menus follow the member's rights, type
 * and balance held on the server. home logs in, starts HomePage with the login intent and waits
 * until the news footer has text. Several tests change backend.state, the members and company JSON
 * the server answers from, between logouts and logins, and then check that the next home page
 * reflects the change. titles lays a tile grid out and reads each tile's label in adapter order,
 * and rows counts the rows of a local database table that the home page fills in the background.
 */
package com.bellatia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bellatia.Activity.DTH;
import com.bellatia.Activity.HomePage;
import com.bellatia.Activity.LoginActivity;
import com.bellatia.Activity.PaybillActivity;
import com.bellatia.Activity.UtilityServices;
import com.bellatia.PushNotification.MessagingService;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.norvalia.HelperLib.DatabaseHelper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.Backend;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Kept so tests can change the server's data while the app is running.
     */
    private Backend backend;

    @Before
    public void setUp() {
        backend = StandIn.backend();
        StandIn.locate();
    }

    /** Logs in from the launcher and waits for the home page's news footer. */
    static HomePage home(String user, String password) {
        HomePage page = Robolectric.buildActivity(HomePage.class, StandIn.login(user, password)).setup().get();
        // The footer is filled from a server answer, so a non-empty footer means the home data has
        // arrived.
        StandIn.waitFor(() -> ((TextView) page.findViewById(R.id.home_foter)).getText().length() > 0);
        return page;
    }

    private static int rows(String table) {
        // A cursor over the whole table is opened only to count rows and is closed before
        // returning.
        Cursor c = new DatabaseHelper(RuntimeEnvironment.getApplication()).getCursor(table);
        int n = c.getCount();
        c.close();
        return n;
    }

    @Test
    public void retailerHomeShowsNameBalanceTilesNewsAndLoadsLists() {
        HomePage page = home("ret01", "Ret@123");
        // The balance is shown with the rupee sign and two decimals.
        assertEquals("\u20B91500.00", ((TextView) page.findViewById(R.id.tv_balance)).getText().toString());
        assertTrue(((TextView) page.findViewById(R.id.tv_name)).getText().toString().contains("Ravi"));
        assertEquals("Banking", ((TextView) page.findViewById(R.id.tv_banking)).getText().toString());
        assertTrue(((RecyclerView) page.findViewById(R.id.recy_recharge)).getAdapter().getItemCount() > 0);
        assertTrue(((TextView) page.findViewById(R.id.home_foter)).getText().toString().contains("settle instantly"));
        // The banner slider sits in the first fragment's view; the wait below passes once its
        // first image has a picture loaded.
        ViewGroup slider = page.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.banner_slider1);
        StandIn.waitFor(() -> StandIn.loadedPicture((ImageView) slider.getChildAt(0)));
        // Home fills the state and operator tables in the background, so the test waits until
        // state has three rows and operator has any.
        StandIn.waitFor(() -> rows(DatabaseHelper.TABLE_STATE) == 3 && rows(DatabaseHelper.TABLE_OPERATOR) > 0);
    }

    @Test
    public void distributorHomeShowsOtherMenuAndLoadsItsMembers() {
        HomePage page = home("dist01", "Dist@123");
        // For a distributor the same heading reads "Other" instead of "Banking".
        assertEquals("Other", ((TextView) page.findViewById(R.id.tv_banking)).getText().toString());
        // Distributor logins also fill the member table, here with one member.
        StandIn.waitFor(() -> rows(DatabaseHelper.TABLE_MEMBER) == 1);
    }

    @Test
    public void viewAllOpensEveryServiceGrid() {
        HomePage page = home("ret01", "Ret@123");
        PaybillActivity all = StandIn.viewAll(page);
        // The bill services, then the group (409, 410) and option (435, 472, 473) lists of the login's rights.
        List<String> titles = titles(all.findViewById(R.id.recyclerview));
        // The full list is the failure message; only the first ten titles are checked in order,
        // and the later ones are checked just for presence.
        assertEquals(titles.toString(), Arrays.asList("Electricity", "LPG Gas", "Landline", "Water", "Gas", "Topup Request", "Redeem",
                "Online Wallet", "CC Bill Pay", "CC Bill Pay 3"), titles.subList(0, 10));
        assertTrue(titles.containsAll(Arrays.asList("Transaction Status", "Notifications", "WhatsApp")));
        // Tapping the notifications tile must open NotificationList.
        StandIn.tile(all, R.id.recyclerview, page.getString(R.string.notification_txt), NotificationList.class);
    }

    @Test
    public void menusFollowTheMemberWhoLogsInNext() throws Exception {
        HomePage page = StandIn.home("ret01", "Ret@123");
        assertTrue(titles(page.findViewById(R.id.recy_recharge)).contains("Electricity"));
        // Back shows an exit dialog; its OK button logs out and starts LoginActivity.
        page.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        StandIn.waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        // Entry 1 of members is the ret01 account, the same entry the balance, token and logout
        // tests read.
        JSONObject member = backend.state.getJSONArray("members").getJSONObject(1);
        // Taking "440," out of the member's rights before the next login makes the next home show
        // only three recharge tiles and leave Electricity out of View All.
        member.put("MRIGHTS", member.getString("MRIGHTS").replace("440,", ""));
        HomePage next = StandIn.home("ret01", "Ret@123");
        assertEquals(Arrays.asList("Prepaid", "DTH", "LPG Gas"), titles(next.findViewById(R.id.recy_recharge)));
        assertFalse(titles(StandIn.viewAll(next).findViewById(R.id.recyclerview)).contains("Electricity"));
    }

    @Test
    public void aLowerLevelMemberGetsNoMenusOfTheDistributorBefore() throws Exception {
        HomePage page = home("dist01", "Dist@123");
        assertTrue(titles(page.findViewById(R.id.recy_banking)).contains("Redeem"));
        page.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        // Waiting here makes sure the logout has finished before the server data is changed.
        StandIn.waitFor(() -> shadowOf(page).getNextStartedActivity() != null);
        // Entry 0 of members is dist01; with MEMBERTYPE changed to "3", the next login shows an
        // empty banking grid and only four View All tiles.
        backend.state.getJSONArray("members").getJSONObject(0).put("MEMBERTYPE", "3");
        HomePage next = home("dist01", "Dist@123");
        assertEquals(0, ((RecyclerView) next.findViewById(R.id.recy_banking)).getAdapter().getItemCount());
        assertEquals(Arrays.asList("Low Balance Members", "Transaction Status", "Notifications", "WhatsApp"),
                titles(StandIn.viewAll(next).findViewById(R.id.recyclerview)));
    }

    @Test
    public void aRecreatedHomeLeavesTheOldBalanceViewAlone() {
        ActivityController<HomePage> home = Robolectric.buildActivity(HomePage.class, StandIn.login("ret01", "Ret@123")).setup();
        // References to the first instance's balance views are kept so they can be checked after
        // the activity is rebuilt.
        TextView old = home.get().getSupportFragmentManager().findFragmentById(R.id.home_fragment).getView().findViewById(R.id.tv_bal);
        TextView oldPageBalance = home.get().findViewById(R.id.tv_balance);
        String oldPageText = oldPageBalance.getText().toString();
        home.recreate();
        TextView now = home.get().getSupportFragmentManager().findFragmentById(R.id.home_fragment).getView().findViewById(R.id.tv_bal);
        // A push message whose title carries "BAL: 1234.50" is delivered through MessagingService;
        // only the rebuilt fragment's view must show the new balance, while the old fragment and
        // page views keep their earlier text.
        Robolectric.buildService(MessagingService.class, new Intent(FirebaseMessagingService.ACTION_RECEIVE)
                .putExtra("gcm.notification.title", "Recharge of 9822200002 done (BAL: 1234.50)")).create().startCommand(0, 1);
        StandIn.waitFor(() -> now.getText().toString().equals("\u20B91234.50"));
        assertEquals("\u20B91500.00", old.getText().toString());
        assertEquals(oldPageText, oldPageBalance.getText().toString());
    }

    static List<String> titles(RecyclerView grid) {
        // Measuring with 0 specs, which are unspecified, then laying out at 1000 by 8000 gives
        // every tile a view holder to read.
        grid.measure(0, 0);
        grid.layout(0, 0, 1000, 8000);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            titles.add(((TextView) grid.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.item_text)).getText().toString());
        }
        return titles;
    }

    @Test
    public void serviceTilesOpenTheirScreensAndTheUtilityGrid() {
        HomePage page = home("ret01", "Ret@123");
        StandIn.clickTile(page.findViewById(R.id.recy_recharge), page.getString(R.string.lbl_dth));
        assertEquals(DTH.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        // The utility tile opens a dialog with its own grid rather than a new screen; its
        // electricity tile starts UtilityServices.
        StandIn.clickTile(page.findViewById(R.id.home_recycler), page.getString(R.string.home_utility));
        Dialog grid = ShadowDialog.getLatestDialog();
        StandIn.clickTile(grid.findViewById(R.id.utilityRecy), page.getString(R.string.lbl_electricity));
        assertEquals(UtilityServices.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void drawerBalanceShowsWhatTheServerHoldsNow() throws Exception {
        HomePage page = home("ret01", "Ret@123");
        // The balance is changed on the server after home has loaded, so the dialog from drawer
        // row 0 can only show 1750.25 if that row asks the server again.
        backend.state.getJSONArray("members").getJSONObject(1).put("BAL", 1750.25);
        ListView drawer = page.getSupportFragmentManager().findFragmentById(R.id.home_fragment).getView().findViewById(R.id.drawer_list);
        drawer.performItemClick(drawer.getAdapter().getView(0, null, drawer), 0, 0);
        StandIn.waitFor(() -> StandIn.dialogMessage() != null && StandIn.dialogMessage().startsWith("Your Current Balance is 1750.25"));
    }

    @Test
    public void loginMapsTheDevicesPushToken() throws Exception {
        home("ret01", "Ret@123");
        JSONObject member = backend.state.getJSONArray("members").getJSONObject(1);
        // The login stores the device's push token on the member as DEVID, sometime after home
        // opens.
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
        // Logging out clears the member's LOGINLOGID on the server.
        StandIn.waitFor(() -> member.optString("LOGINLOGID").isEmpty());
    }

    @Test
    public void newerForcedVersionAsksForAnUpdate() throws Exception {
        // Setting the company's MVER to "2.0" makes home show an alert whose message contains
        // "Mandatory".
        backend.state.getJSONObject("company").put("MVER", "2.0");
        home("ret01", "Ret@123");
        android.app.AlertDialog dialog = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().contains("Mandatory"));
    }
}
