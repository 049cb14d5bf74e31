/*
 * Feeds a RecyclerView with category rows. onCreateViewHolder inflates item_category_raw, and
 * onBindViewHolder hands each GetDefaultTypeCategory to the ViewHolder, which sets its cname text
 * and loads its icon with Glide, showing ic_category until the image arrives. setList swaps the
 * whole list, and each row click is passed to MyClickListener with the row position and
 * Constants.ITEMVIEW.
 */
package com.evvirio.quizapp.ui.categoryScreen.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.evvirio.quizapp.R
import com.evvirio.quizapp.network.response.getDefaultResponse.GetDefaultTypeCategory
import com.evvirio.quizapp.utils.Constants
import com.evvirio.quizapp.utils.MyClickListener
import com.bumptech.glide.Glide

class CategoryAdapter(
    var categoryList: List<GetDefaultTypeCategory>,
    var mItemClickListener: MyClickListener
) :
    RecyclerView.Adapter<CategoryAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_category_raw, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount() = categoryList.size

    /**
     * Only the list reference is replaced, and notifyDataSetChanged then rebinds every row because
     * no per-item change is computed.
     */
    fun setList(categoryData: List<GetDefaultTypeCategory>) {
        this.categoryList = categoryData
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindItems(categoryList[position])
        // The click listener is set again on every bind because holders are recycled across
        // positions, so it passes the position of the current bind.
        holder.itemView.setOnClickListener {
            mItemClickListener.onItemClicked(holder.itemView, position, Constants.ITEMVIEW)
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindItems(category: GetDefaultTypeCategory) {
            itemView.findViewById<AppCompatTextView>(R.id.tv_categoey).text =
                category.cname
            Glide.with(itemView.context)
                .load(category.icon)
                .placeholder(R.drawable.ic_category)
                .into(itemView.findViewById<AppCompatImageView>(R.id.iv_categoryicon))
        }
    }
}
