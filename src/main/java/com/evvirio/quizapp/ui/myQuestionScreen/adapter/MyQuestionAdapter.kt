/*
 * Binds a list of question records to RecyclerView rows, each showing the question text, its
 * category name and an optional image loaded with Glide. The owner swaps data through setList,
 * which redraws every row. Row taps go to the MyClickListener passed in, with the row view, the
 * bound position and Constants.ITEMVIEW.
 */
package com.evvirio.quizapp.ui.myQuestionScreen.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.evvirio.quizapp.R
import com.evvirio.quizapp.network.response.myQuestionResponse.MyQuestionResponseData
import com.evvirio.quizapp.utils.Constants
import com.evvirio.quizapp.utils.MyClickListener
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy

class MyQuestionAdapter(var myQuestionList: List<MyQuestionResponseData>, var mItemClickListener: MyClickListener) :
    RecyclerView.Adapter<MyQuestionAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_myquestion_raw, parent, false)

        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return myQuestionList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The click listener is set again on every bind, so a recycled row reports the position of
        // the item it now shows rather than the one it showed before.
        holder.bindItems(myQuestionList[position])
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                mItemClickListener.onItemClicked(
                    holder.itemView,
                    position,
                    Constants.ITEMVIEW
                )
            }

        })
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setList(myQuestionData: List<MyQuestionResponseData>) {
        // The list reference is replaced outright, not merged, and notifyDataSetChanged rebinds
        // every visible row because no per-item diff is computed.
        myQuestionList = myQuestionData
        notifyDataSetChanged()
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindItems(myQuestion: MyQuestionResponseData) {
            val myQuestionText = itemView.findViewById(R.id.tv_myQuestion) as AppCompatTextView
            myQuestionText.text = myQuestion.question
            val myQuestionSubjectTxt =
                itemView.findViewById(R.id.tv_myQuestionSubject) as AppCompatTextView
            myQuestionSubjectTxt.text = myQuestion.categoryname
            // Visibility is set in both branches because ViewHolders are recycled: a row that hid
            // its image for one item must show it again for the next item that has one, and the
            // reverse.
            if (myQuestion.questionImg == "") {
                val myQuestionImage =
                    itemView.findViewById(R.id.iv_myQuestionImage) as AppCompatImageView
                myQuestionImage.visibility = View.GONE
            } else {
                val myQuestionImage =
                    itemView.findViewById(R.id.iv_myQuestionImage) as AppCompatImageView
                myQuestionImage.visibility = View.VISIBLE
                // DiskCacheStrategy.DATA keeps the downloaded source data on disk, so scrolling
                // back to a row decodes the image from cache instead of fetching it again.
                Glide.with(itemView.context)
                    .load(myQuestion.questionImg)
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .into(itemView.findViewById<AppCompatImageView>(R.id.iv_myQuestionImage))
            }

        }
    }
}
