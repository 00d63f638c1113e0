// Stand-in for Pandora's BottomNavigator: one fragment per bottom-bar tab, made lazily by its
// factory, with back going to the previously shown tab. Written for this project.
package com.pandora.bottomnavigator

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.google.android.material.bottomnavigation.BottomNavigationView

class BottomNavigator private constructor(
    private val activity: FragmentActivity,
    private val rootFragmentsFactory: Map<Int, () -> Fragment>,
    private val fragmentContainer: Int,
    private val bottomNavigationView: BottomNavigationView
) {
    /** Tabs in the order last shown; the current tab is last, and each tab appears once. */
    private val history = ArrayList<Int>()

    /** True while pop() moves the bar's selection, so the selection listener leaves it alone. */
    private var popping = false

    /** Goes back to the previously shown tab; false when there is none. */
    fun pop(): Boolean {
        // Only tab history here; Pandora's pop first pops fragments stacked within the current
        // tab.
        if (history.size < 2) return false
        history.removeAt(history.size - 1)
        val tab = history.last()
        showTab(tab)
        popping = true
        try {
            bottomNavigationView.selectedItemId = tab
        } finally {
            popping = false
        }
        return true
    }

    private fun selectTab(tab: Int) {
        if (history.lastOrNull() == tab) return
        showTab(tab)
        history.remove(tab)
        history.add(tab)
    }

    /** Shows the tab's fragment (made by its factory the first time) and hides the other tabs'. */
    private fun showTab(tab: Int) {
        val fragmentManager = activity.supportFragmentManager
        val transaction = fragmentManager.beginTransaction()
        for (other in rootFragmentsFactory.keys) {
            if (other == tab) continue
            fragmentManager.findFragmentByTag(tagFor(other))?.let { transaction.hide(it) }
        }
        val existing = fragmentManager.findFragmentByTag(tagFor(tab))
        if (existing == null) {
            transaction.add(fragmentContainer, rootFragmentsFactory.getValue(tab)(), tagFor(tab))
        } else {
            transaction.show(existing)
        }
        transaction.commitNow()
    }

    private fun tagFor(tab: Int) = "bottomnavigator_tab_$tab"

    companion object {
        fun onCreate(
            activity: FragmentActivity,
            rootFragmentsFactory: Map<Int, () -> Fragment>,
            defaultTab: Int,
            fragmentContainer: Int,
            bottomNavigationView: BottomNavigationView
        ): BottomNavigator {
            val navigator = BottomNavigator(activity, rootFragmentsFactory, fragmentContainer, bottomNavigationView)
            navigator.selectTab(defaultTab)
            // Set before the listener, so selecting the default tab here does not call it.
            bottomNavigationView.selectedItemId = defaultTab
            bottomNavigationView.setOnNavigationItemSelectedListener { item ->
                when {
                    navigator.popping -> true
                    item.itemId in rootFragmentsFactory -> {
                        navigator.selectTab(item.itemId)
                        true
                    }
                    else -> false
                }
            }
            return navigator
        }
    }
}
