/*
 * Lists a subject's content types as rows with a name and an icon, and tapping a row opens
 * ChapterListActivity for that subject and type. The list is empty until setContentTypes swaps in
 * a new one and redraws every row. The icon is looked up at runtime from the type's code.
 */
package com.bratetro.onlinetuition.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bratetro.onlinetuition.R
import com.bratetro.onlinetuition.activity.ChapterListActivity
import com.bratetro.onlinetuition.data.SubjectContentType

class ContentTypeListAdapter internal constructor(val context: Context, val subjectId: String, val subjectTitle: String) : RecyclerView.Adapter<ContentTypeListAdapter.ContentTypeListViewHolder>() {

    /**
     * Empty at first, so getItemCount returns 0 until setContentTypes is called.
     */
    private var contentTypes = emptyList<SubjectContentType>()

    class ContentTypeListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val contentTypeImageView: ImageView = itemView.findViewById(R.id.contentTypeImage)
        val contentTypeItemView: TextView = itemView.findViewById(R.id.contentTypeName)

        // Looks up the drawable "ic_content_type_<code>" and shows it only if it exists
        fun setImage(contentTypeCode: String) {
            // For a code "abc" this looks up the drawable named "ic_content_type_abc".
            val imageId = itemView.context.resources.getIdentifier("ic_content_type_$contentTypeCode", "drawable", itemView.context.packageName)
            // getIdentifier returns 0 when no drawable has that name; the row then shows the
            // placeholder, not a recycled row's previous icon.
            if (imageId > 0) {
                contentTypeImageView.setImageResource(imageId)
            } else {
                contentTypeImageView.setImageResource(R.drawable.content_type_placeholder)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContentTypeListViewHolder = ContentTypeListViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.recyclerview_content_type_list_item, parent, false))

    override fun getItemCount() = contentTypes.size

    override fun onBindViewHolder(holder: ContentTypeListViewHolder, position: Int) {
        val current = contentTypes[position]
        holder.contentTypeItemView.text = current.name
        // code must not be null here or in the click handler, and name must not be null in the
        // click handler, since both are read with !!, which throws NullPointerException on null.
        holder.setImage(current.code!!)

        // The listener is replaced on each bind and captures current, so a recycled row opens the
        // type it shows now.
        holder.itemView.setOnClickListener {
            it?.context?.let {
                it.startActivity(ChapterListActivity.newIntent(it, subjectId, subjectTitle, current.code!!, current.name!!))
            }
        }
    }

    /**
     * Keeps the given list itself instead of copying it.
     */
    internal fun setContentTypes(contentTypes: List<SubjectContentType>) {
        this.contentTypes = contentTypes
        notifyDataSetChanged()
    }
}
