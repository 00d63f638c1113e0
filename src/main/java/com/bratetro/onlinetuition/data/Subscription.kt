/*
 * Record of a subscribed subject, chapter and topics; null defaults suit toObject.
 */
package com.bratetro.onlinetuition.data

data class Subscription constructor(val name: String? = null, val subject: String? = null,
                val chapter: String? = null, val topics: MutableList<String>? = null)
