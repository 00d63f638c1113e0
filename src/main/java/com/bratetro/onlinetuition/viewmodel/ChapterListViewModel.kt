/*
 * Loads a subject's chapters from ChapterRepository into one shared LiveData. Both overloads write
 * to the same chapters object, and the results arrive later through a Firestore success callback.
 * Observers therefore receive the list asynchronously after the call returns.
 */
package com.bratetro.onlinetuition.viewmodel

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.bratetro.onlinetuition.data.Chapter
import com.bratetro.onlinetuition.data.ChapterRepository

import timber.log.Timber

class ChapterListViewModel(application: Application) : AndroidViewModel(application) {

    var chapterRepository: ChapterRepository = ChapterRepository()

    val chapters by lazy {
        MutableLiveData<List<Chapter>>()
    }

    /**
     * Runs a new fetch on every call and returns the same LiveData at once. The list is set only
     * on success.
     */
    fun getAllChapters(subjectId: String): LiveData<List<Chapter>> {
        chapterRepository.getChapters(subjectId).get().addOnSuccessListener { snapshot ->
            val chapterList = ArrayList<Chapter>()
            for (document in snapshot) {
                val chapter = document.toObject(Chapter::class.java)
                chapterList.add(chapter)
            }

            // Assigning value requires the main thread.
            chapters.value = chapterList
        }

        return chapters
    }

    fun getAllChapters(subjectId: String, contentType: String): LiveData<List<Chapter>> {
        // Only the first call fetches. A later call with a different subjectId or contentType gets
        // the earlier list back.
        if (chapters.value == null) {
            Timber.d("Empty value")
            chapterRepository.getChapters(subjectId, contentType).get()
                    .addOnSuccessListener { snapshot ->
                        val chapterList = ArrayList<Chapter>()
                        for (document in snapshot) {
                            val chapter = document.toObject(Chapter::class.java)
                            chapterList.add(chapter)
                        }

                        chapters.value = chapterList
                    }
        }

        return chapters
    }
}
