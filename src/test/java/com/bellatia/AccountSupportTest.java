/*
 * Robolectric tests that drive the logged-in home screen's drawer, tiles, services and receiver
 * against a Backend whose JSON state the tests both preset and read back. setUp gets the Backend
 * from StandIn, calls locate, and keeps member index 1 as ret01 so tests can check its fields
 * after an action. The drawer helper clicks a drawer row by its title and builds the screen it
 * started, while text and texts read TextViews. Replies arrive after a click returns, so most
 * checks poll with StandIn.waitFor instead of asserting at once.
 */
package com.bellatia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bellatia.Activity.HomePage;
import com.bellatia.Activity.PaybillActivity;
import com.bellatia.PushNotification.MessagingService;
import com.bellatia.PushNotification.RegistrationIntentService;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.norvalia.BeansLib.AppPrefs;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.Backend;

/** Complaints, bank details, contact, information, operator lookup, WhatsApp, click-to-call and push. */
@RunWith(RobolectricTestRunner.class)
public class AccountSupportTest {

    private Backend backend;
    private JSONObject ret01;

    @Before
    public void setUp() throws Exception {
        backend = StandIn.backend();
        StandIn.locate();
        // Held by reference, so fields the app writes into the backend's member, such as DEVID,
        // show up here.
        ret01 = backend.state.getJSONArray("members").getJSONObject(1);
    }

    private HomePage home() {
        return HomeTest.home("ret01", "Ret@123");
    }

    /** Clicks the home drawer's row with this title; returns the screen it starts. */
    private static <T extends Activity> T drawer(HomePage page, int title, Class<T> screen) {
        // Needs the home fragment's view to exist, so the page must already be set up.
        ListView list = page.getSupportFragmentManager().findFragmentById(R.id.home_fragment).getView().findViewById(R.id.drawer_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Builds the row from the adapter rather than finding it on screen, so rows outside
            // the visible area are matched too.
            View row = list.getAdapter().getView(i, null, list);
            if (((TextView) row.findViewById(R.id.title)).getText().toString().equals(page.getString(title))) {
                // The position is passed as both the position and the id.
                list.performItemClick(row, i, i);
                // Robolectric records a started activity without running it, so the screen is
                // built from the recorded intent; a null screen only clicks, for rows that show a
                // dialog instead.
                return screen == null ? null : Robolectric.buildActivity(screen, shadowOf(page).getNextStartedActivity()).setup().get();
            }
        }
        // Reached when no row's title matches the string.
        throw new AssertionError("no drawer row " + page.getString(title));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Depth-first, so texts come in layout order; Buttons and EditTexts are TextViews, so their
     * text is collected too.
     */
    private static void texts(View v, ArrayList<String> out) {
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    @Test
    public void complaintRegisteredFromTheDrawerIsListedByItsId() {
        HomePage page = home();
        ComplaintRegister form = drawer(page, R.string.txt_complaint, ComplaintRegister.class);
        ((Spinner) form.findViewById(R.id.compspinner)).setSelection(2);
        form.findViewById(R.id.button1).performClick();
        // With the details and PIN still empty, the first submit must show the plsslctcmplnt
        // message.
        assertEquals(form.getString(R.string.plsslctcmplnt), StandIn.dialogMessage());
        ((EditText) form.findViewById(R.id.compdtls)).setText("Set top box shows no signal");
        ((EditText) form.findViewById(R.id.ePin)).setText("1234");
        form.findViewById(R.id.button1).performClick();
        StandIn.waitFor(() -> String.valueOf(StandIn.dialogMessage()).startsWith("Complaint registered successfully"));
        // Removes every non-digit run, for example "Complaint registered successfully, ID 4521"
        // gives "4521"; any other digits in the message would be joined onto the id.
        String id = StandIn.dialogMessage().replaceAll("\\D+", "");

        ComplaintStatus status = drawer(page, R.string.txt_complaint_status, ComplaintStatus.class);
        status.findViewById(R.id.btn_cstatus).performClick();
        // Compared exactly, including the double space and the trailing space.
        assertEquals("Please fill any one from Complaint ID  OR Complaint Date ", StandIn.dialogMessage());
        ((EditText) status.findViewById(R.id.complaint_id)).setText(id);
        status.findViewById(R.id.btn_cstatus).performClick();
        // The status screen opens the report as a new activity once the reply arrives.
        StandIn.waitFor(() -> shadowOf(status).peekNextStartedActivity() != null);
        ComplaintStatusReport report = Robolectric.buildActivity(ComplaintStatusReport.class, shadowOf(status).getNextStartedActivity()).setup().get();
        ListView rows = report.findViewById(R.id.listComplaintStatus);
        assertEquals(1, rows.getAdapter().getCount());
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals(id, text(row, R.id.c_id));
        // The test expects spinner position 2 to be recorded as DTH.
        assertEquals("DTH", text(row, R.id.c_type));
        assertEquals("Description :Set top box shows no signal", text(row, R.id.description));
        assertEquals("PENDING", text(row, R.id.status));
    }

    @Test
    public void drawerBankDetailsListTheCompanyAccountsFromLogin() {
        BankDetailsActivity screen = drawer(home(), R.string.bankdetails, BankDetailsActivity.class);
        RecyclerView list = screen.findViewById(R.id.report_list);
        // A RecyclerView creates no view holders until it is measured and laid out, and
        // findViewHolderForAdapterPosition would return null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("State Bank", text(row, R.id.b_name));
        assertEquals("30012345678", text(row, R.id.ac_number));
        assertEquals("SBIN0000001", text(row, R.id.ifsc));
    }

    @Test
    public void contactUsShowsTheCompanyContactFromLogin() {
        // The decor view lets text search the whole window.
        View screen = drawer(home(), R.string.contactus, ContactUs.class).getWindow().getDecorView();
        assertEquals("9800000001", text(screen, R.id.cumobile));
        assertEquals("support@recharge-service.example", text(screen, R.id.cuemail));
        // The address lines are expected joined by newlines.
        assertEquals("2nd Floor, Trade Centre\nMI Road\nNear GPO", text(screen, R.id.cuaddress));
        assertEquals("Jaipur", text(screen, R.id.cucity));
    }

    @Test
    public void generalInformationShowsTheOperatorCodeTable() {
        GeneralInformation screen = drawer(home(), R.string.genralinfo, GeneralInformation.class);
        ArrayList<String> cells = new ArrayList<>();
        texts(screen.findViewById(R.id.geninfo), cells);
        // containsAll ignores order and any other cells of the table.
        assertTrue(cells.containsAll(Arrays.asList("Operator", "Mobile No. Check", "Vodafone", "*121#")));
    }

    @Test
    public void operatorCheckShowsTheOperatorOfTheNumber() {
        CheckOperator screen = drawer(home(), R.string.chckopr, CheckOperator.class);
        ((EditText) screen.findViewById(R.id.pCustomermobile)).setText("7014512345");
        screen.findViewById(R.id.button4).performClick();
        // The latest dialog may be a different one at first, so the wait lasts until it holds the
        // oprName view.
        StandIn.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.oprName) != null);
        android.app.Dialog sheet = ShadowDialog.getLatestDialog();
        // The reply's JIO takes the name the operator list uses.
        assertEquals("RELIANCE JIO", text(sheet.getWindow().getDecorView(), R.id.oprName));
        // The result part of the sheet is shown and its input part hidden.
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.operator_view).getVisibility());
        assertEquals(View.GONE, sheet.findViewById(R.id.checkoperinp).getVisibility());
        // radio0 is the customer-id choice in the code, radio1 the mobile one.
        assertEquals("Mobile", text(screen.getWindow().getDecorView(), R.id.radio1));
        assertEquals("Customer ID", text(screen.getWindow().getDecorView(), R.id.radio0));
        screen.findViewById(R.id.radio1).performClick();
        screen.findViewById(R.id.button4).performClick();
        // The mobile choice only shows a toast.
        assertEquals("Coming Soon", ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.radio0).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.customerid).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.mobileid).getVisibility());
        // Back on the customer-id choice, submit checks again.
        screen.findViewById(R.id.button4).performClick();
        // Passes only once a dialog other than the first sheet shows an operator name.
        StandIn.waitFor(() -> ShadowDialog.getLatestDialog() != sheet && ShadowDialog.getLatestDialog().findViewById(R.id.oprName) != null);
    }

    @Test
    public void whatsappTileOpensAChatWithTheCompanyNumber() {
        HomePage page = home();
        PaybillActivity all = StandIn.viewAll(page);
        // Finds the tile by its title in the all-services grid.
        StandIn.clickTile(all.findViewById(R.id.recyclerview), page.getString(R.string.whatsapp));
        Intent chat = shadowOf(all).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, chat.getAction());
        // 91 followed by the company mobile 9800000001 that the contact screen shows.
        assertEquals("https://wa.me/919800000001", chat.getDataString());
    }

    @Test
    public void clickToCallAsksWithTheCounterThenRegistersTheCall() throws Exception {
        // Set before home() logs in, so the login reply carries the flag.
        backend.state.getJSONObject("company").put("CTCS", 1);
        drawer(home(), R.string.ctc_tequest, null);
        // Expects the remaining request count and the member's mobile inside the question.
        String question = "You have 3 call back requests left today. Do you want a call on 9822200002?";
        StandIn.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && question.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StandIn.waitFor(() -> String.valueOf(StandIn.dialogMessage()).endsWith("registered. We will call you on 9822200002"));
        // Exactly one request is recorded in the backend after the confirm.
        assertEquals(1, backend.state.getJSONObject("clickToCall").getJSONArray("requests").length());
    }

    @Test
    public void pushedBalanceTitleUpdatesTheHomeBalanceAndNotifies() {
        HomePage page = home();
        // Carries the notification title and body under the gcm.notification keys; the test
        // expects the balance 1234.50 to come from the "(BAL: 1234.50)" part of the title.
        Intent push = new Intent(FirebaseMessagingService.ACTION_RECEIVE)
                .putExtra("gcm.notification.title", "Recharge of 9822200002 done (BAL: 1234.50)")
                .putExtra("gcm.notification.body", "Airtel 100");
        // startCommand takes flags 0 and start id 1, the intent's delivery to the service.
        Robolectric.buildService(MessagingService.class, push).create().startCommand(0, 1);
        StandIn.waitFor(() -> text(page.getWindow().getDecorView(), R.id.tv_balance).contains("1234.50"));
        assertEquals("1234.50", AppPrefs.getBalance());
        NotificationManager nm = page.getSystemService(NotificationManager.class);
        StandIn.waitFor(() -> !shadowOf(nm).getAllNotifications().isEmpty());

        // A later push without a balance leaves a newer balance, here from a reply, as it is.
        AppPrefs.setBalance("1100.00");
        Robolectric.buildService(MessagingService.class, new Intent(FirebaseMessagingService.ACTION_RECEIVE)
                .putExtra("gcm.notification.title", "Cashback offer").putExtra("gcm.notification.body", "Airtel")).create().startCommand(0, 2);
        // Notification index 1 is the second one posted, so the wait ends once the second push has
        // been handled.
        StandIn.waitFor(() -> "Cashback offer".equals(shadowOf(shadowOf(nm).getNotification(1)).getContentTitle().toString()));
        // Runs any work still posted on the main looper, so a late balance write would show before
        // the check.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("1100.00", AppPrefs.getBalance());
    }

    @Test
    public void newPushTokenIsMappedToTheMemberAgain() throws Exception {
        home();
        // Waits for login to store a device id, then blanks it so only a new registration can fill
        // it.
        StandIn.waitFor(() -> ret01.optString("DEVID").length() > 0);
        ret01.put("DEVID", "");
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildService(MessagingService.class,
                new Intent(FirebaseMessagingService.ACTION_NEW_TOKEN).putExtra("token", "t2")).create().startCommand(0, 1);
        Intent[] registration = new Intent[1];
        // Other services may start first, so each started intent is polled and only the
        // registration one is kept; a one-element array lets the lambda store it.
        StandIn.waitFor(() -> {
            Intent started = shadowOf(app).getNextStartedService();
            if (started != null && started.getComponent().getClassName().equals(RegistrationIntentService.class.getName())) {
                registration[0] = started;
            }
            return registration[0] != null;
        });
        // Runs the intent service's handler directly, since a recorded start does not run it.
        Robolectric.buildIntentService(RegistrationIntentService.class, registration[0]).create().handleIntent();
        // The backend's DEVID must end up equal to the current Firebase token.
        StandIn.waitFor(() -> ret01.optString("DEVID").equals(FirebaseInstanceId.getInstance().getToken()));
    }

    @Test
    public void chatHeadOverlayFollowsTheFingerAndGoesAway() {
        // create is expected to add exactly one overlay view to the window manager.
        ServiceController<ChatHeadService> service = Robolectric.buildService(ChatHeadService.class).create();
        WindowManager wm = RuntimeEnvironment.getApplication().getSystemService(WindowManager.class);
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
        assertEquals(1, views.size());
        View head = views.get(0);
        head.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 200, 0));
        head.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 80, 260, 0));
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) head.getLayoutParams();
        // The finger moved by 30 and 60, so these values are that move added to a start of x 0 and
        // y 100.
        assertEquals(30, params.x);
        assertEquals(160, params.y);
        service.destroy();
        // destroy must remove the overlay again.
        assertTrue(((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews().isEmpty());
    }

    private static void network(Activity a, int type, NetworkInfo.State state) {
        // The DetailedState is looked up by the State's name, so DISCONNECTED maps to
        // DetailedState.DISCONNECTED; the network is marked available.
        shadowOf(a.getSystemService(ConnectivityManager.class)).setNetworkInfo(type,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.valueOf(state.name()), type, 0, true, state));
    }

    @Test
    public void networkReceiverIsOnAfterLoginWarnsOfflineAndIsOffAfterLogout() throws Exception {
        HomePage page = home();
        PackageManager pm = page.getPackageManager();
        Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION).setPackage(page.getPackageName());
        List<ResolveInfo> receivers = pm.queryBroadcastReceivers(change, 0);
        // After login the first receiver matching a connectivity change is NetworkStateReceiver.
        assertEquals(NetworkStateReceiver.class.getName(), receivers.get(0).activityInfo.name);
        // Both mobile and wifi are set down so the receiver finds no connection.
        network(page, ConnectivityManager.TYPE_MOBILE, NetworkInfo.State.DISCONNECTED);
        network(page, ConnectivityManager.TYPE_WIFI, NetworkInfo.State.DISCONNECTED);
        // As the system delivers a broadcast to an enabled manifest receiver.
        ((BroadcastReceiver) Class.forName(receivers.get(0).activityInfo.name).newInstance()).onReceive(page, change);
        assertEquals(page.getString(R.string.checkinternet), ShadowToast.getTextOfLatestToast());
        // Wifi is brought back before logout, so the check after it depends only on the receiver
        // being disabled.
        network(page, ConnectivityManager.TYPE_WIFI, NetworkInfo.State.CONNECTED);
        BaseActivity.logout(page);
        ComponentName receiver = new ComponentName(page, NetworkStateReceiver.class);
        // Logout disables the receiver component, which may happen after the call returns.
        StandIn.waitFor(() -> pm.getComponentEnabledSetting(receiver) == PackageManager.COMPONENT_ENABLED_STATE_DISABLED);
        // A disabled receiver no longer resolves for the broadcast.
        assertTrue(pm.queryBroadcastReceivers(change, 0).isEmpty());
    }
}
