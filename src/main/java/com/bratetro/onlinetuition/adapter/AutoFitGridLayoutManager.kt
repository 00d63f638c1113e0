/*
 * Sets a grid's span count to the space across its scrolling axis divided by a target column
 * width, and recomputes it on the next layout after setNewColumnWidth accepts a new positive
 * width.
 */
package com.bratetro.onlinetuition.adapter

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

class AutoFitGridLayoutManager(context: Context, columnWidth: Int = 100) : GridLayoutManager(context, 1) {
    var columnWidth = columnWidth

    var columnWidthChanged = true

    init {
        setNewColumnWidth(columnWidth)
    }

    fun setNewColumnWidth(newColumnWidth: Int) {
        if (newColumnWidth > 0 && newColumnWidth != columnWidth) {
            columnWidth = newColumnWidth
            columnWidthChanged = true
        }
    }

    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        if (columnWidthChanged && columnWidth > 0) {
            var totalSpace: Int
            if (orientation == VERTICAL) {
                totalSpace = width - paddingRight - paddingLeft
            } else {
                totalSpace = height - paddingBottom - paddingTop
            }
            // For example, 1080 px wide with 20 px padding on each side and columnWidth 300 gives
            // 1040 / 300 = 3 spans; space narrower than one column still yields 1 span.
            var spanCount = Math.max(1, totalSpace / columnWidth)
            setSpanCount(spanCount)
            columnWidthChanged = false
        }
        super.onLayoutChildren(recycler, state)
    }
}
