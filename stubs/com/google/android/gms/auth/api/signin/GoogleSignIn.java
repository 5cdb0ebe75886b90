// Stand-in for Google Sign-In (com.google.android.gms.auth.api.signin.GoogleSignIn): no Google
// services; one fixed local account whose signed-in state is kept in the app's preferences. It
// also hands the application context to the FirebaseApp stand-in (the local database's files dir).
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

public final class GoogleSignIn {
    private static Context appContext;

    private GoogleSignIn() {
    }

    private static synchronized Context capture(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        FirebaseApp.initializeApp(appContext);
        return appContext;
    }

    static void setSignedIn(Context context, boolean signedIn) {
        capture(context).getSharedPreferences("google_sign_in_stand_in", Context.MODE_PRIVATE)
                .edit().putBoolean("signed_in", signedIn).commit();
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(capture(context));
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return capture(context).getSharedPreferences("google_sign_in_stand_in", Context.MODE_PRIVATE)
                .getBoolean("signed_in", false) ? GoogleSignInAccount.LOCAL : null;
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        Context context;
        synchronized (GoogleSignIn.class) {
            context = appContext;
        }
        if (context == null) {
            return Tasks.forException(new IllegalStateException("Sign-in was not started"));
        }
        setSignedIn(context, true);
        return Tasks.forResult(GoogleSignInAccount.LOCAL);
    }
}
