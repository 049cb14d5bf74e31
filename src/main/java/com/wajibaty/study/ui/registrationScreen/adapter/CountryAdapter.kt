/*
 * Binds a list of countries to rows inflated from item_country_raw, one title per row, and
 * forwards taps to the listener by position. setList swaps in the whole list and rebinds every
 * row.
 */
package com.wajibaty.study.ui.registrationScreen.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evvirio.quizapp.R
import com.evvirio.quizapp.network.response.countryResponse.CountryResponseData
import com.evvirio.quizapp.utils.RecyclerViewClickListener

/**
 * The country picker's rows: one title each; a tap reports the row's position.
 */
class CountryAdapter(
    var countryList: List<CountryResponseData>,
    var listener: RecyclerViewClickListener
) : RecyclerView.Adapter<CountryAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_country_raw, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount() = countryList.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The holder keeps no view references, so the title view is looked up on each bind.
        holder.itemView.findViewById<TextView>(R.id.tv_countryName).text = countryList[position].title
        // The position is captured at bind time; setList's notifyDataSetChanged rebinds every row,
        // so the captured positions match the new list.
        holder.itemView.setOnClickListener {
            listener.onItemClick(position)
        }
    }

    fun setList(list: List<CountryResponseData>) {
        this.countryList = list
        notifyDataSetChanged()
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
