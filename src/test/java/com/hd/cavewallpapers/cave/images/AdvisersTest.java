/*
 * End-to-end tests of the gallery screen, launched as a phone's launcher would launch it. They
 * cover the settings stored at start, the preview following the gallery selection, setting,
 * downloading and sharing a wallpaper with the storage-permission round trip, and how the remote
 * record's version and fields decide whether ads run at launch, on scroll and on return. Each test
 * starts from a fresh process. The App helpers publish records, launch the app and read the
 * preferences. Tests that need the online path install Play services first. Native graphics make
 * decoded pixels comparable.
 */
package com.hd.cavewallpapers.cave.images;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;

import host.Start;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdvisersTest {
    /**
     * After start, each space-separated key here must hold a non-empty string in the preferences.
     */
    static final String SETTINGS = "affection ancient antarctic argue bandwidth bittorrent blank blocks briggs carpets centers chosen critics diners disorder divyanga dolly duane emission estimates evaluate extracting felony fuels hays hunters iranian jaigopal kill lalitmohan lent liked listserv merging apprentice misconduct mriganka nouveau overdose payouts peoplesoft peppers planting play pneumonia predicting preface rajanikanta randy real remainder richard robe sahaj samendra secretly signals soft spurs studies suggest superstore swayambhu tricky valuable vegetation weekend wheelchair winners";
    static final String[] STORAGE = {WRITE_EXTERNAL_STORAGE};
    /**
     * The opaque colour that the first wallpaper, and so the initial selection, has at pixel (5,
     * 5).
     */
    static final int BLUE = 0xff1e3a8a;

    @Before
    public void freshProcess() throws Exception {
        App.freshProcess();
    }

    @Test
    public void startLoadsTheSettingsCachesTheDefaultsAndFillsTheGallery() throws Exception {
        advisers activity = App.start().get();
        SharedPreferences prefs = App.prefs();
        for (String key : SETTINGS.split(" ")) {
            assertTrue(key, !prefs.getString(key, "").isEmpty());
        }
        // With nothing published, the stored version is 100, the same version the first online
        // launch publishes in its record.
        assertEquals(100, prefs.getLong("licensees", 0));
        assertEquals(20, App.cached().flynn);
        assertEquals(1, prefs.getLong("slovenia", 0));
        // The key is "industrial" followed by the string stored under "real". The value it holds
        // must lie from 1 to 100 inclusive.
        long roll = prefs.getLong("industrial" + prefs.getString("real", ""), 0);
        assertTrue(roll >= 1 && roll <= 100);
        assertEquals("started", prefs.getString("vegetable", ""));
        assertEquals("Loading ad...", prefs.getString("captured", ""));
        Gallery gallery = activity.findViewById(R.id.bees);
        assertEquals(3, gallery.getAdapter().getCount());
        // A child count above 0 shows the gallery was laid out, not just given an adapter.
        assertTrue(gallery.getChildCount() > 0);
    }

    @Test
    public void selectingAThumbnailShowsItsWallpaperInThePreview() throws Exception {
        advisers activity = App.start().get();
        ImageView preview = activity.findViewById(R.id.jnanaprakash);
        assertEquals(BLUE, pixel(preview));
        ((Gallery) activity.findViewById(R.id.bees)).setSelection(2);
        // The new image arrives through background decoding, so the loop settles up to 50 times,
        // each about 200 ms, until the pixel changes. The third wallpaper's colour is then
        // expected.
        for (int i = 0; i < 50 && pixel(preview) == BLUE; i++) {
            Start.settle();
        }
        assertEquals(0xff9a3412, pixel(preview));
    }

    static int pixel(ImageView view) {
        // This assumes the preview holds a BitmapDrawable and is at least 6 pixels square; any
        // other drawable throws ClassCastException.
        return ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(5, 5);
    }

    @Test
    public void setWallpaperSetsTheSelectedOneAndOpensStag() throws Exception {
        advisers activity = App.start().get();
        activity.findViewById(R.id.pools).performClick();
        // Robolectric's wallpaper shadow keeps the bitmap set for the system flag, so the test can
        // read back what the click set.
        Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        assertEquals(BLUE, wallpaper.getPixel(5, 5));
        assertEquals(1, App.prefs().getLong("simone", 0));
        // App.next takes the started intent and asserts it names stag before building that screen.
        stag next = App.next(activity, stag.class).get();
        assertEquals("Wallpaper set!", text(next, R.id.kanhaiyalal));
    }

    static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void downloadCopiesTheWallpaperToDownloadsAndMediaStore() throws Exception {
        // The permission is granted before launch, so the click goes straight to the download
        // without a request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        advisers activity = App.start().get();
        activity.findViewById(R.id.reciprocal).performClick();
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "cave_cave1.png");
        // The raw resource bytes must match the file byte for byte, so the download is a copy of
        // the resource, not a re-encoded bitmap.
        byte[] wallpaper = activity.getResources().openRawResource(R.drawable.cave1).readAllBytes();
        assertArrayEquals(wallpaper, Files.readAllBytes(file.toPath()));
        // The first insert recorded on the content resolver is the media-store entry. Its path
        // column must point at the downloaded file.
        ContentValues values = shadowOf(activity.getContentResolver()).getInsertStatements().get(0).getContentValues();
        assertEquals(file.getAbsolutePath(), values.getAsString("_data"));
        assertEquals("image/*", values.getAsString("mime_type"));
        assertEquals(1, App.prefs().getLong("shortly", 0));
        stag next = App.next(activity, stag.class).get();
        assertEquals("Saved to Downloads: cave_cave1.png", text(next, R.id.kanhaiyalal));
        // A second download under the same name leaves the file holding the same bytes.
        activity.findViewById(R.id.reciprocal).performClick();
        assertArrayEquals(wallpaper, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void shareSendsAPngThroughTheFileProvider() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        advisers activity = App.start().get();
        activity.findViewById(R.id.anchorage).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the ACTION_SEND intent as its EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The URI's authority equals the package name, with the image under images/image.png.
        assertEquals("content://com.hd.cavewallpapers.cave.images/images/image.png", uri.toString());
        // Decoding the stream through the resolver checks that the provider serves the selected
        // wallpaper, whose pixel is BLUE.
        assertEquals(BLUE, BitmapFactory.decodeStream(activity.getContentResolver().openInputStream(uri)).getPixel(5, 5));
    }

    @Test
    public void aGrantResumesThePendingDownloadOrShare() throws Exception {
        advisers activity = App.start().get();
        activity.findViewById(R.id.reciprocal).performClick();
        // Without a grant, the click asks for permissions. The test expects write, read and write
        // again, in that order.
        assertArrayEquals(new String[] {WRITE_EXTERNAL_STORAGE, "android.permission.READ_EXTERNAL_STORAGE", WRITE_EXTERNAL_STORAGE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        answer(activity, PackageManager.PERMISSION_DENIED);
        // answer() has already taken the request intent, so null here means the denial started
        // nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
        activity.findViewById(R.id.reciprocal).performClick();
        answer(activity, PackageManager.PERMISSION_GRANTED);
        // A grant after a second click resumes the pending download, which then opens stag.
        assertEquals(stag.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.anchorage).performClick();
        answer(activity, PackageManager.PERMISSION_GRANTED);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
    }

    /** The user's answer to the permission request, delivered as the system delivers it. */
    static void answer(advisers activity, int result) {
        // Robolectric records the permission request as a started intent. Taking it with
        // getNextStartedActivity and answering it through receiveResult delivers the user's choice
        // as the system would, reporting only the write permission.
        Intent request = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(request, android.app.Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", STORAGE)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[] {result}));
    }

    /**
     * In AdConfigTest's field order this line is id 2, threshold 2, interval 0, limit 101, period
     * 1, delay 0, network admob, unit "unit-a".
     */
    static final String AD_LINE = "2,2,0,101,1,0,admob,unit-a";

    @Test
    public void firstOnlineLaunchPublishesTheDefaults() throws Exception {
        Start.installPlayServices();
        App.start();
        // The first online launch finds no record, so the one read back is what the app published:
        // version 100 with the default fields and an empty ad line.
        reese record = App.remote();
        assertEquals(100, record.yielded);
        assertEquals("single", record.academy.parikshit);
        assertEquals("", record.academy.maritime21);
    }

    @Test
    public void remoteConfigIsTakenOnlyOnlineWithPlayServicesAndANewVersion() throws Exception {
        // Version 7 is published while Play services are missing. The test then expects versions
        // 100 and 999 to leave the cached ad line empty as well, and no launch ad.
        App.publish(7, App.config(AD_LINE, "", "", ""));
        App.start();
        assertEquals("", App.cached().maritime21);
        Start.installPlayServices();
        App.publish(100, App.config(AD_LINE, "", "", ""));
        App.start();
        assertEquals("", App.cached().maritime21);
        App.publish(999, App.config(AD_LINE, "", "", ""));
        advisers launched = App.start().get();
        assertEquals("", App.cached().maritime21);
        assertEquals(0, AdManager.getClicksToday(launched, "launch"));

        // The same version 7, published again now that Play services are installed, is taken: the
        // line is cached, the stored version becomes 7, and the launch ad shows once.
        App.publish(7, App.config(AD_LINE, "", "", ""));
        launched = App.start().get();
        assertEquals(AD_LINE, App.cached().maritime21);
        assertEquals(7, App.prefs().getLong("licensees", 0));
        assertEquals(1, AdManager.getClicksToday(launched, "launch"));

        // The cache of version 7 is older than the settings' 100: offline, no checks run.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        launched = App.start().get();
        // Offline, the count stays at the 1 from the previous launch.
        assertEquals(1, AdManager.getClicksToday(launched, "launch"));
    }

    @Test
    public void launchChecksLoadAndShowThenPreload() throws Exception {
        Start.installPlayServices();
        // The first ad line drives the launch ad. The second, for Facebook, is the one the test
        // expects preloaded for "scroll" afterwards.
        App.publish(5, App.config(AD_LINE, "2,2,0,101,1,0,facebook,unit-b", "", ""));
        advisers activity = App.start().get();
        assertEquals(1, AdManager.getClicksToday(activity, "launch"));
        assertEquals("shown", App.prefs().getString("vegetable", ""));
        assertEquals("scroll", AdManager.lastPlacement);
        assertTrue(AdManager.isAdReady(activity));
    }

    @Test
    public void theLaunchRollAndTheWaiverStopTheAds() throws Exception {
        Start.installPlayServices();
        RemoteConfig config = App.config(AD_LINE, "", "", "");
        // With replaces set to 0, "intense" ends false and no launch ad shows.
        config.replaces = 0;
        App.publish(5, config);
        advisers launched = App.start().get();
        assertFalse(App.prefs().getBoolean("intense", true));
        assertEquals(0, AdManager.getClicksToday(launched, "launch"));

        config.replaces = 100;
        config.waiver = "debug";
        // Republished under version 6 with replaces back at 100 and waiver "debug". "blues" and
        // "intense" are both expected true, and still no launch ad.
        App.publish(6, config);
        launched = App.start().get();
        assertTrue(App.prefs().getBoolean("blues", false));
        assertTrue(App.prefs().getBoolean("intense", false));
        assertEquals(0, AdManager.getClicksToday(launched, "launch"));
    }

    @Test
    public void scrollingShowsThePreloadedAd() throws Exception {
        Start.installPlayServices();
        RemoteConfig config = App.config("", "2,2,0,101,1,0,admob,unit-b", "", "");
        // The record has only the scroll line, with java set to 0.
        config.java = 0;
        App.publish(5, config);
        advisers activity = App.start().get();
        Gallery gallery = activity.findViewById(R.id.bees);
        // Six selections cycle positions 0, 1, 2, 0, 1, 2, settling after each. Exactly one scroll
        // ad is expected to show.
        for (int i = 0; i < 6; i++) {
            gallery.setSelection(i % 3);
            Start.settle();
        }
        assertEquals(1, AdManager.getClicksToday(activity, "scroll"));
        assertEquals("shown", App.prefs().getString("vegetable", ""));
    }

    @Test
    public void returningToTheGalleryRenewsThePreloadedAd() throws Exception {
        Start.installPlayServices();
        App.publish(5, App.config("", AD_LINE, "", "2,2,0,101,1,0,admob,unit-c"));
        ActivityController<advisers> controller = App.start();
        controller.get().findViewById(R.id.pools).performClick();
        // Setting the wallpaper opens stag, and clicking satyankar there leaves the "exit"
        // placement as the last one loaded.
        App.next(controller.get(), stag.class).get().findViewById(R.id.satyankar).performClick();
        assertEquals("exit", AdManager.lastPlacement);
        // Pausing and resuming the gallery is expected to load the "scroll" placement again and
        // leave it ready.
        controller.pause().resume();
        assertEquals("scroll", AdManager.lastPlacement);
        assertTrue(AdManager.isAdReady(controller.get()));
    }
}
