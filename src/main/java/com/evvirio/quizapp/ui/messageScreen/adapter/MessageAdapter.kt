/*
 * Inflates item_message_raw rows and fills each with a user's name, message text and photo from
 * MessageUserListResponseData. setList replaces the whole list and forces every visible row to
 * rebind, and each bind reattaches a click listener. Taps go to the MyClickListener given by the
 * owner, together with the row view, its position and the Constants.ITEMVIEW tag.
 */
package com.evvirio.quizapp.ui.messageScreen.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.evvirio.quizapp.R
import com.evvirio.quizapp.network.response.messageUserListResponse.MessageUserListResponseData
import com.evvirio.quizapp.utils.CircleImageView
import com.evvirio.quizapp.utils.Constants
import com.evvirio.quizapp.utils.MyClickListener
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy

class MessageAdapter(
    var messageUserList: List<MessageUserListResponseData>, var mItemClickListener: MyClickListener
) : RecyclerView.Adapter<MessageAdapter.ViewHolder>() {


    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindItems(
            message: MessageUserListResponseData
        ) {

            itemView.findViewById<AppCompatTextView>(R.id.tv_messageUserName).text =
                message.username

            itemView.findViewById<AppCompatTextView>(R.id.tv_messageUserStatus).text =
                message.message
            // Glide shows the profile icon until the photo loads, and DiskCacheStrategy.DATA keeps
            // the fetched source data on disk rather than the resized result.
            Glide.with(itemView.context).load(message.photo).placeholder(
                R.drawable.ic_profile_icon
            ).diskCacheStrategy(DiskCacheStrategy.DATA)
                .into(itemView.findViewById<CircleImageView>(R.id.iv_messageUser))

        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_message_raw, parent, false)

        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return messageUserList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        holder.bindItems(
            messageUserList[position]
        )
        // The listener is replaced on every bind and captures the position of that bind. Because
        // setList rebinds all rows, the position matches the current list after each update.
        holder.itemView.setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(view: View?) {
                mItemClickListener.onItemClicked(holder.itemView, position, Constants.ITEMVIEW)

            }
        })


    }

    /**
     * Only the list reference is swapped. There is no item diffing, so a refresh redraws every
     * visible row, even rows that did not change.
     */
    fun setList(messageListData: List<MessageUserListResponseData>) {
        this.messageUserList = messageListData
        notifyDataSetChanged()
    }

}
