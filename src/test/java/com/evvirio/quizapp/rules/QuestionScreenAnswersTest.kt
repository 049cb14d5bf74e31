/*
 * Drives QuestionScreen for level 1 of type 1, category 1, using its previous and next arrows and
 * its answer rows. It then reads the level's saved answers back by calling getlevelquestion as the
 * signed-in user. The @After hook clears Constants.levelComplete, so a later test does not start
 * with it set.
 */
package com.evvirio.quizapp.rules

import android.content.Intent
import android.view.View
import androidx.core.os.bundleOf
import com.evvirio.quizapp.AppTest
import com.evvirio.quizapp.R
import com.evvirio.quizapp.ui.questionScreen.activity.QuestionScreen
import com.evvirio.quizapp.utils.Constants
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

/** QuestionScreen's answer bookkeeping: one entry per question, submit only when all are answered, the order sent. */
class QuestionScreenAnswersTest : AppTest() {

    private fun QuestionScreen.pick(option: Int) = list(R.id.rv_answer).row(option).performClick()

    /**
     * An answer counts as chosen when its row shows iv_cancel. The result lists those rows'
     * tv_answeroption texts in adapter order, so a single-element list means exactly one option is
     * selected.
     */
    private fun QuestionScreen.chosen() = list(R.id.rv_answer).let { rv ->
        (0 until rv.adapter!!.itemCount).map { rv.row(it) }
            .filter { it.findViewById<View>(R.id.iv_cancel).visibility == View.VISIBLE }.map { it.text(R.id.tv_answeroption) }
    }

    @After
    fun noCompletionLeft() { Constants.levelComplete = false }

    @Test
    fun oneAnswerPerQuestionSubmittedInTheOrderGiven() {
        val u = signIn(user("ann"))
        val quiz = launch(QuestionScreen::class.java, Intent(app, QuestionScreen::class.java).putExtras(bundleOf(
            Constants.TYPEID to "1", Constants.CATEGORYID to "1", Constants.LEVELID to "1", Constants.LAVELNAME to "Level 1")))
        idleUntil { quiz.text(R.id.tv_questionCount) == "1/3" }
        val submit = quiz.findViewById<View>(R.id.btn_submitAnswer)

        quiz.click(R.id.iv_next)
        quiz.pick(0)                                     // q2: "5"
        quiz.click(R.id.iv_previous)
        quiz.pick(0)                                     // q1: "Paris"
        quiz.click(R.id.iv_next)
        assertEquals(listOf("5"), quiz.chosen())
        quiz.pick(2)                                     // q2 changed to "7"
        assertEquals(listOf("7"), quiz.chosen())

        // two of three questions answered: dimmed, and a tap sends nothing
        assertEquals(0.5f, submit.alpha)
        val dialogs = ShadowDialog.getShownDialogs().size
        submit.performClick()
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size)
        assertFalse(quiz.isFinishing)

        quiz.click(R.id.iv_next)
        quiz.pick(3)                                     // q3: "Pacific"
        assertEquals(1f, submit.alpha)
        submit.performClick()
        idleUntil { quiz.isFinishing }
        assertEquals("Level completed: 3 of 3 answers right", toast())
        val given = u.call("getlevelquestion", "typeid" to "1", "categoryid" to "1", "levelid" to "1")["mygivenans"].asJsonObject
        // The saved order follows when each question was first answered: q2, then q1, then q3.
        // Changing q2's choice replaces its aid in place rather than adding a second entry, which
        // gives one aid per qid.
        assertEquals("2,1,3" to "7,1,12", given["qid"].asString to given["aid"].asString)
        assertEquals("1", given["passed_levelid"].asString)
    }
}
