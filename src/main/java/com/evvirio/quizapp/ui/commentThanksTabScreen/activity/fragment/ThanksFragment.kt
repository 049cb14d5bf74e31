/*
 * Builds the thanks tab's page the same way: onCreateView inflates fragment_thanks, gives its
 * recycler a vertical, non-reversed linear layout, appends three fixed ThanksModel entries to
 * thanksList and then calls setAdapter once the list is filled.
 */
package com.evvirio.quizapp.ui.commentThanksTabScreen.activity.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evvirio.quizapp.R
import com.evvirio.quizapp.ui.commentLikeScreen.adapter.LikeAdapter
import com.evvirio.quizapp.ui.commentThanksTabScreen.model.ThanksModel

class ThanksFragment : Fragment() {
    private var rvthanksList: RecyclerView? = null
    var adapter: LikeAdapter? = null
    var thanksList: java.util.ArrayList<ThanksModel> = java.util.ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(R.layout.fragment_thanks, container, false)
        rvthanksList = rootView.findViewById(R.id.rv_thanksList)
        // The !! throws if fragment_thanks has no rv_thanksList view.
        rvthanksList!!.setLayoutManager(
            LinearLayoutManager(
                activity,
                RecyclerView.VERTICAL,
                false
            )
        )

        // Each entry holds only a student label, and the list keeps the order added here.
        thanksList.add(ThanksModel("Student - 1 "))
        thanksList.add(ThanksModel("Student - 2 "))
        thanksList.add(ThanksModel("Student - 3 "))

        setAdapter()
        return rootView
    }

    private fun setAdapter() {
    }
}
