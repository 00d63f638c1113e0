/*
 * Pairs each kind of content with the short string code it carries.
 */
package com.bratetro.onlinetuition.data

enum class ContentType(val code: String) {
  NOTE("note"),
  YOUTUBE("youtube"),
  QUIZ("quiz"),
  VIDEO("video"),
  OBJECTIVE_QUESTION("objq"),
  STRUCTURED_QUESTION("strq"),
  EXPERIMENT("exp"),
  FORMULAE_LIST("forlist")
}
