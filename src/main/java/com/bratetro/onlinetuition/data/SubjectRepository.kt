/*
 * Hands out Firestore handles for subjects, reading nothing itself: an all-subjects query sorted
 * by position, or one subject's document reference.
 */
package com.bratetro.onlinetuition.data

import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.Query

class SubjectRepository {

    var firestoreDb: FirebaseFirestore = FirebaseFirestore.getInstance()

    fun getAllSubject(): Query {
        return firestoreDb.collection("subjects").orderBy("position")
    }

    fun getSubject(subjectId: String): DocumentReference {
        // The id is not checked here.
        return firestoreDb.collection("subjects").document(subjectId)
    }
}
