/*
 * Holds one content item and resolves its url: a full scheme URL is used as is, and any other
 * value is appended to a fixed host.
 */
package com.bratetro.onlinetuition.data

data class SubjectContent(
  val code: String? = null, val name: String? = null, val subject: String? = null,
  val chapter: String? = null, val topic: String? = null, val url: String? = null, val free: Boolean? =null
) {
  val contentUrl: String get() {
    val urlPattern = "(http|ftp|https)://([\\w_-]+(?:(?:\\.[\\w_-]+)+))([\\w.,@?^=%&:/~+#-]*[\\w@?^=%&/~+#-])?".toRegex()
    return if (this.url != null && this.url.matches(urlPattern))
      this.url else "http://content.learning-portal.example/" + this.url
  }
}
