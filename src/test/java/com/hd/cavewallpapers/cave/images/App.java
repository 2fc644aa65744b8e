/*
 * Helpers shared by the tests. They reset static state and the remote record so each test starts
 * like a new process, build and publish a record under config/cave, read it back, launch the app
 * through the host's launcher path, follow the screens it starts, and read the "gallery"
 * preferences and the cached config. Tests call freshProcess in @Before and publish before start,
 * so the launch finds the record in place.
 */
package com.hd.cavewallpapers.cave.images;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.content.FileProvider;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.unity3d.ads.UnityAds;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.Map;

import host.Start;

/** Test helpers: a fresh process, the remote record, the app's start and the screens it opens. */
final class App {
    /**
     * The record sits under the "config" node, which freshProcess removes as a whole.
     */
    static final String RECORD = "config/cave";

    /** Robolectric keeps static state between tests, and each test has new folders; a new process starts without it. */
    static void freshProcess() throws IllegalAccessException {
        // For each static, non-synthetic field of the three classes: collections and maps are
        // emptied in place, which also reaches final ones. Other non-final fields are set to 0 for
        // int, false for boolean and null for anything else. Final fields that are not collections
        // or maps stay as they are.
        for (Class<?> type : new Class<?>[] {AdManager.class, UnityAds.class, FileProvider.class}) {
            for (Field field : type.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) {
                    continue;
                }
                field.setAccessible(true);
                if (field.get(null) instanceof Collection) {
                    ((Collection<?>) field.get(null)).clear();
                } else if (field.get(null) instanceof Map) {
                    ((Map<?, ?>) field.get(null)).clear();
                } else if (!Modifier.isFinal(field.getModifiers())) {
                    field.set(null, field.getType() == int.class ? (Object) 0 : field.getType() == boolean.class ? (Object) false : null);
                }
            }
        }
        // Writing null removes the whole "config" node, so no record published by an earlier test
        // remains.
        FirebaseDatabase.getInstance().getReference("config").setValue(null);
    }

    /** The default record, as the app publishes it, with the given ad lines. */
    static RemoteConfig config(String maritime21, String maritime22, String maritime31, String maritime32) {
        // Fields not set here, such as the other ad lines and linear, stay null or 0. Callers
        // change fields such as replaces, java or avail after building the record.
        RemoteConfig config = new RemoteConfig();
        config.replaces = 100;
        config.java = 10;
        config.flynn = 20;
        config.protocols = 2;
        config.parikshit = "single";
        config.avail = "store";
        config.rulings = "www.example.com/cave-wallpapers";
        config.waiver = "release";
        config.maritime21 = maritime21;
        config.maritime22 = maritime22;
        config.maritime31 = maritime31;
        config.maritime32 = maritime32;
        return config;
    }

    static void publish(long version, RemoteConfig config) {
        // The record wraps the config with its version; setValue replaces whatever was stored at
        // that path.
        reese record = new reese();
        record.yielded = version;
        record.academy = config;
        FirebaseDatabase.getInstance().getReference(RECORD).setValue(record);
    }

    static reese remote() {
        // A one-element array lets the anonymous listener hand its result back out. The result
        // stays null if no callback runs during settle or no record exists.
        final reese[] record = new reese[1];
        FirebaseDatabase.getInstance().getReference(RECORD).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                record[0] = snapshot.getValue(reese.class);
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        Start.settle();
        return record[0];
    }

    @SuppressWarnings("unchecked")
    static ActivityController<advisers> start() throws ClassNotFoundException {
        // The cast is unchecked: if the launcher activity were not advisers, the
        // ClassCastException would come only when a caller's get() is assigned to advisers.
        return (ActivityController<advisers>) Start.launch();
    }

    /** Opens the screen that the given one started last, as Android would. */
    static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent it returns, so each started screen can be
        // followed once. If nothing was started, the next line throws NullPointerException.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        Start.settle();
        return controller;
    }

    static SharedPreferences prefs() {
        // Mode 0 is MODE_PRIVATE.
        return RuntimeEnvironment.getApplication().getSharedPreferences("gallery", 0);
    }

    static RemoteConfig cached() {
        // Gson returns null for an empty string, so with no cached JSON this returns null and
        // callers reading a field throw.
        return new com.google.gson.Gson().fromJson(prefs().getString("carey", ""), RemoteConfig.class);
    }
}
