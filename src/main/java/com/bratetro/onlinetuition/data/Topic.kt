/*
 * A topic's code and name; null defaults allow no-argument construction.
 */
package com.bratetro.onlinetuition.data

data class Topic (val code: String? = null, val topicName: String? = null)
