package com.bratetro.onlinetuition.data

import android.content.Context
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.bratetro.onlinetuition.util.SingletonHolder

class SubscriptionRepository private constructor(context: Context) {
    private val firebaseDb : FirebaseFirestore
    /**
     * Captured once at construction, so a later sign-in or sign-out is not seen by this singleton.
     */
    private val user = FirebaseAuth.getInstance().currentUser
    private var subscriptions : MutableList<Subscription>
    init {
        firebaseDb = FirebaseFirestore.getInstance()
        subscriptions = mutableListOf<Subscription>()
    }

    companion object : SingletonHolder<SubscriptionRepository, Context>(::SubscriptionRepository)

    /**
     * Does nothing when no user is signed in. Results arrive asynchronously and are appended, so
     * calling twice duplicates entries.
     */
    fun loadSubscription() {
        var userId: String
        if (user != null) {
            userId = user.uid
            firebaseDb.collection("users").document(userId)
                .collection("subscription")
                .get()
                .addOnSuccessListener { documents ->
                    for (document in documents) {
                        var subcription: Subscription = document.toObject(Subscription::class.java)
                        subscriptions.add(subcription)
                    }
                }

        }
    }    

    /**
     * Answers false until loadSubscription's listener has filled the list; a topic matches only
     * under the same subject and chapter.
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
