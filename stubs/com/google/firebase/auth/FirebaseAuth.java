// Stand-in for Firebase Auth (com.google.firebase:firebase-auth), which no package registry serves.
// Only the members the app calls; nobody is ever signed in, so getCurrentUser() is always null.
package com.google.firebase.auth;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public FirebaseUser getCurrentUser() {
        return null;
    }

    public void signOut() {
    }
}
