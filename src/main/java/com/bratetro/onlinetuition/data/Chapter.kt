/*
 * Holds one chapter's code and name; all-default fields give Firestore a no-argument constructor.
 */
package com.bratetro.onlinetuition.data

data class Chapter(
    val code: String? = null,
    val name: String? = null
)
