/*
 * Caches the signed-in user's subscription documents from Firestore in memory and answers whether
 * a subject, chapter and topic are covered. The constructor is private, so instances come through
 * the companion object. Call loadSubscription first: its read finishes later, and until it does
 * isSubscribe searches an empty list.
 */
package com.bratetro.onlinetuition.data

import android.content.Context
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.bratetro.onlinetuition.util.SingletonHolder

class SubscriptionRepository private constructor(context: Context) {
    private val firebaseDb : FirebaseFirestore
    private var subscriptions : MutableList<Subscription>
    init {
        firebaseDb = FirebaseFirestore.getInstance()
        subscriptions = mutableListOf<Subscription>()
    }

    companion object : SingletonHolder<SubscriptionRepository, Context>(::SubscriptionRepository)

    /**
     * Reads the user signed in now; with nobody signed in the list is emptied. Results arrive
     * asynchronously and replace the list of the previous load.
     */
    fun loadSubscription() {
        var userId: String
        val user = FirebaseAuth.getInstance().currentUser
        subscriptions.clear()
        if (user != null) {
            userId = user.uid
            firebaseDb.collection("users").document(userId)
                .collection("subscription")
                .get()
                .addOnSuccessListener { documents ->
                    subscriptions.clear()
                    for (document in documents) {
                        // toObject fills the fields by matching document field names.
                        var subcription: Subscription = document.toObject(Subscription::class.java)
                        subscriptions.add(subcription)
                    }
                }

        }
    }    

    /**
     * Matches subject and chapter exactly, then looks for topicId in that entry's topics; null
     * topics never match.
     */
    fun isSubscribe(subjectId: String, chapterId: String, topicId: String): Boolean {
        for (subscribedTopic in subscriptions) {
            if (subscribedTopic.subject == subjectId) {
                if (subscribedTopic.chapter == chapterId) {
                   var topicX  = subscribedTopic.topics?.find { it == topicId }
                   if (topicX != null) {
                       return true
                   }
                }
            }
        }
        return false
    }


}
