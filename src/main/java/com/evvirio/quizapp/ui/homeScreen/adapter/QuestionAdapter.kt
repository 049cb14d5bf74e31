/*
 * Shows a list of asked questions as RecyclerView rows, each with the asker's photo, the question
 * text, category, date, points, an optional question image and a strip of answerer avatars. The
 * adapter inflates item_question_raw, and its ViewHolder fills a recycled row from one
 * GetDefaultAskQuestion. onBindViewHolder also sends taps on the row, the bookmark icon and the
 * profile image to one MyClickListener, told apart by a Constants tag. setList swaps the whole
 * backing list and redraws every row.
 */
package com.evvirio.quizapp.ui.homeScreen.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.evvirio.quizapp.R
import com.evvirio.quizapp.network.response.getDefaultResponse.GetDefaultAskQuestion
import com.evvirio.quizapp.utils.CircleImageView
import com.evvirio.quizapp.utils.Constants
import com.evvirio.quizapp.utils.MyClickListener
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy

class QuestionAdapter (
    var questionList: List<GetDefaultAskQuestion>,
    var mItemClickListener: MyClickListener
) : RecyclerView.Adapter<QuestionAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_question_raw, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount() = questionList.size

    /**
     * Runs on every bind, so the three listeners are replaced each time a holder is reused. Each
     * lambda keeps the position it was bound with, and the listener gets that index plus ITEMVIEW,
     * BOOKMARK or PROFILEIMAGE to tell which part was tapped.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindItems(questionList[position])
        holder.itemView.setOnClickListener {
            mItemClickListener.onItemClicked(holder.itemView, position, Constants.ITEMVIEW)
        }
        holder.itemView.findViewById<AppCompatImageView>(R.id.iv_bookMarkQuestion)
            .setOnClickListener {
                // The bookmark icon view itself is passed, not the whole row, so the listener can
                // change that icon directly.
                mItemClickListener.onItemClicked(holder.itemView.findViewById<AppCompatImageView>(R.id.iv_bookMarkQuestion), position, Constants.BOOKMARK)
            }
        holder.itemView.findViewById<RelativeLayout>(R.id.rl_userImage)
            .setOnClickListener {
                mItemClickListener.onItemClicked(holder.itemView.findViewById<RelativeLayout>(R.id.rl_userImage), position, Constants.PROFILEIMAGE)
            }
    }

    /**
     * Only the list reference is replaced, with no diffing, so notifyDataSetChanged rebinds all
     * visible rows.
     */
    fun setList(questionData: List<GetDefaultAskQuestion>) {
        this.questionList = questionData
        notifyDataSetChanged()
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Every view is set on each call, including visibility in both branches, because a
         * recycled row may still show a previous question's image or avatars.
         */
        fun bindItems(question: GetDefaultAskQuestion) {
            itemView.findViewById<AppCompatTextView>(R.id.tv_questions).text = question.question
            itemView.findViewById<AppCompatTextView>(R.id.tv_questionSubject).text =
                question.categoryname
            itemView.findViewById<AppCompatTextView>(R.id.tv_questionDate).text = question.cdate
            // A space is appended to the points text, so "10" shows as "10 ".
            itemView.findViewById<AppCompatTextView>(R.id.tv_questionTotalPoints).text =
                question.point + " "
            Glide.with(itemView.context)
                .load(question.photo).placeholder(R.drawable.ic_profile_icon)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .into(itemView.findViewById<CircleImageView>(R.id.iv_userImage))
            // Only an exact empty string hides the question image; any other value is handed to
            // Glide as the image source.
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
            // The answer total is compared as text, so only the exact string "0" hides the avatar
            // strip.
            if (question.askAnswerTotal == "0") {
                itemView.findViewById<RelativeLayout>(R.id.rl_userList).visibility = View.GONE
            } else {
                itemView.findViewById<RelativeLayout>(R.id.rl_userList).visibility = View.VISIBLE
                if (question.askAnswerTotal == "1") {
                    itemView.findViewById<RelativeLayout>(R.id.rl_firstUser).visibility = View.VISIBLE
                    itemView.findViewById<RelativeLayout>(R.id.rl_secondUser).visibility = View.GONE
                    itemView.findViewById<RelativeLayout>(R.id.rl_userCount).visibility = View.GONE
                    // askAnswerUsers is force-unwrapped and indexed, so with a total of "1" the
                    // list must be non-null with at least one entry.
                    Glide.with(itemView.context).load(question.askAnswerUsers!![0].photo)
                        .placeholder(R.drawable.ic_profile_icon)
                        .into(itemView.findViewById<CircleImageView>(R.id.civ_firstUser))
                } else if (question.askAnswerTotal == "2") {
                    itemView.findViewById<RelativeLayout>(R.id.rl_firstUser).visibility = View.VISIBLE
                    itemView.findViewById<RelativeLayout>(R.id.rl_secondUser).visibility = View.VISIBLE
                    itemView.findViewById<RelativeLayout>(R.id.rl_userCount).visibility = View.GONE
                    Glide.with(itemView.context).load(question.askAnswerUsers!![0].photo)
                        .placeholder(R.drawable.ic_profile_icon)
                        .into(itemView.findViewById<CircleImageView>(R.id.civ_firstUser))
                    // With a total of "2", askAnswerUsers must hold at least two entries for index
                    // 1.
                    Glide.with(itemView.context).load(question.askAnswerUsers!![1].photo)
                        .placeholder(R.drawable.ic_profile_icon)
                        .into(itemView.findViewById<CircleImageView>(R.id.civ_secondUser))
                } else {
                    itemView.findViewById<RelativeLayout>(R.id.rl_firstUser).visibility = View.VISIBLE
                    itemView.findViewById<RelativeLayout>(R.id.rl_secondUser).visibility = View.VISIBLE
                    itemView.findViewById<RelativeLayout>(R.id.rl_userCount).visibility = View.VISIBLE
                    Glide.with(itemView.context).load(question.askAnswerUsers!![0].photo)
                        .placeholder(R.drawable.ic_profile_icon)
                        .into(itemView.findViewById<CircleImageView>(R.id.civ_firstUser))
                    Glide.with(itemView.context).load(question.askAnswerUsers!![1].photo)
                        .placeholder(R.drawable.ic_profile_icon)
                        .into(itemView.findViewById<CircleImageView>(R.id.civ_secondUser))
                    // The full total gets a plus sign, so "5" is shown as "5+".
                    itemView.findViewById<AppCompatTextView>(R.id.tv_totalUserCount).text = question.askAnswerTotal + "+"
                }
            }
        }
    }
}
