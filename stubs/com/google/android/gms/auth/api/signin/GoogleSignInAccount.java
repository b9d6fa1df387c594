/*
 * Stand-in for Google Sign-In, a sign-in service the registries do not serve: one local player
 * account, signed in by silentSignIn for the rest of the process.
 */
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    GoogleSignInAccount() {
    }
}
