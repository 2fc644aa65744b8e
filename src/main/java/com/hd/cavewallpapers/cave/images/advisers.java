/*
 * An Android activity shows a scrolling gallery of bundled wallpaper thumbnails, decodes the
 * selected wallpaper in the background for a full preview, and lets the user set it as the
 * wallpaper, save it to Downloads or share it. onCreate first fills the "gallery" preferences from
 * an XOR-hex encoded raw resource, then reads its settings from those preferences, stores random
 * rolls and counters, and builds the views. A config object is kept as JSON under the "carey" key
 * with a version number beside it. That version is compared with one held in a Firebase Realtime
 * Database node, and a newer remote copy replaces the local one before runAdChecks decides whether
 * AdManager preloads ads. Gallery scrolling, later resumes and finished set or save actions update
 * preference counters and may show or reload ads through AdManager.
 */
package com.hd.cavewallpapers.cave.images;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Random;

/**
 * The activity is its own gallery selection listener and button click listener, so the fields
 * below are shared by lifecycle callbacks, Firebase callbacks and the decode task's onPostExecute,
 * all of which run on the main thread.
 */
public class advisers extends Activity implements AdapterView.OnItemSelectedListener, View.OnClickListener {

    /**
     * Drawn once in onCreate in the range 1 to qualityLimit; runAdChecks clears the "intense" flag
     * when this roll is larger than config.replaces.
     */
    long randomRoll;
    /**
     * requiredVersion is parsed from the "hunters" preference and is the version written beside
     * default configs; a stored version at or above it lets ad checks run without remote data.
     */
    long requiredVersion, alternateVersion;

    int permissionRequestCode;
    /**
     * 1 means save to Downloads and 2 means share; onClick sets it before asking for storage
     * permission, and onRequestPermissionsResult reads it to finish the action.
     */
    int pendingAction;

    /**
     * Parsed from the same "hunters" value as requiredVersion; it bounds every random roll and is
     * passed as the PNG quality in shareImage. Random.nextInt throws unless it is positive.
     */
    int qualityLimit;
    /**
     * Version read from the remote "yielded" child; null until the Firebase callback sets it.
     */
    Long remoteVersion;

    /**
     * These column names, the resource type and the chooser title all come from preferences filled
     * by loadDefaults, so they are empty strings until that has run.
     */
    String dataColumn;
    String dateAddedColumn;
    String mimeColumn;
    String resourceType;

    String chooserTitle;

    /**
     * Prefix of the Firebase path; the full node path is this value joined with the preference
     * named by the extracting field.
     */
    String databasePath;
    String predictingValue;

    /**
     * mediaType and fileExtension name the shared cache file, and mediaType also forms the MIME
     * type written to MediaStore.
     */
    String mediaType;
    String fileExtension;

    String payoutsValue;
    String fileSuffix;

    /**
     * Version of the locally stored config, read from "licensees"; 0 means no config has been
     * stored yet.
     */
    Long storedVersion;

    RemoteConfig newConfig;
    RemoteConfig mLocalConfig;

    /**
     * Name parts joined into saved and shared file names.
     */
    String dotSeparator;
    String folderPrefix;

    SharedPreferences prefs;

    private Gallery galleryView;

    /**
     * The decode task for the latest selection; onItemSelected replaces it, onPostExecute clears
     * it and onDestroy cancels it.
     */
    private ImageLoaderTask imageTask;
    /**
     * Held so the previous preview bitmap can be recycled when a new one is shown.
     */
    private Bitmap currentBitmap;
    private ImageView previewView;

    /**
     * Decodes the full-size wallpaper for one gallery position off the main thread and puts it in
     * previewView.
     */
    class ImageLoaderTask extends AsyncTask<Integer, Void, Bitmap> {
        advisers activity;
        BitmapFactory.Options options;

        /**
         * The options object is kept in a field so cancelLoading can interrupt the very decode
         * that uses it; ARGB_8888 without dithering keeps full colour depth.
         */
        ImageLoaderTask(advisers activity) {
            this.activity = activity;
            this.options = new BitmapFactory.Options();
            options.inDither = false;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        }
        /**
         * requestCancelDecode stops a decode already running inside BitmapFactory, which
         * cancel(true) alone would not reach.
         */
        void cancelLoading() {
            options.requestCancelDecode();
            super.cancel(true);
        }
        @Override
        protected Bitmap doInBackground(Integer... pos) {
            // A task cancelled before it started skips the decode entirely.
            if (isCancelled()) {
                return null;
            }
            try {
                // pos[0] is the gallery position, used as an index into wallpaperIds. Running out
                // of memory yields null, so the old preview stays on screen.
                return BitmapFactory.decodeResource(activity.getResources(), activity.wallpaperIds.get(pos[0]), options);
            } catch (OutOfMemoryError e) {
                return null;
            }
        }
        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // A null result changes nothing, and imageTask is left set.
            if (bitmap == null) {
                return;
            }
            // mCancel is set by requestCancelDecode; a bitmap that finished decoding after
            // cancellation is recycled so its memory is freed at once.
            if (isCancelled() || options.mCancel) {
                bitmap.recycle();
                return;
            }
            // The previous bitmap is recycled right before the image view is given the new one, so
            // only one full-size bitmap is held after this step.
            if (activity.currentBitmap != null) {
                activity.currentBitmap.recycle();
            }
            ImageView view = activity.previewView;
            view.setImageBitmap(bitmap);
            setCurrentBitmap(activity, bitmap);
            // Filtering and dithering are set on the drawable the view wraps around the bitmap,
            // which smooths scaling in the preview.
            Drawable drawable = view.getDrawable();
            drawable.setFilterBitmap(true);
            drawable.setDither(true);
            view.postInvalidate();
            // Clearing the task lets onItemSelected and onDestroy see that no decode is pending.
            setImageTask(activity, null);
        }
    }

    static void setImageTask(advisers activity, ImageLoaderTask task) {
        activity.imageTask = task;
    }

    static void setCurrentBitmap(advisers activity, Bitmap bitmap) {
        activity.currentBitmap = bitmap;
    }

    /**
     * Filled by collectResourceIds from two string arrays. A gallery position indexes both lists,
     * so they line up only when both arrays resolve the same names in the same order.
     */
    private ArrayList<Integer> wallpaperIds, thumbnailIds;

    /**
     * Serves thumbnails to the gallery; every view it builds or rebinds also counts toward the
     * scroll-triggered ads.
     */
    private class ImageAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        advisers activity;

        ImageAdapter(advisers activity) {
            this.activity = activity;
            this.inflater = activity.getLayoutInflater();
        }
        @Override
        public int getCount() {
            return activity.thumbnailIds.size();
        }
        @Override
        public Object getItem(int position) {
            // Items and ids are simply the positions; the resource id is looked up in getView.
            return position;
        }
        @Override
        public long getItemId(int position) {
            return position;
        }
        /**
         * Each call increments scrollCount and compares it with limits from the stored config. The
         * first trigger needs the count to exceed config.java by more than 5, so java = 10 needs a
         * count of 16; later triggers need only a count above config.flynn. Each trigger calls
         * checkAdsOnScroll, resets the count and increments refreshCount.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            scrollCount ++;

            // The config is parsed again from preferences on every call, so a config replaced by
            // loadRemoteConfig takes effect here without a restart.
            config = new Gson().fromJson(prefs.getString(cary, emptyString), RemoteConfig.class);
            if(config != null) {

                if (refreshCount == 0) {
                    if ((activity.scrollCount - 5) > config.java) {
                        activity.checkAdsOnScroll();
                        activity.scrollCount = 0;
                        refreshCount++;
                    }
                } else {
                    if (activity.scrollCount > config.flynn) {
                        activity.checkAdsOnScroll();
                        activity.scrollCount = 0;
                        refreshCount++;
                    }
                }
            }

            ImageView imageView;
            // A recycled view is reused, and only its image resource is replaced.
            if (convertView == null) {
                imageView = (ImageView) inflater.inflate(R.layout.eighty, parent, false);
            } else {
                imageView = (ImageView) convertView;
            }
            int id = activity.thumbnailIds.get(position);
            imageView.setImageResource(id);
            Drawable drawable = imageView.getDrawable();
            // A null drawable means the resource could not be loaded; the error is logged and the
            // empty view is still returned.
            if (drawable != null) {
                drawable.setDither(true);
            } else {
                Log.e("broadcasts",
                        String.format("genus", id, position));
            }
            return imageView;
        }
    }

    /**
     * Both counters are reset in onCreate; resumeCount decides what onResume does, and
     * refreshCount picks which scroll limit getView uses.
     */
    long resumeCount, refreshCount;
    /**
     * Compared with config.waiver in runAdChecks; a match turns error toasts on and skips ad
     * loading.
     */
    String waiverMatch;

    String emptyString;
    String valuableValue;

    String defaultNumber, prefaceValue, duaneValue, plantingValue, sahajValue, trickyValue, realValue, felonyValue,
            playValue, remainderValue, secretlyValue, chosenValue, divyangaValue, lentValue, iranianValue, waiverValue;

    String superstoreValue;
    String selectedName;

    /**
     * Preference key under which the config is stored as JSON.
     */
    private static final String cary = "carey";

    /**
     * The strings below are preference keys, not values; their stored values are read where the
     * keys are used.
     */
    String liked = "liked";
    String randy = "randy";
    String soft = "soft";
    String robe = "robe";
    String weekend = "weekend";
    String estimates = "estimates";
    String critics = "critics";
    String extracting = "extracting";
    String sovereign = "sovereign";

    /**
     * The last config parsed from preferences; onResume reads it without parsing again, so it
     * reflects whichever of runAdChecks, checkAdsOnScroll or getView last ran.
     */
    RemoteConfig config;
    reese localWrapper;
    reese savedWrapper;

    boolean flagged;
    /**
     * While true, onItemSelected starts no new preview decodes.
     */
    boolean loadingPaused;

    String merging = "merging";

    String apprentice = "apprentice";

    /**
     * The steps run in a fixed order: defaults are loaded into preferences, settings are read from
     * them, counters and rolls are written, views are built, and then the local and remote config
     * versions are compared to decide on ad checks.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both counters restart for each new instance of the activity.
        resumeCount = 0;refreshCount = 0;

        // loadDefaults writes the preference values that every read below depends on, so it must
        // run first.
        prefs = getSharedPreferences("gallery", MODE_PRIVATE);
        editor = prefs.edit();
        loadDefaults();

        emptyString = "";

        // The value under "argue" becomes the fallback for the numeric preferences parsed below.
        defaultNumber = prefs.getString ("argue", emptyString);
        prefaceValue = prefs.getString ("preface", emptyString);
        duaneValue = prefs.getString ("duane", emptyString);
        plantingValue = prefs.getString ("planting", emptyString);
        sahajValue = prefs.getString ("sahaj", emptyString);
        trickyValue = prefs.getString ("tricky", emptyString);
        realValue = prefs.getString ("real", emptyString);
        felonyValue = prefs.getString ("felony", emptyString);
        playValue = prefs.getString ("play", emptyString);
        remainderValue = prefs.getString ("remainder", emptyString);

        secretlyValue = prefs.getString ("secretly", emptyString);
        chosenValue = prefs.getString ("chosen", emptyString);
        divyangaValue = prefs.getString ("divyanga", emptyString);
        lentValue = prefs.getString ("lent", emptyString);

        databasePath = prefs.getString ("listserv", emptyString);
        predictingValue = prefs.getString("predicting", emptyString);

        iranianValue = prefs.getString ("iranian", emptyString);
        waiverMatch = prefs.getString ("kill", emptyString);
        waiverValue = prefs.getString ("mriganka", emptyString);
        payoutsValue = prefs.getString("payouts", emptyString);

        mediaType = prefs.getString("diners", emptyString);
        cacheFolder = prefs.getString("affection", emptyString);

        dotSeparator = prefs.getString("vegetation", emptyString);

        folderPrefix = prefs.getString("blank", emptyString);

        superstoreValue = prefs.getString("superstore", emptyString);
        pathSeparator = prefs.getString("peppers", emptyString);

        fileExtension = prefs.getString("ancient", emptyString);
        fileSuffix = prefs.getString("studies", emptyString);
        dataColumn = prefs.getString("centers", emptyString);
        dateAddedColumn = prefs.getString("emission", emptyString);
        mimeColumn = prefs.getString("swayambhu", emptyString);

        prefaceValue = prefs.getString ("preface", emptyString);
        valuableValue = prefs.getString("valuable", emptyString);

        resourceType = prefs.getString("briggs", emptyString);
        chooserTitle = prefs.getString("blocks", emptyString);

        // Long.parseLong throws NumberFormatException if neither "hunters" nor the fallback holds
        // a number, so onCreate depends on loadDefaults having supplied them.
        requiredVersion = Long.parseLong(prefs.getString("hunters", defaultNumber));
        alternateVersion = Long.parseLong(prefs.getString("lalitmohan", defaultNumber));

        qualityLimit = Integer.parseInt(prefs.getString("hunters", defaultNumber));
        qualityLimit = Integer.parseInt(prefs.getString("hunters", defaultNumber));

        try {
            int versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        scrollCount = 0;

        // AdManager is set up before any other AdManager call in this class.
        AdManager.init(this);

        // With qualityLimit = 100 the roll lies between 1 and 100 inclusive.
        randomRoll = 1 + (new Random().nextInt(qualityLimit));

        editor = prefs.edit();
        // onResume reads "vegetable" back.
        editor.putString("vegetable", trickyValue);
        // Incremented on every creation, so it counts launches across sessions.
        editor.putLong("slovenia", prefs.getLong("slovenia", 0) + 1);

        // These counters restart at 0 on each creation; onWallpaperSet increments "simone" and
        // onWallpaperDownloaded increments "shortly".
        editor.putLong ("simone", 0);
        editor.putLong ("shortly", 0);
        editor.putLong ("dialup", 0);

        // Each roll is stored under "industrial" followed by one of the names read above, giving
        // one random value per name.
        int roll1 = 1 + (new Random().nextInt(qualityLimit));
        editor.putLong("industrial" + plantingValue, roll1);

        int roll2 = 1 + (new Random().nextInt(qualityLimit));
        editor.putLong("industrial" + sahajValue, roll2);

        int roll3 = 1 + (new Random().nextInt(qualityLimit));
        editor.putLong("industrial" + realValue, roll3);

        int roll4 = 1 + (new Random().nextInt(qualityLimit));
        editor.putLong("industrial" + felonyValue, roll4);

        int roll5 = 1 + (new Random().nextInt(qualityLimit));
        editor.putLong("industrial" + remainderValue, roll5);

        int roll6 = 1 + (new Random().nextInt(qualityLimit));
        editor.putLong("industrial" + secretlyValue, roll6);

        int roll7 = 1 + (new Random().nextInt(qualityLimit));
        editor.putLong("industrial" + divyangaValue, roll7);

        int roll8 = 1 + (new Random().nextInt(qualityLimit));
        editor.putLong("industrial" + lentValue, roll8);
        // "intense" starts true on each launch; every ad path requires it, and runAdChecks may
        // clear it. "blues" starts false, keeping error toasts off until the waiver matches.
        editor.putBoolean("intense", true);
        editor.putBoolean("blues", false);

        editor.putString("captured", prefs.getString ("winners", emptyString));

        // The editor is applied and preferences fetched again so setupViews and the config steps
        // below read the values just written.
        editor.apply();
        prefs = getSharedPreferences("gallery", MODE_PRIVATE);
        setupViews();

        // An empty JSON string means no local config exists, leaving storedVersion at 0.
        Gson gson = new Gson();
        String string = prefs.getString (cary, emptyString);
        localWrapper = new reese();
        storedVersion = 0L;
        if(!string.equals( emptyString)) {
            localWrapper.academy = gson.fromJson(string, RemoteConfig.class);
            storedVersion = prefs.getLong ("licensees", 0L);
            localWrapper.yielded = storedVersion;
        }

        // With no local config, defaults from preferences are saved locally and treated as version
        // requiredVersion.
        if (storedVersion.longValue() == 0L) {
            saveLocalConfig();
            storedVersion = requiredVersion;
        }

        // The Firebase lookup runs only with an active network and available Play services; on any
        // other path ad checks run only when the stored version is at least requiredVersion.
        if (isNetworkConnected()) {
            try {
                if (isPlayServicesAvailable(this)) {

                    remoteVersion = null;

                    database = FirebaseDatabase.getInstance();
                    // configRef points at the same "yielded" child that the listener below reads
                    // once.
                    configRef = database.getReference(databasePath + prefs.getString(extracting, emptyString)).child("yielded");
                    listenerFired = false;

                    database.getReference(databasePath + prefs.getString(extracting, emptyString)).child("yielded").addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            listenerFired = true;
                            remoteVersion = dataSnapshot.getValue(Long.class);
                            // With no remote version, the default config is written to the
                            // database and its version is taken as requiredVersion.
                            if (remoteVersion == null) {
                                saveRemoteConfig();
                                remoteVersion = requiredVersion;
                            }
                            // Equal versions mean the local config is current. A remote value of
                            // 999 keeps the local config when it is at least requiredVersion. Any
                            // other mismatch, for example stored 3 and remote 4, calls
                            // loadRemoteConfig, which runs ad checks after storing the remote
                            // config.
                            if (remoteVersion.longValue() == storedVersion.longValue()) {
                                runAdChecks();
                            } else if (remoteVersion.longValue() == 999L && storedVersion >= requiredVersion) {
                                runAdChecks();
                            } else {
                                loadRemoteConfig();
                            }
                        }
                        @Override
                        public void onCancelled(DatabaseError error) {
                            listenerFired = true;
                            boolean showErrors = getSharedPreferences("gallery", MODE_PRIVATE).getBoolean("blues", false);
                            if (showErrors) {
                                Toast.makeText(advisers.this, error.getMessage(), Toast.LENGTH_LONG).show();
                            }
                            if (storedVersion >= requiredVersion) {
                                runAdChecks();
                            }
                        }
                    });
                } else {
                    boolean showErrors = getSharedPreferences("gallery", MODE_PRIVATE).getBoolean("blues", false);
                    if (showErrors) {
                        Toast.makeText(this, "grouped", Toast.LENGTH_LONG).show();
                    }
                    if (storedVersion >= requiredVersion) {
                        runAdChecks();
                    }
                }
            } catch (Exception e) {
                boolean showErrors = getSharedPreferences("gallery", MODE_PRIVATE).getBoolean("blues", false);
                if (showErrors) {
                    Toast.makeText(advisers.this, e.getMessage(), Toast.LENGTH_LONG).show();
                }
                if (storedVersion >= requiredVersion) {
                    runAdChecks();
                }
            }
        } else if (storedVersion >= requiredVersion) {
            runAdChecks();
        }
    }

    /**
     * Set to true by either callback of the version listener.
     */
    boolean listenerFired = false;
    FirebaseDatabase database;
    DatabaseReference configRef;

    /**
     * Shared editor; several methods replace it with prefs.edit() before writing.
     */
    SharedPreferences.Editor editor;

    /**
     * Builds a default config from preference strings and writes it, wrapped with version
     * requiredVersion, to the whole database node. Long.parseLong throws if any of the four
     * numeric preferences is missing or not a number. The eight slot strings are left empty, so
     * AdConfig receives empty strings for them.
     */
    private void saveRemoteConfig() {

        newConfig = new RemoteConfig();

        newConfig.replaces = Long.parseLong(prefs.getString (liked, emptyString));
        newConfig.linear = 0L;
        newConfig.java = Long.parseLong(prefs.getString (randy, emptyString));
        newConfig.flynn = Long.parseLong(prefs.getString (soft, emptyString));
        newConfig.protocols = Long.parseLong(prefs.getString (robe, emptyString));

        newConfig.parikshit = prefs.getString (weekend, emptyString);
        newConfig.avail = prefs.getString (estimates, emptyString);
        newConfig.rulings = prefs.getString (critics, emptyString);
        newConfig.waiver = waiverValue;

        newConfig.maritime11 = emptyString;
        newConfig.maritime12 = emptyString;
        newConfig.maritime21 = emptyString;
        newConfig.maritime22 = emptyString;
        newConfig.maritime31 = emptyString;
        newConfig.maritime32 = emptyString;
        newConfig.maritime41 = emptyString;
        newConfig.maritime42 = emptyString;

        reese wrapper = new reese();
        wrapper.yielded = requiredVersion;
        wrapper.academy = newConfig;
        database.getReference(databasePath + prefs.getString (extracting, emptyString)).setValue(wrapper);
    }

    /**
     * Builds the same default config as saveRemoteConfig but stores it locally as JSON under
     * "carey", with requiredVersion under "licensees".
     */
    private void saveLocalConfig() {
        newConfig = new RemoteConfig();

        newConfig.replaces = Long.parseLong(prefs.getString (liked, emptyString));
        newConfig.linear = 0L;
        newConfig.java = Long.parseLong(prefs.getString (randy, emptyString));
        newConfig.flynn = Long.parseLong(prefs.getString (soft, emptyString));
        newConfig.protocols = Long.parseLong(prefs.getString (robe, emptyString));

        newConfig.parikshit = prefs.getString (weekend, emptyString);
        newConfig.avail = prefs.getString (estimates, emptyString);
        newConfig.rulings = prefs.getString (critics, emptyString);
        newConfig.waiver = waiverValue;

        newConfig.maritime11 = emptyString;
        newConfig.maritime12 = emptyString;
        newConfig.maritime21 = emptyString;
        newConfig.maritime22 = emptyString;
        newConfig.maritime31 = emptyString;
        newConfig.maritime32 = emptyString;
        newConfig.maritime41 = emptyString;
        newConfig.maritime42 = emptyString;

        String str = new Gson().toJson(newConfig);
        editor.putLong("licensees", requiredVersion);
        editor.putString(cary, str);
        editor.apply();
        prefs = getSharedPreferences("gallery", MODE_PRIVATE);
    }
    reese remoteWrapper;
    /**
     * Reads the whole remote node as a wrapper, then stores its config JSON and version locally
     * before running ad checks. An empty node keeps the local config and runs no ad checks, and a
     * failed read only shows a toast.
     */
    private void loadRemoteConfig() {
        database.getReference(databasePath + prefs.getString (extracting, emptyString)).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                remoteWrapper = null;

                remoteWrapper = dataSnapshot.getValue(reese.class);
                if (remoteWrapper != null) {

                    editor = prefs.edit();
                    String str = new Gson().toJson(remoteWrapper.academy);
                    editor.putString(cary, str);
                    editor.putLong("licensees", remoteWrapper.yielded);
                    editor.apply();
                    prefs = getSharedPreferences("gallery", MODE_PRIVATE);

                    runAdChecks();
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
                Toast.makeText(advisers.this, "vaibhav", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * The roll is compared first: roll 70 against replaces 50 clears "intense", so no ad loads
     * afterwards, while roll 30 keeps it. A matching waiver then turns error toasts on instead of
     * loading ads. Otherwise two slot configs are parsed, one for the realValue placement and one
     * for the felonyValue placement.
     */
    private void runAdChecks(){

        prefs.getString (cary, emptyString);
        Gson gson = new Gson();
        config = gson.fromJson(prefs.getString (cary, emptyString), RemoteConfig.class);
        if (randomRoll > config.replaces) {
            editor.putBoolean("intense", false);
            editor.apply();
            prefs = getSharedPreferences("gallery", MODE_PRIVATE);
        }
        if((config.waiver).equals(waiverMatch)){

            editor.putBoolean("blues", true);
            editor.apply();
            prefs = getSharedPreferences("gallery", MODE_PRIVATE);

        }else {

            // A missing entry becomes an empty string before it is parsed by AdConfig.
            if (config.maritime21 == null) {
                config.maritime21 = "";
            }
            AdConfig first = new AdConfig(config.maritime21);
            // The first slot loads only when today's clicks are below its id, impressions are
            // below its threshold, "climate" is below 1, "intense" is set and shouldShowAd allows
            // it for the slot's interval, period and limit; it then loads with the slot's delay.
            if (AdManager.getClicksToday(this, realValue) < first.id) {
                if (AdManager.getImpressionsToday(this, realValue) < first.threshold) {
                    if (prefs.getLong("climate", 0L) < 1L) {
                        boolean intense = prefs.getBoolean("intense", false);
                        if (intense &&
                                AdManager.shouldShowAd(this, realValue, first.interval, first.period, first.limit)) {
                            AdManager.setNetwork(first.network);
                            AdManager.loadAd(first.unitId, this, first.delay, realValue);
                        }
                    }
                }
            }
            if (config.maritime22 == null) {
                config.maritime22 = "";
            }
            // The second slot is only preloaded here, without the shouldShowAd check;
            // checkAdsOnScroll shows it later.
            AdConfig second = new AdConfig(config.maritime22);
            if (AdManager.getClicksToday(this, felonyValue) < second.id) {
                if (AdManager.getImpressionsToday(this, felonyValue) < second.threshold) {
                    if (prefs.getLong("climate", 0L) < 1L) {
                        boolean intense = prefs.getBoolean("intense", false);
                        if (intense ) {
                            AdManager.setNetwork(second.network);
                            AdManager.loadAdForPlacement(second.unitId, this, felonyValue);
                        }
                    }
                }
            }
        }
    }

    /**
     * Only write permission is checked, which is the one the share and save paths need.
     */
    public boolean hasStoragePermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The result arrives in onRequestPermissionsResult, which uses pendingAction to decide what to
     * do.
     */
    private void requestStoragePermission() {

        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);

    }

    /**
     * The first resume follows onCreate and does nothing more. From the second resume on, the
     * felonyValue ad is preloaded again under the same click, impression, "climate" and "intense"
     * checks that runAdChecks uses.
     */
    @Override
    protected void onResume() {

        super.onResume();

        prefs = getSharedPreferences("gallery", MODE_PRIVATE);

        resumeCount = resumeCount + 1;

        prefs.getString ("vegetable", emptyString).equals(duaneValue);

        if (resumeCount >1) {

            boolean returnCheck;

            if (resumeCount == 2) {
                if(!prefs.getString("vegetable", emptyString).equals (iranianValue))
                {
                    prefs.getString("vegetable", emptyString).equals (iranianValue);
                }
                returnCheck = true;
            } else {
                returnCheck = false;
            }

            if (resumeCount > 2) {
                returnCheck = true;
            }

            if (returnCheck == true) {

                // config here is whatever was parsed last; no parse happens in onResume.
                if (config.maritime22 == null) {
                    config.maritime22 = "";
                }
                AdConfig adConfig = new AdConfig(config.maritime22);
                if (AdManager.getClicksToday(this, felonyValue) < adConfig.id) {
                    if (AdManager.getImpressionsToday(this, felonyValue) < adConfig.threshold) {
                        if (prefs.getLong("climate", 0L) < 1L) {
                            boolean value = prefs.getBoolean("intense", false);
                            if (value) {
                                // A ready ad for another placement is destroyed and replaced with
                                // one for felonyValue; with no ad ready, one is loaded.
                                if (AdManager.isAdReady(this)) {

                                    // The preload is renewed, after AdManager.destroyAd, only when
                                    // AdManager.lastPlacement differs from felonyValue.
                                    if (!AdManager.lastPlacement.equals(felonyValue)) {
                                        AdManager.destroyAd(this);
                                        AdManager.setNetwork(adConfig.network);
                                        AdManager.loadAdForPlacement(adConfig.unitId, this, felonyValue);
                                    }
                                } else {
                                    AdManager.setNetwork(adConfig.network);
                                    AdManager.loadAdForPlacement(adConfig.unitId, this, felonyValue);

                                }
                            }
                        }
                    }
                }
            }
            if (returnCheck == false) {
                finish();
            }
        }
    }

    /**
     * Only the first grant result is checked; the pending action then runs on the item currently
     * selected in the gallery.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (pendingAction == 1) {
                if (saveToDownloads(galleryView.getSelectedItemPosition())) {
                    onWallpaperDownloaded();
                }
            }
            if (pendingAction == 2) {
                shareImage(galleryView.getSelectedItemPosition());
            }
        }
    }

    /**
     * initImageLists must run before the adapter is set, because getCount reads thumbnailIds.
     */
    private void setupViews() {
        scrollCount = 0;
        setContentView(R.layout.supplier);
        initImageLists();
        setContentView(R.layout.supplier);
        galleryView = findViewById(R.id.bees);
        galleryView.setAdapter(new ImageAdapter(this));
        galleryView.setOnItemSelectedListener(this);
        // With fling callbacks off, selection callbacks, and so preview decodes, arrive only once
        // a fling stops.
        galleryView.setCallbackDuringFling(false);
        findViewById(R.id.pools).setOnClickListener(this);//pools - set wallpaper button, reciprocal - download button

        findViewById(R.id.reciprocal).setOnClickListener(this);

        findViewById(R.id.anchorage).setOnClickListener(this);//share button
        previewView = findViewById(R.id.jnanaprakash);

    }

    /**
     * Counts thumbnail views bound since the last scroll-triggered ad check.
     */
    int scrollCount = 0;

    /**
     * The raw resource stream is passed straight to setWallpaper; onWallpaperSet runs only when no
     * IOException occurred, and the stream is closed in both cases.
     */
    private void setWallpaperAt(int position) {
        try (InputStream wallpaper = getResources().openRawResource(wallpaperIds.get(position))) {
            setWallpaper(wallpaper);

            setResult(RESULT_OK);
            onWallpaperSet();
        } catch (IOException e) {
            Log.e("generally", e.getMessage());

        }
    }

    /**
     * Shows an already loaded ad for the felonyValue placement when all gates pass, including
     * shouldShowAd; it never loads one, leaving that to runAdChecks and onResume.
     */
    private void checkAdsOnScroll(){

        Gson gson = new Gson();
        config = gson.fromJson(prefs.getString (cary, emptyString), RemoteConfig.class);

        if (config.maritime22 == null) {
            config.maritime22 = "";
        }
        AdConfig adConfig = new AdConfig(config.maritime22);
        if (AdManager.getClicksToday(this, felonyValue) < adConfig.id) {
            if (AdManager.getImpressionsToday(this, felonyValue) < adConfig.threshold) {
                if (prefs.getLong("climate", 0L) < 1L) {

                    boolean value = prefs.getBoolean("intense", false);
                    if (value) {

                        if (AdManager.shouldShowAd(this, felonyValue, adConfig.interval, adConfig.period, adConfig.limit)) {

                            if (AdManager.isAdReady(this)) {
                                AdManager.showAd(this, adConfig.delay, felonyValue);
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * Each name is resolved to a resource id of type resourceType in the given package; names that
     * resolve to 0 are skipped.
     */
    private void collectResourceIds(Resources resources, String packageName, int wallpapersResId,
                                    int thumbnailsResId) {
        String[] names = resources.getStringArray(wallpapersResId);
        for (String name : names) {
            int id = resources.getIdentifier(name, resourceType, packageName);
            if (id != 0) {
                wallpaperIds.add(id);
            }
        }
        names = resources.getStringArray(thumbnailsResId);
        for (String name : names) {
            int id = resources.getIdentifier(name, resourceType, packageName);
            if (id != 0) {
                thumbnailIds.add(id);
            }
        }
    }

    /**
     * 24 is only the starting capacity; the lists grow to however many names resolve.
     */
    private void initImageLists() {
        final int maxImages = 24;
        thumbnailIds = new ArrayList<Integer>(maxImages);
        wallpaperIds = new ArrayList<Integer>(maxImages);
        collectResourceIds(getResources(), getApplication().getPackageName(), R.array.nightclub,
                R.array.renewed);
    }

    /**
     * Copies the value under "apprentice" into the key named by sovereign, bumps the "simone" and
     * "minnie" counters, then starts stag.
     */
    public void onWallpaperSet(){

        editor = prefs.edit();
        editor.putString (sovereign, prefs.getString(apprentice, emptyString));
        editor.putLong ("simone", prefs.getLong ("simone", 0)+1);
        editor.putLong ("minnie", prefs.getLong ("minnie", 0)+1);
        editor.apply();
        prefs = getSharedPreferences("gallery", MODE_PRIVATE);

        Intent intent = new Intent(this, stag.class);
        startActivity(intent);
    }

    /**
     * selectedName is set by saveToDownloads, so this must run after a successful save. The stored
     * string is built from the same name parts as the saved file's path, after the "merging"
     * preference value.
     */
    public void onWallpaperDownloaded() {
        editor = prefs.edit();
        editor.putString (sovereign, prefs.getString(merging, emptyString)+ prefs.getString ("suggest", emptyString) +folderPrefix + selectedName + dotSeparator + fileSuffix );

        editor.putLong ("shortly", prefs.getLong ("shortly", 0)+1);
        editor.putLong ("entrance", prefs.getLong ("entrance", 0)+1);
        editor.apply();
        prefs = getSharedPreferences("gallery", MODE_PRIVATE);

        Intent intent = new Intent(this, stag.class);
        startActivity(intent);
    }

    /**
     * From API 23 storage access is a runtime permission, so share and save ask for it first and
     * record the pending action; setting the wallpaper needs no storage permission.
     */
    @Override
    public void onClick(View view) {
        int view_id = view.getId();

        if(view_id == R.id.anchorage) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){

                if(hasStoragePermission()) {

                    shareImage(galleryView.getSelectedItemPosition());
                }else{
                    pendingAction = 2;
                    requestStoragePermission();
                }
            }else{

                shareImage(galleryView.getSelectedItemPosition());
            }

        } else if (view_id == R.id.reciprocal) {

            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                if(hasStoragePermission()) {
                    if (saveToDownloads(galleryView.getSelectedItemPosition())) {
                        onWallpaperDownloaded();
                    }
                }else{
                    pendingAction =1;
                    requestStoragePermission();
                }
            }else{
                if (saveToDownloads(galleryView.getSelectedItemPosition())) {
                    onWallpaperDownloaded();
                }
            }

        } else if (view_id == R.id.pools) {
            setWallpaperAt(galleryView.getSelectedItemPosition());
        }
    }

    String cacheFolder;
    String pathSeparator;

    /**
     * Decodes the wallpaper, writes it as a PNG into a subfolder of the cache directory, then
     * shares it through a FileProvider content URI with a read grant. PNG is lossless, so the
     * quality argument has no effect on the output.
     */
    private void shareImage(int position) {

        try (InputStream in = getResources().openRawResource(wallpaperIds.get(position))) {
            Bitmap cachedImage = BitmapFactory.decodeStream(in);

            File filepath = new File(getCacheDir(), cacheFolder);
            filepath.mkdirs();
            File file = new File(filepath + pathSeparator + mediaType + dotSeparator + fileExtension);
            try (FileOutputStream stream = new FileOutputStream(file)) {
                // A false result from compress returns before anything is shared.
                if (!cachedImage.compress(Bitmap.CompressFormat.PNG, qualityLimit, stream)) {
                    return;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Nothing is shared when the file could not be written.
            return;
        }

        // The file is located again from the same name parts so that FileProvider can map it to a
        // content URI.
        File filepath = new File(getCacheDir(), cacheFolder);
        File file = new File(filepath, mediaType + dotSeparator + fileExtension);

        // The authority string must match the FileProvider declared for this package;
        // getUriForFile throws IllegalArgumentException for a file outside its configured paths.
        Uri fileUri = FileProvider.getUriForFile(this, "com.hd.cavewallpapers.cave.images", file);

        if (fileUri != null) {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            shareIntent.setDataAndType(fileUri, getContentResolver().getType(fileUri));
            shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
            startActivity(Intent.createChooser(shareIntent, chooserTitle));
        }
    }

    /**
     * Ads are released first; a decode task that has not finished is cancelled so it cannot touch
     * the preview afterwards.
     */
    @Override
    protected void onDestroy() {

        AdManager.destroyAd(this);

        super.onDestroy();

        if (imageTask != null && imageTask.getStatus() != AsyncTask.Status.FINISHED) {
            imageTask.cancel(true);
            imageTask = null;
        }
    }

    /**
     * Results are forwarded to AdManager.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        AdManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * A decode still running is interrupted so that only the latest selection reaches the preview,
     * and then a new task starts for the new position.
     */
    @Override
    public void onItemSelected(AdapterView parent, View v, int position, long id) {

        if (imageTask != null && imageTask.getStatus() != AsyncTask.Status.FINISHED) {
            imageTask.cancelLoading();
        }
        if (!loadingPaused) {
            imageTask = (ImageLoaderTask) new ImageLoaderTask(this).execute(position);
        }

    }

    /**
     * The file name comes from the same array that filled wallpaperIds, read at the gallery
     * position. The raw resource bytes are copied unchanged to Downloads under the suggested
     * prefix, folder prefix, name and suffix; an IOException returns false, so
     * onWallpaperDownloaded is skipped.
     */
    private boolean saveToDownloads(int position) {
        Bitmap image =
                BitmapFactory.decodeStream(getResources().openRawResource(wallpaperIds.get(position)));

        String[] images = getResources().getStringArray(R.array.nightclub);
        selectedName = images[position];

        String src = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()
                + pathSeparator +prefs.getString("suggest",emptyString) + folderPrefix + selectedName + dotSeparator + fileSuffix;
        File file = new File(src);
        InputStream in = getResources().openRawResource(getResources().getIdentifier(
                selectedName, resourceType, getPackageName()));
        try {
            copyToFile(in, file);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * The input is copied in 1024-byte chunks until read returns -1. Both streams are closed, on
     * failure too.
     */
    public void copyToFile(InputStream in, File outFile) throws IOException {
        // Parent folders are created first, because FileOutputStream cannot create missing
        // directories.
        outFile.getParentFile ().mkdirs ();
        outFile.createNewFile ();
        // An existing file of the same name is overwritten.
        try (in; FileOutputStream out = new FileOutputStream(outFile)) {
            byte[] buffer = new byte[1024];
            while (true) {
                int readCount = in.read(buffer);
                if (readCount <= 0) {
                    break;
                }
                out.write(buffer, 0, readCount);
            }
        }
        // The file is registered with MediaStore only after both streams have closed, so the
        // indexed file is complete.
        insertIntoMediaStore (outFile);
    }

    private void insertIntoMediaStore(File outFile) {
        ContentValues values = new ContentValues();
        values.put (folderPrefix + dataColumn, outFile.getAbsolutePath());
        values.put (mimeColumn, mediaType + "/*");
        values.put (dateAddedColumn, Long.valueOf(System.currentTimeMillis ()));
        getContentResolver ()
                .insert (MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * Returns true when the directory already exists or was created; a failed mkdirs is logged and
     * returns false.
     */
    public static boolean createDirectory(String path) {
        final File dir = new File(path);
        boolean result = true;
        if (!dir.exists()) {
            result = dir.mkdirs();
            if (!result) {
                Log.e("drawn :: ", "connecting");
            }
        }
        return result;
    }

    /**
     * True only when Play services report SUCCESS on this device.
     */
    public boolean isPlayServicesAvailable(Context context) {

        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
    }

    // Decodes the bundled raw resource and stores every quoted key/value pair in the preferences.
    private String loadDefaults() {
        // The reader is closed in the try block and again in finally; the second close matters
        // only when an exception skipped the first.
        BufferedReader br = null;
        try {
            InputStream inputStream = getResources().openRawResource(R.raw.billed);

            br = new BufferedReader(new InputStreamReader(inputStream));

            String output;

            char[] jsonInDocEditorXOREncoded;
            int sz;

            // The buffer is sized from available() and filled with a single read call.
            sz = inputStream.available();
            jsonInDocEditorXOREncoded = new char[sz];
            br.read(jsonInDocEditorXOREncoded);
            br.close();

            String encodedJson = (new String(jsonInDocEditorXOREncoded));

            // The decode key is itself the hex XOR of two fixed strings, so decodeXorHex receives
            // a hex string as its key.
            String pass = "com.hd.cavewallpapers.cave.images" + "google";
            String reverse = "segami.evac.srepapllawevac.dh.moc";
            String secretKey = encodeXorHex(pass, reverse);
            output = decodeXorHex(encodedJson, secretKey);

            editor = prefs.edit();
            String[] linesOfJson = output.split("\n");
            // Each line is split on double quotes. A line such as "a": "b", splits into "", a, ":
            // ", b and ",", giving key a and value b; lines with fewer than four pieces are
            // skipped.
            for (int lineIndex = 0; lineIndex < linesOfJson.length; lineIndex++) {
                String[] keyVal = linesOfJson[lineIndex].split("\"");
                if (keyVal.length > 3) {
                    String key = keyVal[1];
                    String val = keyVal[3];
                    editor.putString(key, val);
                }
            }

            editor.apply();
            prefs = getSharedPreferences("gallery", MODE_PRIVATE);
        } catch (IOException e) {
            Log.e("ContentValues", e.getMessage());
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    Log.e("ContentValues", e.getMessage());
                }
            }
        }
        // Returns an empty string on every path; callers use only the preferences it writes.
        return "";
    }

    // XORs data with the repeated key and writes each result as two hex digits.
    private static String encodeXorHex(String data, String key) {
        // The key is doubled until it is at least as long as the data. With data "ab" (0x61, 0x62)
        // and key "A" (0x41), the key becomes "AA" and the result is "20" then "23", giving
        // "2023". A single hex digit is padded, so 0x05 gives "05"; characters above 0xFF give
        // more than two digits.
        String result = "";
        while (key.length() < data.length()) {
            key = key + key;
        }
        for (int i = 0; i < data.length(); i++) {
            int j = Integer.valueOf(data.charAt(i)).intValue();
            int k = Integer.valueOf(key.charAt(i)).intValue();
            String tmp = Integer.toHexString(j ^ k);
            if (tmp.length() < 2) {
                tmp = "0" + tmp;
            }
            if (i == 0) {
                result = tmp;
            } else {
                result += tmp;
            }
        }
        return result;
    }

    // Reverses encodeXorHex: reads two hex digits per character and XORs them with the repeated key.
    private static String decodeXorHex(String data, String key) {
        // The key is doubled until it covers half the data length, since each character takes two
        // hex digits. Decoding "2023" with key "A" gives 0x20 ^ 0x41 = 'a' and 0x23 ^ 0x41 = 'b'.
        // An odd-length input makes the last substring call throw.
        StringBuilder stringBuffer = new StringBuilder();
        while (key.length() < (data.length() / 2)) {
            key += key;
        }
        int i = 0;
        int j = 0;
        while (i < data.length()) {
            int decimal = Integer.parseInt(data.substring(i, i + 2), 16);
            char decryptedchar = (char) (decimal ^ (key.charAt(j)));
            stringBuffer.append(Character.toString(decryptedchar));
            j++;
            i = i + 2;
        }
        return stringBuffer.toString();
    }

    /**
     * True only when an active network exists and is connected.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager conMgr1 = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = conMgr1.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * Clearing the selection leaves the preview unchanged.
     */
    @Override
    public void onNothingSelected(AdapterView parent) {
    }

}
