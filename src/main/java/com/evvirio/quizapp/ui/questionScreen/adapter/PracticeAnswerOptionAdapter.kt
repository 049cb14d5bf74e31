/*
 * Shows answer options for review, each row labelled A to E by its position, with its answer text
 * and a card tinted from the option's selected and isRight values. Clicks only pass the row and
 * its position to the listener. The adapter never changes selection itself, so the caller must
 * update the options and call setList to redraw. setList swaps in a new list and stores the last
 * selected index in previous.
 */
package com.evvirio.quizapp.ui.questionScreen.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.evvirio.quizapp.R
import com.evvirio.quizapp.network.response.practiceQuestionResponse.PracticeQuestionResponseOption
import com.evvirio.quizapp.utils.Constants
import com.evvirio.quizapp.utils.MyClickListener

class PracticeAnswerOptionAdapter(
    var optionList: List<PracticeQuestionResponseOption>,
    var mItemClickListener: MyClickListener
) :
    RecyclerView.Adapter<PracticeAnswerOptionAdapter.ViewHolder>() {
    /**
     * Starts at -1 and is only written by setList.
     */
    var previous: Int = -1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_option_raw, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return optionList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        // Colors come only from the option's own fields, so rebinding a row always gives the same
        // look.
        holder.bindItems(optionList[position], position)

        holder.itemView.setOnClickListener {

            // No selection flag is changed here; the listener decides what happens after a click.
            mItemClickListener.onItemClicked(holder.itemView, position, Constants.ITEMVIEW)

        }


    }




    /**
     * previous is not reset here, so if the new list has no selected option it keeps its earlier
     * value; if several are selected, the last index wins.
     */
    fun setList(optionData: ArrayList<PracticeQuestionResponseOption>) {
        this.optionList = optionData


        for (i in optionList.indices) {
            if (optionList[i].selected) {
                previous = i

            }
        }

        notifyDataSetChanged()
    }


    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindItems(option: PracticeQuestionResponseOption, index: Int) {
            // The row background is set to white on every bind because row views are reused.
            itemView.findViewById<LinearLayout>(R.id.ll_quesionOption)
                .setBackgroundColor(Color.parseColor("#ffffff"))
            // Only positions 0 to 4 set a label; higher positions leave the label text unchanged.
            if (index == 0) {
                itemView.findViewById<AppCompatTextView>(R.id.tv_option).text =
                    "A"
            } else if (index == 1) {
                itemView.findViewById<AppCompatTextView>(R.id.tv_option).text =
                    "B"
            } else if (index == 2) {
                itemView.findViewById<AppCompatTextView>(R.id.tv_option).text =
                    "C"
            } else if (index == 3) {
                itemView.findViewById<AppCompatTextView>(R.id.tv_option).text =
                    "D"
            } else if (index == 4) {
                itemView.findViewById<AppCompatTextView>(R.id.tv_option).text =
                    "E"
            }

            // The answer text is set on every bind, whatever the option's state.
            itemView.findViewById<AppCompatTextView>(R.id.tv_answeroption).text =
                option.answer
            // Selected options are colored red when wrong ("0") and green when right ("1")
            if (option.selected) {
                // isRight is compared as a string, so any value other than "0" or "1" leaves the
                // card white.
                if (option.isRight == "0"){
                    itemView.findViewById<CardView>(R.id.cv_option).setCardBackgroundColor(Color.parseColor("#F1948A"))
                }
                else if (option.isRight == "1"){
                    itemView.findViewById<CardView>(R.id.cv_option).setCardBackgroundColor(Color.parseColor("#82E0AA"))
                }
                else {
                    itemView.findViewById<CardView>(R.id.cv_option).setCardBackgroundColor(Color.parseColor("#ffffff"))
                }

            } else {
                // Unselected cards are set to white so a reused view does not keep a red or green
                // tint from an earlier row.
                itemView.findViewById<CardView>(R.id.cv_option).setCardBackgroundColor(Color.parseColor("#ffffff"))
            }
        }
    }
}
