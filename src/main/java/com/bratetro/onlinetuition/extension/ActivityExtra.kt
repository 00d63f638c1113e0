/*
 * Swaps a content view and a progress view while loading and back again.
 */
package com.bratetro.onlinetuition.extension

import android.app.Activity
import android.view.View

import androidx.fragment.app.Fragment

/**
 * The hidden view becomes INVISIBLE, so it keeps its layout space. The Fragment versions below do
 * the same for fragments.
 */
fun startLoading(activity: Activity, hiddenView: View, visibleView: View) {
    hiddenView.visibility = View.INVISIBLE
    visibleView.visibility = View.VISIBLE
}

/**
 * The progress view becomes GONE, so it frees its space rather than only hiding.
 */
fun stopLoading(activity: Activity, hiddenView: View, visibleView: View) {
    hiddenView.visibility = View.VISIBLE
    visibleView.visibility = View.GONE
}

fun Fragment.startLoading(hiddenView: View, visibleView: View) {
    hiddenView.visibility = View.INVISIBLE
    visibleView.visibility = View.VISIBLE
}

fun Fragment.stopLoading(hiddenView: View, visibleView: View) {
    hiddenView.visibility = View.VISIBLE
    visibleView.visibility = View.GONE
}
