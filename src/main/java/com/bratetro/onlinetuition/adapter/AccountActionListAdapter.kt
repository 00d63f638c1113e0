/*
 * Shows a list of account actions, each a name with an optional callback that receives the clicked
 * view's context. setActionList supplies the rows. onBindViewHolder lays out each row as
 * actionable, with the arrow shown and text at top-start, or not actionable, with text centred and
 * the arrow hidden. It also stores the row in its holder so the click handler can find it.
 */
package com.bratetro.onlinetuition.adapter

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bratetro.onlinetuition.R
import timber.log.Timber

class AccountActionListAdapter : RecyclerView.Adapter<AccountActionListAdapter.AccountActionViewHolder>() {
    /**
     * actionable only changes how a row looks; whether a tap does anything depends solely on
     * execute being non-null.
     */
    data class ActionList(val name: String, val actionable: Boolean, val execute: ((Context)->Unit)? = null)

    private var actionList = listOf<ActionList>()

    class AccountActionViewHolder(itemView: View): RecyclerView.ViewHolder(itemView), View.OnClickListener{
        val actionItemTextView = itemView.findViewById<TextView>(R.id.action_item)
        val arrowImageView = itemView.findViewById<ImageView>(R.id.next_arrow)
        lateinit var actionList: ActionList

        init {
            // Only the text view listens for taps, so the arrow image is not itself a click
            // target.
            actionItemTextView.setOnClickListener(this)
        }
        override fun onClick(view: View?) {
            if (actionList.execute != null) {
                actionList.execute!!.invoke(view!!.context)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AccountActionViewHolder {
        val itemview = LayoutInflater.from(parent.context).inflate(R.layout.recyclerview_account_action_list_item, parent, false)
        return AccountActionViewHolder(itemview)
    }

    override fun getItemCount(): Int {
        Timber.d("Number of item: ${actionList.size}")
        return actionList.size
    }

    override fun onBindViewHolder(holder: AccountActionViewHolder, position: Int) {
        holder.actionItemTextView.text = actionList[position].name
        // Both kinds of row are set here, so a recycled holder takes the look of its new row.
        if (!actionList[position].actionable){
            holder.actionItemTextView.gravity = Gravity.CENTER
            holder.arrowImageView.visibility = View.INVISIBLE
        } else {
            holder.actionItemTextView.gravity = Gravity.TOP or Gravity.START
            holder.arrowImageView.visibility = View.VISIBLE
        }
        // This is stored on every bind so a recycled holder invokes the callback of the row it now
        // shows.
        holder.actionList = actionList[position]
    }

    fun setActionList(actionList: List<ActionList>){
        this.actionList = actionList
    }
}
