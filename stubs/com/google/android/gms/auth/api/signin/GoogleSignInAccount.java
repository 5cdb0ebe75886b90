// Stand-in for Google Sign-In (com.google.android.gms.auth.api.signin.GoogleSignInAccount): the
// fixed local account.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    static final GoogleSignInAccount LOCAL = new GoogleSignInAccount();

    private GoogleSignInAccount() {
    }

    public String getIdToken() {
        return "local-id-token";
    }

    public String getEmail() {
        return "local.user@example.com";
    }
}
