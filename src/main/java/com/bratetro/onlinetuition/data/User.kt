/*
 * Profile fields of a user: name, email and phone, all nullable.
 */
package com.bratetro.onlinetuition.data

data class User (
    val username: String? = null,
    val email: String? = null,
    val phoneNo: String? = null
)
