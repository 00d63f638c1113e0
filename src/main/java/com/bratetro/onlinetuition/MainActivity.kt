/*
 * Hosts two bottom-bar tabs, home and account, through a BottomNavigator that places the tab
 * fragments in one container, and serves an options menu. Back presses go to the navigator first.
 * Each time the menu is prepared, the sign-in and sign-out items are switched to match the current
 * Firebase user. Menu choices open the about, document, billing, package or sign-in screens, or
 * sign out through AuthUI and then restart this activity.
 */
package com.bratetro.onlinetuition

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem

import androidx.appcompat.app.AppCompatActivity

import com.firebase.ui.auth.AuthUI
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.auth.FirebaseAuth
import com.bratetro.onlinetuition.activity.AboutUsActivity
import com.bratetro.onlinetuition.activity.AccountFragment
import com.bratetro.onlinetuition.activity.BillingActivity
import com.bratetro.onlinetuition.activity.MainFragment
import com.bratetro.onlinetuition.activity.PackagesActivity
import com.bratetro.onlinetuition.activity.PrivacyActivity
import com.bratetro.onlinetuition.activity.UserAuthActivity
import com.pandora.bottomnavigator.BottomNavigator

import timber.log.Timber

class MainActivity : AppCompatActivity() {

    /**
     * Assigned in onCreate; onBackPressed reads it, so it must be set before any back press or the
     * lateinit access throws.
     */
    private lateinit var navigator: BottomNavigator

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        Timber.d("Main Activity")

        val bottomBar = findViewById<BottomNavigationView>(R.id.bottom_navigation)
        // The values are lambdas that build a fresh fragment each time they are invoked, not ready
        // fragment instances.
        val fragments = mapOf(
                R.id.action_home to { MainFragment() },
                R.id.action_account to { AccountFragment() }
        )
        navigator = BottomNavigator.onCreate(
                this, //activity
                fragments, // map of fragments
                R.id.action_home, // bottom bar item ID for initial selection
                R.id.fragment_container, // fragment container
                bottomBar // bottom navigation bar
        )
    }

    override fun onBackPressed() {
        // The default back handling, which can close the activity, runs only when pop returns
        // false.
        if(!navigator.pop())
            super.onBackPressed()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_main, menu)
        return true
    }

    /**
     * Runs before the menu is shown, so item visibility follows sign-in state even when it changes
     * after the menu was inflated.
     */
    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        // Handle item especially sign in and sign out here
        handleSignInOutItem(menu)
        return super.onPrepareOptionsMenu(menu)
    }

    /**
     * Leaves exactly one of the two items visible: sign out when a user is signed in, sign in
     * otherwise. The safe calls make a null menu or a missing item a no-op.
     */
    private fun handleSignInOutItem(menu: Menu?) {
        val signOut = menu?.findItem(R.id.sign_out)
        val signIn = menu?.findItem(R.id.sign_in)
        val auth = FirebaseAuth.getInstance()
        if(auth.currentUser == null) {
            signOut?.isVisible = false
            signIn?.isVisible = true
        } else {
            signIn?.isVisible = false
            signOut?.isVisible = true
        }
    }

    /**
     * Every handled item falls through to the return true at the end; any other ID goes to the
     * superclass result.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when(item?.itemId) {
            R.id.about_us -> {
                startActivity(Intent(this, AboutUsActivity::class.java))
            }

            R.id.privacy_policy -> {
                val intent = Intent(this, PrivacyActivity::class.java)
                // Both document entries open PrivacyActivity and differ only in these two extras;
                // AccountFragment uses the same literal keys, so they must stay identical in both
                // places.
                intent.putExtra("EXTRA_URL", Constant.PRIVACY_URL)
                intent.putExtra("EXTRA_TITLE", getString(R.string.privacy_policy))
                startActivity(intent)
            }

            R.id.terms_conditions -> {
                val intent = Intent(this, PrivacyActivity::class.java)
                intent.putExtra("EXTRA_URL", Constant.TNC_URL)
                intent.putExtra("EXTRA_TITLE", getString(R.string.terms_condition))
                startActivity(intent)
            }

            R.id.billing -> {
                startActivity(Intent(this, BillingActivity::class.java))
            }
            R.id.course_package -> {
                startActivity(Intent(this, PackagesActivity::class.java))
            }

            R.id.sign_in -> {
                startActivity(Intent(this, UserAuthActivity::class.java))
            }

            R.id.sign_out -> {
                // Sign-out finishes asynchronously: true is returned at once, and the outcome
                // arrives later in the listener.
                AuthUI.getInstance()
                        .signOut(this)
                        .addOnCompleteListener {
                            if(it.isSuccessful) {
                                Timber.d("Sign out successfully")
                                finish()
                                // Here intent is the activity's own launch intent, since no local
                                // variable is in scope. Finishing and relaunching rebuilds the
                                // tabs and menu for the signed-out state. On failure the screen is
                                // left unchanged.
                                startActivity(intent)
                            } else {
                                Timber.e("Sign out failed")
                            }
                        }
            }

            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }
}
