// Stand-in for the Firebase Realtime Database client: a path into the in-memory tree of
// FirebaseDatabase. Values are stored as JSON through Gson; listeners are answered on the main looper.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class DatabaseReference {
    private final FirebaseDatabase database;
    private final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    public DatabaseReference child(String name) {
        return new DatabaseReference(database, path + "/" + name);
    }

    public void setValue(Object value) {
        String[] names = path.split("/+");
        JsonObject node = database.root;
        for (int i = 0; i < names.length - 1; i++) {
            if (!(node.get(names[i]) instanceof JsonObject)) {
                node.add(names[i], new JsonObject());
            }
            node = node.getAsJsonObject(names[i]);
        }
        // Stored at once via Gson field mapping, unlike Firebase's asynchronous write and
        // getter-based mapping.
        node.add(names[names.length - 1], new Gson().toJsonTree(value));
    }

    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        JsonElement node = database.root;
        for (String name : path.split("/+")) {
            node = node instanceof JsonObject ? ((JsonObject) node).get(name) : null;
        }
        // Read at call time; onCancelled never fires.
        final DataSnapshot snapshot = new DataSnapshot(node);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onDataChange(snapshot);
            }
        });
    }
}
