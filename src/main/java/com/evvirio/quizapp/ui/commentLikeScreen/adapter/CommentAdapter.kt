/*
 * Shows a list of comments in a RecyclerView, one row per item with the commenter's name, text and
 * photo. onCreateViewHolder inflates a row, onBindViewHolder fills it through ViewHolder.bindItems
 * and forwards row clicks to the MyClickListener with the row position and Constants.ITEMVIEW.
 * setList swaps in new data and redraws every row.
 */
package com.evvirio.quizapp.ui.commentLikeScreen.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.evvirio.quizapp.R
import com.evvirio.quizapp.network.response.commentListResponse.CommentListResponseData
import com.evvirio.quizapp.utils.CircleImageView
import com.evvirio.quizapp.utils.Constants
import com.evvirio.quizapp.utils.MyClickListener
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy

/**
 * commentList is held by reference and read by both getItemCount and onBindViewHolder; replace it
 * through setList so RecyclerView is told to redraw.
 */
class CommentAdapter(var commentList: List<CommentListResponseData>, var mItemClickListener: MyClickListener) :
    RecyclerView.Adapter<CommentAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Passing parent with attachToRoot false gives the row the parent's layout params while
        // leaving the attaching to RecyclerView.
        val inflatedView = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_comment_list_raw, parent, false)
        return ViewHolder(inflatedView)
    }

    override fun getItemCount(): Int {
        return commentList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindItems(commentList[position])
        // A new listener replaces the old one on every bind, so a recycled row reports the
        // position it was last bound at, e.g. 3 after showing the fourth comment.
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                mItemClickListener.onItemClicked(
                    holder.itemView,
                    position,
                    Constants.ITEMVIEW
                )
            }
        })
    }
    fun setList(commentData: List<CommentListResponseData>) {
        commentList = commentData
        // There is no diff information, so every visible row is rebound; an empty list leaves zero
        // rows.
        notifyDataSetChanged()
    }


    class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {

        /**
         * Copies username and description as they are, and loads photo with Glide, showing
         * ic_profile_icon until the image arrives.
         */
        fun bindItems(comment: CommentListResponseData) {

            val tvCommentUserName = itemView.findViewById<AppCompatTextView>(R.id.tv_commentUserName)
            val tvCommentMessage = itemView.findViewById<AppCompatTextView>(R.id.tv_commentMessage)
            val ivCommentUser = itemView.findViewById<CircleImageView>(R.id.iv_commentUser)

            tvCommentUserName.text =comment.username
            tvCommentMessage.text =comment.description

            // DATA caches the downloaded source bytes on disk, so reloading the same photo skips
            // the network.
            Glide.with(itemView.context)
                .load(comment.photo)
                .placeholder(R.drawable.ic_profile_icon)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .into(ivCommentUser)

        }
    }
}
