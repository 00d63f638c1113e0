package com.bratetro.onlinetuition.data

/**
 * Null defaults let Firestore build it with the no-argument constructor; id is var so the document
 * id can be set after loading.
 */
data class CoursePackage(
    var id: String? = null,
    val title: String? = null,
    val description: String? = null,
    val subject: String? = null,
    val imageUrl: String? = null
)
