package com.firebase.client;

/**
 * Stand-in for the Firebase client's listener (see Firebase).
 */
public interface ValueEventListener {

    void onDataChange(DataSnapshot dataSnapshot);

    void onCancelled(FirebaseError firebaseError);
}
