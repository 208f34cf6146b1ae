// Stand-in for Firebase Auth's signed-in user (com.google.firebase:firebase-auth, not served by any
// registry). Only the members the app calls; the stand-in FirebaseAuth never hands one out.
package com.google.firebase.auth;

public abstract class FirebaseUser {
    public abstract String getEmail();
}
