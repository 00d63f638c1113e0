/*
 * Builds Firestore queries over one subject's chapters subcollection, always sorted by code.
 * Nothing is fetched here; callers run the returned Query themselves.
 */
package com.bratetro.onlinetuition.data

import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.Query

class ChapterRepository {
  var firebaseDb: FirebaseFirestore = FirebaseFirestore.getInstance()

  fun getChapters(subject: String): Query {
    return firebaseDb.collection("subjects/$subject/chapters")
        .orderBy("code")
  }

  /**
   * Keeps only chapters whose contentTypes array contains this exact string.
   */
  fun getChapters(subject: String, contentType: String): Query {
    return firebaseDb.collection("subjects/$subject/chapters")
        .whereArrayContains("contentTypes", contentType)
        .orderBy("code")
  }

}
