/*
 * Shows one chapter's study content as a sectioned list with one header section per topic, filled
 * with notes, YouTube videos and videos. onCreate reads the subject, chapter and chapter name from
 * the launch intent or from saved state, builds an empty SectionedRecyclerViewAdapter, then
 * observes the view model's topic list. Each topic emission rebuilds the sections and then
 * registers three content observers whose items are appended to sections looked up by topic code.
 * So sections must exist before any content arrives. A loading indicator covers the list until the
 * first content emission.
 */
package com.bratetro.onlinetuition.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bratetro.onlinetuition.R
import com.bratetro.onlinetuition.adapter.TopicContentSection
import com.bratetro.onlinetuition.analytics.AnalyticsEventLogger
import com.bratetro.onlinetuition.data.ContentType
import com.bratetro.onlinetuition.data.Note
import com.bratetro.onlinetuition.data.SubscriptionRepository
import com.bratetro.onlinetuition.data.Topic
import com.bratetro.onlinetuition.data.Video
import com.bratetro.onlinetuition.data.YoutubeVideo
import com.bratetro.onlinetuition.viewmodel.TopicContentListViewModel
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter
import timber.log.Timber

class TopicContentListActivity : AppCompatActivity() {
    lateinit var loadingIndicator: ProgressBar
    /**
     * Set in onCreate before any other use, and written back by onSaveInstanceState so a recreated
     * activity sees the same values.
     */
    lateinit var subjectId: String
    lateinit var chapterId: String
    lateinit var chapterName: String
    lateinit var recyclerView: RecyclerView

    companion object {
        private const val EXTRA_SUBJECT_ID = "EXTRA_SUBJECT_ID"
        private const val EXTRA_CHAPTER_ID = "EXTRA_CHAPTER_ID"
        private const val EXTRA_CHAPTER_NAME = "EXTRA_CHAPTER_NAME"


        /**
         * Puts the three values under the same keys that onCreate reads from the intent and that
         * onSaveInstanceState uses, so one set of constants serves both paths.
         */
        fun newIntent(
            context: Context,
            subjectId: String,
            chapterId: String,
            chapterName: String
        ): Intent {
            val intent = Intent(context, TopicContentListActivity::class.java)
            intent.putExtra(EXTRA_SUBJECT_ID, subjectId)
            intent.putExtra(EXTRA_CHAPTER_ID, chapterId)
            intent.putExtra(EXTRA_CHAPTER_NAME, chapterName)
            return intent
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_topic_content_list)

        // A first launch takes its values from the intent; after recreation they come from the
        // bundle, with an empty-string default if a key is absent.
        if (savedInstanceState == null) {
            subjectId = intent.getStringExtra(EXTRA_SUBJECT_ID)
            chapterId = intent.getStringExtra(EXTRA_CHAPTER_ID)
            chapterName = intent.getStringExtra(EXTRA_CHAPTER_NAME)
        } else {
            subjectId = savedInstanceState.getString(EXTRA_SUBJECT_ID, "")
            chapterId = savedInstanceState.getString(EXTRA_CHAPTER_ID, "")
            chapterName = savedInstanceState.getString(EXTRA_CHAPTER_NAME, "")
        }
        // Tracks the chapter name on every creation, including recreation from saved state.
        AnalyticsEventLogger.trackChapter(chapterName, this)

        loadingIndicator = findViewById(R.id.topic_content_loading_indicator)
        supportActionBar?.elevation = 0f
        supportActionBar?.title = ""

        val header = findViewById<TextView>(R.id.topic_content_list_header)
        header.text = chapterName

        val adapter = SectionedRecyclerViewAdapter()

        recyclerView = findViewById(R.id.topic_content_list_recycler_view)

        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter

        showLoading()

        // Called before the video observer below, which asks the same repository instance whether
        // each topic is subscribed.
        SubscriptionRepository.getInstance(this).loadSubscription()
        // viewModels() scopes the view model to this activity, so it outlives configuration
        // changes.
        val topicContentViewModel: TopicContentListViewModel by viewModels()

        // Content observers are registered only inside this topic observer, so every lookup by
        // topic code happens after the sections were added for the current topics.
        topicContentViewModel.getAllTopics(subjectId, chapterId).observe(this, Observer {
            adapter.removeAllSections()
            adapter.notifyDataSetChanged()
            for (topic: Topic in it) {
                // Each section is tagged with the topic code and starts with an empty list.
                // Content is later attached by this tag.
                adapter.addSection(topic.code, TopicContentSection(topic.topicName!!, ArrayList()))
                adapter.getAdapterForSection(topic.code).notifyHeaderInserted()
            }

            topicContentViewModel.getNotes(subjectId, chapterId).observe(this, Observer { notes ->
                val topicCodes = LinkedHashSet<String>()
                val notesMap = LinkedHashMap<String, MutableList<TopicContentSection.Item>>()

                for (note : Note in notes) {
                    val topicCode = note.topic!!
                    if(!topicCodes.contains(topicCode)) {
                        topicCodes.add(topicCode)
                    }
                    if(notesMap[topicCode] == null) {
                        notesMap[topicCode] = ArrayList()
                    }

                    // Resolves the drawable by name at runtime, and the result is 0 if no such
                    // drawable exists. It is looked up again for each note.
                    val icon = resources.getIdentifier("ic_import_contacts_black_36dp", "drawable", packageName)
                    // Carries the values needed to open this note later: its ids, URL and the
                    // chapter name as a title.
                    val extra = mutableMapOf(Pair("subjectId", subjectId),
                        Pair("chapterId", chapterId),
                        Pair("note", note.code!!),
                        Pair("noteUrl", note.noteUrl),
                        Pair("contentTypeTitle", chapterName)
                    )

                    notesMap[topicCode]?.add(TopicContentSection.Item(
                        ContentType.NOTE,
                        note.name!!,
                        note.name!!,
                        extra,
                        icon
                    ))
                }

                for(code in topicCodes) {
                    // Assumes every code seen in the content matches a topic section added above.
                    val section = adapter.getSection(code) as TopicContentSection
                    // Read before adding so the insert notification starts at the first new row.
                    // For example, a section with 3 items getting 2 notes reports
                    // notifyItemRangeInserted(3, 2), counted within the section.
                    val contentTotal = section.contentItemsTotal

                    section.addItems(notesMap[code]!!, ContentType.NOTE)

                    adapter.getAdapterForSection(section).notifyItemRangeInserted(contentTotal, notesMap[code]!!.size)
                }
                // Whichever of the three content streams emits first reveals the list.
                hideLoading()
            })


            // Same grouping and append steps as the notes observer, with YouTube items and a play
            // icon.
            topicContentViewModel.getYoutubeVideos(subjectId, chapterId).observe(this, Observer { videos ->
                val topicCodes = LinkedHashSet<String>()
                val videosMap = LinkedHashMap<String, MutableList<TopicContentSection.Item>>()

                for (video : YoutubeVideo in videos) {
                    val topicCode = video.topic!!
                    if(!topicCodes.contains(topicCode)) {
                        topicCodes.add(topicCode)
                    }
                    if(videosMap[topicCode] == null) {
                        videosMap[topicCode] = ArrayList()
                    }

                    val icon = resources.getIdentifier("ic_play_circle_outline_black_36dp", "drawable", packageName)
                    // Only the video id and title are passed for YouTube items, unlike the subject
                    // and chapter details sent for notes and videos.
                    val extra = mutableMapOf(Pair("videoId", video.id!!),
                        Pair("title", video.name!!))

                    videosMap[topicCode]?.add(TopicContentSection.Item(
                        ContentType.YOUTUBE,
                        video.name!!,
                        video.name!!,
                        extra,
                        icon
                    ))
                }

                for(topicCode in topicCodes) {
                    val section = adapter.getSection(topicCode) as TopicContentSection
                    val contentTotal = section.contentItemsTotal

                    section.addItems(videosMap[topicCode]!!, ContentType.YOUTUBE)

                    adapter.getAdapterForSection(section).notifyItemRangeInserted(contentTotal, videosMap[topicCode]!!.size)
                }
                hideLoading()
            })


            // Same grouping and append steps again, but each item also gets a per-topic
            // availability flag.
            topicContentViewModel.getVideos(subjectId, chapterId).observe(this, Observer { videos ->
                val topicCodes = LinkedHashSet<String>()
                val videosMap = LinkedHashMap<String, MutableList<TopicContentSection.Item>>()

                for (video : Video in videos) {
                    val topicCode = video.topic!!
                    if(!topicCodes.contains(topicCode)) {
                        topicCodes.add(topicCode)
                    }

                    if(videosMap[topicCode] == null) {
                        videosMap[topicCode] = ArrayList()
                    }

                    val icon = resources.getIdentifier("ic_play_circle_outline_black_36dp", "drawable", packageName)
                    val extra = mutableMapOf(Pair("videoId", video.id!!), Pair("title", video.name!!), Pair("subject", subjectId), Pair("chapter", chapterId), Pair("topic", topicCode)
                    )
                    // Subscription is checked per video using subject, chapter and that video's
                    // topic code.
                    val isSubscribe = SubscriptionRepository.getInstance(this).isSubscribe(subjectId, chapterId, topicCode)
                    Timber.d("Is subscribe: $isSubscribe")
                    // Subscribed topics and videos without a free flag are always available
                    val free = if(!isSubscribe && video.free != null) video.free!! else true

                    // The availability flag is passed as a sixth argument, which the note and
                    // YouTube items do not pass.
                    videosMap[topicCode]?.add(TopicContentSection.Item(
                        ContentType.VIDEO,
                        video.name!!,
                        video.name!!,
                        extra,
                        icon,
                        free
                    ))
                }

                for(topicCode in topicCodes) {
                    val section = adapter.getSection(topicCode) as TopicContentSection
                    val contentTotal = section.contentItemsTotal

                    section.addItems(videosMap[topicCode]!!, ContentType.VIDEO)

                    adapter.getAdapterForSection(section).notifyItemRangeInserted(contentTotal, videosMap[topicCode]!!.size)
                }
                hideLoading()
            })
        })
    }

    /**
     * Stores the same three values under the intent-extra keys, so the restore branch in onCreate
     * can read them back with the same constants.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString(EXTRA_SUBJECT_ID, subjectId)
        outState.putString(EXTRA_CHAPTER_ID, chapterId)
        outState.putString(EXTRA_CHAPTER_NAME, chapterName)
        super.onSaveInstanceState(outState)
    }

    private fun showLoading() {
        // INVISIBLE hides the list but keeps its layout space, while the indicator is GONE once
        // loading ends.
        recyclerView.visibility = View.INVISIBLE
        loadingIndicator.visibility = View.VISIBLE
    }

    private fun hideLoading() {
        recyclerView.visibility = View.VISIBLE
        loadingIndicator.visibility = View.GONE
    }
}
