/*
 * Robolectric tests drive the app end to end against a MockWebServer. serve queues responses and
 * points api.url at the server. open launches the launcher, taps the first add-on and rebuilds
 * AddonActivity from a parcelled copy of the started intent, then swaps in a paid billing manager,
 * grants storage and installs the target package. Responses are consumed in queue order, so each
 * test lists the catalogue first and then one body per download attempt. tap, install and the
 * assert helpers poll through idleUntil.
 */
package com.drarora.nopalic;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static com.drarora.nopalic.StartApp.idleUntil;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Parcel;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.drarora.nopalic.data.billing.BillingManager;
import com.drarora.nopalic.data.network.NetworkConnection;
import com.drarora.nopalic.data.network.request.NetworkService;
import com.drarora.nopalic.ui.activity.addon.AddonActivity;
import com.drarora.nopalic.ui.activity.addon.AddonPresenter;
import com.drarora.nopalic.ui.activity.billing.BillingActivity;
import com.drarora.nopalic.ui.activity.main.MainActivity;

import java.io.File;
import java.nio.file.Files;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    /**
     * JUnit creates a new instance for each test, so every test gets a fresh server, queue and
     * request count.
     */
    MockWebServer server = new MockWebServer();
    /**
     * The expected cache file name is built from this URL's hashCode and its .mcpack ending.
     */
    String url = server.url("/a.mcpack").toString();
    /**
     * One add-on, Cars, with two previews and only a behaviour URL. The first test splices in a
     * resourceUrl by replacing the closing "}]}".
     */
    String catalogue = "{\"addons\": [{\"title\": \"Cars\", \"description\": \"Fast\", \"behaviorUrl\": \"" + url + "\", \"preview\": [\"p1\", \"p2\"]}]}";
    ActivityController<AddonActivity> controller;
    AddonActivity activity;
    /**
     * Set by paid's destroy, so a test can see that the activity released its billing manager.
     */
    boolean destroyed;

    /** Only test code sets the purchase to paid. */
    BillingManager paid = new BillingManager(null) {
        @Override
        public boolean isPurchased() {
            return true;
        }

        @Override
        public void destroy() {
            destroyed = true;
        }
    };

    void serve(String... bodies) {
        for (String body : bodies) {
            // A body starting with HTTP is a status line, such as "HTTP/1.1 404", with an empty
            // body; anything else is a 200 response carrying that body.
            server.enqueue(body.startsWith("HTTP") ? new MockResponse().setStatus(body) : new MockResponse().setBody(body));
        }
        // Points api.url at the server root; the first test confirms that the catalogue requests
        // arrive here.
        System.setProperty("api.url", server.url("/").toString());
    }

    /** Opens the launcher's first add-on, its extras parcelled: paid, storage granted, Minecraft installed. */
    void open(String... bodies) throws Exception {
        serve(bodies);
        // launch waits for the list to fill, so the catalogue must be the first queued response.
        ListView list = StartApp.launch();
        assertEquals("Cars", list.getItemAtPosition(0).toString());
        list.performItemClick(null, 0, 0);
        // The round trip through a Parcel sends the Addon extra through writeToParcel and CREATOR.
        Parcel parcel = Parcel.obtain();
        shadowOf((Activity) list.getContext()).getNextStartedActivity().writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        controller = Robolectric.buildActivity(AddonActivity.class, Intent.CREATOR.createFromParcel(parcel));
        // setup runs the lifecycle through resume, so the views exist before the billing and
        // permission changes below.
        activity = controller.setup().get();
        // Both the activity and its presenter hold a billing manager, so both are replaced.
        activity.billingManager = paid;
        ((AddonPresenter) activity.presenter).billingManager = paid;
        shadowOf(activity.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE);
        PackageInfo minecraft = new PackageInfo();
        minecraft.packageName = "com.mojang.minecraftpe";
        shadowOf(activity.getPackageManager()).installPackage(minecraft);
    }

    void tap() {
        activity.findViewById(R.id.activity_addon_btn_install_behavior).performClick();
    }

    Intent install() throws Exception {
        tap();
        // Waits until an activity has started (a permission request or the install intent) or the
        // error icon shows. getNextStartedActivity then consumes it, and gives null if only the
        // error icon appeared.
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null || activity.errorIcon.isShown());
        return shadowOf(activity).getNextStartedActivity();
    }

    static String text(Activity activity, int id) {
        TextView view = activity.findViewById(id);
        // Null when the view is absent, for example before any snackbar has appeared.
        return view == null ? null : view.getText().toString();
    }

    static void assertSnackbar(Activity activity, int text) throws Exception {
        // Polls until the Material snackbar text view shows the expected string.
        assertTrue(idleUntil(() -> activity.getString(text).equals(text(activity, com.google.android.material.R.id.snackbar_text))));
    }

    @Test
    public void launcherListsCatalogueAndOpensTappedAddonWhoseUpArrowClosesIt() throws Exception {
        // The 500 fails the launcher's catalogue fetch; "{}" then answers requestUtils.
        serve("HTTP/1.1 500", "{}");
        assertSnackbar(Robolectric.setupActivity(MainActivity.class), R.string.text_internet_connection_error);
        assertNotNull(new NetworkService().requestUtils().blockingGet());
        // Each takeRequest returns the next recorded request in order: first the catalogue, then
        // the utils file.
        assertEquals("/many_addons.json/many_addons_utils.json", server.takeRequest().getPath() + server.takeRequest().getPath());
        // Adding a resourceUrl is what makes both install buttons show.
        open(catalogue.replace("}]}", ", \"resourceUrl\": \"r\"}]}"));
        assertEquals("Cars Fast", text(activity, R.id.activity_map_title) + " " + text(activity, R.id.activity_map_description));
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.activity_addon_view_pager)).getAdapter().getCount());
        assertTrue(activity.findViewById(R.id.activity_addon_btn_install_behavior).isShown());
        assertTrue(activity.findViewById(R.id.activity_addon_btn_install_resources).isShown());
        // android.R.id.home is the up arrow, which must finish the activity.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
        // destroy reaches onDestroy, which must release the swapped-in paid manager and so set
        // destroyed.
        controller.destroy();
        assertTrue(destroyed);
    }

    @Test
    public void installAsksPermissionsThenDownloadsOnceAndHandsPackToMinecraft() throws Exception {
        // The queue holds the catalogue, a 404 for the first download and PACK for the second.
        // Without a resourceUrl the resources button stays hidden.
        open(catalogue, "HTTP/1.1 404", "PACK");
        assertFalse(activity.findViewById(R.id.activity_addon_btn_install_resources).isShown());
        // The cache directory is getDownloadFolder's auto-install location.
        File file = new File(activity.getCacheDir(), "Addon" + url.hashCode() + ".mcpack");
        // Denying one permission is enough to make isStoragePermissionGranted ask for both and
        // download nothing.
        shadowOf(activity.getApplication()).denyPermissions(WRITE_EXTERNAL_STORAGE);
        // The permission request shows up as a started activity whose extra lists the permissions
        // asked for.
        String[] asked = install().getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        assertArrayEquals(new String[]{WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE}, asked);
        // Only the catalogue has been fetched so far.
        assertEquals(1, server.getRequestCount());
        shadowOf(activity.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        // Request code 1 with both results 0 (granted) resumes the install, whose download then
        // meets the 404.
        activity.onRequestPermissionsResult(1, asked, new int[]{0, 0});
        assertTrue(idleUntil(() -> activity.errorIcon.isShown()));
        // The 404 leaves the download error text in a cancelable dialog.
        assertEquals(activity.getString(R.string.text_download_error), activity.dialogInfoText.getText().toString());
        assertTrue(shadowOf(activity.downloadDialog).isCancelable());
        // download deletes the file on an IOException, so nothing is left behind.
        assertFalse(file.exists());
        // The second attempt receives PACK and must end in an install intent.
        Intent intent = install();
        // The action, package, URI scheme and flags are joined into one string so a mismatch shows
        // them all together.
        assertEquals(Intent.ACTION_VIEW + " com.mojang.minecraftpe content " + Intent.FLAG_GRANT_READ_URI_PERMISSION,
                intent.getAction() + " " + intent.getPackage() + " " + intent.getScheme() + " " + intent.getFlags());
        assertEquals("PACK", new String(Files.readAllBytes(file.toPath())));
        // With the file present and the dialog cleared, a third install must reuse the file: same
        // URI, no new dialog, and still 3 requests (catalogue, 404, PACK).
        activity.downloadDialog = null;
        assertEquals(intent.getData(), install().getData());
        assertNull(activity.downloadDialog);
        assertEquals(3, server.getRequestCount());
        // With the file gone, a tap starts a request that waits at the server because nothing is
        // queued. After destroy, even once PACK arrives, no install may start, so idleUntil must
        // time out.
        file.delete();
        tap();
        controller.destroy();
        serve("PACK");
        assertFalse(idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null));
    }

    @Test
    public void offlineWithoutMinecraftOrUnpaidNothingDownloads() throws Exception {
        open(catalogue);
        // With no active network, NetworkConnection reports offline.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertFalse(NetworkConnection.isConnected(activity));
        // With the package present and the add-on paid, only the missing network blocks this tap.
        tap();
        assertSnackbar(activity, R.string.text_internet_connection_error);
        // The network is still down, yet the snackbar now names the missing app, so the package
        // check runs before the network check.
        shadowOf(activity.getPackageManager()).removePackage("com.mojang.minecraftpe");
        tap();
        assertSnackbar(activity, R.string.text_app_is_not_found);
        // An unpaid manager opens BillingActivity, even while offline and without the package, so
        // payment is checked before both other checks.
        activity.billingManager = new BillingManager(activity);
        tap();
        var started = shadowOf(activity).getNextStartedActivityForResult();
        // The class name and request code 304 are joined so one comparison covers both.
        assertEquals(BillingActivity.class.getName() + 304, started.intent.getComponent().getClassName() + started.requestCode);
        BillingActivity billing = Robolectric.buildActivity(BillingActivity.class, started.intent).setup().get();
        // Without payment, purchase fails: the snackbar shows and the activity stays open.
        billing.findViewById(R.id.activity_billing_btn_buy).performClick();
        assertSnackbar(billing, R.string.text_purchase_failed);
        assertFalse(billing.isFinishing());
        // paid's isPurchased returns true, so purchase succeeds and result 321 is set.
        billing.billingManager = paid;
        billing.findViewById(R.id.activity_billing_btn_buy).performClick();
        assertEquals(321, shadowOf(billing).getResultCode());
        // Feeding 304 and 321 back makes AddonActivity set the same result on itself.
        activity.onActivityResult(304, 321, null);
        assertEquals(321, shadowOf(activity).getResultCode());
        // Through all of this, only the catalogue request reached the server.
        assertEquals(1, server.getRequestCount());
    }
}
