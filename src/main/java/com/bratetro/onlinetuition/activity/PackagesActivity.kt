/*
 * Shows the course packages supplied by PackageViewModel's getAllPackages in a vertical list,
 * grouped by subject. onCreate attaches a PackageListAdapter to the RecyclerView and then observes
 * the view model's package LiveData. Each emission is regrouped into a map keyed by subject and
 * handed to the adapter, so the list follows every change in the data. Callers build the launching
 * intent with newIntent.
 */
package com.bratetro.onlinetuition.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bratetro.onlinetuition.R
import com.bratetro.onlinetuition.adapter.PackageListAdapter
import com.bratetro.onlinetuition.data.CoursePackage
import com.bratetro.onlinetuition.viewmodel.PackageViewModel

class PackagesActivity : AppCompatActivity() {
    lateinit var recyclerView: RecyclerView

    lateinit var subjectId: String

    lateinit var chapterId: String

    /**
     * Created on first use and scoped to this activity through ViewModelProviders, so the same
     * PackageViewModel survives configuration changes.
     */
    private val viewModel by lazy {
        ViewModelProviders.of(this).get(PackageViewModel::class.java)
    }

    companion object {
        private const val EXTRA_SUBJECT_ID = "EXTRA_SUBJECT_ID"
        private const val EXTRA_CHAPTER_ID = "EXTRA_CHAPTER_ID"

        /**
         * Builds the intent that opens this screen, carrying the subject and chapter ids as
         * extras.
         */
        fun newIntent(context: Context, subjectId: String, chapterId: String): Intent {
            val intent = Intent(context, PackagesActivity::class.java)
            intent.putExtra(EXTRA_SUBJECT_ID, subjectId)
            intent.putExtra(EXTRA_CHAPTER_ID, chapterId)
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_packages)

        val adapter = PackageListAdapter(this)
        recyclerView = findViewById(R.id.package_list_recycler_view)
        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(this)

        // With this activity as lifecycle owner, updates arrive only while it is active. groupBy
        // keeps first-seen order within each subject, and packages with a null subject share the
        // null key. For example, subjects A, B, A give {A: [1st, 3rd], B: [2nd]}.
        viewModel.getAllPackages().observe(this, Observer { packages ->
            val groupedPackages: Map<String?, List<CoursePackage>> = packages.groupBy { packageItem ->
                packageItem.subject
            }

            adapter.createPackages(groupedPackages)
        })
    }
}
