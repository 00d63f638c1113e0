// Stand-in for Firebase Auth: a plain local sign-in state, signed out until a test signs a user in.
// Written for this project.
package com.google.firebase.auth;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    /** The signed-in user, or null when signed out. */
    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public synchronized void signOut() {
        currentUser = null;
    }

    /** For tests only: signs in a user with the given uid. */
    public synchronized void signInForTest(String uid) {
        currentUser = new FirebaseUser(uid);
    }
}
