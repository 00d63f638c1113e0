// Stand-in for the Vimeo player view: an empty frame that keeps the video id it is given and
// plays nothing, written for this project.
package com.ct7ct7ct7.androidvimeoplayer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.lifecycle.DefaultLifecycleObserver;

public class VimeoPlayerView extends FrameLayout implements DefaultLifecycleObserver {
    private int videoId;

    public VimeoPlayerView(Context context) {
        super(context);
    }

    public VimeoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VimeoPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * hideControlBar and baseUrl are ignored; nothing is loaded.
     */
    public void initialize(boolean hideControlBar, int videoId, String baseUrl) {
        this.videoId = videoId;
    }

    /** The id given to initialize, or 0 before it. */
    public int getVideoId() {
        return videoId;
    }
}
