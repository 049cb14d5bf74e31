/*
 * Shows a row of user avatars in a RecyclerView and reports taps to the caller. Each row inflates
 * item_answer_user_raw, and Glide loads the user's image into its circular view. A tap on a row
 * passes the row view, its position and Constants.ITEMVIEW to mItemClickListener.
 */
package com.evvirio.quizapp.ui.homeScreen.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.evvirio.quizapp.R
import com.evvirio.quizapp.ui.homeScreen.model.UserImageModel
import com.evvirio.quizapp.utils.CircleImageView
import com.evvirio.quizapp.utils.Constants
import com.evvirio.quizapp.utils.MyClickListener
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy

class UserAnserListAdapter (var userList: List<UserImageModel>, var mItemClickListener: MyClickListener): RecyclerView.Adapter<UserAnserListAdapter.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindItems(user: UserImageModel) {
            // A profile placeholder shows while the request runs, and DiskCacheStrategy.DATA keeps
            // only the fetched source data on disk, not resized copies.
            Glide.with(itemView.context).load(user.image)
                .placeholder(R.drawable.ic_profile_icon).diskCacheStrategy(DiskCacheStrategy.DATA)
                .into(itemView.findViewById<CircleImageView>(R.id.iv_answerUser))

        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v =
            LayoutInflater.from(parent.context).inflate(R.layout.item_answer_user_raw, parent, false)
        return ViewHolder(v)
    }

    override fun getItemCount(): Int {
        // The count is read from userList on every call, so assigning a new list only shows once
        // the RecyclerView is told to redraw.
        return userList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val user: UserImageModel = userList[position]
        holder.bindItems(user)
        // The listener is set again on each bind, so a recycled row view reports the position of
        // the item it now shows, not the one it first showed.
        holder.itemView.setOnClickListener {
            mItemClickListener.onItemClicked(
                holder.itemView,
                position,
                Constants.ITEMVIEW
            )
        }

    }
}
