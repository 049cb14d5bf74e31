/*
 * Binds a list of MyAnswerAskAnswer records to RecyclerView rows inflated from item_my_answer_raw.
 * Each row loads the answering user's photo through Glide and, when there is one, an answer image.
 * It also fills text views with the answer, category, like count and date. Row taps go to the
 * supplied MyClickListener with the position and Constants.ITEMVIEW, and setList swaps in a new
 * list and redraws every row.
 */
package com.evvirio.quizapp.ui.myAnswerScreen.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.evvirio.quizapp.R
import com.evvirio.quizapp.network.response.myAnswerResponse.MyAnswerAskAnswer
import com.evvirio.quizapp.utils.Constants
import com.evvirio.quizapp.utils.MyClickListener
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import kotlinx.android.synthetic.main.item_my_answer_raw.view.*

class MyAnswerAdapter(
    var myAnswerList: List<MyAnswerAskAnswer>,
    var mItemClickListener: MyClickListener
) : RecyclerView.Adapter<MyAnswerAdapter.ViewHolder>() {
    // The row is inflated with attachToRoot false because RecyclerView attaches the row itself.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_my_answer_raw, parent, false)
        return ViewHolder(v)
    }

    override fun getItemCount(): Int {
        return myAnswerList.size
    }

    // The click listener is set again on every bind so it carries the position of the item now
    // shown; the owner decides what to do from that position and the ITEMVIEW tag.
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindItems(myAnswerList[position])

        // set on click listener for each view holder
        holder.itemView.setOnClickListener {
            mItemClickListener.onItemClicked(holder.itemView, position, Constants.ITEMVIEW)
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindItems(myAnswer: MyAnswerAskAnswer) {
            // The profile icon shows as a placeholder until the photo arrives; DATA disk caching
            // keeps the downloaded source data rather than resized results.
            Glide.with(itemView.context).load(myAnswer.photo).placeholder(R.drawable.ic_profile_icon)
                .diskCacheStrategy(DiskCacheStrategy.DATA).into(itemView.iv_answerdUserImage)

            // Visibility is set in both branches because recycled rows keep their previous item's
            // state; without the GONE branch, a reused row could show an old image under a
            // text-only answer.
            if (myAnswer.answerImg == ""){
                itemView.iv_myanswerImage.visibility = View.GONE
            } else {
                itemView.iv_myanswerImage.visibility = View.VISIBLE
                Glide.with(itemView.context).load(myAnswer.answerImg)
                    .diskCacheStrategy(DiskCacheStrategy.DATA).into(itemView.iv_myanswerImage)
            }

            itemView.tv_myAnswer.text = myAnswer.answer
            itemView.tv_myAnswerSubject.text = myAnswer.categoryName
            itemView.tv_noofThanksOfMyAnswer.text = myAnswer.totalLikes
            itemView.tv_myAnswerdDateTime.text = myAnswer.cdate
        }
    }

    // Replaces the list reference rather than merging, then redraws all rows, so callers must pass
    // the complete list each time.
    fun setList(myAnswerListData: List<MyAnswerAskAnswer>) {
        this.myAnswerList = myAnswerListData
        notifyDataSetChanged()
    }

}
