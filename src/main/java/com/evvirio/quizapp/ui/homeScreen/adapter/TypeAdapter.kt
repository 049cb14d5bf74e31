/*
 * Shows question types as RecyclerView rows, each with the type's name and an icon chosen from
 * that name. The adapter inflates item_type_raw, binds each GetDefaultResponseData through its
 * ViewHolder, and reports row taps to a MyClickListener tagged ITEMVIEW. setList replaces the list
 * and refreshes every row.
 */
package com.evvirio.quizapp.ui.homeScreen.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.evvirio.quizapp.R
import com.evvirio.quizapp.network.response.getDefaultResponse.GetDefaultResponseData
import com.evvirio.quizapp.utils.Constants
import com.evvirio.quizapp.utils.MyClickListener
import com.bumptech.glide.Glide

class TypeAdapter (
    var typeList: List<GetDefaultResponseData>,
    var mItemClickListener: MyClickListener
) : RecyclerView.Adapter<TypeAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_type_raw, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount() = typeList.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindItems(typeList[position])
        // The listener is set again on each bind and gets the position this holder was bound with.
        holder.itemView.setOnClickListener {
            mItemClickListener.onItemClicked(holder.itemView, position, Constants.ITEMVIEW)
        }
    }

    /**
     * Replaces the list reference wholesale, and notifyDataSetChanged rebinds every visible row.
     */
    fun setList(typeData: List<GetDefaultResponseData>) {
        this.typeList = typeData
        notifyDataSetChanged()
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun bindItems(type: GetDefaultResponseData) {
            itemView.findViewById<AppCompatTextView>(R.id.tv_type).text = type.name
            // The icon comes from an exact, case-sensitive name match: "GK" gives ic_thinking,
            // "IT" gives ic_it, and any other name, such as "gk" or "Math", gives ic_laguage.
            // Glide loads these local drawables into the same image view.
            if (type.name == "GK") {
                Glide.with(itemView.context)
                    .load(R.drawable.ic_thinking)
                    .into(itemView.findViewById<AppCompatImageView>(R.id.iv_typeicon))
            } else if (type.name == "IT") {
                Glide.with(itemView.context)
                    .load(R.drawable.ic_it)
                    .into(itemView.findViewById<AppCompatImageView>(R.id.iv_typeicon))

            } else {

                Glide.with(itemView.context)
                    .load(R.drawable.ic_laguage)
                    .into(itemView.findViewById<AppCompatImageView>(R.id.iv_typeicon))

            }
        }
    }
}
