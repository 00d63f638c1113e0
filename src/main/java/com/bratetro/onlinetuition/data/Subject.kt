/*
 * Holds a subject's display data; id, position and level stay mutable after construction.
 */
package com.bratetro.onlinetuition.data

data class Subject(var id: String? = null, val contentTypes: List<String>? = null,
                   val name: String? = null, val logoName: String? = null, var position: Int? = null,
                   var level: String? = null)
