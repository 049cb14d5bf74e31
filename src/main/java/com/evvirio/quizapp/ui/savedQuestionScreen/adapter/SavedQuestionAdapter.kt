/*
 * Binds each BookMarkResponseData to an item_saved_question_raw row and reports clicks through
 * MyClickListener with the row position and a tag, leaving every action to the caller. The list is
 * replaced as a whole by setList, which rebinds every row.
 */
package com.evvirio.quizapp.ui.savedQuestionScreen.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.evvirio.quizapp.R
import com.evvirio.quizapp.network.response.bookMarkListResponse.BookMarkResponseData
import com.evvirio.quizapp.utils.Constants
import com.evvirio.quizapp.utils.MyClickListener
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy

/**
 * One row per bookmarked question; a row click is tagged Constants.ITEMVIEW, its remove control
 * Constants.BOOKMARK.
 */
class SavedQuestionAdapter(var savedQuestionList: List<BookMarkResponseData>, var mItemClickListener: MyClickListener) :
    RecyclerView.Adapter<SavedQuestionAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_saved_question_raw, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return savedQuestionList.size
    }

    /**
     * Listeners are set on each bind so a recycled holder reports its new position; the remove
     * control passes its own view, the row passes itemView.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindItems(savedQuestionList[position])
        holder.itemView.setOnClickListener {
            mItemClickListener.onItemClicked(holder.itemView, position, Constants.ITEMVIEW)
        }
        holder.itemView.findViewById<AppCompatTextView>(R.id.tv_removeSavedQuestion).setOnClickListener {
            mItemClickListener.onItemClicked(it, position, Constants.BOOKMARK)
        }
    }

    /**
     * Replaces the list reference and redraws every row; the caller must pass the same list it
     * later indexes with the reported positions.
     */
    fun setList(savedQuestionData: List<BookMarkResponseData>) {
        savedQuestionList = savedQuestionData
        notifyDataSetChanged()
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindItems(savedQuestion: BookMarkResponseData) {
            // Question text, category name and author name go straight into the row's three text
            // views.
            itemView.findViewById<AppCompatTextView>(R.id.tv_savedQuestion).text = savedQuestion.question
            itemView.findViewById<AppCompatTextView>(R.id.tv_savedQuestionSubject).text = savedQuestion.categoryName
            itemView.findViewById<AppCompatTextView>(R.id.tv_savedQuestionUserName).text = savedQuestion.username
            // Visibility is set in both branches because holders are recycled: only an empty
            // string hides the image, and any other value shows it and loads it through Glide,
            // with DiskCacheStrategy.DATA caching the fetched source data.
            if (savedQuestion.questionImg == "") {
                itemView.findViewById<AppCompatImageView>(R.id.iv_savedQuestionImage).visibility = View.GONE
            } else {
                itemView.findViewById<AppCompatImageView>(R.id.iv_savedQuestionImage).visibility = View.VISIBLE
                Glide.with(itemView.context)
                    .load(savedQuestion.questionImg)
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .into(itemView.findViewById<AppCompatImageView>(R.id.iv_savedQuestionImage))
            }
        }
    }
}
