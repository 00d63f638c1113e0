/*
 * Loads the notes of one subject chapter through the note repository and exposes them as LiveData,
 * which stays empty until the first query succeeds.
 */
package com.bratetro.onlinetuition.viewmodel

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.bratetro.onlinetuition.data.Note
import com.bratetro.onlinetuition.data.NoteRepository

class NoteViewModel(application: Application) : AndroidViewModel(application) {
    var noteRepository = NoteRepository()
    var notes: MutableLiveData<List<Note>> = MutableLiveData()

    fun getNotes(subjectId: String, chapterId: String): LiveData<List<Note>> {
        // Only a call made while no list has arrived starts a query, so later calls, even with
        // other ids, get the list already loaded.
        if (notes.value == null) {
            noteRepository.getNotes(subjectId, chapterId).get().addOnSuccessListener { docs ->
                notes.value = docs.map { doc -> doc.toObject(Note::class.java)
                }
            }
        }
        return notes
    }
}
