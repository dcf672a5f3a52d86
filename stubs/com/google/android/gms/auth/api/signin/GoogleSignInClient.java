package com.google.android.gms.auth.api.signin;

import com.google.android.gms.tasks.Task;

/**
 * Stand-in for the Google sign-in client: signOut signs the account out and completes.
 */
public class GoogleSignInClient {
    public Task<Void> signOut() {
        GoogleSignIn.setSignedInAccount(null);
        return new Task<>(null, null);
    }
}
