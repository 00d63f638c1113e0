/*
 * Logs a Firebase Analytics "select_content" event with the content type and item id in its
 * bundle. Four wrappers fix content_type to "subject", "chapter", "note" or "youtube" and pass the
 * given name as item_id, while trackContent takes any type.
 */
package com.bratetro.onlinetuition.analytics

import android.content.Context
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics

class AnalyticsEventLogger {
    companion object {

        fun trackSubject(subjectName: String, context: Context) =
            trackContent("subject", subjectName, context)

        fun trackChapter(chapterName: String, context: Context) =
            trackContent("chapter", chapterName, context)

        fun trackNote(noteName: String, context: Context) =
            trackContent("note", noteName, context)

        fun trackYoutube(videoName: String, context: Context) =
            trackContent("youtube", videoName, context)

        fun trackContent(contentType: String, itemId: String, context: Context) {

            // The analytics instance is fetched from the context on every call, so nothing is kept
            // between events.
            val firebaseAnalytics = FirebaseAnalytics.getInstance(context)
            val bundle = Bundle()

            bundle.putString("content_type", contentType)
            bundle.putString("item_id", itemId)

            firebaseAnalytics.logEvent("select_content", bundle)
        }

    }
}
