/*
 * Displays a chat conversation in a RecyclerView, each row showing either a right-hand bubble for
 * the current user's messages or a left-hand bubble for everyone else's. onBindViewHolder first
 * lets the ViewHolder fill in the bubble, its time and the day label from cdate. It then shows the
 * day header only where the day changes from the previous item. setItem and setList append to the
 * same list object passed to the constructor, which is not copied, and then redraw every row.
 */
package com.evvirio.quizapp.ui.chatScreen.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.evvirio.quizapp.R
import com.evvirio.quizapp.network.response.messageListResponse.MessageListResponseData
import com.evvirio.quizapp.utils.SharedPref
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class ChatAdapter(var chatListAdapeter:ArrayList<MessageListResponseData>) : RecyclerView.Adapter<ChatAdapter.ViewHolder>()  {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_chat_row,parent,false))
    }

    override fun getItemCount(): Int {
        return chatListAdapeter.size
    }

    /**
     * bindItems sets tv_date text on every row, and this method then decides whether ll_date is
     * visible, so the label is filled in even where it ends up hidden.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        holder.bindItems(chatListAdapeter[position])
        val sdf = SimpleDateFormat("yyyy-MM-dd hh:mm:ss")

        // A null cdate throws through !!, and text not matching the pattern makes parse throw
        // ParseException, so one bad message stops binding.
        val date: Date = sdf.parse(chatListAdapeter[position].cdate!!)!!
        val sdf2 = SimpleDateFormat("yyyy-MM-dd")
        val targetFormat = sdf2.format(date)


        // The date header is shown only when the day differs from the previous message
        if(position > 0) {

                // The previous item's cdate is cut down to its day the same way, so two messages
                // at different times on one day give equal strings.
                val sdf = SimpleDateFormat("yyyy-MM-dd hh:mm:ss")
                val date2 = chatListAdapeter[position - 1].cdate
                val date: Date = sdf.parse(date2!!)!!
                val sdf2 = SimpleDateFormat("yyyy-MM-dd")
                val targetFormat2 = sdf2.format(date)

                if (targetFormat == targetFormat2) {
                    holder.itemView.findViewById<LinearLayout>(R.id.ll_date).visibility = View.GONE
                } else {
                    holder.itemView.findViewById<LinearLayout>(R.id.ll_date).visibility = View.VISIBLE
                }

        }else{
            // The first row has no predecessor, so its day header always shows.
            holder.itemView.findViewById<LinearLayout>(R.id.ll_date).visibility = View.VISIBLE
        }
    }
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){

        @Throws(ParseException::class)
        fun bindItems(chat:MessageListResponseData){

            // cdate is parsed again here, separately from onBindViewHolder, and reformatted with
            // hh:mm a as the time shown under the bubble.
            val sdf = SimpleDateFormat("yyyy-MM-dd hh:mm:ss")

                val date: Date = sdf.parse(chat.cdate!!)!!
                val sdf2 = SimpleDateFormat("hh:mm a")
                val targetFormat = sdf2.format(date)

            // Sender and receiver are told apart by comparing sUserid with the string from
            // SharedPref for getUserId(). Both branches set both containers because recycled views
            // keep the visibility left by the row they showed before.
            if(chat.sUserid == SharedPref.getString(SharedPref.getUserId(), "").toString()) {
                    itemView.findViewById<LinearLayout>(R.id.ll_right).visibility = View.VISIBLE
                    itemView.findViewById<AppCompatTextView>(R.id.tv_right).text = chat.description
                    itemView.findViewById<AppCompatTextView>(R.id.tv_rightDate).text = targetFormat
                    itemView.findViewById<LinearLayout>(R.id.ll_left).visibility = View.GONE
                }else{
                    itemView.findViewById<LinearLayout>(R.id.ll_left).visibility = View.VISIBLE
                    itemView.findViewById<AppCompatTextView>(R.id.tv_left).visibility = View.VISIBLE
                    itemView.findViewById<AppCompatTextView>(R.id.tv_left).text = chat.description
                    itemView.findViewById<AppCompatTextView>(R.id.tv_leftDate).text = targetFormat
                    itemView.findViewById<LinearLayout>(R.id.ll_right).visibility = View.GONE
                }


            // The day label compares only yyyy-MM-dd strings, so the time of day plays no part.
            val sdfDate = SimpleDateFormat("yyyy-MM-dd hh:mm:ss")

            val parsedDate: Date = sdfDate.parse(chat.cdate!!)!!
            val sdf2Date = SimpleDateFormat("yyyy-MM-dd")
            val targetFormatDate = sdf2Date.format(parsedDate)



            val todayCalendar = Calendar.getInstance()
            val sdfToday = SimpleDateFormat("yyyy-MM-dd", Locale.US)
            val todaysDate: String = sdfToday.format(todayCalendar.getTime())

            val cal = Calendar.getInstance()
            val calYesterday = Calendar.getInstance()
            val today: Date = cal.time
            // Adding -1 to DATE rolls back across month and year ends, so the day before the first
            // of a month is the last day of the previous month.
            calYesterday.add(Calendar.DATE, -1)
            val yesterday: Date = calYesterday.time

            val sdfDay = SimpleDateFormat("yyyy-MM-dd")
            val todayDate: String = sdfDay.format(today)
            val yesterdayDate: String = sdfDay.format(yesterday)

            // A message from today reads Today, one from yesterday reads Yesterday, and any other
            // day shows its yyyy-MM-dd string.
            if (todayDate == targetFormatDate) {
                itemView.findViewById<AppCompatTextView>(R.id.tv_date).text = "Today"
            } else if (yesterdayDate == targetFormatDate) {
                itemView.findViewById<AppCompatTextView>(R.id.tv_date).text = "Yesterday"
            }else{
                itemView.findViewById<AppCompatTextView>(R.id.tv_date).text = targetFormatDate
            }
        }
    }

    /**
     * Appends one message and redraws all rows, so the new last row's header is compared with its
     * predecessor.
     */
    fun setItem(chatItem: MessageListResponseData) {

        chatListAdapeter.add(chatItem)
        notifyDataSetChanged()

    }

    /**
     * Adds the messages after the existing ones instead of replacing them.
     */
    fun setList(chatData: ArrayList<MessageListResponseData>) {
        chatListAdapeter.addAll(chatData)
        notifyDataSetChanged()
    }

}
