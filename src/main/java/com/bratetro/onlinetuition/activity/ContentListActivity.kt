/*
 * Shows one chapter's content of a single type as a list grouped under topic headings. onCreate
 * reads five strings from the launching intent or the saved state, then observes the chapter's
 * topics from the view model. On each topic emission it indexes topics by code and registers an
 * observer on the one content stream that contentType selects. Each content run clears the shared
 * sectioned adapter and refills it with one section per topic. newIntent and onSaveInstanceState
 * write the same keys that onCreate reads back.
 */
package com.bratetro.onlinetuition.activity

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ProgressBar
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bratetro.onlinetuition.R
import com.bratetro.onlinetuition.adapter.ContentSection
import com.bratetro.onlinetuition.data.ContentType
import com.bratetro.onlinetuition.data.Note
import com.bratetro.onlinetuition.data.SubjectContent
import com.bratetro.onlinetuition.data.Topic
import com.bratetro.onlinetuition.data.YoutubeVideo
import com.bratetro.onlinetuition.extension.startLoading
import com.bratetro.onlinetuition.extension.stopLoading
import com.bratetro.onlinetuition.viewmodel.TopicContentListViewModel
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter

/**
 * All lateinit fields are assigned in onCreate before anything reads them. Reading one earlier
 * throws UninitializedPropertyAccessException.
 */
class ContentListActivity : AppCompatActivity() {
    /**
     * Identifies the subject and chapter whose topics and content are requested from the view
     * model. Both are also copied into item args for notes, objective questions and other content.
     */
    lateinit var subjectId: String
    lateinit var chapterId: String
    lateinit var chapterName: String
    /**
     * Holds a ContentType code, which picks one of the four loading branches inside the topics
     * observer.
     */
    lateinit var contentType: String
    /**
     * Copied unchanged into item args for every type except videos.
     */
    lateinit var contentTypeTitle: String

    //View References
    lateinit var recyclerView: RecyclerView
    /**
     * Turned on by startLoading before any data arrives, and turned off by stopLoading at the end
     * of each content observer run.
     */
    lateinit var loadingIndicator: ProgressBar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_content_list)
        // Looked up before the rest of the views because startLoading below needs it.
        loadingIndicator = findViewById(R.id.content_list_loading_indicator)

        // On first creation the values come from the intent built by newIntent.
        if (savedInstanceState == null) {
            subjectId = intent.getStringExtra(EXTRA_SUBJECT_ID)
            chapterId = intent.getStringExtra(EXTRA_CHAPTER_ID)
            chapterName = intent.getStringExtra(EXTRA_CHAPTER_NAME)
            contentType = intent.getStringExtra(EXTRA_CONTENT_TYPE)
            contentTypeTitle = intent.getStringExtra(EXTRA_CONTENT_TYPE_TITLE)
        } else {
            // After recreation the values come from onSaveInstanceState under the same keys. A
            // missing key yields an empty string rather than null.
            subjectId = savedInstanceState.getString(EXTRA_SUBJECT_ID, "")
            chapterId = savedInstanceState.getString(EXTRA_CHAPTER_ID, "")
            chapterName = savedInstanceState.getString(EXTRA_CHAPTER_NAME, "")
            contentType = savedInstanceState.getString(EXTRA_CONTENT_TYPE, "")
            contentTypeTitle = savedInstanceState.getString(EXTRA_CONTENT_TYPE_TITLE, "")
        }

        // The action bar title is blanked and its shadow removed, so the chapter name appears only
        // in the header view.
        supportActionBar?.elevation = 0f
        supportActionBar?.title = ""
        val header: TextView = findViewById(R.id.content_list_header)
        header.text = chapterName


        // A single adapter instance is captured by every content observer below. Each observer
        // rebuilds its whole content.
        val sectionAdapter = SectionedRecyclerViewAdapter()

        recyclerView = findViewById(R.id.content_list_recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = sectionAdapter
        // Loading state begins here and ends only when a content observer finishes a run. If the
        // topics or content never emit, the indicator stays on.
        startLoading(this, recyclerView, loadingIndicator)
        // The viewModels() delegate scopes the view model to this activity, so it survives
        // configuration changes.
        val contentListViewModel:TopicContentListViewModel by viewModels()
        // Each observer run builds the full list from the topic snapshot it was given, so each
        // content observer run first clears the sections of the run before.
        contentListViewModel.getAllTopics(subjectId, chapterId).observe(this, object : Observer<List<Topic>> {
            override fun onChanged(topics: List<Topic>) {
                // Maps topic code to topic. Topics with a null code are left out, so content
                // pointing at them fails later at topicsMap[it]!!. Example: topics A (code "t1")
                // and B (code null) give the map {"t1": A}.
                val topicsMap = mutableMapOf<String, Topic>()
                topics.forEach {
                    if (it.code != null) topicsMap[it.code] = it
                }

                // contentType is tested against the NOTE, VIDEO and OBJECTIVE_QUESTION codes in
                // that order. Every other code falls through to the generic lookup.
                if (contentType == ContentType.NOTE.code) {
                    // The notes observer is registered with the activity as lifecycle owner, from
                    // inside the topics observer.
                    contentListViewModel.getNotes(subjectId, chapterId).observe(this@ContentListActivity, object : Observer<List<Note>> {
                        override fun onChanged(it: List<Note>) {
                            // Clears the previous run's sections before rebuilding, so sections
                            // are never duplicated across runs.
                            sectionAdapter.removeAllSections()
                            sectionAdapter.notifyDataSetChanged()
                            // An empty list opens the not-found dialog, but the code keeps going.
                            // No sections are added and stopLoading still runs.
                            if (it.isEmpty()) notFoundAlert()
                            // mutableSetOf keeps insertion order, so sections follow the order in
                            // which each topic first appears in the notes, not the topic list
                            // order. Example: notes on t2, t1, t2 give sections t2 then t1.
                            val topicIdList = mutableSetOf<String>()
                            // Groups the items under their topic code. Each list is created the
                            // first time its topic is seen.
                            val contentSectionMap = mutableMapOf<String, MutableList<ContentSection.Item>>()

                            it.forEach {
                                // A note without a topic throws a NullPointerException here.
                                val topicId = it.topic!!
                                if (!topicIdList.contains(topicId)) {
                                    topicIdList.add(topicId)
                                }

                                if (contentSectionMap[topicId] == null) {
                                    contentSectionMap[topicId] = ArrayList()
                                }

                                // Every item uses the same drawable, resolved by name at runtime.
                                // getIdentifier returns 0 when no such resource exists.
                                val imageResourceId = resources.getIdentifier("ic_import_contacts_black_36dp", "drawable", packageName)
                                // Values the item carries for later use. The note code is
                                // required; the note URL is passed as it is.
                                val args = mutableMapOf(
                                    "subjectId" to subjectId,
                                    "chapterId" to chapterId,
                                    "note" to it.code!!,
                                    "noteUrl" to it.noteUrl,
                                    "contentTypeTitle" to contentTypeTitle
                                )

                                // The note name is required and fills both text arguments of the
                                // item.
                                contentSectionMap[topicId]?.add(ContentSection.Item(ContentType.NOTE, it.name!!, it.name!!, args, imageResourceId))
                            }

                            topicIdList.forEach {
                                // Every topic code found in the content must also be in topicsMap,
                                // or this throws.
                                val topic = topicsMap[it]!!
                                // The section is tagged with the topic code. The next line looks
                                // it up again by topic.code, which equals that tag because it was
                                // the map key.
                                sectionAdapter.addSection(it, ContentSection(topic.topicName!!, contentSectionMap[it]!!))
                                sectionAdapter.getAdapterForSection(topic.code).notifyAllItemsInserted()
                            }
                            // The loading indicator is stopped only after all sections are added.
                            stopLoading(this@ContentListActivity, recyclerView, loadingIndicator)
                        }

                    })

                } else if (contentType == ContentType.VIDEO.code) {
                    // The video branch builds the same structure, but its args carry only the
                    // video id and title, with no subject, chapter or title extra.
                    contentListViewModel.getYoutubeVideos(subjectId, chapterId).observe(this@ContentListActivity, object : Observer<List<YoutubeVideo>>  {
                        override fun onChanged(it: List<YoutubeVideo>) {
                            // Clears the sections from the previous run, as in the notes branch.
                            sectionAdapter.removeAllSections()
                            sectionAdapter.notifyDataSetChanged()

                            // As with notes, an empty list opens the dialog and still ends with
                            // stopLoading.
                            if (it.isEmpty()) notFoundAlert()
                            val topicIdList = mutableSetOf<String>()
                            val contentSectionMap = mutableMapOf<String, MutableList<ContentSection.Item>>()
                            it.forEach {
                                // A video without a topic throws a NullPointerException.
                                val topicId = it.topic!!
                                if (!topicIdList.contains(topicId)) {
                                    topicIdList.add(topicId)
                                }

                                if (contentSectionMap[topicId] == null) {
                                    contentSectionMap[topicId] = ArrayList()
                                }

                                val imageResourceId = resources.getIdentifier("ic_import_contacts_black_36dp", "drawable", packageName)
                                val args = mutableMapOf(
                                    "videoId" to it.id!!,
                                    "title" to it.name!!
                                )

                                // Video items use the video name for both text arguments.
                                contentSectionMap[topicId]?.add(ContentSection.Item(ContentType.VIDEO, it.name!!, it.name!!, args, imageResourceId))
                            }

                            topicIdList.forEach {
                                // Throws if a video's topic code has no topic with that code.
                                val topic = topicsMap[it]!!
                                sectionAdapter.addSection(it, ContentSection(topic.topicName!!, contentSectionMap[it]!!))
                                sectionAdapter.getAdapterForSection(topic.code).notifyAllItemsInserted()
                            }
                            // Ends the loading state after all video sections are in place.
                            stopLoading(this@ContentListActivity, recyclerView, loadingIndicator)
                        }

                    })

                } else if (contentType == ContentType.OBJECTIVE_QUESTION.code) {
                    // Objective questions arrive as SubjectContent and are tagged with
                    // OBJECTIVE_QUESTION directly, without a lookup.
                    contentListViewModel.getObjectiveQuestions(subjectId, chapterId)
                        .observe(this@ContentListActivity, object : Observer<List<SubjectContent>> {
                            override fun onChanged(it: List<SubjectContent>) {
                                sectionAdapter.removeAllSections()
                                sectionAdapter.notifyDataSetChanged()

                                // The emptiness check runs before filtering. A list holding only
                                // non-free items skips the dialog and shows nothing.
                                if (it.isEmpty()) notFoundAlert()

                                val topicIdList = mutableSetOf<String>()
                                val contentSectionMap = mutableMapOf<String, MutableList<ContentSection.Item>>()

                                it.forEach {
                                    // Only items whose free flag is exactly false are skipped.
                                    // Items with free set to null or true are listed. Example:
                                    // flags true, null, false keep the first two.
                                    if (it.free == false) return@forEach
                                    val topicId = it.topic!!
                                    if (!topicIdList.contains(topicId)) {
                                        topicIdList.add(topicId)
                                    }

                                    if (contentSectionMap[topicId] == null) {
                                        contentSectionMap[topicId] = ArrayList()
                                    }

                                    val imageResourceId = resources.getIdentifier(
                                        "ic_import_contacts_black_36dp",
                                        "drawable",
                                        packageName
                                    )
                                    // The URL is taken from contentUrl as it is, next to the same
                                    // subject, chapter and title values the notes use.
                                    val args = mutableMapOf(
                                        "subjectId" to subjectId,
                                        "chapterId" to chapterId,
                                        "url" to it.contentUrl,
                                        "contentTypeTitle" to contentTypeTitle
                                    )

                                    contentSectionMap[topicId]?.add(
                                        ContentSection.Item(
                                            ContentType.OBJECTIVE_QUESTION,
                                            it.name!!,
                                            it.name!!,
                                            args,
                                            imageResourceId
                                        )
                                    )
                                }

                                topicIdList.forEach {
                                    // Only topics of kept items reach this point, so skipped items
                                    // never create empty sections.
                                    val topic = topicsMap[it]!!
                                    sectionAdapter.addSection(it, ContentSection(topic.topicName!!, contentSectionMap[it]!!))
                                    sectionAdapter.getAdapterForSection(topic.code).notifyAllItemsInserted()
                                }
                                stopLoading(this@ContentListActivity, recyclerView, loadingIndicator)
                            }

                        })

                } else {
                    // Any code not matched by the three branches above is looked up among all
                    // content types; the first type whose code equals contentType is loaded, and an
                    // unknown code crashes the activity on the first topic emission.
                    val contentItem = ContentType.values().first { it.code == contentType }
                    // The view model receives the resolved ContentType itself rather than its code
                    // string.
                    contentListViewModel.getSubjectContents(subjectId, chapterId, contentItem)
                        .observe(this@ContentListActivity, object : Observer<List<SubjectContent>> {
                            override fun onChanged(it: List<SubjectContent>) {
                                sectionAdapter.removeAllSections()
                                sectionAdapter.notifyDataSetChanged()

                                // As in the objective branch, the check runs before the free
                                // filter.
                                if (it.isEmpty()) notFoundAlert()

                                val topicIdList = mutableSetOf<String>()
                                val contentSectionMap = mutableMapOf<String, MutableList<ContentSection.Item>>()

                                it.forEach {
                                    // Uses the same free filter as objective questions: only an
                                    // explicit false hides an item.
                                    if (it.free == false) return@forEach
                                    val topicId = it.topic!!
                                    if (!topicIdList.contains(topicId)) {
                                        topicIdList.add(topicId)
                                    }

                                    if (contentSectionMap[topicId] == null) {
                                        contentSectionMap[topicId] = ArrayList()
                                    }

                                    val imageResourceId = resources.getIdentifier(
                                        "ic_import_contacts_black_36dp",
                                        "drawable",
                                        packageName
                                    )
                                    val args = mutableMapOf(
                                        "subjectId" to subjectId,
                                        "chapterId" to chapterId,
                                        "url" to it.contentUrl,
                                        "contentTypeTitle" to contentTypeTitle
                                    )

                                    // Items are tagged with the resolved type, so each item keeps
                                    // its specific ContentType.
                                    contentSectionMap[topicId]?.add(
                                        ContentSection.Item(
                                            contentItem,
                                            it.name!!,
                                            it.name!!,
                                            args,
                                            imageResourceId
                                        )
                                    )
                                }

                                topicIdList.forEach {
                                    val topic = topicsMap[it]!!
                                    sectionAdapter.addSection(it, ContentSection(topic.topicName!!, contentSectionMap[it]!!))
                                    sectionAdapter.getAdapterForSection(topic.code).notifyAllItemsInserted()
                                }

                                // Ends the loading state for the generic branch once all sections
                                // are added.
                                stopLoading(this@ContentListActivity, recyclerView, loadingIndicator)
                            }

                        })

                }
            }

        })

    }

    /**
     * Tells the user that nothing was found. The dialog's only button closes the activity.
     */
    private fun notFoundAlert() {
        // The builder is always created because this is never null. The safe calls below therefore
        // always run.
        val builder: AlertDialog.Builder? = this.let {
            AlertDialog.Builder(it)
        }

        builder?.setMessage(R.string.dialog_content_not_found_message)
            ?.setTitle(R.string.dialog_content_not_found_title)
            ?.setPositiveButton(
                R.string.ok
            ) { _, _ ->
                finish()
            }


        // The dialog shows on top of whatever list state exists at the time of the call.
        val dialog: AlertDialog? = builder?.create()

        dialog?.show()
    }

    /**
     * Writes the five values under the extra keys, so the savedInstanceState branch of onCreate
     * can read them back.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(EXTRA_SUBJECT_ID, subjectId)
        outState.putString(EXTRA_CHAPTER_ID, chapterId)
        outState.putString(EXTRA_CHAPTER_NAME, chapterName)
        outState.putString(EXTRA_CONTENT_TYPE, contentType)
        outState.putString(EXTRA_CONTENT_TYPE_TITLE, contentTypeTitle)
    }

    /**
     * The same keys name both the intent extras and the saved-state entries.
     */
    companion object {
        private const val EXTRA_SUBJECT_ID = "EXTRA_SUBJECT_ID"
        private const val EXTRA_CHAPTER_ID = "EXTRA_CHAPTER_ID"
        private const val EXTRA_CHAPTER_NAME = "EXTRA_CHAPTER_NAME"
        private const val EXTRA_CONTENT_TYPE = "EXTRA_CONTENT_TYPE"
        private const val EXTRA_CONTENT_TYPE_TITLE = "EXTRA_CONTENT_TYPE_TITLE"


        /**
         * Builds the intent that starts this activity, and is the way callers supply all five
         * non-null values onCreate expects. contentType should be a ContentType code, because an
         * unknown code fails the generic lookup.
         */
        fun newIntent(
            context: Context,
            subjectId: String,
            chapterId: String,
            chapterName: String,
            contentType: String,
            contentTypeTitle:String
        ): Intent {
            val intent = Intent(context, ContentListActivity::class.java)
            intent.putExtra(EXTRA_SUBJECT_ID, subjectId)
            intent.putExtra(EXTRA_CHAPTER_ID, chapterId)
            intent.putExtra(EXTRA_CHAPTER_NAME, chapterName)
            intent.putExtra(EXTRA_CONTENT_TYPE, contentType)
            intent.putExtra(EXTRA_CONTENT_TYPE_TITLE, contentTypeTitle)

            return intent
        }
    }
}
