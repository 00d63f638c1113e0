/*
 * Fetches one video document by id through the video repository and exposes it as LiveData,
 * querying only while no video value has been set.
 */
package com.bratetro.onlinetuition.viewmodel

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.bratetro.onlinetuition.data.Video
import com.bratetro.onlinetuition.data.VideoRepository

class VideoViewModel(application: Application) : AndroidViewModel(application) {

    private val videoRepository = VideoRepository()
    private var video: MutableLiveData<Video> = MutableLiveData()

    fun getVideo(videoId: String): LiveData<Video> {
        if (video.value == null) {
            videoRepository.getVideo(videoId).get()
                .addOnSuccessListener { doc ->
                    if (doc != null) {
                        video.value = doc.toObject(Video::class.java)
                    }
                }
        }
        return video
    }
}
