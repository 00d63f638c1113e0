package com.bratetro.onlinetuition.activity

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.firebase.ui.auth.AuthUI
import com.google.firebase.auth.FirebaseAuth
import timber.log.Timber

/**
 * Hands sign-in to the sign-in service's own flow and closes with its result; the signed-in user is
 * then FirebaseAuth's currentUser.
 */
class UserAuthActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Started once; a recreated activity is still waiting for the same flow's result.
        if (savedInstanceState == null) {
            startActivityForResult(AuthUI.getInstance().createSignInIntentBuilder().build(), RC_SIGN_IN)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results for other request codes leave the activity open.
        if (requestCode == RC_SIGN_IN) {
            // currentUser is null after a cancelled sign-in, and the log then shows null.
            Timber.d("Signed in user: %s", FirebaseAuth.getInstance().currentUser?.uid)
            // The flow's result code is passed on unchanged, so the caller sees RESULT_OK or a
            // cancel exactly as the flow reported it.
            setResult(resultCode)
            finish()
        }
    }

    companion object {
        private const val RC_SIGN_IN = 1
    }
}
