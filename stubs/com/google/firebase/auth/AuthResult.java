package com.google.firebase.auth;

/**
 * Stand-in for a Firebase sign-in result: the user it signed in.
 */
public class AuthResult {
    final FirebaseUser user;

    AuthResult(FirebaseUser user) {
        this.user = user;
    }
}
