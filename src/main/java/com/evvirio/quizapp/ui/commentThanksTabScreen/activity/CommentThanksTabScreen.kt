/*
 * Hosts a tabbed screen of comments and thanks: a ViewPager filled by SectionsPagerAdapter with a
 * TabLayout bound to it. The toolbar above has its notification area hidden, a back icon that
 * closes the screen, and a title set from str_comment_thanks_txt.
 */
package com.evvirio.quizapp.ui.commentThanksTabScreen.activity

import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.viewpager.widget.ViewPager
import com.evvirio.quizapp.R
import com.evvirio.quizapp.ui.commentThanksTabScreen.activity.ui.main.SectionsPagerAdapter
import com.evvirio.quizapp.utils.SharedPref
import com.google.android.material.tabs.TabLayout

class CommentThanksTabScreen : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_comment_thanks_tab_screen)

        // Registers this activity with SharedPref before any views are wired up.
        SharedPref.setActivity(this)

        val sectionsPagerAdapter = SectionsPagerAdapter(this, supportFragmentManager)
        val viewPager: ViewPager = findViewById(R.id.view_pager)
        viewPager.adapter = sectionsPagerAdapter
        val tabs: TabLayout = findViewById(R.id.tabs)
        // Runs after the adapter is set, so the tabs are built from its pages at once; after that,
        // selecting a tab and swiping the pager stay in step.
        tabs.setupWithViewPager(viewPager)

        val rlNotification = findViewById<RelativeLayout>(R.id.rl_notification)
        // The notification area of the shared toolbar is not used on this screen.
        rlNotification.visibility = View.GONE

        val back = findViewById<AppCompatImageView>(R.id.iv_back)
        back.setOnClickListener {
            // Closes only this activity, going back to the screen that started it.
            finish()
        }
        val title = findViewById<AppCompatTextView>(R.id.tv_title)
        title.text = getString(R.string.str_comment_thanks_txt)
    }
}
