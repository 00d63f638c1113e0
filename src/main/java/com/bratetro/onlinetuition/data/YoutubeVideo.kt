/*
 * Holds one Firestore video record; every field is nullable with a default so Firestore can map
 * documents.
 */
package com.bratetro.onlinetuition.data

data class YoutubeVideo(
        val id : String? = null,
        val name: String? = null,
        val length: Int? = null,
        val subject: String? = null,
        val chapter: String? = null,
        val topic : String? = null,
        val no : String? = null,
        val position : Int? = null
)
