/*
 * Callback an adapter uses to report a tapped row by position.
 */
package com.evvirio.quizapp.utils

interface RecyclerViewClickListener {
    fun onItemClick(position: Int)
}
