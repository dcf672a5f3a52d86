package com.google.android.gms.auth.api.signin;

/**
 * Stand-in for a Google account signed in through Google sign-in: its account ID.
 */
public class GoogleSignInAccount {
    private final String id;

    public GoogleSignInAccount(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
