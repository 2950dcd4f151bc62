/*
 * Robolectric tests of account screens: the settings list, profile editing with a cropped photo,
 * password, SMS PIN and mobile changes, KYC upload, notifications, forgot password and enquiry.
 * Tests either log in through HomeTest.home and click through the home screen, or log in with
 * StandIn.login and build a screen directly through open. Each submit clicks a button and waits
 * for a dialog with the expected message. Results are then read from member index 1 of the Backend
 * state, from AppPrefs or from the local DatabaseHelper tables.
 */
package com.bellatia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bellatia.Activity.HomePage;
import com.bellatia.Activity.LoginActivity;
import com.norvalia.BeansLib.AppPrefs;
import com.norvalia.HelperLib.DatabaseHelper;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;

import standin.Backend;

/** Settings, profile, credentials, KYC, notifications, forgot password and enquiry. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    private Backend backend;
    private JSONObject ret01;

    @Before
    public void setUp() throws Exception {
        backend = StandIn.backend();
        StandIn.locate();
        ret01 = backend.state.getJSONArray("members").getJSONObject(1);
    }

    private HomePage home() {
        return HomeTest.home("ret01", "Ret@123");
    }

    /** Logs in, then opens the screen as its caller does. */
    private static <T extends Activity> T open(Class<T> screen) {
        StandIn.login("ret01", "Ret@123");
        // Built without an intent, so the screen gets the default one, as a plain start from the
        // app would give.
        return Robolectric.buildActivity(screen).setup().get();
    }

    private static void fill(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Clicks and waits for the dialog showing the given message. */
    private static void submit(Activity a, int button, String message) {
        a.findViewById(button).performClick();
        // message.equals is called first, so a missing dialog reads as false rather than throwing.
        StandIn.waitFor(() -> message.equals(StandIn.dialogMessage()));
    }

    private static Uri png() throws Exception {
        // The same doc.png in the cache directory is overwritten on each call.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "doc.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A 40 by 30 bitmap at quality 100; PNG is lossless, so quality has no effect.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    @Test
    public void settingsIconListsSixRowsEachOpeningItsScreen() {
        HomePage page = home();
        page.findViewById(R.id.img_setting).performClick();
        Intent settings = shadowOf(page).getNextStartedActivity();
        Class<?>[] targets = {EditProfile.class, ChangeMobNo.class, ChangePwd.class, ChangeSmspin.class,
                New_KYCUpload.class, NotificationList.class};
        for (int i = 0; i < targets.length; i++) {
            // A fresh list for each row, so each check reads only the intent started by that row's
            // click.
            settingList list = Robolectric.buildActivity(settingList.class, settings).setup().get();
            RecyclerView rows = list.findViewById(R.id.recyclerview);
            rows.measure(0, 0);
            // 4000 pixels tall, so all six rows are laid out and have view holders.
            rows.layout(0, 0, 1000, 4000);
            assertEquals(6, rows.getAdapter().getItemCount());
            rows.findViewHolderForAdapterPosition(i).itemView.performClick();
            // Row i must start targets[i], so the array order is the expected row order.
            assertEquals(targets[i].getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void headerEditOpensProfileWhichTakesACroppedPhotoAndSaves() throws Exception {
        HomePage page = home();
        // Waits until the local state table holds 3 rows, filled after login, before opening the
        // profile.
        StandIn.waitFor(() -> new DatabaseHelper(page).getCursor(DatabaseHelper.TABLE_STATE).getCount() == 3);
        page.findViewById(R.id.header_edit).performClick();
        Intent intent = shadowOf(page).getNextStartedActivity();
        // Resolving the intent confirms it targets EditProfile, whatever form the intent takes.
        assertEquals(EditProfile.class.getName(), page.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        EditProfile screen = Robolectric.buildActivity(EditProfile.class, intent).setup().get();
        assertEquals("Sharma Mobile Shop", ((TextView) screen.findViewById(R.id.editpro_firm)).getText().toString());

        // The permission is granted up front so the photo pick does not stop for a request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_MEDIA_IMAGES);
        screen.findViewById(R.id.profile_pic).performClick();
        // Item 1 of the chooser is expected to start the crop screen for a result.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent cropIntent = shadowOf(screen).getNextStartedActivityForResult().intent;
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, cropIntent).setup().get();
        // The crop screen starts its own picker, so the picked PNG is fed back to it first; its
        // result is then handed to the profile screen as the reply to cropIntent.
        shadowOf(crop).receiveResult(shadowOf(crop).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(png()));
        shadowOf(screen).receiveResult(cropIntent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        // The cropped photo is saved as R2001.jpg under the app-name folder of the storage
        // directory.
        assertTrue(new File(screen.getStorageDirectory(), com.norvalia.BeansLib.AppConfig.getAppName() + "/R2001.jpg").exists());

        fill(screen, R.id.editpro_fname, "");
        // An empty first name is refused before anything is sent.
        submit(screen, R.id.btn_editpro, screen.getString(R.string.plsenterfname));
        fill(screen, R.id.editpro_fname, "Rahul");
        fill(screen, R.id.pancard, "ABCDE1234F");
        fill(screen, R.id.aadharno, "123412341234");
        ((Spinner) screen.findViewById(R.id.sState)).setSelection(1);
        submit(screen, R.id.btn_editpro, "Profile of Rahul Sharma updated successfully");
        assertEquals("Rahul", ret01.getString("FNAME"));
        assertEquals(AppPrefs.getStateId(), ret01.getInt("STID"));
        assertTrue(ret01.getInt("STID") != 20);
        assertEquals("Rahul", AppPrefs.getFirstName());
        screen.onBackPressed();
        // Back finishes the profile screen.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void changePasswordRefusesTheSamePasswordThenChangesIt() throws Exception {
        ChangePwd screen = open(ChangePwd.class);
        fill(screen, R.id.oldpwd, "Ret@123");
        fill(screen, R.id.newpwd, "Ret@123");
        // The new password equal to the old one is refused.
        submit(screen, R.id.btn_pwd, "New Password must not same as Old Password");
        fill(screen, R.id.newpwd, "Ret@789");
        // The change also needs the SMS PIN.
        fill(screen, R.id.smspin, "1234");
        submit(screen, R.id.btn_pwd, "Password of ret01 changed successfully");
        assertEquals("Ret@789", ret01.getString("PWD"));
    }

    @Test
    public void changeSmsPinRefusesAShortPinThenKeepsTheNewOne() throws Exception {
        ChangeSmspin screen = open(ChangeSmspin.class);
        fill(screen, R.id.oldsmspin, "1234");
        fill(screen, R.id.newsmspin, "56");
        // A two-digit PIN is refused with the plsdigitsmspin message.
        submit(screen, R.id.btn_smspin, screen.getString(R.string.plsdigitsmspin));
        fill(screen, R.id.newsmspin, "5678");
        submit(screen, R.id.btn_smspin, "SMS PIN changed successfully");
        assertEquals("5678", ret01.getString("SMSPWD"));
        assertEquals("5678", AppPrefs.getSmsPin());
    }

    @Test
    public void changeMobileRefusesAShortNumberThenUpdatesPrefsAndDb() throws Exception {
        ChangeMobNo screen = open(ChangeMobNo.class);
        DatabaseHelper db = new DatabaseHelper(screen);
        // Stores the old number locally, so the later count shows the row now holds the new
        // number.
        db.insertRecord(DatabaseHelper.USER_TABLE, "9822200002", "0");
        fill(screen, R.id.oldmobno, "9822200002");
        fill(screen, R.id.newmobno, "98222");
        // Five digits are refused with the plsenterdigitmobno message.
        submit(screen, R.id.btn_changemobno, screen.getString(R.string.plsenterdigitmobno));
        fill(screen, R.id.newmobno, "9822200099");
        fill(screen, R.id.smspin, "1234");
        submit(screen, R.id.btn_changemobno, "Mobile number changed from 9822200002 to 9822200099");
        assertEquals("9822200099", ret01.getString("MOBNO"));
        assertEquals("9822200099", AppPrefs.getMobileNo());
        assertEquals(1, db.queryCursor(DatabaseHelper.USER_TABLE, "MobileNumber", "9822200099").getCount());
    }

    @Test
    public void kycUploadNeedsADocumentThenSendsNumbersAndImage() throws Exception {
        New_KYCUpload screen = open(New_KYCUpload.class);
        // With no number and no image, submit is refused.
        submit(screen, R.id.btn_submit, "Please provide at least one KYC document");
        fill(screen, R.id.et_pan, "ABCDE1234F");
        screen.findViewById(R.id.btn_aadharfront).performClick();
        // Answers the picker the button started with the PNG; the button's text then ends with a
        // check mark.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(png()));
        assertTrue(((Button) screen.findViewById(R.id.btn_aadharfront)).getText().toString().endsWith("\u2713"));
        // The reply lists the PAN number and the Aadhaar image as received.
        submit(screen, R.id.btn_submit, "KYC documents received: PAN, Aadhaar");
        // The member's KYCS is expected to be "0" after the upload.
        assertEquals("0", ret01.getString("KYCS"));
    }

    @Test
    public void headerBellListsTheMembersNotifications() {
        HomePage page = home();
        page.findViewById(R.id.imgnotification).performClick();
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals(NotificationList.class.getName(), page.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        NotificationList screen = Robolectric.buildActivity(NotificationList.class, intent).setup().get();
        ListView list = screen.findViewById(R.id.list_report);
        // The adapter is set only once the reply arrives, so the test waits for it.
        StandIn.waitFor(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        // Item 1 is the second notification, compared as a plain string.
        assertEquals("Retailers: upload your KYC to keep money transfer active.", list.getAdapter().getItem(1));
    }

    @Test
    public void forgotPasswordFromLoginNeedsAUserIdThenTellsWhereItWent() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.forgot_password).performClick();
        ForgetPwd screen = Robolectric.buildActivity(ForgetPwd.class, shadowOf(login).getNextStartedActivity()).setup().get();
        submit(screen, R.id.btn_submit, "Please Enter User ID");
        fill(screen, R.id.et_userid, "ret01");
        // Only the last four digits of the mobile 9822200002 are shown, the rest masked.
        submit(screen, R.id.btn_submit, "Password sent to your registered mobile number XXXXXX0002");
    }

    @Test
    public void enquiryFromLoginNeedsAMemberTypeThenIsRecorded() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_enquiry).performClick();
        Enquiry screen = Robolectric.buildActivity(Enquiry.class, shadowOf(login).getNextStartedActivity()).setup().get();
        fill(screen, R.id.et_fname, "Asha");
        fill(screen, R.id.et_mobile, "9833300003");
        fill(screen, R.id.et_city, "Ajmer");
        // Name, mobile and city filled but no member type gives this refusal.
        submit(screen, R.id.btn_submit, "Please Select Member Type");
        screen.findViewById(R.id.tv_membertype).performClick();
        // The dialog fragment is found by its tag and must have created its view before its list
        // can be read.
        StandIn.waitFor(() -> screen.getFragmentManager().findFragmentByTag("membertype") != null
                && ((DialogFragment) screen.getFragmentManager().findFragmentByTag("membertype")).getView() != null);
        ListView types = ((DialogFragment) screen.getFragmentManager().findFragmentByTag("membertype")).getView().findViewById(R.id.dialoglist);
        // Position 2 shows "Retailer" and is expected to be stored as MTYPE "3" below.
        types.performItemClick(types.getAdapter().getView(2, null, types), 2, 2);
        assertEquals("Retailer", ((TextView) screen.findViewById(R.id.tv_membertype)).getText().toString());
        screen.findViewById(R.id.btn_submit).performClick();
        StandIn.waitFor(() -> String.valueOf(StandIn.dialogMessage()).startsWith("Thank you Asha, your enquiry no."));
        // The first enquiry in the backend is the one just submitted.
        JSONObject enquiry = backend.state.getJSONArray("enquiries").getJSONObject(0);
        assertEquals("3", enquiry.getString("MTYPE"));
        assertEquals("Ajmer", enquiry.getString("CITY"));
    }
}
