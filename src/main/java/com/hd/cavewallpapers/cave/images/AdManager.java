/*
 * Loads and shows full-screen ads from AdMob, Facebook Audience Network or Unity Ads, through
 * static state shared by every call. init must run first: it reads the network names, the
 * separator strings and the request code from the "gallery" preferences, and setNetwork then picks
 * which branch each method takes. loadAd shows its ad as soon as it loads, while
 * loadAdForPlacement only preloads one for a later isAdReady and showAd. Both show paths raise
 * dated counters and then either show at once or start the ayush activity, whose result comes back
 * through onActivityResult to showLoadedAd.
 */
package com.hd.cavewallpapers.cave.images;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

public class AdManager {

    public static String unityGameId = "";
    public static String unityGameIdAlt = "";
    /**
     * Set true by showAdFromActivity and false by showAd. showLoadedAd uses it to pick the objects
     * made by loadAd (true) or by loadAdForPlacement (false).
     */
    private static boolean showImmediately;
    public static String unityPlacementId = "";
    public static String unityPlacementIdAlt = "";
    private static Activity requestingActivity;
    /**
     * Request code for the ayush activity, parsed in init and matched in onActivityResult.
     */
    private static int adRequestCode;
    public static String lastPlacement;
    public static String placementId;
    public static String placement;
    public static String placementName;
    public static com.google.android.gms.ads.InterstitialAd admobInterstitial;
    private static InterstitialAd fbInterstitial;
    private static InterstitialAd fbInterstitialQueued;
    private static com.google.android.gms.ads.InterstitialAd admobInterstitialAlt;
    private static AdRequest adRequest;
    /**
     * Raised by both load methods; isAdReady only checks that it is nonzero.
     */
    private static int loadCount = 0;
    /**
     * These network names, like facebookNetwork, are read from preferences in init and compared
     * with network through equals. The lower-cased value from setNetwork must match them exactly.
     */
    private static String unityNetwork;
    private static String admobNetwork;
    private static String fuelsDefault;
    private static String logSuffix;
    /**
     * dash and empty are set only in init. The date keys call replace(dash, empty), which throws a
     * NullPointerException if init has not run.
     */
    private static String dash;
    private static String empty;
    private static Context appContext;
    private static Activity currentActivity;
    private static String facebookNetwork;
    private static String network;
    private static SharedPreferences prefs;
    /**
     * Lower-cases the name; a null value throws here.
     */
    public static void setNetwork(String value) {
        network = value.toLowerCase();
    }
    private static Context applicationContext;
    public static void init(Activity activity) {
        // The guard tests facebookNetwork, which getString with a non-null default leaves
        // non-null, so only the first call reads the preferences.
        if (facebookNetwork == null) {
            prefs = activity.getSharedPreferences("gallery", 0);
            loadCount = 0;
            empty = "";
            logSuffix = prefs.getString("payouts", empty);
            fuelsDefault = prefs.getString("argue", empty);
            facebookNetwork = prefs.getString("bandwidth", empty);
            admobNetwork = prefs.getString("dolly", empty);
            unityNetwork = prefs.getString("jaigopal", empty);
            // The "fuels" string must parse as an int, and when that key is absent the "argue"
            // string is used instead. Any other value throws NumberFormatException out of init.
            adRequestCode = Integer.parseInt(prefs.getString("fuels", fuelsDefault));
            dash = "-";
        }
    }
    public static long getClicksToday(Activity activity, String keyTag) {
        // The key is "flour", then the date as yyyy-mm-dd with the dashes removed, then keyTag, so
        // each calendar day starts a fresh count at zero. showAd and showAdFromActivity raise this
        // counter.
        String appendix = "flour" + new java.sql.Date(System.currentTimeMillis()).toString().replace(dash, empty) + keyTag;
        prefs = activity.getSharedPreferences("gallery", 0);
        return prefs.getLong(appendix, 0);
    }
    /**
     * Reads the dated "parking" counter. The load listeners raise it on AdMob onAdLeftApplication,
     * Facebook onAdClicked, and Unity COMPLETED or ERROR finishes.
     */
    public static long getImpressionsToday(Activity activity, String keyTag) {
        String appendix = "parking" + new java.sql.Date(System.currentTimeMillis()).toString().replace(dash, empty) + keyTag;
        prefs = activity.getSharedPreferences("gallery", 0);
        return prefs.getLong(appendix, 0);
    }
    /**
     * The "jeux" counter goes up on every call, whether the answer is true or false. Its key has
     * no date, so it never resets. The method returns true on call showOnCount+1 and then on every
     * showOnEvery-th call after that. With showOnCount 2 and showOnEvery 3, calls 3, 6 and 9
     * return true. The "industrial" launch roll is read without a date part. Null arguments
     * throw when they are unboxed.
     */
    public static Boolean shouldShowAd(Activity activity, String appendix, Long showOnCount, Long showOnEvery, Long limit) {
        prefs = activity.getSharedPreferences("gallery", 0);
        SharedPreferences.Editor editor = prefs.edit();
        String counterKey = "jeux" + appendix;
        Long currentValue = Long.valueOf(prefs.getLong(counterKey, 0));
        currentValue++;
        editor.putLong(counterKey, currentValue);
        // apply writes in the background, but the check below uses the local currentValue, so it
        // does not depend on the write finishing.
        editor.apply();
        prefs = activity.getSharedPreferences("gallery", 0);
        Long launchRoll = Long.valueOf(prefs.getLong("industrial" + appendix, 0));
        // When currentValue is at most showOnCount, the && stops before the %, so a negative
        // modulo is never tested. A showOnEvery of zero throws ArithmeticException once the count
        // passes showOnCount.
        Long modulo = currentValue - showOnCount - 1;
        if (currentValue > showOnCount && modulo % showOnEvery == 0 && launchRoll < limit) {
            return true;
        } else {
            return false;
        }
    }
    /**
     * Loads an ad on the chosen network and shows it as soon as it is ready, recording keyTag as
     * placementId for the counters. currentActivity and appContext are overwritten on every call,
     * and the listeners and later shows use them.
     */
    public static void loadAd(String placementKey, Activity activity, Long delay, String keyTag) {
        prefs = activity.getSharedPreferences("gallery", 0);
        try {
            currentActivity = activity;
            appContext = activity;
            placementId = keyTag;
            AdManager.lastPlacement = keyTag;
            loadCount++;
            // A null network throws here and ends in the catch below, which only logs and, in
            // debug mode, toasts.
            if (network.equals(admobNetwork)) {
                admobInterstitialAlt = new com.google.android.gms.ads.InterstitialAd(
                        activity);
                admobInterstitialAlt.setAdUnitId(placementKey);
                adRequest = new AdRequest.Builder().build();
                admobInterstitialAlt.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        if (admobInterstitialAlt != null) {
                            // Goes through showAdFromActivity with the captured delay and keyTag.
                            // The daily "flour" counters rise, and a nonzero delay routes the show
                            // through the ayush activity.
                            showAdFromActivity(currentActivity, delay, keyTag);
                        }
                    }
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        System.out.println(errorCode + logSuffix);
                        if (prefs.getBoolean("blues", false)) {
                            Toast.makeText(appContext, errorCode + logSuffix, Toast.LENGTH_LONG).show();
                        }
                    }
                    @Override
                    public void onAdClosed() {
                    }
                    @Override
                    public void onAdLeftApplication() {
                        // Two counters rise per event: one keyed by the placement and one keyed by
                        // the suffix stored under "disorder". placementId is read when the event
                        // fires, so a newer loadAd call changes which key is hit.
                        SharedPreferences.Editor editor = prefs.edit();
                        String currentDateString = new java.sql.Date(System.currentTimeMillis()).toString();
                        String appendix = "parking" + currentDateString.replace(dash, empty) + placementId;
                        Long existingValue = Long.valueOf(prefs.getLong(appendix, 0));
                        editor.putLong(appendix, existingValue + 1);
                        appendix = "parking" + currentDateString.replace(dash, empty) + prefs.getString("disorder", empty);
                        existingValue = Long.valueOf(prefs.getLong(appendix, 0));
                        editor.putLong(appendix, existingValue + 1);
                        editor.apply();
                        prefs = currentActivity.getSharedPreferences("gallery", 0);
                    }
                    @Override
                    public void onAdOpened() {
                    }
                });
                admobInterstitialAlt.loadAd(adRequest);
            } else if (network.equals(facebookNetwork)) {
                fbInterstitialQueued = new InterstitialAd(activity, placementKey);
                fbInterstitialQueued.setAdListener(new InterstitialAdListener() {
                    @Override
                    public void onAdClicked(com.facebook.ads.Ad ad) {
                        SharedPreferences.Editor editor = prefs.edit();
                        String currentDateString = new java.sql.Date(System.currentTimeMillis()).toString();
                        String appendix = "parking" + currentDateString.replace(dash, empty) + placementId;
                        Long existingValue = Long.valueOf(prefs.getLong(appendix, 0));
                        editor.putLong(appendix, existingValue + 1);
                        appendix = "parking" + currentDateString.replace(dash, empty) + prefs.getString("disorder", empty);
                        existingValue = Long.valueOf(prefs.getLong(appendix, 0));
                        editor.putLong(appendix, existingValue + 1);
                        editor.apply();
                        prefs = currentActivity.getSharedPreferences("gallery", 0);
                    }
                    @Override
                    public void onError(com.facebook.ads.Ad ad, AdError adError) {
                        System.out.println(adError.getErrorMessage());
                        if (prefs.getBoolean("blues", false)) {
                            Toast.makeText(appContext, adError.getErrorMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                    @Override
                    public void onAdLoaded(com.facebook.ads.Ad ad) {
                        if (fbInterstitialQueued != null) {
                            // Shows directly, without the delay, the "flour" counters or the
                            // "vegetable" write that the showAdFromActivity path performs.
                            fbInterstitialQueued.show();
                        }
                    }
                    @Override
                    public void onInterstitialDisplayed(com.facebook.ads.Ad ad) {
                    }
                    @Override
                    public void onInterstitialDismissed(com.facebook.ads.Ad ad) {
                    }
                    @Override
                    public void onLoggingImpression(com.facebook.ads.Ad ad) {
                    }
                });
                fbInterstitialQueued.loadAd();
            } else if (network.equals(unityNetwork)) {
                // Unity ids come as "gameId#placementId"
                String[] ids = placementKey.split("#");
                unityGameId = "";
                unityPlacementId = "";
                if (ids.length == 2) {
                    unityGameId = ids[0];
                    unityPlacementId = ids[1];
                    // When the placement is already ready, this call neither initializes nor shows
                    // anything.
                    if (!UnityAds.isReady(unityPlacementId)) {
                        // The "blues" flag that gates the debug toasts is also passed as the final
                        // boolean argument of UnityAds.initialize.
                        UnityAds.initialize(currentActivity, unityGameId, new IUnityAdsListener() {
                            @Override
                            public void onUnityAdsReady(String s) {
                                // Only the ready event for this placement triggers a show, again
                                // without counters or delay.
                                if (s.equals(unityPlacementId)) {
                                    UnityAds.show(currentActivity, unityPlacementId);
                                }
                            }
                            @Override
                            public void onUnityAdsStart(String s) {
                            }
                            @Override
                            public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {
                                if (finishState == UnityAds.FinishState.COMPLETED) {
                                    SharedPreferences.Editor editor = prefs.edit();
                                    String currentDateString = new java.sql.Date(System.currentTimeMillis()).toString();
                                    String appendix = "parking" + currentDateString.replace(dash, empty) + placementId;
                                    Long existingValue = Long.valueOf(prefs.getLong(appendix, 0));
                                    editor.putLong(appendix, existingValue + 1);
                                    appendix = "parking" + currentDateString.replace(dash, empty) + prefs.getString("disorder", empty);
                                    existingValue = Long.valueOf(prefs.getLong(appendix, 0));
                                    editor.putLong(appendix, existingValue + 1);
                                    editor.apply();
                                    prefs = currentActivity.getSharedPreferences("gallery", 0);
                                } else if (finishState == UnityAds.FinishState.SKIPPED) {
                                } else if (finishState == UnityAds.FinishState.ERROR) {
                                    SharedPreferences.Editor editor = prefs.edit();
                                    String currentDateString = new java.sql.Date(System.currentTimeMillis()).toString();
                                    String appendix = "parking" + currentDateString.replace(dash, empty) + placementId;
                                    Long existingValue = Long.valueOf(prefs.getLong(appendix, 0));
                                    editor.putLong(appendix, existingValue + 1);
                                    appendix = "parking" + currentDateString.replace(dash, empty) + prefs.getString("disorder", empty);
                                    existingValue = Long.valueOf(prefs.getLong(appendix, 0));
                                    editor.putLong(appendix, existingValue + 1);
                                    editor.apply();
                                    prefs = currentActivity.getSharedPreferences("gallery", 0);
                                }
                            }
                            @Override
                            public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
                                System.out.println(s);
                                if (prefs.getBoolean("blues", false)) {
                                    Toast.makeText(appContext, s, Toast.LENGTH_LONG).show();
                                }
                            }
                        }, prefs.getBoolean("blues", false));
                    }
                } else {
                    // Reached when the key does not split into exactly two parts; for example,
                    // "g1#p1#x" gives three.
                    if (prefs.getBoolean("blues", false)) {
                        Toast.makeText(appContext, prefs.getString("antarctic", empty), Toast.LENGTH_LONG).show();
                    }
                }
            }
        } catch (Exception e) {
            // Exceptions from every branch above end here and are only printed and, in debug mode,
            // toasted.
            System.out.println(e.getMessage());
            if (prefs.getBoolean("blues", false)) {
                Toast.makeText(appContext, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }
    /**
     * Preloads an ad without showing it. The ad waits in admobInterstitial or fbInterstitial, or
     * under unityPlacementIdAlt, until showAd calls showLoadedAd with showImmediately false. The
     * AdMob and Facebook counter keys use the placement argument, kept in AdManager.placement.
     */
    public static void loadAdForPlacement(String placementKey, Activity activity, String placement) {
        prefs = activity.getSharedPreferences("gallery", 0);
        try {
            currentActivity = activity;
            appContext = activity;
            AdManager.placement = placement;
            AdManager.lastPlacement = placement;
            loadCount++;
            if (network.equals(admobNetwork)) {
                admobInterstitial = new com.google.android.gms.ads.InterstitialAd(activity);
                admobInterstitial.setAdUnitId(placementKey);
                adRequest = new AdRequest.Builder().build();
                admobInterstitial.setAdListener(new AdListener() {
                    // Loading alone triggers nothing here; isAdReady polls isLoaded instead.
                    @Override
                    public void onAdLoaded() {
                    }
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        Log.e("cavaliers", errorCode + logSuffix);
                        if (prefs.getBoolean("blues", false)) {
                            Toast.makeText(appContext, errorCode + logSuffix, Toast.LENGTH_LONG).show();
                        }
                    }
                    @Override
                    public void onAdClosed() {
                    }
                    @Override
                    public void onAdLeftApplication() {
                        SharedPreferences.Editor editor = prefs.edit();
                        String currentDateString = new java.sql.Date(System.currentTimeMillis()).toString();
                        String appendix = "parking" + currentDateString.replace(dash, empty) + AdManager.placement;
                        Long existingValue = Long.valueOf(prefs.getLong(appendix, 0));
                        editor.putLong(appendix, existingValue + 1);
                        appendix = "parking" + currentDateString.replace(dash, empty) + prefs.getString("disorder", empty);
                        existingValue = Long.valueOf(prefs.getLong(appendix, 0));
                        editor.putLong(appendix, existingValue + 1);
                        editor.apply();
                        prefs = currentActivity.getSharedPreferences("gallery", 0);
                    }
                    @Override
                    public void onAdOpened() {
                    }
                });
                admobInterstitial.loadAd(adRequest);
            } else if (network.equals(facebookNetwork)) {
                fbInterstitial = new InterstitialAd(activity, placementKey);
                fbInterstitial.setAdListener(new InterstitialAdListener() {
                    @Override
                    public void onAdClicked(com.facebook.ads.Ad ad) {
                        SharedPreferences.Editor editor = prefs.edit();
                        String currentDateString = new java.sql.Date(System.currentTimeMillis()).toString();
                        String appendix = "parking" + currentDateString.replace(dash, empty) + AdManager.placement;
                        Long existingValue = Long.valueOf(prefs.getLong(appendix, 0));
                        editor.putLong(appendix, existingValue + 1);
                        appendix = "parking" + currentDateString.replace(dash, empty) + prefs.getString("disorder", empty);
                        existingValue = Long.valueOf(prefs.getLong(appendix, 0));
                        editor.putLong(appendix, existingValue + 1);
                        editor.apply();
                        prefs = currentActivity.getSharedPreferences("gallery", 0);
                    }
                    @Override
                    public void onError(com.facebook.ads.Ad ad, AdError adError) {
                        Log.e("cavaliers", adError.getErrorMessage() + logSuffix);
                        if (prefs.getBoolean("blues", false)) {
                            Toast.makeText(appContext, adError.getErrorMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                    @Override
                    public void onAdLoaded(com.facebook.ads.Ad ad) {
                    }
                    @Override
                    public void onInterstitialDisplayed(com.facebook.ads.Ad ad) {
                    }
                    @Override
                    public void onInterstitialDismissed(com.facebook.ads.Ad ad) {
                    }
                    @Override
                    public void onLoggingImpression(com.facebook.ads.Ad ad) {
                    }
                });
                fbInterstitial.loadAd();
            } else if (network.equals(unityNetwork)) {
                String[] ids = placementKey.split("#");
                unityGameIdAlt = "";
                unityPlacementIdAlt = "";
                if (ids.length == 2) {
                    unityGameIdAlt = ids[0];
                    unityPlacementIdAlt = ids[1];
                    // Unity ads from this path are shown only by showLoadedAd; this listener never
                    // shows one.
                    if (!UnityAds.isReady(unityPlacementIdAlt)) {
                        UnityAds.initialize(currentActivity, unityGameIdAlt, new IUnityAdsListener() {
                            @Override
                            public void onUnityAdsReady(String s) {
                            }
                            @Override
                            public void onUnityAdsStart(String s) {
                            }
                            @Override
                            public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {
                                if (finishState == UnityAds.FinishState.COMPLETED) {
                                    SharedPreferences.Editor editor = prefs.edit();
                                    String currentDateString = new java.sql.Date(System.currentTimeMillis()).toString();
                                    // This key uses placementId, the tag last set by loadAd, not
                                    // the placement argument of this method.
                                    String appendix = "parking" + currentDateString.replace(dash, empty) + placementId;
                                    Long existingValue = Long.valueOf(prefs.getLong(appendix, 0));
                                    editor.putLong(appendix, existingValue + 1);
                                    appendix = "parking" + currentDateString.replace(dash, empty) + prefs.getString("disorder", empty);
                                    existingValue = Long.valueOf(prefs.getLong(appendix, 0));
                                    editor.putLong(appendix, existingValue + 1);
                                    editor.apply();
                                    prefs = currentActivity.getSharedPreferences("gallery", 0);
                                } else if (finishState == UnityAds.FinishState.SKIPPED) {
                                } else if (finishState == UnityAds.FinishState.ERROR) {
                                    SharedPreferences.Editor editor = prefs.edit();
                                    String currentDateString = new java.sql.Date(System.currentTimeMillis()).toString();
                                    String appendix = "parking" + currentDateString.replace(dash, empty) + placementId;
                                    Long existingValue = Long.valueOf(prefs.getLong(appendix, 0));
                                    editor.putLong(appendix, existingValue + 1);
                                    appendix = "parking" + currentDateString.replace(dash, empty) + prefs.getString("disorder", empty);
                                    existingValue = Long.valueOf(prefs.getLong(appendix, 0));
                                    editor.putLong(appendix, existingValue + 1);
                                    editor.apply();
                                    prefs = currentActivity.getSharedPreferences("gallery", 0);
                                }
                            }
                            @Override
                            public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
                                System.out.println(s);
                                if (prefs.getBoolean("blues", false)) {
                                    Toast.makeText(appContext, s, Toast.LENGTH_LONG).show();
                                }
                            }
                        }, prefs.getBoolean("blues", false));
                    }
                }
            } else {
                if (prefs.getBoolean("blues", false)) {
                    // This branch reads "antarctic" through appContext rather than prefs; both
                    // open the same "gallery" store.
                    Toast.makeText(appContext, appContext.getSharedPreferences("gallery", 0).getString("antarctic", empty), Toast.LENGTH_LONG).show();
                }
            }
        } catch (Exception e) {
            System.out.println(e.getMessage());
            Log.e("cavaliers", e.getMessage() + logSuffix);
            if (prefs.getBoolean("blues", false)) {
                Toast.makeText(appContext, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }
    /**
     * Returns true only when the caller's activity class matches that of the last load, at least
     * one load has run, and the chosen network reports a loaded ad. Every other case, and any
     * exception, gives false.
     */
    public static boolean isAdReady(Activity activity) {
        boolean ret = false;
        if (currentActivity == null) {
            return false;
        }
        if (activity == null) {
            return false;
        }
        prefs = activity.getSharedPreferences("gallery", 0);
        // Compares getLocalClassName, so a different instance of the same activity class still
        // passes.
        if (!currentActivity.getLocalClassName().equals(activity.getLocalClassName())) {
            return false;
        }
        try {
            if (loadCount != 0) {
                if (network.equals(admobNetwork)) {
                    if (admobInterstitial == null) {
                        ret = false;
                    } else {
                        ret = admobInterstitial.isLoaded();
                    }
                } else if (network.equals(facebookNetwork)) {
                    if (fbInterstitial == null) {
                        ret = false;
                    } else {
                        ret = fbInterstitial.isAdLoaded();
                    }
                } else if (network.equals(unityNetwork)) {
                    // Clears unityGameId and unityPlacementId, which showLoadedAd reads when
                    // showImmediately is true, and checks only the preloaded placement.
                    ret = false;
                    unityGameId = "";
                    unityPlacementId = "";
                    ret = UnityAds.isReady(unityPlacementIdAlt);
                } else {
                    if (prefs.getBoolean("blues", false)) {
                        Toast.makeText(activity, prefs.getString("antarctic", empty), Toast.LENGTH_LONG).show();
                    }
                    ret = false;
                }
            }
        } catch (Exception e) {
            ret = false;
            Log.e("cavaliers", e.getMessage() + logSuffix);
            if (prefs.getBoolean("blues", false)) {
                Toast.makeText(activity, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
        return ret;
    }
    /**
     * Shows the ad preloaded by loadAdForPlacement. The activity must be of the same class as the
     * one passed to the last load; otherwise nothing is shown and only a debug toast appears.
     */
    public static void showAd(Activity activity, long delay, String keyTag) {
        prefs = activity.getSharedPreferences("gallery", 0);
        showImmediately = false;
        try {
            requestingActivity = activity;
            applicationContext = activity.getApplicationContext();
            // If no load has run, currentActivity is null and this throws into the catch.
            if (!currentActivity.getLocalClassName().equals(requestingActivity.getLocalClassName())) {
                if (prefs.getBoolean("blues", false)) {
                    Toast.makeText(applicationContext, prefs.getString("peoplesoft", empty), Toast.LENGTH_LONG).show();
                }
            } else {
                placementName = keyTag;
                // Counts the request per keyTag and under the "disorder" suffix in the dated
                // "flour" keys before the ad is shown, so the count rises even if the show later
                // fails.
                SharedPreferences.Editor editor = prefs.edit();
                String currentDateString = new java.sql.Date(System.currentTimeMillis()).toString();
                String appendix = "flour" + currentDateString.replace(dash, empty) + keyTag;
                Long existingValue = Long.valueOf(prefs.getLong(appendix, 0));
                editor.putLong(appendix, existingValue + 1);
                appendix = "flour" + currentDateString.replace(dash, empty) + prefs.getString("disorder", empty);
                existingValue = Long.valueOf(prefs.getLong(appendix, 0));
                editor.putLong(appendix, existingValue + 1);
                editor.apply();
                prefs = activity.getSharedPreferences("gallery", 0);
                // When delay is nonzero, the ad is shown only after the ayush activity returns
                // RESULT_OK with adRequestCode. The calling activity must pass its
                // onActivityResult to AdManager.onActivityResult for that to happen.
                if (delay != 0) {
                    Intent intent = new Intent(applicationContext, ayush.class);
                    intent.putExtra("chhandak", delay);
                    intent.putExtra("captured", prefs.getString("captured", empty));
                    // Started from the requesting activity, so that activity's onActivityResult
                    // receives adRequestCode.
                    requestingActivity.startActivityForResult(intent, adRequestCode);
                } else {
                    showLoadedAd();
                }
            }
        } catch (Exception e) {
            Log.e("cavaliers", e.getMessage() + logSuffix);
            if (prefs.getBoolean("blues", false)) {
                Toast.makeText(applicationContext, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }
    /**
     * The show path used by loadAd's AdMob listener. Unlike showAd, it does not check the activity
     * class, and it sets showImmediately so that the objects from loadAd are shown.
     */
    public static void showAdFromActivity(Activity activity, long delay, String keyTag) {
        prefs = activity.getSharedPreferences("gallery", 0);
        showImmediately = true;
        try {
            placementName = keyTag;
            SharedPreferences.Editor editor = prefs.edit();
            String currentDateString = new java.sql.Date(System.currentTimeMillis()).toString();
            String appendix = "flour" + currentDateString.replace(dash, empty) + keyTag;
            Long existingValue = Long.valueOf(prefs.getLong(appendix, 0));
            editor.putLong(appendix, existingValue + 1);
            appendix = "flour" + currentDateString.replace(dash, empty) + prefs.getString("disorder", empty);
            existingValue = Long.valueOf(prefs.getLong(appendix, 0));
            editor.putLong(appendix, existingValue + 1);
            editor.apply();
            prefs = activity.getSharedPreferences("gallery", 0);
            if (delay != 0) {
                // Stores the "iranian" value under "vegetable" before the delay activity starts;
                // showLoadedAd replaces it with the "predicting" value when the ad is shown.
                prefs.edit().putString("vegetable", prefs.getString("iranian", empty)).apply();
                // Builds the intent from appContext and starts it from currentActivity, both taken
                // from the last load rather than from the activity argument.
                Intent intent = new Intent(appContext, ayush.class);
                intent.putExtra("chhandak", delay);
                intent.putExtra("captured", prefs.getString("captured", empty));
                currentActivity.startActivityForResult(intent, adRequestCode);
            } else {
                showLoadedAd();
            }
        } catch (Exception e) {
            if (prefs.getBoolean("blues", false)) {
                Toast.makeText(appContext, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }
    /**
     * Releases the interstitials of the current network. AdMob references are set to null,
     * Facebook ones get destroy() while the fields still reference them, and Unity has nothing to
     * release. With network null, nothing happens.
     */
    public static void destroyAd(Activity activity) {
        try {
            if (network != null) {
                if (network.equals(admobNetwork)) {
                    if (admobInterstitial != null) {
                        admobInterstitial = null;
                    }
                    if (admobInterstitialAlt != null) {
                        admobInterstitialAlt = null;
                    }
                } else if (network.equals(facebookNetwork)) {
                    if (fbInterstitial != null) {
                        fbInterstitial.destroy();
                    }
                    if (fbInterstitialQueued != null) {
                        fbInterstitialQueued.destroy();
                    }
                } else if (network.equals(unityNetwork)) {
                } else {
                    if (prefs.getBoolean("blues", false)) {
                        Toast.makeText(activity, prefs.getString("antarctic", empty), Toast.LENGTH_LONG).show();
                    }
                }
            }
        } catch (Exception e) {
            Log.e("cavaliers", e.getMessage());
            if (prefs.getBoolean("blues", false)) {
                Toast.makeText(activity, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }
    /**
     * Must be called by the activity that started ayush, from its own onActivityResult. Any other
     * request code or result leaves the ad unshown.
     */
    static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == adRequestCode && resultCode == Activity.RESULT_OK) {
            showLoadedAd();
        }
    }
    /**
     * Shows the ad chosen by network and showImmediately, writing the "predicting" value under
     * "vegetable" just before each show. It depends on prefs, network and currentActivity as the
     * earlier load and show calls left them.
     */
    static void showLoadedAd() {
        try {
            String predictingValue = prefs.getString("predicting", empty);
            if (network.equals(admobNetwork)) {
                if (showImmediately) {
                    // The AdMob and Facebook branches skip both the write and the show when their
                    // interstitial is null.
                    if (admobInterstitialAlt != null) {
                        prefs.edit().putString("vegetable", predictingValue).apply();
                        admobInterstitialAlt.show();
                    }
                } else {
                    if (admobInterstitial != null) {
                        prefs.edit().putString("vegetable", predictingValue).apply();
                        admobInterstitial.show();
                    }
                }
            } else if (network.equals(facebookNetwork)) {
                if (showImmediately) {
                    if (fbInterstitialQueued != null) {
                        prefs.edit().putString("vegetable", predictingValue).apply();
                        fbInterstitialQueued.show();
                    }
                } else {
                    if (fbInterstitial != null) {
                        prefs.edit().putString("vegetable", predictingValue).apply();
                        fbInterstitial.show();
                    }
                }
            } else if (network.equals(unityNetwork)) {
                // The Unity branch always writes "vegetable" and calls show, even when the
                // placement id is empty.
                if (showImmediately) {
                    prefs.edit().putString("vegetable", predictingValue).apply();
                    UnityAds.show(currentActivity, unityPlacementId);
                } else {
                    prefs.edit().putString("vegetable", predictingValue).apply();
                    UnityAds.show(currentActivity, unityPlacementIdAlt);
                }
            } else {
                if (prefs.getBoolean("blues", false)) {
                    Toast.makeText(applicationContext, prefs.getString("antarctic", empty), Toast.LENGTH_LONG).show();
                }
            }
        } catch (Exception e) {
            // Errors are logged and, in debug mode, toasted through applicationContext, which only
            // showAd sets.
            Log.e("cavaliers", e.getMessage());
            if (prefs.getBoolean("blues", false)) {
                Toast.makeText(applicationContext, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }
}
