/*
 * Feeds a RecyclerView of notification rows, each showing the sender's name, photo, title, message
 * and date from one NotificationResponseData, styled by its read flag. onCreateViewHolder inflates
 * the row layout. onBindViewHolder loads three Nunito typefaces, hands them to
 * ViewHolder.bindItems and installs a click listener that reports the row to MyClickListener.
 * setList swaps the whole list, while setListChangeData marks one entry read in place. Both call
 * notifyDataSetChanged, so every visible row is rebound and restyled.
 */
package com.evvirio.quizapp.ui.notificationScreen.adapter

import android.graphics.Color
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.cardview.widget.CardView
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import com.evvirio.quizapp.R
import com.evvirio.quizapp.network.response.notificationResponse.NotificationResponseData
import com.evvirio.quizapp.utils.CircleImageView
import com.evvirio.quizapp.utils.Constants
import com.evvirio.quizapp.utils.MyClickListener
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import kotlinx.android.synthetic.main.item_notification_raw.view.*

class NotificationAdapter(var notificationList: List<NotificationResponseData>,
                          var mItemClickListener: MyClickListener) :  RecyclerView.Adapter<NotificationAdapter.ViewHolder>(){
    // RecyclerView.Adapter
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context)
               .inflate(R.layout.item_notification_raw, parent, false)
        return ViewHolder(v)
    }
    override fun getItemCount(): Int {
        return notificationList.size
    }
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        // Fonts are looked up from the holder's context on every bind, and the !! in the bindItems
        // call below throws if any of the three lookups returns null.
        val boldFont = ResourcesCompat.getFont(holder.itemView.context, R.font.nunito_bold)
        val regularFont = ResourcesCompat.getFont(holder.itemView.context, R.font.nunito_regular)
        val semiBoldFont = ResourcesCompat.getFont(holder.itemView.context, R.font.nunito_semibold)

        holder.bindItems(notificationList[position],boldFont!!, regularFont!!, semiBoldFont!!)
        // Reports the row through MyClickListener with the position captured at bind time and
        // Constants.ITEMVIEW as the click source.
        holder.itemView.setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View?) {
                mItemClickListener.onItemClicked(holder.itemView,
                        position, Constants.ITEMVIEW)
            }
        })

    }

    // ViewHolder
    class ViewHolder( itemView: View) :   RecyclerView.ViewHolder(itemView) {
        fun bindItems(notification: NotificationResponseData,
                      faceBold: Typeface,
                      faceRegular: Typeface,
                      facesemiBold: Typeface) {

            itemView.tv_notificationUserName.text = notification.username
            itemView.tv_notification.text = notification.message
            itemView.tv_notificationTitle.text = notification.title
            itemView.tv_notificationDateTime.text = notification.cdate

            // Only an isReade of exactly "0" counts as unread, giving semi-bold body text, a bold
            // name and a tinted card; any other value, including null, gets regular text, a
            // semi-bold name and a white card. Both branches set all four typefaces and the card
            // color, because a recycled row keeps whatever style its previous item left.
            if (notification.isReade =="0"){
                itemView.tv_notification.typeface = facesemiBold
                itemView.tv_notificationDateTime.typeface = facesemiBold
                itemView.tv_notificationTitle.typeface = facesemiBold
                itemView.tv_notificationUserName.typeface = faceBold
                val notificationCard = itemView.findViewById(R.id.cv_notification) as    CardView
                notificationCard.setCardBackgroundColor(Color.parseColor("#E5E7E9"))
            }else{
                itemView.tv_notification.typeface = faceRegular
                itemView.tv_notificationDateTime.typeface = faceRegular
                itemView.tv_notificationTitle.typeface = faceRegular
                itemView.tv_notificationUserName.typeface = facesemiBold
                val notificationCard = itemView.findViewById(R.id.cv_notification) as    CardView
                notificationCard.setCardBackgroundColor(Color.parseColor("#ffffff"))
            }





            // image loader
            Glide.with(itemView.context)
                    .load(notification.userphoto)
                    .placeholder(R.drawable.ic_profile_icon)
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .into(itemView.findViewById(R.id.iv_notificationUserImage) as CircleImageView)
        }
    }

    // Stores the caller's list reference rather than a copy, then refreshes every row.
    fun setList(notificationData: List<NotificationResponseData>) {
        this.notificationList = notificationData
        notifyDataSetChanged()
    }
    // Sets isReade to "1" on the item at position, so the next bind draws it in the read style; a
    // position outside the list throws from the lookup.
    fun setListChangeData(position: Int) {
        this.notificationList[position].isReade = "1"
        notifyDataSetChanged()
    }
}
