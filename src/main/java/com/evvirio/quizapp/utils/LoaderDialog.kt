package com.evvirio.quizapp.utils

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Window
import android.widget.ProgressBar

/**
 * A spinner over the screen while a request runs. Showing it again while shown, or hiding it when
 * it is not shown, does nothing.
 */
class LoaderDialog {

    private var dialog: Dialog? = null

    fun showDialog(context: Context) {
        if (dialog?.isShowing == true) return
        dialog = Dialog(context).apply {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            setCancelable(false)
            setContentView(ProgressBar(context))
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            show()
        }
    }

    fun hideDialog() {
        dialog?.dismiss()
        dialog = null
    }
}
