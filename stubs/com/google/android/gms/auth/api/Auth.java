/*
 * Stand-in for Google Sign-In, a sign-in service the registries do not serve: one local player
 * account, signed in by silentSignIn for the rest of the process.
 */
package com.google.android.gms.auth.api;

import com.google.android.gms.auth.api.signin.GoogleSignInApi;

public final class Auth {
    public static final GoogleSignInApi GoogleSignInApi = new GoogleSignInApi();

    private Auth() {
    }
}
