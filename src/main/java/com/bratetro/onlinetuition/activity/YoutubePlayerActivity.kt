/*
 * Plays one YouTube video inside an activity that is started through newIntent with a video id and
 * title. onCreate reads those two values from the launch intent, or from the saved state after
 * recreation. It then requests an interstitial ad, ties the player view to the activity lifecycle
 * and cues the video once the player reports ready. The activity closes itself when playback ends,
 * and onDestroy releases the player.
 */
package com.bratetro.onlinetuition.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.bratetro.onlinetuition.R
import com.bratetro.onlinetuition.ads.InterstitialAdService
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView
import timber.log.Timber

class YoutubePlayerActivity : AppCompatActivity() {
    lateinit var youtubeId: String
    lateinit var videoTitle: String
    lateinit var youtubePlayerView: YouTubePlayerView

    /**
     * The same keys name both the intent extras and the saved-state entries, so
     * onSaveInstanceState and onCreate stay in step.
     */
    companion object {
        private const val EXTRA_VIDEO_TITLE = "EXTRA_VIDEO_TITLE"
        private const val EXTRA_YOUTUBE_ID = "EXTRA_YOUTUBE_ID"

        fun newIntent(context: Context, youtubeId: String, videoTitle: String): Intent {
            val intent = Intent(context, YoutubePlayerActivity::class.java)
            intent.putExtra(EXTRA_YOUTUBE_ID, youtubeId)
            intent.putExtra(EXTRA_VIDEO_TITLE, videoTitle)
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_youtube_player)
        // A fresh launch must carry both extras, since !! throws if either is missing; after
        // recreation the saved bundle is read instead, and a missing entry falls back to an empty
        // string.
        if (savedInstanceState == null){
            youtubeId = intent.getStringExtra(EXTRA_YOUTUBE_ID)!!
            videoTitle = intent.getStringExtra(EXTRA_VIDEO_TITLE)!!
        } else {
            youtubeId = savedInstanceState.getString(EXTRA_YOUTUBE_ID, "")
            videoTitle = savedInstanceState.getString(EXTRA_VIDEO_TITLE, "")
        }
        supportActionBar?.setTitle(videoTitle)
        supportActionBar?.hide()
        Timber.d("Youtube Id: $youtubeId")
        //show ad
        val adService = InterstitialAdService.getInstance(this@YoutubePlayerActivity)
        val screenName = this@YoutubePlayerActivity.javaClass.simpleName
        adService.showAd(screenName)

        youtubePlayerView = findViewById(R.id.youtube_player_view)
        lifecycle.addObserver(youtubePlayerView)
        youtubePlayerView.addYouTubePlayerListener(object : AbstractYouTubePlayerListener(){
            override fun onReady(youTubePlayer: YouTubePlayer) {
                // Cueing loads the video at 0 seconds without starting playback.
                youTubePlayer.cueVideo(youtubeId, 0f)
            }

            override fun onStateChange(youTubePlayer: YouTubePlayer, state: PlayerConstants.PlayerState) {
                if (state == PlayerConstants.PlayerState.ENDED) {
                    finish()
                }
            }
        })
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString(EXTRA_VIDEO_TITLE, videoTitle)
        outState.putString(EXTRA_YOUTUBE_ID, youtubeId)
        super.onSaveInstanceState(outState)
    }

    override fun onDestroy() {
        super.onDestroy()
        youtubePlayerView.release()
    }
}
