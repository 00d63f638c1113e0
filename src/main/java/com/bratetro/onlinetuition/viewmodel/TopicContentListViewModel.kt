/*
 * Gathers the material of one subject chapter (topics, notes, YouTube videos, stored videos and
 * typed subject contents) through five repositories. Each getter fills its own MutableLiveData
 * when its query succeeds and returns that holder at once, so observers see nothing until the
 * result arrives. A holder that already has a value is returned without a new query, so the ids
 * passed to later calls have no effect while that holder keeps its value. Only the stored videos
 * get their document id copied onto the mapped objects.
 */
package com.bratetro.onlinetuition.viewmodel

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.bratetro.onlinetuition.data.ContentType
import com.bratetro.onlinetuition.data.Note
import com.bratetro.onlinetuition.data.NoteRepository
import com.bratetro.onlinetuition.data.SubjectContent
import com.bratetro.onlinetuition.data.SubjectContentRepository
import com.bratetro.onlinetuition.data.Topic
import com.bratetro.onlinetuition.data.TopicRepository
import com.bratetro.onlinetuition.data.Video
import com.bratetro.onlinetuition.data.VideoRepository
import com.bratetro.onlinetuition.data.YoutubeVideo
import com.bratetro.onlinetuition.data.YoutubeVideoRepository

class TopicContentListViewModel (application: Application) : AndroidViewModel(application) {
    private val topicRepository = TopicRepository()
    private val noteRepository = NoteRepository()
    private val youtubeVideoRepository = YoutubeVideoRepository()
    private val videoRepository = VideoRepository()
    private val subjectContentRepository = SubjectContentRepository()

    var topics: MutableLiveData<List<Topic>> = MutableLiveData()
    var notes: MutableLiveData<List<Note>> = MutableLiveData()
    var youtubeVideos : MutableLiveData<List<YoutubeVideo>> = MutableLiveData()
    var videos : MutableLiveData<List<Video>> = MutableLiveData()
    var subjectContents : MutableLiveData<List<SubjectContent>> = MutableLiveData()

    fun getAllTopics(subjectId: String, chapterId: String): LiveData<List<Topic>> {
        // Each getter below uses this guard: a null value means no result has arrived yet, so a
        // call made while a query is pending or after one failed starts another query.
        if (topics.value == null) {
            topicRepository.getTopics(subjectId, chapterId).get()
                .addOnSuccessListener { docs ->
                    topics.value = docs.map { doc ->
                        doc.toObject(Topic::class.java)
                    }
                }
        }
        return topics
    }

    fun getNotes(subjectId: String, chapterId: String):LiveData<List<Note>> {
        if (notes.value==null) {
            noteRepository.getNotes(subjectId, chapterId).get()
                .addOnSuccessListener { docs ->
                    notes.value = docs.map { doc ->
                        doc.toObject(Note::class.java)
                    }
                }
        }
        return notes
    }

    fun getYoutubeVideos(subjectId: String,chapterId:String):LiveData<List<YoutubeVideo>> {
        if (youtubeVideos.value == null) {
            youtubeVideoRepository.getVideos(subjectId,chapterId).get()
                .addOnSuccessListener { docs ->
                    youtubeVideos.value = docs.map { doc ->
                        doc.toObject(YoutubeVideo::class.java)
                    }
                }
        }
        return youtubeVideos
    }

    fun getVideos(subjectId: String, chapterId: String): LiveData<List<Video>> {
        if (videos.value == null) {
            videoRepository.getVideos(subjectId, chapterId).get()
                .addOnSuccessListener { docs ->
                    videos.value = docs.map { doc ->
                        doc.toObject(Video::class.java).apply {
                            // Only the stored videos keep their document id, because the other
                            // lists in this class are mapped without it.
                            this.id=doc.id
                        }
                    }
                }
        }
        return videos
    }

    fun getObjectiveQuestions(subjectId: String, chapterId: String):LiveData<List<SubjectContent>> {
        // Shortcut for the objective-question content type, which shares the subjectContents
        // holder with every other content type.
        return getSubjectContents(subjectId, chapterId, ContentType.OBJECTIVE_QUESTION)
    }

    fun getSubjectContents(subjectId: String, chapterId: String, contentType: ContentType):LiveData<List<SubjectContent>>{
        // One holder serves all content types, so once any type has loaded, a request for a
        // different type returns the list already stored.
        if(subjectContents.value==null){
            // The content type is passed to the repository as its code value rather than as the
            // enum.
            subjectContentRepository.getContents(subjectId,chapterId,contentType.code).get()
                .addOnSuccessListener { docs->
                    subjectContents.value=docs.map{doc->
                        doc.toObject(SubjectContent::class.java)
                    }
                }
        }
        return subjectContents
    }
}
