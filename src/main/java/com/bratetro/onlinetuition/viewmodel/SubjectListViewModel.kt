/*
 * Loads every subject once through the subject repository and publishes the mapped list as
 * LiveData, with each subject carrying its document id.
 */
package com.bratetro.onlinetuition.viewmodel

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.bratetro.onlinetuition.data.Subject
import com.bratetro.onlinetuition.data.SubjectRepository

class SubjectListViewModel(application: Application) : AndroidViewModel(application) {
    var subjectRepository = SubjectRepository()
    var subjects: MutableLiveData<List<Subject>> = MutableLiveData()

    fun getAllSubject(): LiveData<List<Subject>> {
        // The query runs only while no list has arrived, so a pending or failed load starts
        // another query on the next call.
        if (subjects.value == null) {
            subjectRepository.getAllSubject().get().addOnSuccessListener { docs ->
                subjects.value=docs.map{ doc->
                    doc.toObject(Subject::class.java).apply{
                        this.id=doc.id
                    }
                }

            }
        }

        return subjects
    }
}
