/*
 * Drives each wallet-funding screen of the app end to end against the StandIn backend, and checks
 * both what the user sees and what the backend's state records. Each test logs ret01 in, opens a
 * screen from a home tile or from "View all", and fills and submits it. Where the app hands off to
 * a payment kit or card reader, the test builds that activity itself from the started intent and
 * feeds its result back with receiveResult. It then waits on the main looper for the server's
 * reply dialog. Static paid/approved flags on the kits pick the outcome and are cleared after each
 * test.
 */
package com.bellatia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.text.InputType;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.bellatia.Activity.EaseBuzzActivity;
import com.bellatia.Activity.HomePage;
import com.bellatia.Activity.MRoboticActivity;
import com.bellatia.Activity.UPIActivity;
import com.bellatia.Beans.UpiPaymentBean;
import com.easebuzz.payment.kit.PWECouponsActivity;
import com.norvalia.BeansLib.AppPrefs;
import com.razorpay.Checkout;
import com.razorpay.CheckoutActivity;

import cardreader.CardReaderActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.net.URL;
import java.time.Duration;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;

import standin.Backend;

@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    private Backend backend;

    /**
     * Order matters: the backend is reset to its seed first, then location and permissions are
     * granted, then external storage is mounted before any screen that saves a QR file starts.
     */
    @Before
    public void setUp() {
        backend = StandIn.backend();
        StandIn.locate();
        StandIn.storage();
    }

    /**
     * These are static flags on the kit classes, so they are put back to unpaid here; otherwise a
     * paid outcome set by one test could carry into another.
     */
    @After
    public void unpaid() {
        Checkout.setTestPaid(false);
        PWECouponsActivity.testPaid = false;
        CardReaderActivity.setTestApproved(false);
    }

    /** Logs ret01 in and opens the screen behind a home tile. */
    private <T extends Activity> T fromHomeTile(int tile, Class<T> screen) {
        // The home-tile click starts its screen at once, so the intent is read without waiting,
        // unlike fromViewAll, which goes through StandIn.tile and waits.
        HomePage page = Robolectric.buildActivity(HomePage.class, StandIn.login("ret01", "Ret@123")).setup().get();
        page.findViewById(tile).performClick();
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Logs ret01 in and opens the screen behind a tile of "View all". */
    private static <T extends Activity> T fromViewAll(int title, Class<T> screen) {
        HomePage page = StandIn.home("ret01", "Ret@123");
        return StandIn.tile(StandIn.viewAll(page), R.id.recyclerview, page.getString(title), screen);
    }

    private static void waitForDialog(String start) {
        StandIn.waitFor(() -> StandIn.dialogMessage() != null && StandIn.dialogMessage().startsWith(start));
    }

    private static void clickDialogOk() {
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
    }

    /** The latest AlertDialog other than a progress dialog. */
    private static AlertDialog alert() {
        // ProgressDialog is a subclass of AlertDialog, so a progress dialog that was shown last
        // makes this return null even when an earlier alert exists. Callers therefore keep waiting
        // until a real alert is the latest.
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        return d instanceof android.app.ProgressDialog ? null : d;
    }

    private double ret01(String key) throws Exception {
        // Reads the given field from the second entry of the backend's members array, which these
        // tests treat as ret01's live record. Seeded, BAL is 1500, as the balances asserted below
        // show (1500 + 500 = 2000).
        return backend.state.getJSONArray("members").getJSONObject(1).getDouble(key);
    }

    @Test
    public void razorpayTopupCreditsThePaidAmount() throws Exception {
        OnlineTopup topup = fromHomeTile(R.id.layout_onlinetopup, OnlineTopup.class);
        topup.findViewById(R.id.btnSubmit).performClick();
        // An empty amount is refused on the screen itself, before any request goes out, so the
        // message is there without waiting.
        assertEquals("Enter Amount", StandIn.dialogMessage());

        ((EditText) topup.findViewById(R.id.et_amount)).setText("500");
        topup.findViewById(R.id.btnSubmit).performClick();
        waitForDialog("Merchant Name");
        assertEquals("Merchant Name : Bellatia\nWallet : Reguler\nAmount : 500", StandIn.dialogMessage());
        // The paid flag must be set before OK is clicked, because the CheckoutActivity built from
        // the started intent settles the payment when it is set up.
        Checkout.setTestPaid(true);
        clickDialogOk();
        Robolectric.buildActivity(CheckoutActivity.class, shadowOf(topup).getNextStartedActivity()).setup();
        waitForDialog("\u20B9");
        assertTrue(StandIn.dialogMessage(), StandIn.dialogMessage().matches("\u20B9500.00 added to your wallet, order order_\\d+. Balance \u20B92000.00"));
        assertEquals("2000.00", AppPrefs.getBalance());
        assertEquals(2000.0, ret01("BAL"), 0);
    }

    @Test
    public void easebuzzAddBalanceCreditsOnlyWhenPaid() throws Exception {
        EasebuzzWallet wallet = fromHomeTile(R.id.layout_addbalace, EasebuzzWallet.class);
        ((EditText) wallet.findViewById(R.id.et_amount)).setText("1000");
        ((Spinner) wallet.findViewById(R.id.sp_mode)).setSelection(1);
        // The unpaid round runs first, so the dialog read after the loop comes from the paid
        // round. Both rounds reuse the same amount and mode.
        for (boolean paid : new boolean[]{false, true}) {
            PWECouponsActivity.testPaid = paid;
            wallet.findViewById(R.id.btn_topupsubmit).performClick();
            waitForDialog("Please confirm");
            // Debit card 0.40% + instant settlement 0.25%
            assertEquals("Please confirm Transaction \nAmount : 1000.00\nCharge : 6.50", StandIn.dialogMessage());
            clickDialogOk();
            Intent kitIntent = shadowOf(wallet).getNextStartedActivity();
            PWECouponsActivity kit = Robolectric.buildActivity(PWECouponsActivity.class, kitIntent).setup().get();
            // Robolectric does not pass a result from one activity back to the one that started
            // it, so the kit's result code and intent are handed to the wallet here.
            shadowOf(wallet).receiveResult(kitIntent, shadowOf(kit).getResultCode(), shadowOf(kit).getResultIntent());
            waitForDialog(paid ? "\u20B9" : "Payment failed");
            if (!paid) {
                assertEquals("Payment failed: Payment gateway is not available", StandIn.dialogMessage());
                // The failed round must leave the seeded 1500 untouched. The paid round then adds
                // the full 1000 (1500 + 1000 = 2500), and the 6.50 charge is not taken from the
                // credit.
                assertEquals(1500.0, ret01("BAL"), 0);
            }
        }
        assertTrue(StandIn.dialogMessage().endsWith("Balance \u20B92500.00"));
        assertEquals("2500.00", AppPrefs.getBalance());
    }

    @Test
    public void easebuzzQrShowsTheVirtualAccountSavesAndShares() {
        EaseBuzzActivity qr = fromHomeTile(R.id.layout_easebuzz, EaseBuzzActivity.class);
        TextView account = qr.findViewById(R.id.txt_accountno);
        String layoutText = account.getText().toString();
        // The account text changes from the layout's own text only once the server reply has been
        // applied, so this waits for that reply.
        StandIn.waitFor(() -> !account.getText().toString().equals(layoutText));
        assertEquals("EBZBEL9822200002", account.getText().toString());
        assertEquals("YESB0CMSNOC", ((TextView) qr.findViewById(R.id.txt_ifsccode)).getText().toString());
        assertEquals(View.VISIBLE, qr.findViewById(R.id.ly_vraccount).getVisibility());
        // Picasso puts the picture served at the QRC address in place of the placeholder; fit() waits for a frame.
        ImageView image = qr.findViewById(R.id.iv_qrcode);
        StandIn.waitFor(() -> {
            // Advancing the looper clock by 20 ms per turn lets delayed posts, such as the frame
            // that fit() waits for, run. A plain idle() leaves them queued.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return StandIn.loadedPicture(image);
        });
        qr.findViewById(R.id.btndownload).performClick();
        assertEquals("Download Completed Please Check IN Filemeanger", StandIn.dialogMessage());
        qr.findViewById(R.id.btnshare).performClick();
        Intent share = shadowOf(qr).getNextStartedActivity();
        assertEquals("com.whatsapp", share.getPackage());
        assertTrue(share.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("QRCODE/QRCode.jpeg"));
        // The Easebuzz screen saves under the public Pictures folder; the PayU one uses DCIM.
        assertSharedOpens(share, Environment.DIRECTORY_PICTURES);
    }

    /** The shared stream is the app's provider address of the saved QR file, which the provider serves. */
    private static void assertSharedOpens(Intent share, String folder) {
        // Registers the app's FileProvider in Robolectric so the content resolver below can reach
        // it.
        Robolectric.setupContentProvider(FileProvider.class);
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        String dir = RuntimeEnvironment.getApplication().getString(R.string.app_name) + "QRCODE";
        // The path segment is the folder name lowercased: DIRECTORY_PICTURES gives "pictures" and
        // "DCIM" gives "dcim". It is followed by the app name with "QRCODE" appended and the file
        // name.
        assertEquals("content://com.bellatia.fileprovider/" + folder.toLowerCase() + "/" + dir + "/QRCode.jpeg", stream.toString());
        assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        File saved = new File(Environment.getExternalStoragePublicDirectory(folder), dir + "/QRCode.jpeg");
        try (Cursor served = RuntimeEnvironment.getApplication().getContentResolver().query(stream, null, null, null, null)) {
            // moveToFirst fails on an empty cursor. The non-zero file length rules out a match
            // between an empty saved file and an empty served one.
            assertTrue(served.moveToFirst() && saved.length() > 0);
            // The SIZE column the provider reports must equal the length of the file on disk, so
            // the share points at the saved file itself.
            assertEquals(saved.length(), served.getLong(served.getColumnIndex(OpenableColumns.SIZE)));
        }
    }

    @Test
    public void payuQrShowsTheImageAccountAndUpiLink() {
        PayUQRcode qr = fromViewAll(R.string.payuqr, PayUQRcode.class);
        TextView account = qr.findViewById(R.id.txt_accountno);
        String layoutText = account.getText().toString();
        StandIn.waitFor(() -> !account.getText().toString().equals(layoutText));
        assertEquals("PAYU02001", account.getText().toString());
        // This screen puts a decoded bitmap straight into the view, so a BitmapDrawable is
        // expected here rather than Picasso's drawable.
        assertTrue(((ImageView) qr.findViewById(R.id.iv_qrcode)).getDrawable() instanceof BitmapDrawable);
        qr.findViewById(R.id.btnupipayment).performClick();
        Intent chooser = shadowOf(qr).getNextStartedActivity();
        // The UPI button starts a chooser, and the actual view intent carrying the upi: link sits
        // in its EXTRA_INTENT.
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("upi://pay?pa=bellatia.9822200002@payu&pn=Sharma%20Mobile%20Shop&cu=INR", view.getDataString());
        qr.findViewById(R.id.btndownload).performClick();
        assertEquals("Download Completed Please Check IN Filemeanger", StandIn.dialogMessage());
        ResolveInfo sharer = new ResolveInfo();
        sharer.activityInfo = new ActivityInfo();
        sharer.activityInfo.packageName = "com.whatsapp";
        sharer.activityInfo.name = "com.whatsapp.Share";
        shadowOf(qr.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("image/*").setPackage("com.whatsapp"), sharer);
        qr.findViewById(R.id.btnshare).performClick();
        assertSharedOpens(shadowOf(qr).getNextStartedActivity(), "DCIM");
    }

    @Test
    public void qrCollectionPaysOnTheUpiPageAndCredits() throws Exception {
        MRoboticActivity collect = fromHomeTile(R.id.layout_qrcode, MRoboticActivity.class);
        EditText amount = collect.findViewById(R.id.edt_amt);
        collect.findViewById(R.id.btn_payment).performClick();
        // An empty amount shows up as an error on the field, not as a dialog.
        assertEquals(collect.getString(R.string.plsenteramnt), amount.getError().toString());

        amount.setText("300");
        for (boolean paid : new boolean[]{false, true}) {
            // The upi gateway's PAID flag in backend state decides how the page's script reports
            // the payment. It is set before each click, so each round gets its own outcome.
            backend.state.getJSONObject("walletGateways").getJSONObject("upi").put("PAID", paid);
            collect.findViewById(R.id.btn_payment).performClick();
            StandIn.waitFor(() -> shadowOf(collect).peekNextStartedActivity() != null);
            UPIActivity upi = Robolectric.buildActivity(UPIActivity.class, shadowOf(collect).getNextStartedActivity()).setup().get();
            WebView page = upi.findViewById(R.id.payment_webview);
            // The order id is read after the UPI page opens, so it belongs to this round and not
            // the previous one.
            String order = UpiPaymentBean.getOrderId();
            assertEquals("https://api.service-host.example/mRechargeWSA/UPIPay.aspx?ORDID=" + order, shadowOf(page).getLastLoadedUrl());
            runPageScript(page);
            // Matching on this round's order id keeps the wait from being satisfied by the alert
            // the unpaid round left behind.
            StandIn.waitFor(() -> alert() != null && shadowOf(alert()).getMessage().toString().contains(order));
            assertEquals(paid ? "\u20B9300.00 added to your wallet, order " + order + ". Balance \u20B91800.00"
                    : "UPI payment failed for order " + order, shadowOf(alert()).getMessage().toString());
        }
        // Index 0 is the unpaid round, the first transaction recorded, so it alone is expected to
        // be Failed.
        assertEquals("Failed", backend.state.getJSONArray("pgTransactions").getJSONObject(0).getString("STATUS"));
    }

    /**
     * Plays the browser (Robolectric's WebView runs no script): fetches the page the WebView loaded and makes
     * the "Interface" bridge call its script makes, on a thread of its own as a WebView does.
     */
    private static void runPageScript(WebView page) throws Exception {
        // The page address points at the backend, so this fetch gets the same HTML the app's
        // WebView would have shown.
        HttpsURLConnection c = (HttpsURLConnection) new URL(shadowOf(page).getLastLoadedUrl()).openConnection();
        String html = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // Takes the first Interface.name(args) call in the page. For a call written as
        // Interface.x('a', 'b'), group 1 is x and group 2 is 'a', 'b'.
        Matcher call = Pattern.compile("Interface\\.(\\w+)\\(([^)]*)\\)").matcher(html);
        assertTrue(html, call.find());
        // Quotes are stripped and the args split on commas with any following spaces, so 'a', 'b'
        // becomes a and b. The paymentResponse branch uses exactly the first two.
        String[] args = call.group(2).replace("'", "").split(",\\s*");
        UPIActivity.JsPaymentBridge bridge = (UPIActivity.JsPaymentBridge) shadowOf(page).getJavascriptInterface("Interface");
        Throwable[] thrown = new Throwable[1];
        Thread script = new Thread(() -> {
            if (call.group(1).equals("paymentResponse")) {
                bridge.paymentResponse(args[0], args[1]);
            } else {
                bridge.errorResponse();
            }
        });
        // An exception thrown on another thread would not fail the test by itself, so it is
        // captured here and asserted null after join.
        script.setUncaughtExceptionHandler((t, e) -> thrown[0] = e);
        script.start();
        script.join();
        assertNull(thrown[0]);
    }

    @Test
    public void ezetapPosSendsTheSaleAndReportsTheCardResult() throws Exception {
        EZETapPosActivity pos = fromViewAll(R.string.ezetappos, EZETapPosActivity.class);
        EditText amount = pos.findViewById(R.id.edt_amt);
        // The amount field must take digits only.
        assertEquals(InputType.TYPE_CLASS_NUMBER, amount.getInputType());
        pos.findViewById(R.id.btn_payment).performClick();
        assertEquals(pos.getString(R.string.plsenteramnt), amount.getError().toString());

        amount.setText("250");
        for (boolean approved : new boolean[]{false, true}) {
            CardReaderActivity.setTestApproved(approved);
            // Clears the intents from the earlier round so that the wait below sees only this
            // round's sale.
            shadowOf(pos).clearNextStartedActivities();
            pos.findViewById(R.id.btn_payment).performClick();
            // The confirm dialog appears at once, without a server round trip, as the missing wait
            // shows.
            assertEquals("Please confirm transactionAmount : 250", StandIn.dialogMessage());
            clickDialogOk();
            // The sale goes to the card reader app, which answers request 10016.
            StandIn.waitFor(() -> shadowOf(pos).peekNextStartedActivityForResult() != null);
            ShadowActivity.IntentForResult sale = shadowOf(pos).getNextStartedActivityForResult();
            // The card-reader result must come back under request code 10016, which the screen's
            // result handling is checked against here.
            assertEquals(10016, sale.requestCode);
            // The request extra is JSON whose amount is formatted to two decimals, so the typed
            // 250 becomes "250.00".
            assertEquals("250.00", new JSONObject(sale.intent.getStringExtra("request")).getString("amount"));
            CardReaderActivity reader = Robolectric.buildActivity(CardReaderActivity.class, sale.intent).setup().get();
            shadowOf(pos).receiveResult(sale.intent, shadowOf(reader).getResultCode(), shadowOf(reader).getResultIntent());
            waitForDialog(approved ? "\u20B9" : "Card payment failed: Card declined");
        }
        // refId is the screen's reference for its last sale, so this message belongs to the
        // approved round: 1500 + 250 = 1750.
        assertEquals("\u20B9250.00 added to your wallet, order " + pos.refId + ". Balance \u20B91750.00", StandIn.dialogMessage());
        // The declined round is recorded first, at index 0.
        assertEquals("Failed", backend.state.getJSONArray("pgTransactions").getJSONObject(0).getString("STATUS"));
    }

    @Test
    public void walletTransferQuotesThenMovesToTheDmrWallet() throws Exception {
        HomePage oneWallet = StandIn.home("ret01", "Ret@123");
        // With the seeded member, "View all" has no wallet-transfer tile; the backend state has to
        // change before it shows.
        assertFalse(HomeTest.titles(StandIn.viewAll(oneWallet).findViewById(R.id.recyclerview))
                .contains(oneWallet.getString(R.string.txt_wallet_transfer)));
        // Gives ret01 the WT and DMRBAL values that make the tile appear, with 200 already in the
        // DMR wallet. The next login picks them up because fromViewAll logs in again.
        backend.state.getJSONArray("members").getJSONObject(1).put("WT", 2).put("DMRBAL", 200.0);
        WalletTransfer transfer = fromViewAll(R.string.txt_wallet_transfer, WalletTransfer.class);
        EditText available = transfer.findViewById(R.id.avamount);
        EditText amount = transfer.findViewById(R.id.samount);
        assertEquals("1500.00", available.getText().toString());
        // Clears the field so that the empty-amount check is the one that fires.
        amount.setText("");
        transfer.findViewById(R.id.buttonSubmit).performClick();
        assertEquals("Please Enter Transfer Amount", StandIn.dialogMessage());

        amount.setText("500");
        transfer.findViewById(R.id.buttonSubmit).performClick();
        StandIn.waitFor(() -> alert() != null);
        AlertDialog quote = alert();
        // The quote is worked out as 500 × 0.50% = 2.50 discount, and the full 500 is still
        // transferred.
        assertEquals("Amount : 500.0\nDisc(%) : 0.50\nDisc(Rs) : 2.50\nTransfer Amount : 500.0\n", shadowOf(quote).getMessage().toString());
        quote.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitForDialog("\u20B9");
        assertEquals("\u20B9500.00 moved to your DMR wallet with \u20B92.50 discount", StandIn.dialogMessage());
        assertEquals("1000.00", available.getText().toString());
        // The stored balance holds the main and DMR balances joined by "|". The main wallet goes
        // 1500 − 500 = 1000. The DMR wallet goes 200 + 500 + 2.50 = 702.50, so the discount is
        // credited on top.
        assertEquals("1000.00|702.50", AppPrefs.getBalance());
    }
}
