/*
 * Shows one horizontal row of course packages, each with a title and an image that Glide loads
 * from the package's imageUrl. setPackage swaps the list without notifying, so the enclosing
 * adapter calls it while binding a row. Each view holder listens for taps on its own item view and
 * starts BillingActivity with an intent built from the package id it last stored.
 */
package com.bratetro.onlinetuition.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bratetro.onlinetuition.R
import com.bratetro.onlinetuition.activity.BillingActivity
import com.bratetro.onlinetuition.data.CoursePackage

import timber.log.Timber

class PackageListHorizontalAdapter(val context: Context) :
    RecyclerView.Adapter<PackageListHorizontalAdapter.PackageListHorizontalViewHolder>() {
    /**
     * Replaced whole by setPackage and empty until then.
     */
    private var packages: List<CoursePackage> = emptyList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PackageListHorizontalViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.recyclerview_package_list_horizontal_item,
            parent,
            false
        )
        return PackageListHorizontalViewHolder(view)
    }

    override fun getItemCount() = packages.size

    override fun onBindViewHolder(holder: PackageListHorizontalViewHolder, position: Int) {
        holder.packageTitle.text = packages[position].title
        // Glide is tied to the adapter's context and loads the image straight into this holder's
        // ImageView.
        Glide.with(context).load(packages[position].imageUrl).into(holder.packageImage)
        // The holder's id is set only when the package has an id, and the value is read later on a
        // tap.
        packages[position].id?.let { holder.packageId = it }
    }

    /**
     * Keeps the given list as is and sends no change notice.
     */
    fun setPackage(coursePackages: List<CoursePackage>) {
        this.packages = coursePackages
    }

    class PackageListHorizontalViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView),
        View.OnClickListener {
        /**
         * Must be assigned by onBindViewHolder before the item can be tapped.
         */
        lateinit var packageId: String
        val packageImage: ImageView = itemView.findViewById(R.id.package_list_imageview)
        val packageTitle: TextView = itemView.findViewById(R.id.package_list_title)

        override fun onClick(v: View?) {
            Timber.d("onClick")
            val context = v?.context
            // The context comes from the tapped view, and the !! throws if the view is null.
            context!!.startActivity(BillingActivity.newIntent(context, packageId))
        }

        init {
            // Registered once, when the holder is created. Recycled holders reuse this listener,
            // which reads whatever packageId the latest bind left.
            itemView.setOnClickListener(this)
        }
    }
}
