/*
 * Video record placed by subject, chapter and topic; only id can be reassigned after construction.
 */
package com.bratetro.onlinetuition.data

data class Video(
    var id: String? = null,
    val name: String? = null,
    val length: Int? = null,
    val subject: String? = null,
    val chapter: String? = null,
    val topic: String? = null,
    val free: Boolean? = null,
    val videoId: Int? = null
)
