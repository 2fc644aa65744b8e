/*
 * Tests AdManager's static ad flow against the launched gallery screen. They cover loading,
 * showing and destroying for each network, daily counters per placement and for the total, the due
 * rule of shouldShowAd, and the result of the ayush delay screen. Each test starts from a fresh
 * process, so static state and the remote record from earlier tests do not leak in. The
 * "vegetable" preference is read as the state the ad flow leaves behind.
 */
package com.hd.cavewallpapers.cave.images;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
    advisers activity;

    @Before
    public void start() throws Exception {
        // freshProcess must come first: start() launches the app, and that launch would see
        // whatever static state was left before the reset.
        App.freshProcess();
        activity = App.start().get();
    }

    @Test
    public void eachNetworkLoadsAndShowsPreloadsShowsAndDestroys() throws Exception {
        String[][] networks = {{"AdMob", "unit-a"}, {"Facebook", "unit-b"}, {"Unity", "game#video"}};
        for (String[] network : networks) {
            // "vegetable" is reset at the top of each round, so each assertion sees only that
            // round's writes.
            App.prefs().edit().putString("vegetable", "idle").apply();
            AdManager.setNetwork(network[0]);
            AdManager.loadAd(network[1], activity, 0L, "launch");
            // With a delay of 0, only AdMob is expected to show at once on loadAd; Facebook and
            // Unity stay idle until showAd.
            assertEquals(network[0], "AdMob".equals(network[0]) ? "shown" : "idle", App.prefs().getString("vegetable", ""));
            AdManager.loadAdForPlacement(network[1], activity, "scroll");
            assertTrue(network[0], AdManager.isAdReady(activity));
            AdManager.showAd(activity, 0, "scroll");
            assertEquals(network[0], "shown", App.prefs().getString("vegetable", ""));
            AdManager.destroyAd(activity);
            // After destroyAd, only Unity still reports an ad ready.
            assertEquals(network[0], "Unity".equals(network[0]), AdManager.isAdReady(activity));
        }
        // The queued Facebook interstitial is a private static field, so reflection is the only
        // way to check it is no longer loaded after the rounds.
        Field queued = AdManager.class.getDeclaredField("fbInterstitialQueued");
        queued.setAccessible(true);
        assertFalse(((com.facebook.ads.InterstitialAd) queued.get(null)).isAdLoaded());
        assertEquals(1, AdManager.getClicksToday(activity, "launch"));
        // Each of the three rounds calls showAd once for "scroll", which gives 3. The single
        // "launch" click comes from the AdMob round, the only one that showed at launch.
        assertEquals(3, AdManager.getClicksToday(activity, "scroll"));
        assertEquals(2, AdManager.getImpressionsToday(activity, "launch"));
    }

    @Test
    public void countersAreKeptPerDayAndCreditedToTheTotalToo() {
        // Yesterday's stamp is java.sql.Date's yyyy-MM-dd form with the dashes removed, eight
        // digits, taken from the clock 86400000 ms (24 h) back.
        String yesterday = new java.sql.Date(System.currentTimeMillis() - 86400000L).toString().replace("-", "");
        // Both keys seeded for yesterday hold 5. Today's expected counts of 1 and 2, for the
        // placement and for "total" alike, show that yesterday's numbers count toward neither.
        App.prefs().edit().putLong("flour" + yesterday + "scroll", 5).putLong("parking" + yesterday + "launch", 5).apply();
        AdManager.setNetwork("unity");
        AdManager.loadAd("game#video", activity, 0L, "launch");
        AdManager.showAd(activity, 0, "scroll");
        assertEquals(1, AdManager.getClicksToday(activity, "scroll"));
        assertEquals(1, AdManager.getClicksToday(activity, "total"));
        assertEquals(2, AdManager.getImpressionsToday(activity, "launch"));
        assertEquals(2, AdManager.getImpressionsToday(activity, "total"));
    }

    @Test
    public void anAdIsDueAfterShowOnCountThenEveryShowOnEveryUnderTheCap() {
        StringBuilder due = new StringBuilder();
        for (int call = 1; call <= 9; call++) {
            // With the arguments 2, 3 and 101, the test expects calls 3, 6 and 9 of the nine to be
            // due, every third call.
            if (AdManager.shouldShowAd(activity, "rule", 2L, 3L, 101L)) {
                due.append(call);
            }
        }
        assertEquals("369", due.toString());
        // The stored value is set to 101, equal to the last argument. The three calls that follow
        // are calls 10 to 12, and call 12 would be due by the pattern above, yet it is expected to
        // return false.
        App.prefs().edit().putLong("industrialrule", 101).apply();
        AdManager.shouldShowAd(activity, "rule", 2L, 3L, 101L);
        AdManager.shouldShowAd(activity, "rule", 2L, 3L, 101L);
        assertFalse(AdManager.shouldShowAd(activity, "rule", 2L, 3L, 101L));
    }

    @Test
    public void theDelayScreenAnswersOkOnlyWhenTheDelayIsOver() {
        // The delay extra is 300 ms. The message extra becomes the screen's only text.
        Intent intent = new Intent(activity, ayush.class).putExtra("chhandak", 300L).putExtra("captured", "Loading ad...");
        ActivityController<ayush> delay = Robolectric.buildActivity(ayush.class, intent).setup();
        // Starting the screen itself takes some milliseconds of the clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // At 200 ms the delay has not run out, so the screen is still open.
        assertFalse(delay.get().isFinishing());
        // 100 ms more reaches the full 300 ms: the posted runnable sets RESULT_OK and finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(delay.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(delay.get()).getResultCode());

        // This screen is finished and destroyed before its delay ends. onDestroy removes the
        // posted runnable, so after 300 ms the result is still Activity's default,
        // RESULT_CANCELED.
        ActivityController<ayush> left = Robolectric.buildActivity(ayush.class, intent).setup();
        left.get().finish();
        left.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(left.get()).getResultCode());
    }
}
