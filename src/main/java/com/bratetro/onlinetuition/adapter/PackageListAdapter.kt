/*
 * Shows a vertical list of titled rows, each holding its own horizontal RecyclerView of course
 * packages. createPackages turns a map of group title to packages into PackageList rows. It does
 * this only once, because later calls are ignored while rows exist. Binding a row builds a new
 * PackageListHorizontalAdapter, hands it that row's packages and gives the inner list a horizontal
 * LinearLayoutManager.
 */
package com.bratetro.onlinetuition.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bratetro.onlinetuition.R
import com.bratetro.onlinetuition.data.CoursePackage

import timber.log.Timber

class PackageListAdapter(val context: Context) :
    RecyclerView.Adapter<PackageListAdapter.PackageListViewHolder>() {
    /**
     * Filled only by createPackages, so until then getItemCount returns 0 and nothing is bound.
     */
    private var packageList: MutableList<PackageList> = mutableListOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PackageListViewHolder {
        val view =
            LayoutInflater.from(context)
                .inflate(R.layout.recyclerview_package_list_horizontal, parent, false)
        return PackageListViewHolder(view)
    }

    override fun getItemCount(): Int {
        // RecyclerView calls getItemCount often, so this line logs many times per layout.
        Timber.d("CoursePackage count: ${packageList.size}")
        return packageList.size
    }

    override fun onBindViewHolder(holder: PackageListViewHolder, position: Int) {
        Timber.d("Binding holder: ${packageList[position].titleName}")
         holder.packageTitle.text = packageList[position].titleName
        // A fresh inner adapter on every bind means a recycled holder never shows the previous
        // row's packages. setPackage sends no change notice, so the list is handed over here, in
        // the same bind.
        val packageListHorizontalAdapter = PackageListHorizontalAdapter(context)
        holder.recyclerView.adapter = packageListHorizontalAdapter
        packageListHorizontalAdapter.setPackage(packageList[position].coursePackages)
        holder.recyclerView.layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
    }

    /**
     * Works only while packageList is empty. A map of two groups yields two rows, and a later map
     * of three still leaves those two. Row order follows the map's iteration order, and a null key
     * throws at the !!.
     */
    fun createPackages(coursePackageGroup: Map<String?, List<CoursePackage>>) {
        if (packageList.isEmpty()) {
            for ((titleName, courses) in coursePackageGroup) {
                packageList.add(
                    PackageList(
                        titleName!!,
                        courses
                    )
                )
            }
            // One full refresh after all rows are added, rather than one per row.
            notifyDataSetChanged()
        }
    }

    class PackageListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val recyclerView: RecyclerView = itemView.findViewById(R.id.package_horizontal_list_recyclerview)
        val packageTitle: TextView = itemView.findViewById(R.id.package_title)
    }

    /**
     * One row: the group title and the packages shown in its horizontal list.
     */
    data class PackageList(
        val titleName: String,
        val coursePackages: List<CoursePackage>
    )
}
