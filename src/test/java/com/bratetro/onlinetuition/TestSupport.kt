package com.bratetro.onlinetuition

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.Shadows.shadowOf

/** Points the Firestore stand-in at the tests' own data. */
fun useTestData() {
    // The path is relative, so it resolves against the working directory, which must be the module
    // folder.
    System.setProperty("firestore.data", "src/test/resources/firestore-test.json")
}

/** Runs what is posted to the main thread, such as Firestore's answers. */
fun idle() = shadowOf(Looper.getMainLooper()).idle()

/** The row at an adapter position, created and bound as the list would show it. */
fun row(list: RecyclerView, position: Int): View {
    // A fresh holder each call, so rows past the visible area can be read without laying out the
    // list.
    val adapter = list.adapter!!
    val holder = adapter.createViewHolder(list, adapter.getItemViewType(position))
    adapter.bindViewHolder(holder, position)
    return holder.itemView
}

/** The texts of each row, its text views joined by " ". */
fun rowTexts(list: RecyclerView): List<String> =
    (0 until list.adapter!!.itemCount).map { texts(row(list, it)).joinToString(" ") }

/**
 * Depth-first, in child order. Views that are neither text nor groups add nothing.
 */
private fun texts(view: View): List<String> = when (view) {
    is TextView -> listOf(view.text.toString())
    is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    else -> emptyList()
}

/** The intent this activity started last, checked to open [screen]. */
fun android.app.Activity.opened(screen: Class<*>): android.content.Intent =
    shadowOf(this).nextStartedActivity.also { org.junit.Assert.assertEquals(screen.name, it.component!!.className) }

/** The messages Timber logs while block runs. */
fun timberLogs(block: () -> Unit): List<String> {
    val logs = mutableListOf<String>()
    val tree = object : timber.log.Timber.Tree() {
        override fun log(priority: Int, tag: String?, message: String, t: Throwable?) { logs += message }
    }
    timber.log.Timber.plant(tree)
    // uproot runs in finally, so a failing block does not leave the tree catching later tests'
    // logs.
    try { block() } finally { timber.log.Timber.uproot(tree) }
    return logs
}
