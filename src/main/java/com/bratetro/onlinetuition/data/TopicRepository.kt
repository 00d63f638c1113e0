/*
 * Builds the query for one chapter's topics under subjects/{subject}/chapters/{chapter}, sorted by
 * code.
 */
package com.bratetro.onlinetuition.data

import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.Query

class TopicRepository {
    val firebaseDb : FirebaseFirestore

    init {
        firebaseDb = FirebaseFirestore.getInstance()
    }

    fun getTopics(subject:String, chapter:String): Query {
        // Ids must contain no slash, or the path gains extra segments.
        return firebaseDb.collection("subjects/" + subject + "/chapters/" + chapter + "/topics")
            .orderBy("code")
    }
}
