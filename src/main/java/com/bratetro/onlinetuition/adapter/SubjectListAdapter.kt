/*
 * Shows a flat list of subjects, each row showing a name and a logo text. setSubjects replaces the
 * whole list and refreshes the view. Tapping a row opens SubjectContentTypeActivity with that
 * subject's id and name.
 */
package com.bratetro.onlinetuition.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bratetro.onlinetuition.R
import com.bratetro.onlinetuition.activity.SubjectContentTypeActivity
import com.bratetro.onlinetuition.data.Subject

class SubjectListAdapter(val context: Context) :
    RecyclerView.Adapter<SubjectListAdapter.SubjectListViewHolder>() {
    /**
     * Empty until setSubjects is called, so the list starts with no rows.
     */
    private var subjects: List<Subject> =
        emptyList()

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): SubjectListViewHolder {
        // Inflates the item views
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.recyclerview_subject_list_item,
            parent,
            false
        )
        return SubjectListViewHolder(view)
    }

    override fun onBindViewHolder(
        holder: SubjectListViewHolder,
        position: Int
    ) {
        // Get element of your dataset at this position and replace the contents of the view with this element
        val subject = subjects[position]
        holder.subjectItemView.text = subject.name
        holder.subjectLogoView.text = subject.logoName
        // A new listener is set on each bind and captures this position's subject, so a recycled
        // row opens the subject it currently shows.
        holder.itemView.setOnClickListener {
            // Nothing starts if the view has no context. The !! on id and name throw at tap time
            // if either is null.
            it?.context?.let { context ->
                context.startActivity(
                    SubjectContentTypeActivity.newIntent(
                        context, subject.id!!,
                        subject.name!!
                    )
                )
            }
        }
    }

    override fun getItemCount(): Int {
        return subjects.size
    }

    /**
     * Swaps the reference and refreshes every row, since there is no per-item diff. It is visible
     * only inside this module.
     */
    internal fun setSubjects(subjects: List<Subject>) {
        this.subjects = subjects
        notifyDataSetChanged()
    }


    class SubjectListViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        val subjectItemView: TextView = itemView.findViewById(R.id.subject_title)
        val subjectLogoView: TextView = itemView.findViewById(R.id.subject_logo)
    }
}
