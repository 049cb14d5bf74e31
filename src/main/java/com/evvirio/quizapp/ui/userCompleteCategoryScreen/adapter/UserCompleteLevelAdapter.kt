/*
 * Shows each (category, level) pair as one item_complete_level_raw row and prints the category
 * heading only where a new category begins, so levels appear grouped under their category. Clicks
 * on the row's ll_completeLevel view report the position with Constants.ITEMVIEW.
 */
package com.evvirio.quizapp.ui.userCompleteCategoryScreen.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.evvirio.quizapp.R
import com.evvirio.quizapp.network.response.userlevelcompleteresponse.UserLevelCompleteResponseData
import com.evvirio.quizapp.network.response.userlevelcompleteresponse.UserLevelCompleteResponseLevel
import com.evvirio.quizapp.utils.Constants
import com.evvirio.quizapp.utils.MyClickListener

/**
 * One row per passed level; the first row of each category also shows the category heading.
 */
class UserCompleteLevelAdapter(
    var levelList: List<Pair<UserLevelCompleteResponseData, UserLevelCompleteResponseLevel>>,
    var mItemClickListener: MyClickListener
) : RecyclerView.Adapter<UserCompleteLevelAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_complete_level_raw, parent, false)
        return ViewHolder(v)
    }

    override fun getItemCount(): Int {
        return levelList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val (category, level) = levelList[position]
        // The heading shows on row 0, or when the category differs by reference (!==) from the
        // previous row's. So (A,1), (A,2), (B,3) get headings on rows 0 and 2. This relies on
        // pairs from one category sharing one object and sitting next to each other.
        holder.bindItems(category, level, position == 0 || levelList[position - 1].first !== category)
        holder.itemView.findViewById<View>(R.id.ll_completeLevel).setOnClickListener {
            mItemClickListener.onItemClicked(holder.itemView, position, Constants.ITEMVIEW)
        }
    }

    /**
     * Replaces the list and redraws all rows, so every heading decision is worked out again.
     */
    fun setList(levelData: List<Pair<UserLevelCompleteResponseData, UserLevelCompleteResponseLevel>>) {
        levelList = levelData
        notifyDataSetChanged()
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindItems(
            category: UserLevelCompleteResponseData,
            level: UserLevelCompleteResponseLevel,
            showCategory: Boolean
        ) {
            // The heading text is always filled in as typename - cname; only its visibility
            // depends on showCategory, and it is set on every bind because holders are recycled.
            itemView.findViewById<AppCompatTextView>(R.id.tv_completeCategory).text =
                "${category.typename} - ${category.cname}"
            itemView.findViewById<AppCompatTextView>(R.id.tv_completeCategory).visibility =
                if (showCategory) View.VISIBLE else View.GONE
            itemView.findViewById<AppCompatTextView>(R.id.tv_completeLevel).text = level.level
        }
    }
}
