package com.firebase.client;

/**
 * Stand-in for the Firebase client's error (see Firebase); the in-process tree raises none.
 */
public class FirebaseError {
}
