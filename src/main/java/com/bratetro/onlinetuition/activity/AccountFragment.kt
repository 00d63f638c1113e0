/*
 * Builds the account tab that MainActivity's bottom navigator shows. It makes three actions, each
 * pairing a label with a lambda that starts a screen from a given context. Once the view exists,
 * it hands them to AccountActionListAdapter and binds that adapter to a RecyclerView.
 */
package com.bratetro.onlinetuition.activity

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bratetro.onlinetuition.Constant
import com.bratetro.onlinetuition.R
import com.bratetro.onlinetuition.adapter.AccountActionListAdapter

class AccountFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_account, container, false)
    }
    /**
     * Labels come from getString, which needs the fragment attached, so the list is built here and
     * not when the fragment is constructed.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val actionList = ArrayList<AccountActionListAdapter.ActionList>()
        val label1 = getString(R.string.about_us)
        // Each action gets the context to launch from as a parameter, so the caller that runs the
        // action supplies it.
        actionList.add(AccountActionListAdapter.ActionList(label1, true, { context -> context.startActivity(Intent(context, AboutUsActivity::class.java))}))

        val label2 = getString(R.string.privacy_policy)
        actionList.add(AccountActionListAdapter.ActionList(label2, true, { context ->
                            val intent = Intent(context, PrivacyActivity::class.java)
                            intent.putExtra("EXTRA_URL", Constant.PRIVACY_URL)
                            // This getString resolves through the fragment, not the passed
                            // context, so running this action needs the fragment to still be
                            // attached.
                            intent.putExtra("EXTRA_TITLE", getString(R.string.privacy_policy))
                context.startActivity(intent)}))

        val label3 = getString(R.string.terms_condition)
        actionList.add(AccountActionListAdapter.ActionList(label3, true, { context ->
            val intent = Intent(context, PrivacyActivity::class.java)
            intent.putExtra("EXTRA_URL", Constant.TNC_URL)
            intent.putExtra("EXTRA_TITLE", getString(R.string.terms_condition))
            context.startActivity(intent)
        }))

        val recyclerView: RecyclerView = view.findViewById(R.id.account_action_list_recycler_view)
        val accountAdapter = AccountActionListAdapter()
        accountAdapter.setActionList(actionList)
        recyclerView.adapter = accountAdapter
        // Without a layout manager the RecyclerView shows no items; this one stacks the three rows
        // vertically.
        recyclerView.layoutManager = LinearLayoutManager(context)
    }
}
