/*
 * Activity that shows a prompt screen with two action buttons, a close button and a rating bar,
 * taking every label and decision key from the "gallery" SharedPreferences. onCreate reads those
 * strings and counters, parses a RemoteConfig from "carey", picks between a rating message and
 * another message, and may preload ads through AdManager under placement keys. The persisted
 * counters "climate" and "dialup" gate the rating path; each write to them also bumps the matching
 * field so memory and storage stay in step. On later resumes the "vegetable" preference decides
 * whether the ticket ad is reloaded or the activity finishes.
 */
package com.hd.cavewallpapers.cave.images;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;

import java.util.List;

@SuppressWarnings({"NonConstantFieldWithUpperCaseName", "FieldCanBeLocal"})
public class stag extends Activity
{
    //region Variable Declaration
    String targetPackage;
    // Joined with the "critics" preference to build the URL opened by the web branch of
    // PrimaryClickListener.
    String webUrlPrefix;
    // Joined with a package name in openStoreListing; the resulting URI is matched against
    // installed activities.
    String marketUrlPrefix;
    // Used in openStoreListing when no activity from targetPackage handles the market URI.
    String fallbackUrlPrefix;
    // Fallback for "carpets" before parseInt, so one of the two must hold an integer string or
    // onCreate throws NumberFormatException.
    String carpetsDefault;
    String misconductValue;
    String bittorrentName;
    String retiredName;
    String dinersValue;
    // Compared with settings.parikshit in the rating branch of onCreate.
    String expectedKey;
    String peppersValue;
    String superstoreValue;
    String cosmeticKey;
    String remainderKey;
    String disorderKey;
    String overdoseValue;
    String iranianKey;
    // Baseline copied from "play"; written to "vegetable" in onCreate, onDestroy and onResume so
    // each resume check compares against it.
    String savedVegetable;
    String studiesValue;
    String ancientValue;
    String payoutsValue;
    String runoffValue;
    String ticketsKey;
    String vegetationValue;
    RemoteConfig defaults;
    // Parsed once in onCreate and added to the web intent in PrimaryClickListener.
    int intentFlags;
    // simoneCount plus shortlyCount is compared with settings.protocols and tested for parity;
    // minnieCount plus adCount is compared with 15.
    long simoneCount;
    private InterstitialAd interstitialAd;
    long shortlyCount;
    // Counts store launches from PrimaryClickListener; any value above 0 closes the rating path
    // and every ad gate that reads "climate".
    long climateCount;
    // Counts how often the single-button layout was shown; at 5 the rating branch is no longer
    // taken.
    long dialupCount;
    // Counts onResume calls since the last onCreate.
    long resumeCount;
    long adCount;
    long minnieCount;
    long consumedCount;
    Button hoodButton;
    Button laterButton;
    SharedPreferences preferences;
    // Reassigned from preferences.edit() before each write to "dialup" or "climate".
    SharedPreferences.Editor editor;


    //endregion

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //region Variable Assignment
        super.onCreate(savedInstanceState);
        // Reset so the first onResume after creation (count 1) skips the "vegetable" check.
        resumeCount = 0;
        defaults = new RemoteConfig();
        preferences = getSharedPreferences("gallery", MODE_PRIVATE);
        savedVegetable = preferences.getString("play", "");
        remainderKey = preferences.getString("remainder", "");
        ticketsKey = preferences.getString("secretly", "");
        iranianKey = preferences.getString("iranian", "");
        cosmeticKey = preferences.getString("predicting", "");
        overdoseValue = preferences.getString("overdose", "");
        disorderKey = preferences.getString("disorder", "");
        bittorrentName = preferences.getString("bittorrent", "");
        retiredName = preferences.getString("pneumonia", "");
        targetPackage = preferences.getString("signals", "");
        runoffValue = "";
        payoutsValue = preferences.getString("payouts", "");
        dinersValue = preferences.getString("diners", "");
        vegetationValue = preferences.getString("vegetation", "");
        superstoreValue = preferences.getString("superstore", "");
        peppersValue = preferences.getString("peppers", "");
        ancientValue = preferences.getString("ancient", "");
        studiesValue = preferences.getString("studies", "");
        marketUrlPrefix = preferences.getString("rajanikanta", "");
        fallbackUrlPrefix = preferences.getString("spurs", "");
        webUrlPrefix = preferences.getString("wheelchair", "");
        misconductValue = preferences.getString("misconduct", "");
        carpetsDefault = preferences.getString("preface", "");
        expectedKey = preferences.getString("valuable", "");
        // A stored "carpets" of "268435456" gives that flag value; when "carpets" is absent,
        // carpetsDefault is parsed instead.
        intentFlags = Integer.parseInt(preferences.getString("carpets", carpetsDefault));
        // "vegetable" is set to the baseline before any onResume check reads it.
        SharedPreferences.Editor editor = getSharedPreferences("gallery", MODE_PRIVATE).edit();
        editor.putString("vegetable", savedVegetable);
        editor.apply();
        Gson gson = new Gson();
        // Gson gives null for an empty string, and settings is dereferenced below without a check.
        // "carey" must hold a RemoteConfig JSON object.
        RemoteConfig settings = gson.fromJson(preferences.getString("carey", ""), RemoteConfig.class);
        // Missing counters read as 0, which passes every "< 1" and "< 5" test below.
        simoneCount = preferences.getLong("simone", 0);
        shortlyCount = preferences.getLong("shortly", 0);
        minnieCount = preferences.getLong("minnie", 0);
        adCount = preferences.getLong("entrance", 0);
        consumedCount = preferences.getLong("slovenia", 0);
        climateCount = preferences.getLong("climate", 0);
        dialupCount = preferences.getLong("dialup", 0);
        //endregion

        setContentView(R.layout.carries);

        laterButton = findViewById(R.id.later);
        laterButton.setText(preferences.getString("samendra", ""));
        hoodButton = findViewById(R.id.hood);
        hoodButton.setText(preferences.getString("richard", ""));
        // Both listeners hold this activity, so their counter updates reach the fields used by
        // later checks.
        laterButton.setOnClickListener(new PrimaryClickListener(stag.this));
        hoodButton.setOnClickListener(new TicketClickListener(stag.this));
        Button closeButton = findViewById(R.id.satyankar);

        // Hidden by default; only the rating branch makes it visible.
        RatingBar ratings = findViewById(R.id.accredited);
        ratings.setVisibility(View.GONE);

        closeButton.setOnClickListener(new CloseClickListener(stag.this));


        // Empty instead of null so AdConfig always receives a string.
        if (settings.maritime31 == null) settings.maritime31 = "";
        AdManager.init(this);
        AdConfig adConfig = new AdConfig(settings.maritime31);

        // All five tests must hold: clicks today under adConfig.id, impressions under threshold,
        // stored "climate" under 1, "intense" true, and shouldShowAd for the interval, period and
        // limit. With id 2 and one click today the first test passes.
        boolean startAdStandard = AdManager.getClicksToday(stag.this, remainderKey) < adConfig.id && AdManager.getImpressionsToday(stag.this, remainderKey) < adConfig.threshold && preferences.getLong("climate", 0) < 1 && preferences.getBoolean("intense", false)
                && AdManager.shouldShowAd(stag.this, remainderKey, adConfig.interval, adConfig.period, adConfig.limit);
        // The rating branch needs no click today for disorderKey, no standard ad, no store launch
        // yet and fewer than five single-button displays.
        if (AdManager.getClicksToday(stag.this, disorderKey) == 0 && !startAdStandard && climateCount < 1 && dialupCount < 5) {

            TextView messageView = findViewById(R.id.eggs);
            messageView.setText(preferences.getString("hays", ""));
            ratings.setVisibility(View.VISIBLE);
            settings = new Gson().fromJson(preferences.getString("carey", ""), RemoteConfig.class);
            if (settings.maritime32 == null) settings.maritime32 = "";
            new AdConfig(settings.maritime32);
            // && binds tighter than ||, so the layout changes either when the first grouped test
            // holds or when minnieCount + adCount > 15 and simoneCount + shortlyCount > 1. With
            // minnie 10, ad 6, simone 1 and shortly 1, the second test alone (16 > 15, 2 > 1) is
            // enough, whatever settings holds.
            if ((!preferences.getBoolean("intense", false) || AdManager.getClicksToday(stag.this, disorderKey) == 0)
                    && simoneCount + shortlyCount > settings.protocols && settings.parikshit.equals(expectedKey)
                    || minnieCount + adCount > 15 && simoneCount + shortlyCount > 1) {
                // Hide the second button and center the remaining one
                findViewById(R.id.hood).setVisibility(View.GONE);
                Button centeredButton = findViewById(R.id.later);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) centeredButton.getLayoutParams();
                // The right-alignment rule is cleared first; left in place it would pin the button
                // to the edge instead of centering it.
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                centeredButton.setLayoutParams(layoutParams);
                this.editor = preferences.edit();
                // Writes the stored count and bumps the field, so the in-memory dialupCount check
                // agrees with storage.
                this.editor.putLong("dialup", preferences.getLong("dialup", 0) + 1);
                this.editor.apply();
                // Reloads the preferences handle after the write so later reads in this method go
                // through a fresh reference.
                preferences = getSharedPreferences("gallery", MODE_PRIVATE);
                dialupCount++;
            }
        } else {
            // Shown whenever the rating branch is skipped, with the rating bar left hidden.
            TextView messageView = findViewById(R.id.eggs);
            messageView.setText(preferences.getString("evaluate", ""));
        }
        // These two labels are set on every path, after the branch above.
        TextView strong = findViewById(R.id.quicktime);
        strong.setText(preferences.getString("nouveau", ""));
        TextView resultView = findViewById(R.id.kanhaiyalal);
        resultView.setText(preferences.getString("sovereign", ""));


        // The standard ad is only loaded here, with its delay, under remainderKey; showing it is
        // left to AdManager.
        if (startAdStandard) {
            AdManager.setNetwork(adConfig.network);
            AdManager.loadAd(adConfig.unitId, this, adConfig.delay, remainderKey);
        }
        // settings may be the copy re-parsed in the rating branch, so the null guard is repeated.
        if (settings.maritime32 == null) settings.maritime32 = "";
        // adConfig is replaced by one built from maritime32 for the ticketsKey placement; this
        // preload omits the shouldShowAd test that TicketClickListener applies before showing.
        adConfig = new AdConfig(settings.maritime32);
        if (AdManager.getClicksToday(stag.this, ticketsKey) < adConfig.id && AdManager.getImpressionsToday(stag.this, ticketsKey) < adConfig.threshold && preferences.getLong("climate", 0) < 1 && preferences.getBoolean("intense", false)) {
            AdManager.setNetwork(adConfig.network);
            AdManager.loadAdForPlacement(adConfig.unitId, this, ticketsKey);
        }

    }

    @Override
    protected void onDestroy() {
        // Restores the baseline so a later instance starts from the same "vegetable" value.
        SharedPreferences.Editor editor = getSharedPreferences("gallery", MODE_PRIVATE).edit();
        editor.putString("vegetable", savedVegetable);
        editor.apply();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Counts the resume that follows onCreate, so the check below runs only when the user
        // returns to this screen.
        resumeCount++;

        if (resumeCount > 1) {
            boolean returnCheck;
            // The check passes if "vegetable" equals iranianKey. If it equals cosmeticKey, it
            // passes only when placementName equals remainderKey. Otherwise it passes only when the
            // value is unchanged from the baseline.
            if (getSharedPreferences("gallery", MODE_PRIVATE).getString("vegetable", "").equals(iranianKey)) {
                returnCheck = true;
            } else if (getSharedPreferences("gallery", MODE_PRIVATE).getString("vegetable", "").equals(cosmeticKey)) {
                returnCheck = AdManager.placementName.equals(remainderKey);
            } else returnCheck = getSharedPreferences("gallery", MODE_PRIVATE).getString("vegetable", "").equals(savedVegetable);

            // Passing reloads the ticket ad under the same gate as the preload in onCreate.
            if (returnCheck) {
                RemoteConfig settings = new Gson().fromJson(preferences.getString("carey", ""), RemoteConfig.class);
                if (settings.maritime32 == null) settings.maritime32 = "";
                AdConfig adConfig = new AdConfig(settings.maritime32);
                if (AdManager.getClicksToday(stag.this, ticketsKey) < adConfig.id && AdManager.getImpressionsToday(stag.this, ticketsKey) < adConfig.threshold && preferences.getLong("climate", 0) < 1 && preferences.getBoolean("intense", false)) {
                    // When isAdReady holds, destroyAd and the ad run only if lastPlacement
                    // differs from ticketsKey.
                    if (AdManager.isAdReady(stag.this)) {
                        if (!AdManager.lastPlacement.equals(ticketsKey)) {
                            AdManager.destroyAd(stag.this);
                            AdManager.setNetwork(adConfig.network);
                            AdManager.loadAdForPlacement(adConfig.unitId, this, ticketsKey);
                        }
                    } else {
                        AdManager.setNetwork(adConfig.network);
                        AdManager.loadAdForPlacement(adConfig.unitId, this, ticketsKey);
                    }
                }
            }
            // Both outcomes reset "vegetable" to the baseline, so a value written before leaving,
            // such as overdoseValue from the web branch, affects only the next resume. If
            // overdoseValue equals iranianKey, returning from the web page passes the check.
            if (!returnCheck) {
                SharedPreferences.Editor editor = getSharedPreferences("gallery", MODE_PRIVATE).edit();
                editor.putString("vegetable", savedVegetable);
                editor.apply();
                finish();
            } else {
                SharedPreferences.Editor editor = getSharedPreferences("gallery", MODE_PRIVATE).edit();
                editor.putString("vegetable", savedVegetable);
                editor.apply();
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result goes only to AdManager.onActivityResult. super is not called.
        AdManager.onActivityResult(requestCode, resultCode, data);
    }

    // The first installed activity from targetPackage that handles marketUrlPrefix + appPackage is
    // launched explicitly; without one, the fallback URL is opened implicitly.
    public void openStoreListing(Context startContent, String appPackage)
    {

        Uri uri = Uri.parse(marketUrlPrefix + appPackage);
        Intent goMarket = new Intent(Intent.ACTION_VIEW, uri);
        PackageManager pm = startContent.getPackageManager();
        boolean marketFound = false;
        // Lists every activity able to handle the market URI; only one whose package equals
        // targetPackage is used.
        List<ResolveInfo> otherApps = pm.queryIntentActivities(goMarket, 0);
        ActivityInfo otherAppsActivity;
        for (ResolveInfo ri : otherApps) {
            if (ri.activityInfo.applicationInfo.packageName.equals(targetPackage)) {
                otherAppsActivity = ri.activityInfo;
                ComponentName comp = new ComponentName(otherAppsActivity.applicationInfo.packageName, otherAppsActivity.name);
                // New task, reset task and clear top make the store open as its own task rather
                // than on top of this activity's stack.
                goMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                goMarket.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                goMarket.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                goMarket.setComponent(comp);
                startContent.startActivity(goMarket);
                marketFound = true;
                break;
            }
        }
        // Here an ActivityNotFoundException reaches the caller; PrimaryClickListener catches it
        // and finishes.
        if (!marketFound) {
            Uri outgoingUri = Uri.parse(fallbackUrlPrefix + appPackage);
            startContent.startActivity(new Intent(Intent.ACTION_VIEW, outgoingUri));
        }
    }

    // Closes the prompt with no writes and no ad.
    class CloseClickListener implements View.OnClickListener {
        final stag activity;

        CloseClickListener(stag activity) {
            this.activity = activity;
        }

        public void onClick(View v) {
            activity.finish();
        }
    }

    class PrimaryClickListener implements View.OnClickListener {
        /**
         * Parsed once when the listener is built in onCreate, so later changes to "carey" are not
         * seen by this listener.
         */
        RemoteConfig settings = new Gson().fromJson(preferences.getString("carey", ""), RemoteConfig.class);
        final stag activity;

        PrimaryClickListener(stag activity) {
            this.activity = activity;
        }

        public void onClick(View v) {
            // Same gate as the rating branch minus the ad test; one store launch raises "climate"
            // to 1, which disables this branch and every ad gate that needs "climate" below 1.
            if (AdManager.getClicksToday(activity, disorderKey) == 0 && (activity.climateCount < 1 && activity.dialupCount < 5)) {
                try {
                    openStoreListing(activity, activity.getPackageName());
                    activity.editor = activity.preferences.edit();
                    activity.editor.putLong("climate", 1 + activity.preferences.getLong("climate", 0));
                    activity.editor.apply();
                    // Reloads the outer preferences handle after the write, as onCreate does for
                    // "dialup".
                    preferences = getSharedPreferences("gallery", MODE_PRIVATE);
                    activity.climateCount++;
                } catch (ActivityNotFoundException anfe) {
                    activity.finish();
                }
            } else if ((activity.simoneCount + activity.shortlyCount) % 2 == 0 && settings.avail.toLowerCase().equals(bittorrentName) || settings.avail.toLowerCase().equals(retiredName)) {
                Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(webUrlPrefix + activity.preferences.getString("critics", "")));
                webIntent.addFlags(intentFlags);
                try {
                    SharedPreferences.Editor editor2 = getSharedPreferences("gallery", MODE_PRIVATE).edit();
                    // Written before leaving so the next onResume compares overdoseValue with
                    // iranianKey and cosmeticKey.
                    editor2.putString("vegetable", overdoseValue);
                    editor2.apply();
                    activity.startActivity(webIntent);
                } catch (ActivityNotFoundException anfe) {
                    activity.finish();
                }
            }
            else
            {
                // Taken when neither the store launch nor the web branch applies.
                activity.startActivity(new Intent(activity, advisers.class));
            }

        }
    }

    class TicketClickListener implements View.OnClickListener {
        final stag activity;

        TicketClickListener(stag activity) {
            this.activity = activity;
        }

        /**
         * Applies the full ad gate, including shouldShowAd; the activity finishes unless an ad is
         * ready, and showAd is given the configured delay.
         */
        public void onClick(View v) {

            RemoteConfig settings = new Gson().fromJson(preferences.getString("carey", ""), RemoteConfig.class);
            if (settings.maritime32 == null) settings.maritime32 = "";
            AdConfig adConfig = new AdConfig(settings.maritime32);
            if (AdManager.getClicksToday(activity, ticketsKey) < adConfig.id && AdManager.getImpressionsToday(activity, ticketsKey) < adConfig.threshold && preferences.getLong("climate", 0) < 1
                    && preferences.getBoolean("intense", false) && AdManager.shouldShowAd(activity, ticketsKey, adConfig.interval, adConfig.period, adConfig.limit)) {
                if (AdManager.isAdReady(activity)) {
                    AdManager.showAd(activity, adConfig.delay, ticketsKey);
                } else {
                    activity.finish();
                }
            } else {
                activity.finish();
            }
        }
    }
}
