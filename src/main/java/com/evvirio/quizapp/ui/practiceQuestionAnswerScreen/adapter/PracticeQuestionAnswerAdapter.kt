/*
 * Feeds a RecyclerView of practice questions, each row showing a numbered question, an attachment
 * area toggled by the image field and a nested list of answer options. onBindViewHolder passes the
 * item and its position to ViewHolder.bindItems, then forwards whole-row clicks to MyClickListener
 * with Constants.ITEMVIEW. Each bind builds a fresh LinearLayoutManager and
 * PracticeAnswerOptionAdapter for the inner list, so a recycled row never keeps a previous
 * question's options. setList replaces the list and refreshes all rows.
 */
package com.evvirio.quizapp.ui.practiceQuestionAnswerScreen.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evvirio.quizapp.R
import com.evvirio.quizapp.network.response.practiceQuestionResponse.PracticeQuestionResponseData
import com.evvirio.quizapp.ui.questionScreen.adapter.PracticeAnswerOptionAdapter
import com.evvirio.quizapp.utils.Constants
import com.evvirio.quizapp.utils.MyClickListener

class PracticeQuestionAnswerAdapter(var practiceQuestionList: List<PracticeQuestionResponseData>,
                                    var mItemClickListener: MyClickListener) : RecyclerView.Adapter<PracticeQuestionAnswerAdapter.ViewHolder>() {
    // RecyclerView.Adapter
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_practice_question_answer_raw, parent, false)
        return ViewHolder(v)
    }

    override fun getItemCount(): Int {
        return practiceQuestionList.size
    }

    override  fun onBindViewHolder(holder: PracticeQuestionAnswerAdapter.ViewHolder, position: Int) {
        val practiceQuestionAnswer:PracticeQuestionResponseData = practiceQuestionList[position]
        holder.bindItems(practiceQuestionAnswer,position)
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                mItemClickListener.onItemClicked(holder.itemView,
                        position, Constants.ITEMVIEW)
            }
        })
    }

    // ViewHolder
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindItems(practiceQuestion: PracticeQuestionResponseData,
                      index:Int) {

            // The attachment area is shown only when questionImg is non-null, non-empty and not
            // the literal text "null"; otherwise it is GONE and takes no space.
            if (practiceQuestion.questionImg!="" && practiceQuestion.questionImg!= "null" && practiceQuestion.questionImg!= null) {
                itemView.findViewById<RelativeLayout>(R.id.rl_pQuestionAttachMent).visibility= View.VISIBLE
            }else{
                itemView.findViewById<RelativeLayout>(R.id.rl_pQuestionAttachMent).visibility= View.GONE
            }
            // Numbering is one-based: position 0 shows "1." and position 4 shows "5.".
            itemView.findViewById<AppCompatTextView>(R.id.tv_practiceQuestionIndex).text=(index+1).toString()+"."
            itemView.findViewById<AppCompatTextView>(R.id.tv_PracticeQuestionForAnswer).text=practiceQuestion.question
            itemView.findViewById<RecyclerView>(R.id.rv_PracticeQuestionanswer).layoutManager= LinearLayoutManager(itemView.context,LinearLayoutManager.VERTICAL,false)
            // questionAns!! throws if the item has no answer list. Option clicks go to an empty
            // listener, so only whole-row clicks reach the caller.
            val optionAdapter: PracticeAnswerOptionAdapter=  PracticeAnswerOptionAdapter(practiceQuestion.questionAns!!, object :   MyClickListener {
                override fun onItemClicked(view: View, position: Int, clickOn: String) {
                }
            })
            itemView.findViewById<RecyclerView>(R.id.rv_PracticeQuestionanswer).adapter= optionAdapter
        }
    }

    /**
     * Accepts only an ArrayList, stores that reference and rebinds every row.
     */
    fun setList(questionData: ArrayList<PracticeQuestionResponseData>) {
        this.practiceQuestionList = questionData
        notifyDataSetChanged()
    }
}
