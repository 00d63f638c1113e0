/*
 * Shows one titled group of study items as a section of a sectioned RecyclerView list, with a
 * header row for the title and one row per item. When a row is bound, its holder gets the item and
 * its params map, and a tap on the row reads those to start a screen chosen by the item's content
 * type. Each holder must be bound before it is tapped, because its click handler reads the
 * late-initialized item and params.
 */
package com.bratetro.onlinetuition.adapter

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bratetro.onlinetuition.R
import com.bratetro.onlinetuition.activity.NoteActivity
import com.bratetro.onlinetuition.activity.SubjectContentActivity
import com.bratetro.onlinetuition.activity.YoutubePlayerActivity
import com.bratetro.onlinetuition.data.ContentType

import io.github.luizgrp.sectionedrecyclerviewadapter.Section
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters

class ContentSection(val sectionTitle: String,
                     val items: MutableList<Item>) : Section(SectionParameters.builder()
        .itemResourceId(R.layout.recyclerview_topic_content_list_item)
        .headerResourceId(R.layout.recyclerview_topic_content_list_header)
        .build()) {
    /**
     * One row's data; by default it is a NOTE with empty texts and params, and the click handler
     * reads only contentType and params.
     */
    data class Item (val contentType: ContentType = ContentType.NOTE, val  name:String="", val description:String="",val params:MutableMap<String,String> = mutableMapOf(), val imageResource:Int=0, val free:Boolean = true)

    /**
     * Appends the new items to the section's list; the caller must notify the adapter so the new
     * rows appear.
     */
    fun addItems(items:List<Item>, itemContentType:ContentType) {
        this.items.addAll(items)
    }

    /**
     * The library uses this count to size the section.
     */
    override fun getContentItemsTotal(): Int {
        return items.size
    }

    /**
     * Position is an index into items, within this section only.
     */
    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        val itemViewHolder = holder as ItemViewHolder
        itemViewHolder.topicContentNameView.text = items[position].name
        // Storing params and item here is what the click handler reads, so each tap uses the row's
        // latest binding.
        itemViewHolder.params = items[position].params
        itemViewHolder.item = items[position]
    }

    override fun getItemViewHolder(view: View?): RecyclerView.ViewHolder {
        return ItemViewHolder(view!!)
    }

    override fun onBindHeaderViewHolder(holder: RecyclerView.ViewHolder?) {
        val headerViewHolder = holder as HeaderViewHolder
        headerViewHolder.headerView.text = sectionTitle
    }

    override fun getHeaderViewHolder(view: View?): RecyclerView.ViewHolder {
        return HeaderViewHolder(view!!)
    }

    class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val headerView: TextView = itemView.findViewById(R.id.topic_content_header)
    }

    class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        val topicContentNameView: TextView = itemView.findViewById(R.id.topic_content_list_name)
        lateinit var params: MutableMap<String, String>
        lateinit var item: Item

        init {
            // The listener is set once per holder and reused when the holder is recycled.
            itemView.setOnClickListener(this)
        }

        override fun onClick(view: View?) {
            view?.context?.let {
                // Each branch reads its keys with getValue, which throws NoSuchElementException if
                // a key is missing from params; every type other than VIDEO and NOTE opens
                // SubjectContentActivity with the same keys as OBJECTIVE_QUESTION.
                when(item.contentType) {
                    ContentType.VIDEO -> it.startActivity(YoutubePlayerActivity.newIntent(it,params.getValue("videoId"), params.getValue("title")))
                    ContentType.OBJECTIVE_QUESTION -> it.startActivity(SubjectContentActivity.newIntent(it, params.getValue("subjectId"), params.getValue("chapterId"), params.getValue("url"), params.getValue("contentTypeTitle")))
                    ContentType.NOTE -> it.startActivity(NoteActivity.newIntent(it, params.getValue("subjectId"), params.getValue("chapterId"), params.getValue("note"), params.getValue("noteUrl"), params.getValue("contentTypeTitle")))
                    else -> it.startActivity(SubjectContentActivity.newIntent(it, params.getValue("subjectId"), params.getValue("chapterId"), params.getValue("url"), params.getValue("contentTypeTitle")))
                }
            }
        }
    }

}
