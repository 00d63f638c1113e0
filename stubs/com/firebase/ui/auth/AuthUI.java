// Stand-in for FirebaseUI Auth: signs out of the FirebaseAuth stand-in and builds a plain sign-in
// Intent that nothing needs to resolve. Written for this project.
package com.firebase.ui.auth;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.auth.FirebaseAuth;

public class AuthUI {
    /** The action of the Intent the sign-in builder makes. */
    public static final String ACTION_SIGN_IN = "com.firebase.ui.auth.action.SIGN_IN";

    private static final AuthUI INSTANCE = new AuthUI();

    private AuthUI() {
    }

    public static AuthUI getInstance() {
        return INSTANCE;
    }

    /**
     * Signs out at once, unlike FirebaseUI, whose Task finishes later.
     */
    public Task<Void> signOut(Context context) {
        FirebaseAuth.getInstance().signOut();
        return Tasks.forResult(null);
    }

    public SignInIntentBuilder createSignInIntentBuilder() {
        return new SignInIntentBuilder();
    }

    public static class SignInIntentBuilder {
        private SignInIntentBuilder() {
        }

        public Intent build() {
            return new Intent(ACTION_SIGN_IN);
        }
    }
}
