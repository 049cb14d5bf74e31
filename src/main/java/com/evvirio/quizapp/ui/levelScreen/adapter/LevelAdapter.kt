/*
 * Shows a list of levels in a RecyclerView, one row per level with its name and a lock or unlock
 * icon set from the level's islevelpass value. Taps on a whole row and on its view-questions icon
 * both go to one shared MyClickListener, along with the row position and a different Constants
 * tag, so a single callback can tell them apart. setList swaps in a new list and redraws every
 * row.
 */
package com.evvirio.quizapp.ui.levelScreen.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.evvirio.quizapp.R
import com.evvirio.quizapp.network.response.getDefaultResponse.GetDefaultTypeCategoryLevel
import com.evvirio.quizapp.utils.Constants
import com.evvirio.quizapp.utils.MyClickListener

class LevelAdapter(
    var levelList: List<GetDefaultTypeCategoryLevel>,
    var mItemClickListener: MyClickListener
) : RecyclerView.Adapter<LevelAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_level_raw, parent, false)
        return ViewHolder(v)
    }

    override fun getItemCount(): Int {
        return levelList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindItems(levelList[position])

        // Rows are recycled, so both click listeners are set again on every bind, replacing the
        // ones left from the item the row showed before.
        holder.itemView.setOnClickListener { view ->
            mItemClickListener.onItemClicked(
                holder.itemView,
                position,
                Constants.ITEMVIEW
            )
        }

        holder.itemView.findViewById<AppCompatImageView>(R.id.iv_viewQuestion)
            .setOnClickListener { view ->
                mItemClickListener.onItemClicked(
                    holder.itemView.findViewById<AppCompatImageView>(R.id.iv_viewQuestion),
                    position,
                    Constants.VIEWQUESTION
                )
            }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindItems(
            level: GetDefaultTypeCategoryLevel
        ) {
            itemView.findViewById<AppCompatTextView>(R.id.tv_level).text = level.level

            // Hidden first so a recycled row that showed the button for a passed level does not
            // keep it for a locked one; only the passed branch shows it again.
            itemView.findViewById<AppCompatImageView>(R.id.iv_viewQuestion).visibility =
                View.GONE

            // A passed level shows the unlocked icon and the view-questions button
            if (level.islevelpass.equals("Yes")) {
                itemView.findViewById<AppCompatImageView>(R.id.iv_unlock).visibility =
                    View.VISIBLE

                itemView.findViewById<AppCompatImageView>(R.id.iv_lock).visibility =
                    View.GONE

                itemView.findViewById<AppCompatImageView>(R.id.iv_viewQuestion).visibility =
                    View.VISIBLE
            } else {
                // Any islevelpass value other than exactly "Yes" lands here, since the match is
                // case-sensitive, so "yes" also shows the lock.
                itemView.findViewById<AppCompatImageView>(R.id.iv_unlock).visibility =
                    View.GONE

                itemView.findViewById<AppCompatImageView>(R.id.iv_lock).visibility =
                    View.VISIBLE
            }
        }
    }

    fun setList(levelData: List<GetDefaultTypeCategoryLevel>) {
        // notifyDataSetChanged makes every row rebind; without it the list would keep the old item
        // count and stale rows.
        levelList = levelData
        notifyDataSetChanged()
    }
}
