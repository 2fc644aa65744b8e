/*
 * Tests the stag screen that opens after a gallery action. They cover its texts with the rating
 * prompt or the entry ads, the one-button prompt on the third action, the primary button's rating,
 * web and return steps, targeting the store app, when returning closes the screen, and the
 * secondary button's delayed ad through ayush. Each test starts from a fresh process. The helpers
 * reach the screen by setting a wallpaper and publish a record with Play services installed before
 * the launch.
 */
package com.hd.cavewallpapers.cave.images;

import static com.hd.cavewallpapers.cave.images.AdvisersTest.AD_LINE;
import static com.hd.cavewallpapers.cave.images.AdvisersTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import host.Start;

@RunWith(RobolectricTestRunner.class)
public class StagTest {
    /**
     * A market link carrying the app's package name. One test registers a store app for exactly
     * this intent.
     */
    static final String STORE_LINK = "market://details?id=com.hd.cavewallpapers.cave.images";

    @Before
    public void freshProcess() throws Exception {
        App.freshProcess();
    }

    /** Sets a wallpaper in the gallery and opens the screen that follows. */
    static ActivityController<stag> afterAction(advisers gallery) {
        // Each call sets a wallpaper and takes the one stag start it causes, so repeated calls
        // count as repeated actions.
        gallery.findViewById(R.id.pools).performClick();
        return App.next(gallery, stag.class);
    }

    static advisers startWith(RemoteConfig config) throws Exception {
        Start.installPlayServices();
        // Version 5 differs from the default 100, so the launch takes this record.
        App.publish(5, config);
        return App.start().get();
    }

    @Test
    public void screenShowsItsTextsWithTheRatingPromptOrTheEntryAds() throws Exception {
        // With no record published, the rating prompt shows, together with both buttons.
        stag screen = afterAction(App.start().get()).get();
        assertEquals("Do you like these wallpapers? Please rate us.", text(screen, R.id.eggs));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.accredited).getVisibility());
        assertEquals("Thank you for using Cave Wallpapers.", text(screen, R.id.quicktime));
        assertEquals("Rate", text(screen, R.id.later));
        assertEquals("Continue", text(screen, R.id.hood));

        // With the entry line (AdMob) and the exit line (Facebook), the prompt gives way to the
        // entry ad. The exit ad is then loaded and ready.
        screen = afterAction(startWith(App.config("", "", AD_LINE, "2,2,0,101,1,0,facebook,unit-d"))).get();
        assertEquals("Enjoy your new wallpaper!", text(screen, R.id.eggs));
        assertEquals(View.GONE, screen.findViewById(R.id.accredited).getVisibility());
        assertEquals(1, AdManager.getClicksToday(screen, "entry"));
        assertEquals("shown", App.prefs().getString("vegetable", ""));
        assertEquals("exit", AdManager.lastPlacement);
        assertTrue(AdManager.isAdReady(screen));
    }

    @Test
    public void theThirdActionGetsTheOneButtonPromptAndAMarketVisitEndsIt() throws Exception {
        advisers gallery = App.start().get();
        assertEquals(View.VISIBLE, afterAction(gallery).get().findViewById(R.id.hood).getVisibility());
        assertEquals(View.VISIBLE, afterAction(gallery).get().findViewById(R.id.hood).getVisibility());
        // The first two screens keep the secondary button. The third hides it and centres the
        // primary button, which no longer aligns right; "dialup" is 1.
        stag third = afterAction(gallery).get();
        assertEquals(View.GONE, third.findViewById(R.id.hood).getVisibility());
        int[] rules = ((RelativeLayout.LayoutParams) third.findViewById(R.id.later).getLayoutParams()).getRules();
        assertEquals(0, rules[RelativeLayout.ALIGN_PARENT_RIGHT]);
        assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.CENTER_IN_PARENT]);
        assertEquals(1, App.prefs().getLong("dialup", 0));

        // Clicking the primary button on the one-button prompt is expected to end the prompt: the
        // fourth screen shows the plain text with the prompt hidden.
        third.findViewById(R.id.later).performClick();
        stag fourth = afterAction(gallery).get();
        assertEquals("Enjoy your new wallpaper!", text(fourth, R.id.eggs));
        assertEquals(View.GONE, fourth.findViewById(R.id.accredited).getVisibility());
    }

    @Test
    public void primaryButtonRatesThenOpensTheWebPageThenReturnsToTheGallery() throws Exception {
        RemoteConfig config = App.config("", "", "", "");
        // With avail "web", the first click opens the store's https page with no component, since
        // no store app is installed, and sets "climate" to 1.
        config.avail = "web";
        advisers gallery = startWith(config);
        stag screen = afterAction(gallery).get();
        screen.findViewById(R.id.later).performClick();
        Intent rate = shadowOf(screen).getNextStartedActivity();
        assertEquals("https://play.google.com/store/apps/details?id=com.hd.cavewallpapers.cave.images", rate.getDataString());
        assertNull(rate.getComponent());
        assertEquals(1, App.prefs().getLong("climate", 0));

        screen = afterAction(gallery).get();
        screen.findViewById(R.id.later).performClick();
        Intent web = shadowOf(screen).getNextStartedActivity();
        assertEquals("https://www.example.com/cave-wallpapers", web.getDataString());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, web.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        assertEquals("browsing", App.prefs().getString("vegetable", ""));

        screen = afterAction(gallery).get();
        screen.findViewById(R.id.later).performClick();
        // The third click returns to the gallery.
        assertEquals(advisers.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void ratingOpensTheStoreAppWhenOneIsInstalled() throws Exception {
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.name = "Store";
        store.activityInfo.applicationInfo = new ApplicationInfo();
        store.activityInfo.applicationInfo.packageName = "com.android.vending";
        // Registering a store app for the market link makes the rate intent name that app's
        // package instead of the web page.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(STORE_LINK)), store);
        stag screen = afterAction(App.start().get()).get();
        screen.findViewById(R.id.later).performClick();
        Intent rate = shadowOf(screen).getNextStartedActivity();
        assertEquals(STORE_LINK, rate.getDataString());
        assertEquals("com.android.vending", rate.getComponent().getPackageName());
    }

    @Test
    public void returningFinishesTheScreenOnlyAfterAnotherAppOrAnotherAd() throws Exception {
        advisers gallery = App.start().get();
        // Only "shown" with the "exit" placement and "browsing" are expected to close the screen
        // on return. "waiting", "idle" and an "entry" ad leave it open.
        assertFalse(leavesOnReturn(gallery, "waiting", null));
        assertFalse(leavesOnReturn(gallery, "shown", "entry"));
        assertTrue(leavesOnReturn(gallery, "shown", "exit"));
        assertFalse(leavesOnReturn(gallery, "idle", null));
        assertTrue(leavesOnReturn(gallery, "browsing", null));
    }

    static boolean leavesOnReturn(advisers gallery, String vegetable, String placementName) {
        ActivityController<stag> screen = afterAction(gallery);
        // The state and placement are set after the screen opens, so the resume sees exactly these
        // values.
        App.prefs().edit().putString("vegetable", vegetable).apply();
        AdManager.placementName = placementName;
        screen.pause().resume();
        // Whatever the state, resuming resets "vegetable" to "idle".
        assertEquals("idle", App.prefs().getString("vegetable", ""));
        return screen.get().isFinishing();
    }

    @Test
    public void secondaryButtonShowsTheReadyAdAfterTheDelayScreenElseCloses() throws Exception {
        stag screen = afterAction(App.start().get()).get();
        // With no ad loaded, both the secondary button and satyankar simply close the screen.
        screen.findViewById(R.id.hood).performClick();
        assertTrue(screen.isFinishing());
        screen = afterAction(App.start().get()).get();
        screen.findViewById(R.id.satyankar).performClick();
        assertTrue(screen.isFinishing());

        // The exit line's delay field is 300, so the secondary button opens ayush first, showing
        // the "Loading ad..." text.
        screen = afterAction(startWith(App.config("", "", "", "2,2,0,101,1,300,admob,unit-c"))).get();
        screen.findViewById(R.id.hood).performClick();
        ActivityController<ayush> delay = App.next(screen, ayush.class);
        assertEquals("Loading ad...", ((TextView) ((ViewGroup) delay.get().findViewById(android.R.id.content)).getChildAt(0)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(delay.get().isFinishing());
        // The delay screen has answered, but no ad shows until its result reaches stag.
        assertEquals("idle", App.prefs().getString("vegetable", ""));
        // Delivering ayush's RESULT_OK to stag shows the ad and keeps stag open.
        shadowOf(screen).receiveResult(delay.getIntent(), shadowOf(delay.get()).getResultCode(), null);
        assertEquals("shown", App.prefs().getString("vegetable", ""));
        assertFalse(screen.isFinishing());

        // Once the ad has been shown, the next click closes the screen.
        screen.findViewById(R.id.hood).performClick();
        assertTrue(screen.isFinishing());
    }
}
