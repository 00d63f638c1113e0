/*
 * Builds Firestore handles into the packages collection: filtered or unfiltered queries sorted by
 * subject, one document by id, or the packages of a subject and chapter that list a topic.
 */
package com.bratetro.onlinetuition.data

import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.Query

class PackageRepository {
  private val firebaseDb: FirebaseFirestore = FirebaseFirestore.getInstance()

  fun getPackages(subjectCode: String, chapterCode: String): Query {
    return firebaseDb.collection("packages")
      .whereEqualTo("subject", subjectCode)
      .whereEqualTo("chapter", chapterCode)
      .orderBy("subject")
  }

  fun getAllPackages(): Query {
    return firebaseDb.collection("packages")
      .orderBy("subject")
  }

  /**
   * Only builds a reference; nothing is read, so the document's existence is not checked.
   */
  fun getPackage(packageId: String): DocumentReference {
    return firebaseDb.collection("packages").document(packageId)
  }

  /**
   * Matches packages whose topics array contains topicId; unlike getPackages, this query sets no
   * ordering.
   */
  fun getPackage(subjectId: String, chapterId: String, topicId: String): Query {
    return firebaseDb.collection("packages")
      .whereEqualTo("subject", subjectId)
      .whereEqualTo("chapter", chapterId)
      .whereArrayContains("topics", topicId)
  }
}
