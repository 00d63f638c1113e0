/*
 * Builds a Firestore query over the contentTypes collection, sorted ascending by position; callers
 * run the query themselves.
 */
package com.bratetro.onlinetuition.data

import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.Query

class SubjectContentTypeRepository {

    private var firestoreDb: FirebaseFirestore = FirebaseFirestore.getInstance()

    fun getAllContentTypes(): Query {
        return firestoreDb.collection("contentTypes").orderBy("position")
    }
}
