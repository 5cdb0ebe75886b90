// Stand-in for the Firebase Realtime Database client (com.google.firebase.database.DatabaseReference):
// a path into the local database.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DatabaseReference {
    private final FirebaseDatabase database;
    private final List<String> path;

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        this.database = database;
        this.path = path;
    }

    /**
     * Firebase throws on path keys containing '.', '#', '$', '[' or ']'; this stub accepts them
     * and drops empty segments.
     */
    public DatabaseReference child(String pathString) {
        return new DatabaseReference(database, FirebaseDatabase.join(path, pathString));
    }

    /**
     * The task is already complete on return, with no server to confirm.
     */
    public Task<Void> setValue(Object value) {
        return database.write(Collections.singletonMap(path, value));
    }

    /** Each key may be a child name or a relative path. */
    public Task<Void> updateChildren(Map<String, Object> update) {
        Map<List<String>, Object> changes = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : update.entrySet()) {
            changes.put(FirebaseDatabase.join(path, entry.getKey()), entry.getValue());
        }
        return database.write(changes);
    }

    public Task<Void> removeValue() {
        return setValue(null);
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        database.readOnce(path, listener);
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        database.addChildListener(path, listener);
        return listener;
    }

    public void removeEventListener(ChildEventListener listener) {
        database.removeChildListener(new ArrayList<>(path), listener);
    }
}
