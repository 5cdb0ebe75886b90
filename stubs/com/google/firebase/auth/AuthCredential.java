// Stand-in for Firebase Auth (com.google.firebase.auth.AuthCredential): a sign-in credential; the
// local stand-in accepts any.
package com.google.firebase.auth;

public class AuthCredential {
    AuthCredential() {
    }
}
