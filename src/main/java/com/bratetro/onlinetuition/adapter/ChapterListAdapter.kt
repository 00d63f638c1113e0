/*
 * Lists the chapters of one subject and opens ContentListActivity for the tapped chapter. The tap
 * passes the subject code, the chapter's code and name, and the content type given at
 * construction. setChapters replaces both the subject code and the list, then redraws every row.
 */
package com.bratetro.onlinetuition.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bratetro.onlinetuition.R
import com.bratetro.onlinetuition.activity.ContentListActivity
import com.bratetro.onlinetuition.data.Chapter

class ChapterListAdapter(context: Context,
                         val contentTypeId: String,
                         val contentTypeTitle: String): RecyclerView.Adapter<ChapterListAdapter.ChapterListViewHolder>() {

    private var chapters = listOf<Chapter>()
    private var subjectCode = "phyiscs"

    class ChapterListViewHolder(itemView: View): RecyclerView.ViewHolder(itemView){
        val chapterItemView = itemView.findViewById<TextView>(R.id.chapterName)
        val chapterIcon = itemView.findViewById<TextView>(R.id.chapterIcon)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChapterListViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.recyclerview_chapter_list_item, parent, false)
        return ChapterListViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return chapters.size
    }

    override fun onBindViewHolder(holder: ChapterListViewHolder, position: Int) {
        val chapter = chapters[position]
        holder.chapterItemView.text = chapter.name
        // Numbers rows from one with two-digit padding: position 0 shows 01, position 11 shows 12,
        // and position 99 shows 100.
        holder.chapterIcon.text = String.format("%02d", position + 1)
        // A new listener is set on each bind so it holds the chapter of this bind; subjectCode is
        // read when the tap happens, so it reflects the latest setChapters call.
        holder.itemView.setOnClickListener(object : View.OnClickListener{

            override fun onClick(view: View?) {
                // The chapter's code and name must be non-null, since !! throws on the tap
                // otherwise.
                view?.context?.let { context ->
                    context.startActivity(
                        ContentListActivity.newIntent(
                            context,
                            subjectCode,
                            chapter.code!!,
                            chapter.name!!,
                            contentTypeId,
                            contentTypeTitle
                        )
                    )
                }
            }
        })
    }

    internal fun setChapters(subjectId: String, chapters: List<Chapter>){
        this.subjectCode = subjectId
        this.chapters = chapters
        notifyDataSetChanged()
    }
}
