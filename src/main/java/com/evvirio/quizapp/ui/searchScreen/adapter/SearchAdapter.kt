/*
 * Binds search results into the same item_question_raw layout the feed uses, filling in the text,
 * the author's photo, an optional question image and a strip of answerer photos. Every visibility
 * is set on each bind because holders are recycled, and the layout's bookmark icon is hidden every
 * time. Clicks go to MyClickListener with the row position; setList replaces the list and rebinds
 * all rows.
 */
package com.evvirio.quizapp.ui.searchScreen.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.evvirio.quizapp.R
import com.evvirio.quizapp.network.response.searchResponse.SearchResponseData
import com.evvirio.quizapp.utils.CircleImageView
import com.evvirio.quizapp.utils.Constants
import com.evvirio.quizapp.utils.MyClickListener
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy

/**
 * Shows search results in the feed's question row; only a row click (Constants.ITEMVIEW) is
 * reported, so the row's bookmark icon is hidden.
 */
class SearchAdapter(
    var searchList: List<SearchResponseData>,
    var mItemClickListener: MyClickListener
) : RecyclerView.Adapter<SearchAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_question_raw, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount() = searchList.size

    /**
     * The click listener is set again on each bind so a recycled holder reports its current
     * position.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindItems(searchList[position])
        holder.itemView.setOnClickListener {
            mItemClickListener.onItemClicked(holder.itemView, position, Constants.ITEMVIEW)
        }
    }

    /**
     * Replaces the list that click positions index into and redraws every row.
     */
    fun setList(searchData: List<SearchResponseData>) {
        this.searchList = searchData
        notifyDataSetChanged()
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun bindItems(question: SearchResponseData) {
            // Category name, creation date and points fill the other text views; the points get a
            // trailing space.
            itemView.findViewById<AppCompatTextView>(R.id.tv_questions).text = question.question
            itemView.findViewById<AppCompatTextView>(R.id.tv_questionSubject).text =
                question.categoryname
            itemView.findViewById<AppCompatTextView>(R.id.tv_questionDate).text = question.cdate
            itemView.findViewById<AppCompatTextView>(R.id.tv_questionTotalPoints).text =
                question.point + " "
            itemView.findViewById<AppCompatImageView>(R.id.iv_bookMarkQuestion).visibility = View.GONE
            // The author photo shows the profile icon while it loads.
            Glide.with(itemView.context)
                .load(question.photo).placeholder(R.drawable.ic_profile_icon)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .into(itemView.findViewById<CircleImageView>(R.id.iv_userImage))
            // Only an empty string hides the question image; any other value shows it and loads it
            // with DiskCacheStrategy.DATA.
            if (question.questionImg == "") {
                itemView.findViewById<AppCompatImageView>(R.id.iv_questionImage).visibility =
                    View.GONE
            } else {
                itemView.findViewById<AppCompatImageView>(R.id.iv_questionImage).visibility =
                    View.VISIBLE
                Glide.with(itemView.context)
                    .load(question.questionImg)
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .into(itemView.findViewById<AppCompatImageView>(R.id.iv_questionImage))
            }
            // The answerer strip follows the feed: photos of up to two answerers, then "n+".
            if (question.askAnswerTotal == "0") {
                // askAnswerTotal is compared as a string: "0" hides the whole strip.
                itemView.findViewById<RelativeLayout>(R.id.rl_userList).visibility = View.GONE
            } else {
                itemView.findViewById<RelativeLayout>(R.id.rl_userList).visibility = View.VISIBLE
                itemView.findViewById<RelativeLayout>(R.id.rl_firstUser).visibility = View.VISIBLE
                // "1" shows only the first photo, "2" shows both photos, and any other value shows
                // both photos plus the count; so "5" shows two photos and "5+".
                itemView.findViewById<RelativeLayout>(R.id.rl_secondUser).visibility =
                    if (question.askAnswerTotal == "1") View.GONE else View.VISIBLE
                itemView.findViewById<RelativeLayout>(R.id.rl_userCount).visibility =
                    if (question.askAnswerTotal == "1" || question.askAnswerTotal == "2") View.GONE else View.VISIBLE
                // The first answerer's photo is loaded whenever the strip is visible, with the
                // profile icon as placeholder.
                Glide.with(itemView.context).load(question.askAnswerUsers!![0].photo)
                    .placeholder(R.drawable.ic_profile_icon)
                    .into(itemView.findViewById<CircleImageView>(R.id.civ_firstUser))
                // For any total other than "1", the second answerer's photo is loaded and the
                // count text is set, including "2", where the count view stays hidden.
                if (question.askAnswerTotal != "1") {
                    Glide.with(itemView.context).load(question.askAnswerUsers!![1].photo)
                        .placeholder(R.drawable.ic_profile_icon)
                        .into(itemView.findViewById<CircleImageView>(R.id.civ_secondUser))
                    itemView.findViewById<AppCompatTextView>(R.id.tv_totalUserCount).text = question.askAnswerTotal + "+"
                }
            }
        }
    }
}
