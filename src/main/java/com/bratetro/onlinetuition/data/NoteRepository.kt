/*
 * Queries the notes collection for one subject and chapter, sorted by topic and then by code
 * within each topic.
 */
package com.bratetro.onlinetuition.data

import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.Query

class NoteRepository {
  var firebaseDb: FirebaseFirestore = FirebaseFirestore.getInstance()

  fun getNotes(subject: String, chapter: String): Query {
    return firebaseDb.collection("notes")
        .whereEqualTo("subject", subject)
        .whereEqualTo("chapter", chapter)
        .orderBy("topic")
        .orderBy("code")
  }
}
