/*
 * Stand-in for Google Sign-In, a sign-in service the registries do not serve: one local player
 * account, signed in by silentSignIn for the rest of the process.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {
    GoogleSignInClient() {
    }

    public Task<GoogleSignInAccount> silentSignIn() {
        if (GoogleSignIn.account == null) {
            GoogleSignIn.account = new GoogleSignInAccount();
        }
        return Tasks.forResult(GoogleSignIn.account);
    }

    public Intent getSignInIntent() {
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
    }
}
