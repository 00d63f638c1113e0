package com.bratetro.onlinetuition

import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import com.bratetro.onlinetuition.activity.SplashActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * The start: Robolectric, the host, runs the launcher activity, lets the 2 s splash pass, follows
 * it into MainActivity and prints what the home screen shows. The data are stubs/firestore.json,
 * or the file that -Dfirestore.data names.
 */
@RunWith(RobolectricTestRunner::class)
class LaunchApp {
    @Test
    fun start() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // Moving the main looper 2 s ahead lets the splash's delayed start run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        // MainActivity is built from the very intent the splash started.
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(splash).nextStartedActivity).setup().get()
        idle()
        println(main.title)
        rowTexts(main.findViewById<RecyclerView>(R.id.subject_list_recycler_view)).forEach { println(it) }
    }
}
