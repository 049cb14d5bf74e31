/*
 * Shows a full-screen, non-cancellable dialog that sends the user back to log in. Its one button
 * blanks the stored session values and the cached profile, starts LoginScreen in a new task,
 * finishes the activity held by SharedPref and dismisses the dialog.
 */
package com.evvirio.quizapp.network

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.Window
import android.view.WindowManager

import androidx.appcompat.widget.AppCompatTextView

import com.evvirio.quizapp.R
import com.evvirio.quizapp.ui.loginScreen.activity.LoginScreen
import com.evvirio.quizapp.utils.Constants
import com.evvirio.quizapp.utils.SharedPref

class AlertDialogBox {
    fun showAlertDialog(context: Context) {
        val dialog = Dialog(context)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Back presses and outside touches cannot close it, so the button is the only way out.
        dialog.setCancelable(false)
        if (dialog.window != null) {
            // The transparent window background lets only the layout's own drawing show, without
            // the default dialog frame.
            dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        dialog.setContentView(com.evvirio.quizapp.R.layout.item_alertdialog_row)
        dialog.window?.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN)

        // The cast throws if the layout has no such view or it is not an AppCompatTextView.
        val tv_loginAgain = dialog.findViewById<View>(R.id.tv_loginAgain) as AppCompatTextView

        dialog.show()

        tv_loginAgain.setOnClickListener(object : View.OnClickListener {

            override fun onClick(view: View?) {

                // Blanks the stored user id, name and token, and the cached profile, before returning to login.
                SharedPref.setString(SharedPref.userId,"")
                SharedPref.setString(SharedPref.userName,"")
                SharedPref.setString(SharedPref.token,"")
                Constants.userProfileResponse = null

                val intent = Intent(context, LoginScreen::class.java)
                intent.addCategory(Intent.CATEGORY_HOME)
                // setFlags replaces any earlier flags; NEW_TASK lets the start succeed when
                // context is not an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
                // LoginScreen is started before the current activity is finished; if SharedPref
                // holds no activity, nothing is finished.
                SharedPref.getActivity()?.finish()
                dialog.dismiss()

            }
        })
    }
}
