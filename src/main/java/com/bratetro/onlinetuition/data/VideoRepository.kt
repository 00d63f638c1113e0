/*
 * Builds Firestore lookups on the "videos" collection: a filtered query for one subject and
 * chapter sorted by topic, or a reference to one document; callers run them.
 */
package com.bratetro.onlinetuition.data

import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.Query

class VideoRepository {
    private val firebaseDb = FirebaseFirestore.getInstance()

    /**
     * Returns the query without running it, so callers choose get() or a listener.
     */
    fun getVideos(subject: String, chapter: String): Query {
        return firebaseDb.collection("videos").whereEqualTo("subject", subject)
                .whereEqualTo("chapter", chapter).orderBy("topic")
    }

    fun getVideo(videoId: String): DocumentReference {
        return firebaseDb.collection("videos").document(videoId)
    }

}
