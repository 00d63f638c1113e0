/*
 * Shows one titled group of lesson content as a section of a sectioned RecyclerView adapter, with
 * a header row holding the title and one row per entry in items. The same mutable items list
 * drives the row count, the binding and, through the item each holder keeps, the click handling.
 * addItems rebuilds that list by content type, while addItem only appends. Tapping a row starts a
 * screen picked by the item's content type, with its arguments read from the item's params map.
 * Videos not marked free show a subscription prompt instead of playing.
 */
package com.bratetro.onlinetuition.adapter

import android.app.AlertDialog
import android.graphics.Color
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bratetro.onlinetuition.R
import com.bratetro.onlinetuition.activity.BillingActivity
import com.bratetro.onlinetuition.activity.NoteActivity
import com.bratetro.onlinetuition.activity.VideoPlayerActivity
import com.bratetro.onlinetuition.activity.YoutubePlayerActivity
import com.bratetro.onlinetuition.data.ContentType

import io.github.luizgrp.sectionedrecyclerviewadapter.Section
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters

class TopicContentSection(
    val sectionTitle: String,
    val items: MutableList<Item>
) : Section(
    SectionParameters.builder()
    .itemResourceId(R.layout.recyclerview_topic_content_list_item)
    .headerResourceId(R.layout.recyclerview_topic_content_list_header)
    .build()) {

    /**
     * Order of the groups that addItems lays out; items of a type missing from this list are
     * dropped on the next rebuild.
     */
    private val contentTypeSequence: List<ContentType> = listOf(
        ContentType.NOTE,
        ContentType.YOUTUBE,
        ContentType.VIDEO,
        ContentType.QUIZ
    )

    /**
     * params must hold every key the click handler reads for this contentType, because getValue
     * throws NoSuchElementException on a missing key; free set to false greys the name and, for
     * VIDEO only, gates playback.
     */
    data class Item(
        val contentType: ContentType = ContentType.NOTE,
        val name: String = "",
        val description: String = "",
        val params: Map<String, String> = mutableMapOf(),
        val imageResource: Int = 0,
        val free: Boolean = true
    )

    fun addItem(contentType: ContentType, name: String, description: String, params: Map<String, String>, imageResource: Int) {
        // Appends at the end whatever the type, so the contentTypeSequence order is only restored
        // by the next addItems call.
        items += Item(contentType, name, description, params, imageResource)
    }

    // Rebuilds the list in contentTypeSequence order, replacing the items of itemContentType with the given ones
    @Synchronized
    fun addItems(items: MutableList<Item>, itemContentType: ContentType) {
        // Snapshot taken before clear(); groupBy keeps each type's entries in their current order,
        // so [VIDEO a, NOTE b, VIDEO c] plus addItems([y], YOUTUBE) gives [NOTE b, y, VIDEO a,
        // VIDEO c].
        val itemsGroupedByType = this.items.groupBy { it.contentType }
        this.items.clear()

        for (type in contentTypeSequence) {
            if (itemContentType == type) {
                // Replaces that type's group rather than merging into it, so an empty list removes
                // the group, and a type not in contentTypeSequence is never added.
                this.items.addAll(items)
            } else {
                this.items.addAll(itemsGroupedByType[type]?: listOf())
            }
        }
    }

    override fun getContentItemsTotal(): Int {
        return items.size
    }

    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        // Safe only because getItemViewHolder builds every item holder of this section.
        val itemHolder = holder as ItemViewHolder

        itemHolder.topicContentNameView.text = items[position].name

        // Set on every bind, so a recycled holder of a locked item turns back to the row's colour.
        if (!items[position].free) {
            itemHolder.topicContentNameView.setTextColor(Color.LTGRAY)
        } else {
            itemHolder.topicContentNameView.setTextColor(itemHolder.nameColors)
        }

        // Both lateinit fields are filled only here, so a holder must be bound before onClick can
        // read them.
        itemHolder.params = items[position].params
        itemHolder.item = items[position]
    }

    override fun getItemViewHolder(view: View?): RecyclerView.ViewHolder {
        return ItemViewHolder(view!!)
    }

    override fun getHeaderViewHolder(view: View?): RecyclerView.ViewHolder {
        return HeaderViewHolder(view!!)
    }

    override fun onBindHeaderViewHolder(holder: RecyclerView.ViewHolder?) {
        val headerHolder: HeaderViewHolder = holder as HeaderViewHolder
        headerHolder.headerView.text = sectionTitle
    }

    class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val headerView: TextView = itemView.findViewById(R.id.topic_content_header)
    }

    class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        val topicContentNameView: TextView = itemView.findViewById(R.id.topic_content_list_name)
        /**
         * Read once at construction, before any bind can set LTGRAY, so free rows can get the
         * layout's own colours back.
         */
        val nameColors = topicContentNameView.textColors

        lateinit var params: Map<String, String>
        lateinit var item: Item

        init {
            itemView.setOnClickListener(this)
        }

        override fun onClick(view: View?) {
            // Does nothing when the view has no context.
            view?.context?.let { context ->
                when (item.contentType) {
                    ContentType.NOTE -> {
                        context.startActivity(
                            NoteActivity.newIntent(context,
                                params.getValue("subjectId"),
                                params.getValue("chapterId"),
                                params.getValue("note"),
                                params.getValue("noteUrl"),
                                params.getValue("contentTypeTitle"))
                        )
                    }
                    ContentType.VIDEO -> {
                        // Only VIDEO checks free; NOTE and YOUTUBE rows open even when they are
                        // not free.
                        if (!item.free) {
                            val alertDialog = AlertDialog.Builder(context)
                            alertDialog.setMessage(R.string.subscription_alert)
                            alertDialog.setTitle(R.string.subscription_alert_title)

                            // The OK button opens billing with the item's subject, chapter and
                            // topic params.
                            alertDialog.setPositiveButton(R.string.subscription_ok
                            ) { _, _ ->
                                context.startActivity(
                                    BillingActivity.newIntent(context,
                                        params.getValue("subject"),
                                        params.getValue("chapter"),
                                        params.getValue("topic"))
                                )
                            }

                            alertDialog.setNegativeButton(R.string.subscription_cancel
                            ) { _, _ -> }
                            val alertDialogToShow = alertDialog.create()
                            alertDialogToShow.show()

                        } else {
                            // Free videos start playback straight away with the videoId param.
                            context.startActivity(
                                VideoPlayerActivity.newIntent(context, params.getValue("videoId"))
                            )
                        }
                    }
                    ContentType.YOUTUBE -> {
                        context.startActivity(
                            YoutubePlayerActivity.newIntent(context,
                                params.getValue("videoId"),
                                params.getValue("title"))
                        )
                    }
                    else -> {
                        // QUIZ and any other type open the note screen with the same keys as NOTE.
                        context.startActivity(
                            NoteActivity.newIntent(context,
                                params.getValue("subjectId"),
                                params.getValue("chapterId"),
                                params.getValue("note"),
                                params.getValue("noteUrl"),
                                params.getValue("contentTypeTitle"))
                        )
                    }
                }
            }
        }
    }
}
