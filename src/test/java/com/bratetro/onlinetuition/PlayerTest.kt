/*
 * Checks both video players under Robolectric. The YouTube player cues its video once its page
 * reports ready and finishes when the video ends. The Vimeo player takes its video id from the
 * video document named in its intent.
 */
package com.bratetro.onlinetuition

import android.content.Intent
import android.net.ConnectivityManager
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import com.bratetro.onlinetuition.activity.VideoPlayerActivity
import com.bratetro.onlinetuition.activity.YoutubePlayerActivity
import com.ct7ct7ct7.androidvimeoplayer.view.VimeoPlayerView
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayerBridge
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PlayerTest {
    @Before
    fun setUp() = useTestData()

    /**
     * This depth-first search returns the first WebView found inside the player view's hierarchy,
     * or null if there is none.
     */
    private fun webViewIn(view: View): WebView? = when (view) {
        is WebView -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { webViewIn(view.getChildAt(it)) }
        else -> null
    }

    @Test
    fun youtubePlayerCuesItsVideoWhenReadyAndClosesWhenItEnds() {
        val intent = YoutubePlayerActivity.newIntent(RuntimeEnvironment.getApplication(), "yt-inertia", "Newton's first law")
        val activity = Robolectric.buildActivity(YoutubePlayerActivity::class.java, intent).setup().get()
        // the player builds its page once the system reports a network (a sticky broadcast on a device)
        activity.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        idle()
        // The !! fails the test outright if the player view holds no WebView.
        val webView = webViewIn(activity.findViewById(R.id.youtube_player_view))!!
        // the player page's part: the IFrame API says the player is ready, later that the video ended
        val page = shadowOf(webView).getJavascriptInterface("YouTubePlayerBridge") as YouTubePlayerBridge
        // Calling the bridge the way the page's script would lets the test act as the player page
        // without running any JavaScript.
        page.sendReady()
        idle()
        // The cue call goes through a javascript: URL, so the last loaded URL shows that
        // yt-inertia was cued; that URL is also the failure message.
        assertTrue(shadowOf(webView).lastLoadedUrl, shadowOf(webView).lastLoadedUrl.startsWith("javascript:cueVideo('yt-inertia'"))
        assertFalse(activity.isFinishing)

        page.sendStateChange("ENDED")
        idle()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun vimeoPlayerStartsWithTheDocumentsVideoId() {
        val intent = VideoPlayerActivity.newIntent(RuntimeEnvironment.getApplication(), "v1")
        val activity = Robolectric.buildActivity(VideoPlayerActivity::class.java, intent).setup().get()
        idle()
        // v1 is the id of a document, and 1001 is the video id read from that document for the
        // player.
        assertEquals(1001, activity.findViewById<VimeoPlayerView>(R.id.vimeoPlayer).videoId)
    }
}
