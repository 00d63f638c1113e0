/*
 * Holds one content type record; every field defaults to null.
 */
package com.bratetro.onlinetuition.data

data class SubjectContentType (
    var id: String? = null,
    var code: String? = null,
    var name: String? = null,
    var position: Int? = null
)
