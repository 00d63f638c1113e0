/*
 * Queries subjectContents for the items of one subject, chapter and content type, sorted by topic
 * and then by code, so each topic's items stay together and in order.
 */
package com.bratetro.onlinetuition.data

import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.Query

class SubjectContentRepository {
  private val firebaseDb: FirebaseFirestore = FirebaseFirestore.getInstance()

  fun getContents(subject: String, chapter: String, contentType: String): Query {
    return firebaseDb.collection("subjectContents")
      .whereEqualTo("subject", subject)
      .whereEqualTo("chapter", chapter)
      .whereEqualTo("contentType", contentType)
      .orderBy("topic")
      .orderBy("code")
  }

}
