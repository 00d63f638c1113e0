/*
 * Holds a note's fields and resolves the address to open it. Reading noteUrl throws when code or
 * indexFile is null, even if url is set.
 */
package com.bratetro.onlinetuition.data

data class Note(val code: String? = null, val name: String? = null, val indexFile: String? = null, val subject: String? = null,
                val chapter: String? = null, val topic: String? = null, val url: String? = null) {
  val noteUrl: String get() {
    if (code == null) throw IllegalArgumentException("Code required")
    if(indexFile == null) throw IllegalArgumentException("Index file required")
    val relativeUrl = code + "/" + this.indexFile
    // A blank url builds a storage path as subject/chapter/code/indexFile, e.g. code n1 and
    // indexFile index.html end in n1/index.html.
    if (url.isNullOrBlank()) {
      return "https://s3-ap-southeast-1.amazonaws.com/sample-bucket/notes/" + subject + "/" + chapter + "/" + relativeUrl
    } else {
      // The whole string must match the scheme pattern; "notes/a.html" does not, so it gets the
      // host prefix.
      return if (url.matches(
        "(http|ftp|https)://([\\w_-]+(?:(?:\\.[\\w_-]+)+))([\\w.,@?^=%&:/~+#-]*[\\w@?^=%&/~+#-])?".toRegex()))
        url else "http://content.learning-portal.example/$url"
    }
  }
}
