// Stand-in for Google Sign-In (com.google.android.gms.auth.api.signin.GoogleSignInClient): the
// sign-in intent resolves to the fixed local account; sign-out forgets it.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {
    static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    private final Context context;

    GoogleSignInClient(Context context) {
        this.context = context;
    }

    public Intent getSignInIntent() {
        return new Intent(ACTION_SIGN_IN).setPackage(context.getPackageName());
    }

    public Task<Void> signOut() {
        GoogleSignIn.setSignedIn(context, false);
        return Tasks.forResult(null);
    }
}
