package com.bellatia;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;

import java.util.function.BooleanSupplier;

import standin.Backend;

/** Test support: the backend stand-in, a device location, and waiting for server replies. */
public final class StandIn {

    private StandIn() {
    }

    /** Starts the stand-in once and puts its state back to the seed. */
    public static Backend backend() {
        try {
            // A device creates the manifest's providers at start; Robolectric only on request.
            org.robolectric.Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
            Backend b = Backend.start();
            b.reset();
            return b;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Grants the permissions the app asks for and gives the device a position. */
    public static void locate() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.POST_NOTIFICATIONS,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            Location location = new Location(provider);
            location.setLatitude(26.9124);
            location.setLongitude(75.7873);
            location.setAccuracy(10f);
            shadowOf(lm).setProviderEnabled(provider, true);
            shadowOf(lm).simulateLocation(location);
        }
    }

    /**
     * Puts external storage, with its public folders in it, in one mounted folder for the whole
     * run, as on a device: the app's file provider keeps the root it first sees.
     */
    public static File storage() {
        Path storage = Paths.get(System.getProperty("java.io.tmpdir"), "storage-" + ProcessHandle.current().pid());
        ShadowEnvironment.setExternalStorageDirectory(storage);
        ShadowEnvironment.setExternalStoragePublicDirectory(storage);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        return storage.toFile();
    }

    /** Logs in from the launcher on a device the app already knows; returns the HomePage intent. */
    public static android.content.Intent login(String user, String password) {
        new com.norvalia.HelperLib.DatabaseHelper(RuntimeEnvironment.getApplication())
                .insertRecord(com.norvalia.HelperLib.DatabaseHelper.USER_TABLE, user, "0");
        com.bellatia.Activity.LoginActivity activity =
                org.robolectric.Robolectric.buildActivity(com.bellatia.Activity.LoginActivity.class).setup().get();
        ((android.widget.EditText) activity.findViewById(R.id.username)).setText(user);
        ((android.widget.EditText) activity.findViewById(R.id.password)).setText(password);
        activity.findViewById(R.id.btn).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Logs in from the launcher and opens the home page. */
    public static com.bellatia.Activity.HomePage home(String user, String password) {
        return org.robolectric.Robolectric.buildActivity(com.bellatia.Activity.HomePage.class, login(user, password)).setup().get();
    }

    /** Opens "View all" from the home page. */
    public static com.bellatia.Activity.PaybillActivity viewAll(android.app.Activity page) {
        page.findViewById(R.id.tv_viewall).performClick();
        return org.robolectric.Robolectric.buildActivity(com.bellatia.Activity.PaybillActivity.class,
                shadowOf(page).getNextStartedActivity()).setup().get();
    }

    /** Clicks the tile with that title on a grid of the page and opens the screen it starts. */
    public static <T extends android.app.Activity> T tile(android.app.Activity page, int grid, String title, Class<T> screen) {
        clickTile(page.findViewById(grid), title);
        return next(page, screen);
    }

    /** Lays the grid out and clicks its tile with that title. */
    public static void clickTile(androidx.recyclerview.widget.RecyclerView grid, String title) {
        grid.measure(0, 0);
        grid.layout(0, 0, 1000, 8000);
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            android.view.View tile = grid.findViewHolderForAdapterPosition(i).itemView;
            if (((android.widget.TextView) tile.findViewById(R.id.item_text)).getText().toString().equals(title)) {
                tile.performClick();
                return;
            }
        }
        throw new AssertionError("no tile " + title);
    }

    /** Waits for the screen the page starts and opens it. */
    public static <T extends android.app.Activity> T next(android.app.Activity from, Class<T> screen) {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        android.content.Intent intent = shadowOf(from).getNextStartedActivity();
        org.junit.Assert.assertEquals(screen.getName(), intent.getComponent().getClassName());
        return org.robolectric.Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Back on the home page of the member logged in, taps the report tile with that title. */
    public static <T extends android.app.Activity> T reportTile(int title, Class<T> screen) {
        com.bellatia.Activity.HomePage home = org.robolectric.Robolectric.buildActivity(com.bellatia.Activity.HomePage.class).setup().get();
        return tile(home, R.id.recy_report, home.getString(title), screen);
    }

    /** The message of the last dialog BasePage.showErrorDialog showed. */
    public static String dialogMessage() {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        android.widget.TextView message = dialog == null ? null : dialog.findViewById(R.id.txt_errormsg);
        return message == null ? null : message.getText().toString();
    }

    /** Whether Picasso has put a loaded picture (not a placeholder resource) into the view. */
    public static boolean loadedPicture(android.widget.ImageView view) {
        return view.getDrawable() != null && view.getDrawable().getClass().getSimpleName().equals("PicassoDrawable");
    }

    /** Runs the main looper until the condition holds (server replies arrive on it). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("timed out waiting for the app");
    }
}
