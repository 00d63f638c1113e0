package com.bratetro.onlinetuition.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ProgressBar
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bratetro.onlinetuition.R
import com.bratetro.onlinetuition.adapter.ChapterListAdapter
import com.bratetro.onlinetuition.extension.startLoading
import com.bratetro.onlinetuition.extension.stopLoading
import com.bratetro.onlinetuition.viewmodel.ChapterListViewModel

/**
 * Activity to display the list of chapters belonging to a particular subject/topic
 */
class ChapterListActivity : AppCompatActivity() {

    // Views
    lateinit var recyclerView: RecyclerView
    /**
     * These views are assigned in onCreate after setContentView and must not be read before that
     * point.
     */
    lateinit var loadingIndicator: ProgressBar

    // Template data
    lateinit var subjectId: String
    lateinit var subjectTitle: String
    lateinit var contentTypeId: String
    lateinit var contentTypeTitle: String

    /**
     * The extra key names also serve as the keys for the saved instance state.
     */
    companion object {

        private const val EXTRA_SUBJECT_ID = "EXTRA_SUBJECT_ID"
        private const val EXTRA_SUBJECT_TITLE = "EXTRA_SUBJECT_TITLE"
        private const val EXTRA_CONTENT_TYPE_ID = "EXTRA_CONTENT_TYPE_ID"
        private const val EXTRA_CONTENT_TYPE_TITLE = "EXTRA_CONTENT_TYPE_TITLE"

        /**
         * Builds the only intent whose extras onCreate expects. All four strings must be passed,
         * because the lateinit fields are filled from them on first creation.
         */
        fun newIntent(
            context: Context,
            subjectId: String,
            subjectTitle: String,
            contentTypeId: String,
            contentTypeTitle: String
        )
                : Intent {
            // The extra keys are private, so callers can only supply these values through this
            // method.
            val intent = Intent(context, ChapterListActivity::class.java)
            intent.putExtra(EXTRA_SUBJECT_ID, subjectId)
            intent.putExtra(EXTRA_SUBJECT_TITLE, subjectTitle)
            intent.putExtra(EXTRA_CONTENT_TYPE_ID, contentTypeId)
            intent.putExtra(EXTRA_CONTENT_TYPE_TITLE, contentTypeTitle)

            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chapter_list)


        // On first creation the values come from the intent, otherwise from the saved state
        if (savedInstanceState == null) {
            // Get the intent's extras set via Companion.newIntent method
            // Get subject id
            subjectId = intent.getStringExtra(EXTRA_SUBJECT_ID)
            // The title is read here but not shown anywhere in this activity; it is kept only so
            // that onSaveInstanceState can write all four values back.
            subjectTitle = intent.getStringExtra(EXTRA_SUBJECT_TITLE)

            // Get content type id
            contentTypeId = intent.getStringExtra(EXTRA_CONTENT_TYPE_ID)

            // Get content type title
            contentTypeTitle = intent.getStringExtra(EXTRA_CONTENT_TYPE_TITLE)

        } else {
            // Get the subject id
            subjectId = savedInstanceState.getString(
                EXTRA_SUBJECT_ID,
                ""
            )

            // Get the subject title
            subjectTitle = savedInstanceState.getString(
                EXTRA_SUBJECT_TITLE,
                ""
            )

            // Get the content type id
            contentTypeId = savedInstanceState.getString(
                EXTRA_CONTENT_TYPE_ID,
                ""
            )

            // Get the content type title
            contentTypeTitle = savedInstanceState.getString(
                EXTRA_CONTENT_TYPE_TITLE,
                ""
            )
        }


        // Set the activity title as the content type title
        supportActionBar?.title = contentTypeTitle

        // Initialize the loading indicator
        loadingIndicator = findViewById(R.id.chapter_list_loading_indicator)

        // Create the ChapterListViewModel instance
        val chapterListViewModel: ChapterListViewModel by viewModels()


        // The loading indicator and the list must both be looked up before startLoading is called,
        // since it switches the visibility of both views.
        recyclerView = findViewById(R.id.chapter_list_recycler_view)
        val context: Context = this
        // LiveData returned by the ChapterListViewModel will be passed to this Adapter object
        val adapter = ChapterListAdapter(
            context,
            contentTypeId,
            contentTypeTitle
        )
        // The adapter exists before any data arrives, so the list starts empty until the first
        // chapter list is delivered.
        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(context)


        // Set the loading indicator as enabled. This means the recycler view will be made
        // invisible and the loading indicator will be made visible until the recycler view's adapter's
        // data is populated
        startLoading(
            this,
            recyclerView,
            loadingIndicator
        )

        // The observer is tied to this activity's lifecycle, so it stops receiving chapter lists
        // once the activity is destroyed. Each emission replaces the adapter's chapters and hides
        // the loading indicator again.
        chapterListViewModel.getAllChapters(
            subjectId,
            contentTypeId
        ).observe(this, Observer { chapters ->
            // Set the data for recycler view
            adapter.setChapters(subjectId, chapters)

            // Once the data has been set, we disable the loading indicator. This means the recycler
            // view will be made visible and the loading indicator will be made invisible.
            stopLoading(
                this,
                recyclerView,
                loadingIndicator
            )
        })

    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString(EXTRA_SUBJECT_ID, subjectId)
        outState.putString(EXTRA_SUBJECT_TITLE, subjectTitle)
        outState.putString(EXTRA_CONTENT_TYPE_ID, contentTypeId)
        outState.putString(EXTRA_CONTENT_TYPE_TITLE, contentTypeTitle)
        // The four values are written under the same keys the intent uses, so onCreate can read
        // them back from the restored bundle when the activity is recreated.
        super.onSaveInstanceState(outState)
    }


}
