package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;

/**
 * Stand-in for Firebase Authentication (a sign-in service, with no server): a credential with an
 * ID token signs a local user in; one without fails.
 */
public class FirebaseAuth {
    private static FirebaseAuth instance;
    private FirebaseUser currentUser;

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        if (credential.idToken == null) {
            return new Task<>(null, new IllegalArgumentException("no ID token"));
        }
        currentUser = new FirebaseUser();
        return new Task<>(new AuthResult(currentUser), null);
    }
}
