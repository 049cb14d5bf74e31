/*
 * Puts PracticeFragment into home's fragment slot with a direct transaction and follows taps from
 * type to category to level, checking each screen's title and rows. The second test launches
 * CommentThanksTabScreen on its own and switches from its comment tab to its thanks tab.
 */
package com.evvirio.quizapp.jobs

import androidx.viewpager.widget.ViewPager
import com.evvirio.quizapp.AppTest
import com.evvirio.quizapp.R
import com.evvirio.quizapp.ui.categoryScreen.activity.CategoryScreen
import com.evvirio.quizapp.ui.commentThanksTabScreen.activity.CommentThanksTabScreen
import com.evvirio.quizapp.ui.commentThanksTabScreen.activity.fragment.CommentFragment
import com.evvirio.quizapp.ui.commentThanksTabScreen.activity.fragment.ThanksFragment
import com.evvirio.quizapp.ui.homeScreen.activity.HomeScreen
import com.evvirio.quizapp.ui.homeScreen.fragment.practice.PracticeFragment
import com.evvirio.quizapp.ui.homeScreen.fragment.question.QuestionFragment
import com.evvirio.quizapp.ui.levelScreen.activity.LevelScreen
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test

/** The parts the app's navigation does not reach: PracticeFragment → CategoryScreen, CommentThanksTabScreen. */
class UnreachedScreensTest : AppTest() {

    @Test
    fun practiceFragmentOpensCategoriesAndLevels() {
        signIn(user("ann"))
        // Launches HomeScreen directly, skipping splash.
        val home = launch(HomeScreen::class.java)
        // Waits until home has placed its own QuestionFragment, so the replace below acts on a
        // settled slot.
        idleUntil { home.supportFragmentManager.findFragmentByTag("Fragment") is QuestionFragment }
        // commitNow makes the practice lists exist right away for the reads that follow.
        home.supportFragmentManager.beginTransaction().replace(R.id.home_fragment, PracticeFragment()).commitNow()
        val types = home.list(R.id.rv_type)
        // The first two type rows must be "GK" and then "IT".
        assertEquals("GK" to "IT", types.row(0).text(R.id.tv_type) to types.row(1).text(R.id.tv_type))

        // Tapping "IT" opens its categories under that title.
        types.row(1).performClick()
        val categories = follow(CategoryScreen::class.java)
        assertEquals("IT", categories.text(R.id.tv_title))
        val rv = categories.list(R.id.rv_subcategory)
        assertEquals("Programming" to "Networking", rv.row(0).text(R.id.tv_categoey) to rv.row(1).text(R.id.tv_categoey))
        rv.row(1).performClick()
        val level = follow(LevelScreen::class.java)
        assertEquals("Networking", level.text(R.id.tv_title))
        // The second level row reads "Level 2".
        assertEquals("Level 2", level.list(R.id.rv_level).row(1).text(R.id.tv_level))
    }

    @Test
    fun commentThanksTabScreenShowsItsTwoTabs() {
        val screen = launch(CommentThanksTabScreen::class.java)
        assertEquals(app.getString(R.string.str_comment_thanks_txt), screen.text(R.id.tv_title))
        val tabs = screen.findViewById<TabLayout>(R.id.tabs)
        assertEquals(
            listOf(app.getString(R.string.str_tab_comment_txt), app.getString(R.string.str_tab_thanks_txt)),
            (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() }
        )
        // The comment list exists on the first tab before any switch.
        assertNotNull(screen.findViewById(R.id.rv_commentList))
        tabs.getTabAt(1)!!.select()
        // Selecting the tab moves the pager asynchronously, so the test waits for page 1.
        idleUntil { screen.findViewById<ViewPager>(R.id.view_pager).currentItem == 1 }
        assertNotNull(screen.findViewById(R.id.rv_thanksList))
        // After visiting both tabs, the fragment manager holds the comment fragment and then the
        // thanks fragment, in that order.
        val shown = screen.supportFragmentManager.fragments.map { it.javaClass }
        assertEquals(listOf(CommentFragment::class.java, ThanksFragment::class.java), shown)
    }
}
