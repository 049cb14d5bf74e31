/*
 * Shows a list of answer options as rows, each labelled A to E by its position, with its answer
 * text and a cancel icon shown only on the selected row. The adapter keeps one selection: a click
 * reports the row to the listener, clears the option at previous, marks the clicked option as
 * selected and redraws every row. previous holds the selected index, or -1, and setList recomputes
 * it from the options' selected flags whenever the list is replaced.
 */
package com.evvirio.quizapp.ui.questionScreen.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.evvirio.quizapp.R
import com.evvirio.quizapp.network.response.practiceQuestionResponse.PracticeQuestionResponseOption
import com.evvirio.quizapp.utils.Constants
import com.evvirio.quizapp.utils.MyClickListener

class OptionAdapter(
    var optionList: List<PracticeQuestionResponseOption>,
    var mItemClickListener: MyClickListener
) :
    RecyclerView.Adapter<OptionAdapter.ViewHolder>() {
    /**
     * Index of the selected option, or -1 for none; unselected() indexes optionList with it, so it
     * must stay inside the current list.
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

        // The position is passed so the holder can pick the letter label.
        holder.bindItems(optionList[position],position)

        // Only one option can be selected at a time
        holder.itemView.setOnClickListener {

            // The listener runs before the flags change, so at that moment the old option is still
            // marked selected.
            mItemClickListener.onItemClicked(holder.itemView,position,Constants.ITEMVIEW)
            // Clicking the already selected row clears it and sets it again, so it stays selected.
            unselected()
            previous = position
            optionList[position].selected = true
            // A full refresh is needed because two rows change; moving from option 1 to 3 clears
            // row 1, marks row 3 and rebinds both.
            notifyDataSetChanged()
        }

    }

    private fun unselected() {

        if (previous!=-1){
            optionList[previous].selected = false
        }
    }

    /**
     * previous is reset first so a list with no selection leaves it at -1; if several options are
     * selected, the last index wins.
     */
    fun setList(optionData: ArrayList<PracticeQuestionResponseOption>) {
        this.optionList = optionData

            previous = -1
        for (i in optionList.indices) {
            if (optionList[i].selected) {
                previous = i

            }
        }

        notifyDataSetChanged()
    }


    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindItems(option: PracticeQuestionResponseOption,index:Int) {
            // The background is set on every bind because row views are reused.
            itemView.findViewById<LinearLayout>(R.id.ll_quesionOption)
                .setBackgroundColor(Color.parseColor("#f4f4f4"))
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

            itemView.findViewById<AppCompatTextView>(R.id.tv_answeroption).text =
                option.answer
            // The cancel icon appears only on the selected row, so at most one row shows it after
            // a click.
            if (option.selected) {
                itemView.findViewById<AppCompatImageView>(R.id.iv_cancel).visibility = View.VISIBLE

            } else {
                itemView.findViewById<AppCompatImageView>(R.id.iv_cancel).visibility = View.GONE
            }
        }
    }
}
