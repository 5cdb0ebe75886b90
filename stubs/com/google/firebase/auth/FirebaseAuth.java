// Stand-in for Firebase Auth (com.google.firebase.auth.FirebaseAuth): no network; any credential
// signs in the one fixed local user. The signed-in state is kept in the app's preferences (context
// from FirebaseApp), so it lasts across starts as the real client's does.
package com.google.firebase.auth;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

public class FirebaseAuth {
    static final String LOCAL_USER_ID = "local-user";
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    private static SharedPreferences prefs() {
        return FirebaseApp.getInstance().getApplicationContext()
                .getSharedPreferences("firebase_auth_stand_in", Context.MODE_PRIVATE);
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        prefs().edit().putBoolean("signed_in", true).commit();
        final FirebaseUser user = new FirebaseUser(LOCAL_USER_ID);
        return Tasks.forResult(() -> user);
    }

    public FirebaseUser getCurrentUser() {
        return prefs().getBoolean("signed_in", false) ? new FirebaseUser(LOCAL_USER_ID) : null;
    }
}
