/*
 * Shows the subject list as a sectioned grid with one section per level, plus a banner ad.
 * onViewCreated reads the saved level from shared preferences, sizes the grid to the screen width,
 * then observes the view model's subject list. Each emission clears the adapter and rebuilds every
 * section, with the saved level's section moved to the front. The loading indicator is shown
 * before observing and hidden after each rebuild.
 */
package com.bratetro.onlinetuition.activity

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.bratetro.onlinetuition.R
import com.bratetro.onlinetuition.adapter.SubjectSection
import com.bratetro.onlinetuition.data.Subject
import com.bratetro.onlinetuition.extension.startLoading
import com.bratetro.onlinetuition.extension.stopLoading
import com.bratetro.onlinetuition.viewmodel.SubjectListViewModel
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter

class MainFragment : Fragment() {

    /**
     * Both views are assigned in onViewCreated, so reading them before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var recyclerView: RecyclerView
    lateinit var loadingIndicator: ProgressBar

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_main, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        var sharedPref = activity?.getSharedPreferences(
            getString(R.string.preference_file_key), Context.MODE_PRIVATE
        )
        // Falls back to "spm" when there is no activity or the key is absent.
        var selectedLevel = sharedPref?.getString(getString(R.string.selected_level), "spm") ?: "spm"

        setupAds(view)

        loadingIndicator = view.findViewById(R.id.main_loading_indicator)
        var mainAdapter = SectionedRecyclerViewAdapter()
        recyclerView = view.findViewById(R.id.subject_list_recycler_view)
        context?.let {
            recyclerView.adapter = mainAdapter
            startLoading(recyclerView, loadingIndicator)
            // Example: with a width of 411dp, 411 / 100 + 0.5 = 4.61, which truncates to 4
            // columns.
            val spanCount = calculateNoOfColumns(it, 100F)
            val layoutManager = GridLayoutManager(it, spanCount)
            // Section headers span the full row, items take one column each
            layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    return if (mainAdapter.getSectionItemViewType(position) == SectionedRecyclerViewAdapter.VIEW_TYPE_HEADER) spanCount else 1
                }
            }
            recyclerView.layoutManager = layoutManager


            val viewModel: SubjectListViewModel by viewModels()
            // Observed against viewLifecycleOwner so updates stop when the view is destroyed; each
            // emission replaces the adapter's sections.
            viewModel.getAllSubject().observe(viewLifecycleOwner, { subjects ->
                mainAdapter.removeAllSections()
                // Notifying right after the removal keeps the RecyclerView from holding positions
                // of the removed sections.
                mainAdapter.notifyDataSetChanged()
                // LinkedHashMap keeps levels in the order they first appear in the emitted
                // subjects, which fixes the section order apart from the swap below.
                val groups = LinkedHashMap<String, MutableList<Subject>>()

                for (subject in subjects) {
                    var group = groups[subject.level]
                    if (group == null) {
                        group = mutableListOf()
                        // The `!!` makes a subject with a null level throw here.
                        groups[subject.level!!] = group
                    }
                    group.add(subject)
                }

                // Move the selected level to the front by swapping it with the first level
                val keys: Set<String> = groups.keys
                // Yields -1 when the saved level has no subjects, and then every branch below
                // keeps the original order.
                val index = keys.indexOf(selectedLevel)
                val levels = mutableListOf<String>()
                // Example: keys [a, b, c] with c selected (index 2) gives [c, b, a]. When index is
                // 0, the `0 ->` branch matches first, so the first level is added once.
                keys.forEachIndexed { i, s ->
                    when (i) {
                        0 -> {
                            levels.add(if (index != -1) keys.elementAt(index) else keys.elementAt(i))
                        }
                        index -> {
                            levels.add(keys.elementAt(0))
                        }
                        else -> {
                            levels.add(keys.elementAt(i))
                        }
                    }
                }
                levels.forEach {
                    // Every entry in levels is a key of groups, so the lookup finds a list.
                    mainAdapter.addSection(it, SubjectSection(it, groups[it]!!))
                    mainAdapter.getAdapterForSection(it).notifyAllItemsInserted()
                }
                // Runs on every emission, including an empty list, so the indicator never stays
                // visible after data arrives.
                stopLoading(recyclerView, loadingIndicator)
            })
        }


    }

    /**
     * Divides the screen width in dp by the wanted column width and rounds to the nearest whole
     * count.
     */
    private fun calculateNoOfColumns(context: Context, columnWidthDp: Float): Int {
        val displayMetrics = context.resources.displayMetrics
        // Converts the pixel width to dp by dividing by the display density.
        val screenWidthDp = displayMetrics.widthPixels / displayMetrics.density
        return (screenWidthDp / columnWidthDp + 0.5).toInt() // +0.5 for correct rounding to int.
    }

    /**
     * Starts the Mobile Ads SDK and requests an ad for the AdView in this fragment's layout, so it
     * must run after the view is inflated.
     */
    private fun setupAds(view: View) {
        // Initialize the Mobile Ads SDK.
        MobileAds.initialize(context, "ca-app-pub-0000000000000000/0000000000")

        // Gets the ad view defined in the layout.
        val adView = view.findViewById<AdView>(R.id.main_adview)


        // Create an ad request.
        val adRequest = AdRequest.Builder().build()

        // Start loading the ad in the background.
        adView.loadAd(adRequest)
    }

}
