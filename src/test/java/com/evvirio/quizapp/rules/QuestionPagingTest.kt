/*
 * Checks that the home screen's question feed loads in pages. Another user posts Constants.limit +
 * 2 questions, and the first load shows exactly limit rows. Scrolling the NestedScrollView to its
 * bottom shows the progress bar and brings in the two older questions, with all rows newest first.
 * A second scroll to the bottom shows no progress bar and adds no rows.
 */
package com.evvirio.quizapp.rules

import android.view.View
import android.view.View.MeasureSpec
import androidx.core.widget.NestedScrollView
import com.evvirio.quizapp.AppTest
import com.evvirio.quizapp.R
import com.evvirio.quizapp.ui.homeScreen.activity.HomeScreen
import com.evvirio.quizapp.ui.splashScreen.activity.SplashScreen
import com.evvirio.quizapp.utils.Constants
import org.junit.Assert.assertEquals
import org.junit.Test

class QuestionPagingTest : AppTest() {

    @Test
    fun scrollingLoadsOlderQuestionsOnceAndStopsAtTheEnd() {
        val bob = user("bob")
        for (n in 1..Constants.limit + 2)
            bob.call("addquestion", "question" to "Question $n", "typeid" to "1", "categoryid" to "1", "point" to "0")
        Constants.isLoadingAskQuestion = false // as in a fresh process
        signIn(user("ann"))
        launch(SplashScreen::class.java)
        val home = follow(HomeScreen::class.java)
        idleUntil { home.findViewById<View>(R.id.rv_questions) != null }
        val list = home.list(R.id.rv_questions)
        assertEquals(Constants.limit, list.adapter!!.itemCount)
        val scroll = home.findViewById<NestedScrollView>(R.id.nested_ScrollViewQuestion)
        val progress = home.findViewById<View>(R.id.progressBar_Question)
        fun scrollToBottom() {
            // Measuring and laying out at a fixed 1080x600 gives the scroll view and its child
            // real measured heights. The offset used next, child height minus viewport height,
            // then lands exactly on the bottom edge.
            scroll.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(600, MeasureSpec.EXACTLY))
            scroll.layout(0, 0, 1080, 600)
            scroll.scrollTo(0, scroll.getChildAt(0).measuredHeight - scroll.measuredHeight)
        }

        scrollToBottom()
        assertEquals(View.VISIBLE, progress.visibility)
        idleUntil { list.adapter!!.itemCount == Constants.limit + 2 }
        val shown = (0 until list.adapter!!.itemCount).map { list.row(it).text(R.id.tv_questions) }
        assertEquals((Constants.limit + 2 downTo 1).map { "Question $it" }, shown)

        scrollToBottom()
        assertEquals(View.GONE, progress.visibility)
        assertEquals(Constants.limit + 2, list.adapter!!.itemCount)
    }
}
