/*
 * Stand-in for Google Sign-In, a sign-in service the registries do not serve: one local player
 * account, signed in by silentSignIn for the rest of the process.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

public class GoogleSignInApi {
    /** There is no sign-in screen: the result is the account signed in so far, if any. */
    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(null);
        return new GoogleSignInResult(account,
                account != null ? Status.RESULT_SUCCESS : new Status(CommonStatusCodes.SIGN_IN_REQUIRED));
    }
}
