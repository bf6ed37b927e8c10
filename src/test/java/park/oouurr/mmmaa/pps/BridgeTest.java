/*
 * Drives Bridge, the detail screen, from a real tap on the list that the package manager launches.
 * Covers the like toggle, the download that copies the mod's asset into a private folder, and the
 * two-second label switch. Also covers the install hand-off and its fallbacks, the storage
 * permission flow below Android 13, and the cleanup when the screen returns. Helpers share state
 * only through Robolectric shadows and the app's files. The install tests first call downloaded so
 * the copy is in place.
 */
package park.oouurr.mmmaa.pps;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class BridgeTest {
    /**
     * MOD must match a row's text, since open taps the row showing it. FILE is the asset that a
     * download copies.
     */
    private static final String MOD = "Stone Tools";
    private static final String FILE = "stone_tools.mcaddon";
    /**
     * MARKET and STORE are the two addresses install may send, in that order, as the fallback test
     * shows.
     */
    private static final String MARKET = "market://details?id=com.mojang.minecraftpe";
    private static final String STORE = "https://play.google.com/store/apps/details?id=com.mojang.minecraftpe";
    private final Application application = RuntimeEnvironment.getApplication();

    /**
     * FileProvider keeps its roots in a static cache, while Robolectric gives each test another data
     * folder in the same class loader: the cache is cleared so the roots are those of this test.
     */
    @Before
    public void clearFileProviderRoots() throws Exception {
        // The field is private, so reflection is needed; get(null) reads it as a static field.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    private static Bridge open() throws Exception {
        // Bridge is built from the exact intent the list sends for the tapped row.
        return FlushTest.open(Start.launch(), MOD);
    }

    private static void answer(Bridge bridge, int requestCode, String permission, int... grantResults) {
        // Reads Bridge's last permission request, checks its code and its single permission, then
        // feeds back the given results. Passing no results models a dismissed dialog.
        ShadowActivity.PermissionsRequest request = shadowOf(bridge).getLastRequestedPermission();
        assertEquals(requestCode, request.requestCode);
        assertArrayEquals(new String[]{permission}, request.requestedPermissions);
        bridge.onRequestPermissionsResult(requestCode, request.requestedPermissions, grantResults);
    }

    private static String label(Bridge bridge) {
        return ((Button) bridge.findViewById(R.id.install_donload)).getText().toString();
    }

    private static File copied(Bridge bridge) {
        // getDir prefixes app_, so with the files folder named files the copy lands in
        // app_files/stone_tools.mcaddon, beside files rather than inside it.
        return new File(bridge.getDir(bridge.getFilesDir().getName(), Context.MODE_PRIVATE), FILE);
    }

    private byte[] asset() throws Exception {
        // Bytes of the packaged asset, which a copy must equal byte for byte.
        try (InputStream in = application.getAssets().open("exodus/" + FILE)) {
            return in.readAllBytes();
        }
    }

    /** Downloads and lets the 2 s label delay pass. */
    private ActivityController<Bridge> downloaded() throws Exception {
        // setup creates, starts and resumes Bridge. One click starts the download, and idleFor(2
        // s) runs the delayed label switch.
        ActivityController<Bridge> controller =
                Robolectric.buildActivity(Bridge.class, FlushTest.tap(Start.launch(), MOD)).setup();
        controller.get().findViewById(R.id.install_donload).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return controller;
    }

    private void handles(Intent intent) {
        // Registers an activity of another package for this intent, so the package manager reports
        // a handler for it.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new android.content.pm.ActivityInfo();
        info.activityInfo.packageName = "other.app";
        info.activityInfo.name = "other.app.Main";
        shadowOf(application.getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    private Intent install(Bridge bridge) {
        // With checkActivities on, an intent that nothing resolves throws instead of being
        // recorded as started. Only a handled intent can come back from getNextStartedActivity.
        shadowOf(application).checkActivities(true);
        bridge.findViewById(R.id.install_donload).performClick();
        return shadowOf(bridge).getNextStartedActivity();
    }

    @Test
    public void opensWithTheTappedMod() throws Exception {
        Bridge bridge = open();
        // The mod arrives as the serializable extra. The screen shows its name, description and
        // image, vsd starts as the unliked icon, and the button reads d_al.
        assertEquals(MOD, ((ModeMinecraft) bridge.getIntent().getSerializableExtra("afas")).getName());
        assertEquals(MOD, ((TextView) bridge.findViewById(R.id.s_name_mode)).getText().toString());
        assertEquals("Adds tools made of stone.", ((TextView) bridge.findViewById(R.id.s_des_mode)).getText().toString());
        assertNotNull(((ImageView) bridge.findViewById(R.id.uuu)).getDrawable());
        assertEquals(R.drawable.ic_bg_ul, FlushTest.resId(bridge.findViewById(R.id.vsd)));
        assertEquals(bridge.getString(R.string.d_al), label(bridge));
    }

    @Test
    public void likeTogglesTheStoreAndIconAndHoldsOnReopening() throws Exception {
        Bridge bridge = open();
        // The first rrr click stores the name and switches vsd to ic_bg_l.
        bridge.findViewById(R.id.rrr).performClick();
        assertTrue(new DBH(bridge).isFavorite(MOD));
        assertEquals(R.drawable.ic_bg_l, FlushTest.resId(bridge.findViewById(R.id.vsd)));
        // A new Bridge reads the store when it is created, so the liked icon survives reopening.
        // Clicking again deletes the name.
        Bridge again = open();
        assertEquals(R.drawable.ic_bg_l, FlushTest.resId(again.findViewById(R.id.vsd)));
        again.findViewById(R.id.rrr).performClick();
        assertFalse(new DBH(again).isFavorite(MOD));
        assertEquals(R.drawable.ic_bg_ul, FlushTest.resId(again.findViewById(R.id.vsd)));
    }

    @Test
    public void downloadCopiesTheAssetAndShowsDownloadingThenInstall() throws Exception {
        Bridge bridge = open();
        // The copy happens at once on the click, while the label first reads d_aling.
        bridge.findViewById(R.id.install_donload).performClick();
        assertArrayEquals(asset(), java.nio.file.Files.readAllBytes(copied(bridge).toPath()));
        assertEquals(bridge.getString(R.string.d_aling), label(bridge));
        // 1999 ms, then 1 more, reaches exactly 2000 ms, which pins the switch to i_stal at two
        // seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1999));
        assertEquals(bridge.getString(R.string.d_aling), label(bridge));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(bridge.getString(R.string.i_stal), label(bridge));
    }

    @Test
    public void beforeAndroid13WithoutPermissionEachStepAsksAndRunsOnlyOnGrant() throws Exception {
        // S_V2 is the API level just below Android 13, where Bridge asks for storage permissions.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.S_V2);
        Bridge bridge = open();
        bridge.findViewById(R.id.install_donload).performClick();
        // Download asks with code 10 for write access. A denial and an empty answer both leave no
        // copy, and only a grant makes it; each answer reuses the one recorded request.
        answer(bridge, 10, Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_DENIED);
        answer(bridge, 10, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertFalse(copied(bridge).exists());
        answer(bridge, 10, Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
        assertArrayEquals(asset(), java.nio.file.Files.readAllBytes(copied(bridge).toPath()));
        // Lets the label switch so the next click installs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        bridge.findViewById(R.id.install_donload).performClick();
        // Drops earlier records, so only activities started after the read answers are seen.
        shadowOf(application).clearNextStartedActivities();
        // Install asks with code 20 for read access. A denial starts nothing, and a grant sends
        // the copied file with the mod type.
        answer(bridge, 20, Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_DENIED);
        assertNull(shadowOf(bridge).getNextStartedActivity());
        answer(bridge, 20, Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
        Intent sent = shadowOf(bridge).getNextStartedActivity();
        assertEquals("application/minecraft", sent.getType());
        assertEquals(FILE, sent.getData().getLastPathSegment());
    }

    @Test
    public void fromAndroid13InstallHandsTheCopiedFileToTheGameThroughTheProviderWithoutStoragePermission() throws Exception {
        Bridge bridge = downloaded().get();
        // The expected URI is the provider authority, the mods root and FILE. Only the same data
        // and type can match.
        Uri uri = Uri.parse("content://park.oouurr.mmmaa.pps.provider/mods/" + FILE);
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "application/minecraft");
        handles(view);
        Intent sent = install(bridge);
        // filterEquals compares action, data, type, class and categories but not flags, so the
        // read grant flag is checked on its own.
        assertTrue(view.filterEquals(sent));
        assertTrue((sent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // From this API level, no permission is requested at all.
        assertNull(shadowOf(bridge).getLastRequestedPermission());
        // Reading through the resolver shows the provider maps the URI onto the copy. It depends
        // on the provider roots cleared before each test.
        try (InputStream in = application.getContentResolver().openInputStream(sent.getData())) {
            assertArrayEquals(asset(), in.readAllBytes());
        }
    }

    @Test
    public void installFallsBackToTheMarketThenTheStorePage() throws Exception {
        Bridge bridge = downloaded().get();
        // Only the market link has a handler, so install sends it. Once that handler is removed,
        // only the store page resolves.
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse(MARKET));
        handles(market);
        assertEquals(MARKET, install(bridge).getDataString());
        shadowOf(application.getPackageManager()).removeResolveInfosForIntent(market, "other.app");
        handles(new Intent(Intent.ACTION_VIEW, Uri.parse(STORE)));
        assertEquals(STORE, install(bridge).getDataString());
    }

    @Test
    public void returningToTheScreenDeletesTheCopyAndShowsDownload() throws Exception {
        ActivityController<Bridge> controller = downloaded();
        assertTrue(copied(controller.get()).exists());
        // The controller goes through restart and resume instead of a new create. On return, the
        // copy is gone and the label is back to d_al.
        controller.pause().stop().restart().resume();
        assertFalse(copied(controller.get()).exists());
        assertEquals(controller.get().getString(R.string.d_al), label(controller.get()));
    }
}
