package com.google.firebase.auth;

/**
 * Stand-in for a Firebase user: the signed-in user, with no profile.
 */
public class FirebaseUser {
}
