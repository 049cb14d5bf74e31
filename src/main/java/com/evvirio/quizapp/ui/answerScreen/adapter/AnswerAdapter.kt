package com.evvirio.quizapp.ui.answerScreen.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.evvirio.quizapp.R
import com.evvirio.quizapp.network.response.getAnswerQuestionResponse.GetAnswerUser
import com.evvirio.quizapp.utils.Constants
import com.evvirio.quizapp.utils.MyClickListener
import com.evvirio.quizapp.utils.SharedPref
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import kotlinx.android.synthetic.main.item_answers_raw.view.*

class AnswerAdapter(
    var answerList: List<GetAnswerUser>,
    var mItemClickListener: MyClickListener,
    var questionUserId: String
) : RecyclerView.Adapter<AnswerAdapter.ViewHolder>() {

    //    this class is used to hold the View from the Recycler view
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        //        this method is used to bind the items to the View
        @SuppressLint("SetTextI18n")
        fun bindItems(answer: GetAnswerUser) {
            // Both branches set visibility because rows are recycled. Without the reset, a reused
            // view would keep the badge from an earlier answer.
            if (answer.topAns == "Yes") {
                this.itemView.iv_cardBackground.visibility = View.VISIBLE
            } else {
                this.itemView.iv_cardBackground.visibility = View.GONE
            }
            this.itemView.tv_userAnswerofQuestion.text = answer.answer
            this.itemView.tv_answerDateTime.text = answer.cdate
            this.itemView.tv_answerUserName.text = answer.username
            // For example, totalComments 5 shows as "(5)".
            this.itemView.tv_noComment.text = "(".plus(answer.totalComments).plus(")")
            this.itemView.tv_noThanks.text = "(".plus(answer.totalLikes).plus(")")

            // Only an empty string hides the image. Any other value, including null, is passed to
            // Glide.
            if (answer.answerImg == "") {
                this.itemView.iv_answerImage.visibility = View.GONE
            } else {
                this.itemView.iv_answerImage.visibility = View.VISIBLE
                Glide.with(this.itemView.context).load(answer.answerImg)
                    .diskCacheStrategy(DiskCacheStrategy.DATA).into(this.itemView.iv_answerImage)
            }
            Glide.with(this.itemView.context).load(answer.photo)
                .placeholder(R.drawable.ic_profile_icon).diskCacheStrategy(DiskCacheStrategy.DATA)
                .into(this.itemView.iv_answerUserImage)
        }
    }

    //   this method is used to Inflate the View in recycler view
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_answers_raw, parent, false)
        return ViewHolder(v)
    }

    //    this method is used to return the count of data to the recycler view
    override fun getItemCount(): Int {
        return answerList.size
    }

    //    this method is used to set the data to the    View in recycler view
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // only the user who asked the question may mark an answer as right, and only while no answer is marked yet
        if (questionUserId == SharedPref.getString(SharedPref.getUserId(), "").toString()) {
            holder.itemView.btn_rightAnswer.visibility = View.VISIBLE
            // Only the first item's flag is checked, so once any answer at index 0 is marked
            // "Yes", the button is hidden on every row. The list is non-empty whenever a row is
            // bound, so index 0 exists here.
            if (answerList[0].topAns.equals("Yes")) {
                holder.itemView.btn_rightAnswer.visibility = View.GONE
            }
        } else {
            holder.itemView.btn_rightAnswer.visibility = View.GONE
        }
        holder.bindItems(answerList[position])

        // Each listener captures the position at bind time. After setList, the full rebind
        // refreshes these positions.
        holder.itemView.setOnClickListener {
            mItemClickListener.onItemClicked(holder.itemView, position, Constants.ITEMVIEW)
        }
        holder.itemView.ll_comment.setOnClickListener {
            mItemClickListener.onItemClicked(holder.itemView.ll_comment, position, Constants.COMMENT)
        }
        holder.itemView.ll_like.setOnClickListener {
            mItemClickListener.onItemClicked(holder.itemView.ll_like, position, Constants.LIKE)
        }
        holder.itemView.btn_rightAnswer.setOnClickListener {
            mItemClickListener.onItemClicked(holder.itemView.btn_rightAnswer, position, Constants.RIGHTANSWER)

        }
    }

    fun setList(answerData: List<GetAnswerUser>, questionUserIdData: String) {
        answerList = answerData
        questionUserId = questionUserIdData
        // Rebinding every row is needed because the right-answer button's visibility depends on
        // questionUserId, which can change here.
        notifyDataSetChanged()
    }
}
