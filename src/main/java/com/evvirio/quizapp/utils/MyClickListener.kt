package com.evvirio.quizapp.utils

import android.view.View

/**
 * How list adapters report a click: the row's view, its position and what was clicked (one of the
 * click kinds in Constants).
 */
interface MyClickListener {
    fun onItemClicked(view: View, position: Int, clickOn: String)
}
