/*
 * Builds the list of content types offered for one subject. It first reads the subject document,
 * then reads every content type and keeps those whose code appears in the subject's contentTypes
 * list. The result is published through the contentTypes LiveData, so observers get it after both
 * asynchronous reads finish.
 */
package com.bratetro.onlinetuition.viewmodel

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.bratetro.onlinetuition.data.Subject
import com.bratetro.onlinetuition.data.SubjectContentType
import com.bratetro.onlinetuition.data.SubjectContentTypeRepository
import com.bratetro.onlinetuition.data.SubjectRepository

import timber.log.Timber

class ContentTypeListViewModel(application: Application) : AndroidViewModel(application) {

    var contentTypeRepository: SubjectContentTypeRepository = SubjectContentTypeRepository()
    var subjectRepository: SubjectRepository = SubjectRepository()

    var contentTypes = MutableLiveData<List<SubjectContentType>>()

    fun getSubjectContentType(subjectId: String): LiveData<List<SubjectContentType>> {
        // Fetches only while no list has been published. Later calls, even for another subject,
        // return the cached value.
        if (contentTypes.value == null) {
            subjectRepository.getSubject(subjectId).get()
                    .addOnSuccessListener { result ->
                        if (result != null) {
                            val subjectDocument = result.toObject(Subject::class.java)
                            // toObject returns null when the document does not exist, and then
                            // nothing is published.
                            if (subjectDocument != null) {
                                getAllContentType(subjectDocument)
                            }
                        } else {
                            Timber.d("Document not found")
                        }
                    }
                    .addOnFailureListener {ex ->
                        Timber.d("Failed to get subject: %s", ex.localizedMessage)
                    }
        }

        return contentTypes
    }

    /**
     * For example, if subject.contentTypes is ["notes", "video"] and the stored codes are notes
     * and quiz, only notes is kept. A subject with null contentTypes yields an empty list.
     */
    private fun getAllContentType(subject: Subject) {
        Timber.d("Getting content type for %s", subject.name)
        contentTypeRepository.getAllContentTypes().get()
                .addOnSuccessListener { result ->
                    val contentTypeList = ArrayList<SubjectContentType>()
                    for (document in result) {
                        val contentType = document.toObject(SubjectContentType::class.java)
                        Timber.d("ContentType: %s", contentType.name)
                        if (contentType.code != null && subject.contentTypes != null ) {
                            if (subject.contentTypes!!.contains(contentType.code)) {
                                Timber.d("Adding content type: %s", contentType.name)
                                // The Firestore document id is copied into the object.
                                contentType.id = document.id
                                contentTypeList.add(contentType)
                            }
                        }
                    }
                    // The list is published even when it is empty.
                    contentTypes.value = contentTypeList
                }
    }
}
