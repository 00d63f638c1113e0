/*
 * Follows the app's launch under Robolectric. The splash waits two seconds on the main looper,
 * then starts MainActivity and finishes. The home screen built from that intent then lists
 * subjects under their level headers, using the data from useTestData().
 */
package com.bratetro.onlinetuition

import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import com.bratetro.onlinetuition.activity.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class LaunchTest {
    @Before
    fun setUp() = useTestData()

    @Test
    fun splashOpensMainAfterTwoSecondsAndHomeShowsSubjectsByLevel() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // At 1900 ms nothing has started yet; the next 100 ms reach the two-second mark and
        // trigger the switch.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900))
        assertNull(shadowOf(splash).nextStartedActivity)
        assertFalse(splash.isFinishing)

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        assertTrue(splash.isFinishing)

        // MainActivity is built from the splash's own intent, as the system would build it.
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        idle()
        val rows = rowTexts(main.findViewById<RecyclerView>(R.id.subject_list_recycler_view))
        assertEquals(listOf("SPM", "Ph Physics", "PT3", "Sc Science", "STPM", "Bi Biology"), rows)
    }
}
