/*
 * Supplies the two tabs of the comment/thanks screen: position 0 is a new CommentFragment titled
 * from the first TAB_TITLES string, and position 1 is a new ThanksFragment titled from the second.
 */
package com.evvirio.quizapp.ui.commentThanksTabScreen.activity.ui.main

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.evvirio.quizapp.R
import com.evvirio.quizapp.ui.commentThanksTabScreen.activity.fragment.CommentFragment
import com.evvirio.quizapp.ui.commentThanksTabScreen.activity.fragment.ThanksFragment

private val TAB_TITLES = arrayOf(
        R.string.str_tab_comment_txt,
        R.string.str_tab_thanks_txt
)

/**
 * A [FragmentPagerAdapter] that returns a fragment corresponding to
 * one of the sections/tabs/pages.
 */
class SectionsPagerAdapter(private val context: Context, fm: FragmentManager) :
    FragmentPagerAdapter(fm) {

    override fun getItem(position: Int): Fragment {
        val fragment: Fragment? = when (position) {
            0 -> CommentFragment()
            1 -> ThanksFragment()
            else -> null
        }
        // Any position other than 0 or 1 leaves fragment null and the !! throws; getCount
        // returning 2 keeps the pager to those two positions.
        return fragment!!
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return context.resources.getString(TAB_TITLES[position])
    }

    override fun getCount(): Int {
        // Show 2 total pages.
        return 2
    }
}
