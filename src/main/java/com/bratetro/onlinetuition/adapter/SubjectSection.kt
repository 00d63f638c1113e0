/*
 * Defines one section for the sectioned RecyclerView adapter library: a header with the
 * upper-cased section title, followed by one row per subject. The library asks
 * getContentItemsTotal for the row count and wraps the layouts named in SectionParameters through
 * the get*ViewHolder methods. It then calls the onBind* methods with positions counted within this
 * section. Tapping a subject saves its level to shared preferences and then opens
 * SubjectContentTypeActivity with the subject's id and name.
 */
package com.bratetro.onlinetuition.adapter

import android.content.Context
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bratetro.onlinetuition.R
import com.bratetro.onlinetuition.activity.SubjectContentTypeActivity
import com.bratetro.onlinetuition.data.Subject

import io.github.luizgrp.sectionedrecyclerviewadapter.Section
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters

class SubjectSection(
    val sectionTitle: String,
    val items: List<Subject>
) : Section(
    SectionParameters.builder()
        .itemResourceId(R.layout.recyclerview_subject_list_item)
        .headerResourceId(R.layout.recyclerview_subject_list_header)
        .build()
) {
    /**
     * Holds the two text views of the item layout given to SectionParameters.
     */
    class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val subjectItemTextView: TextView = itemView.findViewById(R.id.subject_title)
        val subjectLogoTextView: TextView = itemView.findViewById(R.id.subject_logo)
    }

    /**
     * Holds the title view of the header layout given to SectionParameters.
     */
    class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val headerView: TextView = itemView.findViewById(R.id.subjectTitleTextView)

    }

    override fun getContentItemsTotal(): Int {
        return items.size
    }


    override fun getItemViewHolder(view: View?): RecyclerView.ViewHolder {
        // Assumes the library passes a non-null inflated view, and the !! throws otherwise.
        return ItemViewHolder(view!!)
    }

    override fun onBindItemViewHolder(
        holder: RecyclerView.ViewHolder?,
        position: Int
    ) {
        // Position is relative to this section, from 0 to items.size minus 1, so it indexes items
        // directly.
        val subject = items[position]
        // The cast relies on the library passing the holder that getItemViewHolder created.
        val itemHolder = holder as ItemViewHolder

        itemHolder.subjectItemTextView.text = items[position].name
        itemHolder.subjectLogoTextView.text = items[position].logoName

        // The listener captures this subject, so a recycled row acts on the subject it currently
        // shows.
        itemHolder.itemView.setOnClickListener {
            it?.context?.let { context ->
                // Start activity to show the content type first.
                val intent = SubjectContentTypeActivity.newIntent(
                    context, subject.id!!,
                    subject.name!!
                )
                // Store the subject's level in the shared preference to keep track of what class was selected.
                context.getSharedPreferences(
                    context.getString(R.string.preference_file_key),
                    Context.MODE_PRIVATE
                ).edit().apply {
                    // A null level throws here, after the intent is built but before anything is
                    // saved or started.
                    putString(
                        context.getString(R.string.selected_level),
                        subject.level!!
                    )
                    // apply updates the in-memory preferences at once and writes to disk in the
                    // background, so the activity started next can already read the level.
                    apply()
                }
                // Start the activity
                context.startActivity(intent)
            }
        }
    }

    override fun getHeaderViewHolder(view: View?): RecyclerView.ViewHolder {
        return HeaderViewHolder(view!!)
    }

    override fun onBindHeaderViewHolder(holder: RecyclerView.ViewHolder?) {
        val headerHolder = holder as HeaderViewHolder
        // Uses the default locale. For example, a title of "science" shows as "SCIENCE".
        headerHolder.headerView.text = sectionTitle.toUpperCase()
    }
}
