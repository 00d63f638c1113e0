/*
 * Plays one video in a Vimeo player view. The video id always comes from the launching Intent,
 * even when the activity is recreated. VideoViewModel returns LiveData for that id, and the player
 * is initialized once a Video with a non-null videoId arrives. The player view is added as a
 * lifecycle observer, so it receives the activity's lifecycle events without manual forwarding.
 */
package com.bratetro.onlinetuition.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.ct7ct7ct7.androidvimeoplayer.view.VimeoPlayerView
import com.bratetro.onlinetuition.R
import com.bratetro.onlinetuition.data.Video
import com.bratetro.onlinetuition.viewmodel.VideoViewModel
import timber.log.Timber

class VideoPlayerActivity : AppCompatActivity() {
    companion object{
        private const val EXTRA_VIDEO_ID = "EXTRA_VIDEO_ID"

        fun newIntent(context: Context, videoId: String): Intent {
            return Intent(context, VideoPlayerActivity::class.java).apply {
                putExtra(EXTRA_VIDEO_ID, videoId)
            }
        }
    }
    lateinit var videoId: String
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_player)

        videoId = intent.getStringExtra(EXTRA_VIDEO_ID)
        val vimeoPlayerView = findViewById<VimeoPlayerView>(R.id.vimeoPlayer)
        // Registering the view lets it respond to the activity's lifecycle changes directly.
        lifecycle.addObserver(vimeoPlayerView)
        val videoViewModel = ViewModelProviders.of(this).get(VideoViewModel::class.java)
        // The observer is bound to this activity's lifecycle. Each emission whose videoId is
        // non-null calls initialize again with that id.
        videoViewModel.getVideo(videoId).observe(this, object: Observer<Video>{
            override fun onChanged(video: Video) {
                Timber.d("Playing video with ID ${video.videoId}")
                // A Video with a null videoId is logged but not played.
                if(video.videoId != null){
                    vimeoPlayerView.initialize(true,video.videoId!!,"https://videos.example")

                }
            }
        })
    }

}
