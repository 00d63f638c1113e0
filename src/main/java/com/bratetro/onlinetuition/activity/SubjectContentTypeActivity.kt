/*
 * Shows the content types available for one subject. The subject id and title come from the
 * launching Intent on a fresh start, or from the saved-state bundle after recreation. They set the
 * action bar title and are passed to the list adapter. The ViewModel's LiveData for that subject
 * fills the adapter, and the loading indicator shown beforehand is hidden once a list arrives.
 * onSaveInstanceState writes the same two keys that onCreate reads back, so the keys used in
 * newIntent, onCreate and onSaveInstanceState must stay identical.
 */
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
import com.bratetro.onlinetuition.adapter.ContentTypeListAdapter
import com.bratetro.onlinetuition.ads.InterstitialAdService
import com.bratetro.onlinetuition.data.SubjectContentType
import com.bratetro.onlinetuition.extension.startLoading
import com.bratetro.onlinetuition.extension.stopLoading
import com.bratetro.onlinetuition.viewmodel.ContentTypeListViewModel

class SubjectContentTypeActivity : AppCompatActivity() {
    companion object {
        private const val EXTRA_SUBJECT_ID = "EXTRA_SUBJECT_ID"
        private const val EXTRA_SUBJECT_TITLE = "EXTRA_SUBJECT_TITLE"

        /**
         * Builds the only Intent shape onCreate reads: both extras stored under the companion's
         * key constants.
         */
        fun newIntent(context: Context, subjectId: String, subjectTitle: String): Intent {
            return Intent(context, SubjectContentTypeActivity::class.java).apply {
                putExtra(EXTRA_SUBJECT_ID, subjectId)
                putExtra(EXTRA_SUBJECT_TITLE, subjectTitle)
            }
        }
    }
    lateinit var subjectId : String
    lateinit var subjectTitle : String
    lateinit var recyclerView : RecyclerView
    lateinit var loadingIndicator: ProgressBar
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_subject_content_type)

        // Runs on every onCreate, including recreation after rotation, and passes this activity's
        // simple class name to the ad service.
        val adService = InterstitialAdService.getInstance(this)
        adService.showAd(this.javaClass.simpleName)

        loadingIndicator = findViewById(R.id.content_type_loading_indicator)

        // A null bundle means a fresh launch, so values come from the Intent. Otherwise they come
        // from what onSaveInstanceState stored, and the !! throws if either key is absent.
        if(savedInstanceState == null){
            subjectId = intent.getStringExtra(EXTRA_SUBJECT_ID)
            subjectTitle =  intent.getStringExtra(EXTRA_SUBJECT_TITLE)
        }else{
            subjectId = savedInstanceState.getString(EXTRA_SUBJECT_ID)!!
            subjectTitle = savedInstanceState.getString(EXTRA_SUBJECT_TITLE)!!

        }
        supportActionBar?.title = subjectTitle

        recyclerView = findViewById(R.id.content_type_list_recycler_view)
        // The adapter receives the subject id and title at construction, before any content types
        // have been loaded.
        val adapter = ContentTypeListAdapter(this,subjectId, subjectTitle)
        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(this)
        // Show the loading indicator until the content types arrive.
        startLoading(
            this,
            recyclerView,
            loadingIndicator
        )

        // The viewModels() delegate scopes the ViewModel to this activity, so the same instance
        // and its LiveData survive configuration changes.
        val viewModel : ContentTypeListViewModel by viewModels()
        // Delivery is tied to this activity's lifecycle. onChanged runs for every emitted list,
        // replacing the adapter contents and calling stopLoading each time.
        viewModel.getSubjectContentType(subjectId).observe(this, object: Observer<List<SubjectContentType>>{
            override fun onChanged(t: List<SubjectContentType>?) {
                adapter.setContentTypes(t!!)
                stopLoading(
                    this@SubjectContentTypeActivity,
                    recyclerView,
                    loadingIndicator
                )
            }
        })
    }

    /**
     * Stores the values under the same keys as the Intent extras, which onCreate's else branch
     * depends on.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString(EXTRA_SUBJECT_ID, subjectId)
        outState.putString(EXTRA_SUBJECT_TITLE, subjectTitle)
        super.onSaveInstanceState(outState)
    }
}
