/*
 * Builds the comment tab's page: onCreateView inflates fragment_comment, gives its recycler a
 * vertical, non-reversed linear layout, appends three fixed CommentModel entries to the fragment's
 * commentList and then calls setAdapter, so the list is already filled when setAdapter runs.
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
import com.evvirio.quizapp.ui.commentLikeScreen.adapter.CommentAdapter
import com.evvirio.quizapp.ui.commentThanksTabScreen.model.CommentModel

class CommentFragment : Fragment() {
    private var param1: String? = null
    private var param2: String? = null
    private var rvcommentList: RecyclerView? = null
    var adapter: CommentAdapter? = null
    var commentList: ArrayList<CommentModel> = java.util.ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        val rootView = inflater.inflate(R.layout.fragment_comment, container, false)
        rvcommentList = rootView.findViewById(R.id.rv_commentList)
        // The !! relies on the inflated layout containing rv_commentList; findViewById returns
        // null otherwise and this line throws.
        rvcommentList!!.setLayoutManager(
            LinearLayoutManager(
                activity,
                RecyclerView.VERTICAL,
                false
            )
        )

        // Each entry pairs a student label, trailing space included, with the same comment text.
        commentList.add(CommentModel("Student - 1 ", "I think I can. I know I can"))
        commentList.add(CommentModel("Student - 2 ", "I think I can. I know I can"))
        commentList.add(CommentModel("Student - 3 ", "I think I can. I know I can"))

        setAdapter()
        return rootView
    }

    private fun setAdapter() {
    }
}
