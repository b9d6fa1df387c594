/*
 * Stand-in for Firebase Authentication's FirebaseUser: an anonymous user of this process.
 */
package com.google.firebase.auth;

public class FirebaseUser {
    FirebaseUser() {
    }
}
