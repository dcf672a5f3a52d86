package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

/**
 * Stand-in for Google sign-in (a sign-in service, with no screen and no server): it keeps the
 * account that a test's own call signed in, and the sign-in result answers that account, or fails
 * with ApiException when nobody is signed in.
 */
public class GoogleSignIn {
    private static volatile GoogleSignInAccount signedIn;

    /** Stands for the user picking an account on the sign-in screen; null for nobody. */
    public static void setSignedInAccount(GoogleSignInAccount account) {
        signedIn = account;
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        GoogleSignInAccount account = signedIn;
        if (account == null) {
            return new Task<>(null, new ApiException("4: no account signed in"));
        }
        return new Task<>(account, null);
    }
}
