/*
 * Checks ann's own question and answer lists, opened from the profile tab. Each list loads one
 * page of Constants.limit rows, loads the rest when scrolled to the bottom, lists the newest
 * first, and opens the tapped item's question on AnswerScreen. A second test feeds a reply whose
 * only answer belongs to another user and expects the empty view.
 */
package com.evvirio.quizapp.jobs

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.View.MeasureSpec
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import com.evvirio.quizapp.AppTest
import com.evvirio.quizapp.R
import com.evvirio.quizapp.ui.answerScreen.activity.AnswerScreen
import com.evvirio.quizapp.ui.homeScreen.activity.HomeScreen
import com.evvirio.quizapp.ui.homeScreen.fragment.question.QuestionFragment
import com.evvirio.quizapp.ui.myAnswerScreen.activity.MyAnswerScreen
import com.evvirio.quizapp.ui.myQuestionScreen.activity.MyQuestionScreen
import com.evvirio.quizapp.ui.splashScreen.activity.SplashScreen
import com.evvirio.quizapp.utils.Constants
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

class MyQuestionsAnswersTest : AppTest() {
    /**
     * One more than a page, so the second page holds exactly one row; for a limit of 10, n is 11.
     */
    private val n = Constants.limit + 1

    @Test
    fun ownQuestionsAndAnswersPageAndOpen() {
        val ann = signIn(user("ann"))
        val bob = user("bob")
        for (i in 1..n) { // bob's questions get odd ids, ann's even ones
            bob.call("addquestion", "question" to "Bob asks $i", "typeid" to "1", "categoryid" to "1", "point" to "0")
            ann.call("addquestion", "question" to "Ann asks $i", "typeid" to "1", "categoryid" to "1", "point" to "0")
            // Ann answers bob's question from the same round, qid 2i - 1; for example, round 2
            // answers qid 3.
            ann.call("addanswer", "qid" to "${2 * i - 1}", "answer" to "Ann answers $i")
        }
        // Qid 2 is ann's first question; bob's answer there must not enter ann's answer list,
        // which holds only her own n answers.
        bob.call("addanswer", "qid" to "2", "answer" to "Bob answers")

        launch(SplashScreen::class.java)
        val home = follow(HomeScreen::class.java)
        idleUntil { home.supportFragmentManager.findFragmentById(R.id.home_fragment) is QuestionFragment }
        home.click(R.id.rl_profile)
        idleUntil { home.text(R.id.tv_login_userName) == "ann" }
        home.click(R.id.rl_profileAskedQuestion)
        val questions = follow(MyQuestionScreen::class.java)
        scrollThrough(questions, R.id.nested_ScrollViewMyQuestion, R.id.rv_myQuestion, R.id.tv_myQuestion, "Ann asks")
        // The list is newest first, so row n - 1 is the oldest: "Ann asks 1".
        questions.list(R.id.rv_myQuestion).row(n - 1).performClick()
        val opened = follow(AnswerScreen::class.java)
        idleUntil { opened.text(R.id.tv_questionOfAnswer) == "Ann asks 1" }

        home.click(R.id.rl_profileAnswered)
        val answers = follow(MyAnswerScreen::class.java)
        scrollThrough(answers, R.id.nested_ScrollViewMyAnswer, R.id.rv_myAnswer, R.id.tv_myAnswer, "Ann answers")
        // Row n - 1 is ann's oldest answer, given to bob's first question.
        answers.list(R.id.rv_myAnswer).row(n - 1).performClick()
        val answered = follow(AnswerScreen::class.java)
        idleUntil { answered.text(R.id.tv_questionOfAnswer) == "Bob asks 1" }
    }

    /** One page of Constants.limit rows, then scrolled to the bottom: the rest, newest first. */
    private fun scrollThrough(screen: Activity, scroll: Int, list: Int, text: Int, prefix: String) {
        val rows = screen.findViewById<RecyclerView>(list)
        idleUntil { rows.adapter!!.itemCount == Constants.limit }
        val view = screen.findViewById<NestedScrollView>(scroll)
        // The scroll view is laid out 600 pixels high so that its content is taller than the view
        // and scrollTo reaches a real bottom, which is what loads the next page.
        view.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(600, MeasureSpec.EXACTLY))
        view.layout(0, 0, 1080, 600)
        view.scrollTo(0, view.getChildAt(0).measuredHeight)
        idleUntil { rows.adapter!!.itemCount == n }
        assertEquals((n downTo 1).map { "$prefix $it" }, (0 until n).map { screen.list(list).row(it).text(text) })
    }

    @Test
    fun questionsWithoutTheirAnswerLeaveTheListEmpty() {
        val ann = signIn(user("ann"))
        answerWith("myaskanswerquestionlist" to """{"status":200,"message":"Data found","data":[{"qid":"1","category_name":"General",""" +
            """"type_name":"GK","ask_ans":[{"aid":"1","userid":"99","answer":"Not hers"}]}]}""")
        val answers = launch(MyAnswerScreen::class.java, Intent(app, MyAnswerScreen::class.java)
            .putExtra(Constants.USERANSWERLISTID, ann["userid"].asString))
        idleUntil { !ShadowDialog.getLatestDialog().isShowing }
        assertEquals(View.VISIBLE, answers.findViewById<View>(R.id.nodata_myAnswer).visibility)
    }
}
