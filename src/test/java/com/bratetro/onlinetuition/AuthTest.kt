/*
 * Drives sign-in and sign-out end to end under Robolectric. It covers the main screen's options
 * menu, the sign-in activity's round trip through the sign-in service's flow, and the logging done
 * by the messaging service. Each test starts from useTestData() and a signed-out FirebaseAuth, so
 * the menu always begins in its signed-out state.
 */
package com.bratetro.onlinetuition

import android.app.Activity
import android.content.Intent
import android.view.Menu
import android.widget.PopupMenu
import com.bratetro.onlinetuition.activity.UserAuthActivity
import com.bratetro.onlinetuition.messaging.MyFirebaseMessagingService
import com.firebase.ui.auth.AuthUI
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AuthTest {
    @Before
    fun setUp() {
        useTestData()
        // A user left signed in by an earlier test would flip the Sign in / Sign out visibility
        // that the first assertion expects.
        FirebaseAuth.getInstance().signOut()
    }

    /** The main screen's options menu, made as the action bar makes it. */
    private fun menuOf(main: MainActivity) = PopupMenu(main, main.window.decorView).menu.also { main.onCreateOptionsMenu(it) }

    /** Which of Sign in / Sign out the menu shows once prepared. */
    private fun signInOutShown(main: MainActivity, menu: Menu = menuOf(main)): List<Boolean> {
        main.onPrepareOptionsMenu(menu)
        return listOf(R.id.sign_in, R.id.sign_out).map { menu.findItem(it).isVisible }
    }

    @Test
    fun signInThroughTheServiceThenSignOutFromTheMenu() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val menu = menuOf(main)
        assertEquals(listOf(true, false), signInOutShown(main, menu))
        val auth = Robolectric.buildActivity(UserAuthActivity::class.java).setup().get()
        // UserAuthActivity starts the flow from onCreate, so the first intent started for a result
        // is that flow.
        val flow = shadowOf(auth).nextStartedActivityForResult
        assertEquals(AuthUI.ACTION_SIGN_IN, flow.intent.action)
        FirebaseAuth.getInstance().signInForTest("u1") // the sign-in service's part
        // Replying with the flow's own intent routes the result to onActivityResult under the
        // request code the flow was started with.
        shadowOf(auth).receiveResult(flow.intent, Activity.RESULT_OK, Intent())
        assertTrue(auth.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(auth).resultCode)

        idle()
        // The same menu object is prepared again, so the flip to (false, true) comes from
        // onPrepareOptionsMenu reading the new user, not from a rebuilt menu.
        assertEquals(listOf(false, true), signInOutShown(main, menu))

        // Sign out must clear the user and restart the screen: the old MainActivity finishes, and
        // an intent for a new MainActivity is started.
        shadowOf(main).clickMenuItem(R.id.sign_out)
        idle()
        assertNull(FirebaseAuth.getInstance().currentUser)
        assertTrue(main.isFinishing)
        val next = shadowOf(main).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        // The restarted screen is built from that intent and gets a fresh menu, which shows Sign
        // in again.
        val restarted = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        idle()
        assertEquals(listOf(true, false), signInOutShown(restarted))
    }

    @Test
    fun pushMessagesAndNewTokensAreLogged() {
        val service = Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get()
        val logs = timberLogs {
            service.onNewToken("token-1")
            service.onMessageReceived(RemoteMessage.Builder("to").addData("lesson", "new").build())
            // The first message carries one data pair and this one carries none, so exactly one
            // payload line, {lesson=new}, is expected below.
            service.onMessageReceived(RemoteMessage.Builder("to").build())
        }
        // Passing the whole log list as the message shows every logged line if the check fails.
        assertTrue(logs.toString(), "Refreshed token: token-1" in logs)
        assertEquals(logs.toString(), listOf("Message data payload: {lesson=new}"), logs.filter { it.startsWith("Message data") })
    }
}
