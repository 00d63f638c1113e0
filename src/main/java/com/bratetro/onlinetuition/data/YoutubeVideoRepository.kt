/*
 * Builds an unexecuted query on the "youtube" collection for one subject and chapter. Results are
 * ordered by topic, then by position within each topic.
 */
package com.bratetro.onlinetuition.data

import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.Query

class YoutubeVideoRepository {
    val firebaseDb = FirebaseFirestore.getInstance()

    fun getVideos(subject: String, chapter: String) : Query {
        return firebaseDb.collection("youtube").whereEqualTo("subject", subject)
                .whereEqualTo("chapter", chapter).orderBy("topic").orderBy("position")
    }
}
