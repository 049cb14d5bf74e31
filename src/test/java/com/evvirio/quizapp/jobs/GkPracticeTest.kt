/*
 * Exercises the GK practice levels through LevelScreen, QuestionScreen and
 * PracticeQuestionAnswerScreen, checking each step against the answers the stub server holds. One
 * test answers part of Level 1, saves from the back dialog, reopens it with the saved choices
 * restored, then submits and checks the unlock icons and the profile's points. The other seeds a
 * finished level, reviews its coloured answers, then restarts it and checks that the answers and
 * the pass count are cleared.
 */
package com.evvirio.quizapp.jobs

import android.view.View
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.platform.app.InstrumentationRegistry
import com.evvirio.quizapp.AppTest
import com.evvirio.quizapp.R
import com.evvirio.quizapp.ui.homeScreen.activity.HomeScreen
import com.evvirio.quizapp.ui.homeScreen.fragment.question.QuestionFragment
import com.evvirio.quizapp.ui.levelScreen.activity.LevelScreen
import com.evvirio.quizapp.ui.practiceQuestionAnswerScreen.activity.PracticeQuestionAnswerScreen
import com.evvirio.quizapp.ui.questionScreen.activity.QuestionScreen
import com.evvirio.quizapp.utils.Constants
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

/** Jobs 11 (GK practice quiz) and 12 (restart / review a level). */
class GkPracticeTest : AppTest() {

    @Before
    fun noCompletion() { Constants.levelComplete = false }

    /** HomeScreen's practice tab → its first GK category. */
    private fun openGkCategory(): LevelScreen {
        val home = launch(HomeScreen::class.java)
        idleUntil { home.supportFragmentManager.findFragmentByTag("Fragment") is QuestionFragment }
        home.click(R.id.rl_practice)
        idleUntil { home.findViewById<View>(R.id.rv_gktype) != null }
        // Checking that row 1 is Science also confirms the category list has loaded before row 0
        // is tapped.
        assertEquals("Science", home.list(R.id.rv_gktype).row(1).text(R.id.tv_categoey))
        home.list(R.id.rv_gktype).row(0).performClick()
        return follow(LevelScreen::class.java).also { assertEquals("General", it.text(R.id.tv_title)) }
    }

    /**
     * True only when the child view is VISIBLE; INVISIBLE and GONE both count as not shown.
     */
    private fun View.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE
    /**
     * Maps every adapter position to its row view through row(), and throws if the adapter is
     * still null.
     */
    private fun RecyclerView.rows() = (0 until adapter!!.itemCount).map { row(it) }

    /** Answer texts of the options the quiz marks as chosen. */
    private fun QuestionScreen.chosen() =
        list(R.id.rv_answer).rows().filter { it.shown(R.id.iv_cancel) }.map { it.text(R.id.tv_answeroption) }

    private fun QuestionScreen.pick(option: Int) = list(R.id.rv_answer).row(option).performClick()

    private fun LevelScreen.level(pos: Int) = list(R.id.rv_level).row(pos)

    /** The answers the server holds for u on GK / General / Level 1. */
    private fun given(u: JsonObject) =
        u.call("getlevelquestion", "typeid" to "1", "categoryid" to "1", "levelid" to "1")["mygivenans"].asJsonObject
            .let { it["qid"].asString to it["aid"].asString }

    @Test
    fun saveThenSubmitALevel() {
        val u = signIn(user("ann"))
        val level = openGkCategory()
        assertEquals("Level 1", level.level(0).text(R.id.tv_level))
        assertEquals(true, level.level(0).shown(R.id.iv_lock))
        level.level(0).performClick()

        var quiz = follow(QuestionScreen::class.java)
        idleUntil { quiz.text(R.id.tv_questionCount) == "1/3" }
        assertEquals("What is the capital of France?", quiz.text(R.id.tv_questionForAnswer))
        quiz.window.decorView.run {             // on a phone's screen the question area has room
            measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            layout(0, 0, 1080, 1920)
        }
        assertTrue(quiz.findViewById<View>(R.id.nestedScroll_PracticeQuestion).height >
            quiz.findViewById<View>(R.id.tv_questionForAnswer).height)
        quiz.pick(0)                                     // Paris (right)
        quiz.click(R.id.iv_next)
        assertEquals("How many continents are there?", quiz.text(R.id.tv_questionForAnswer))
        quiz.pick(1)                                     // 6 (wrong)
        quiz.onBackPressed()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_save).performClick()
        idleUntil { quiz.isFinishing }
        assertEquals("Answers saved successfully", toast())
        // Only the two answered questions are saved, as qids 1,2 with aids 1,6; the unanswered
        // third question is left out.
        assertEquals("1,2" to "1,6", given(u))

        level.level(0).performClick()
        quiz = follow(QuestionScreen::class.java)
        idleUntil { quiz.text(R.id.tv_questionCount) == "1/3" }
        // Reopening restores the saved choices: Paris on question 1, then 6 on question 2.
        assertEquals(listOf("Paris"), quiz.chosen())
        quiz.click(R.id.iv_next)
        assertEquals(listOf("6"), quiz.chosen())
        quiz.click(R.id.iv_next)
        quiz.pick(3)                                     // Pacific (right)
        quiz.click(R.id.btn_submitAnswer)
        idleUntil { quiz.isFinishing }
        // Paris and Pacific are right and 6 is wrong, giving 2 of 3, which the profile later shows
        // as 2 points and 1 passed level.
        assertEquals("Level completed: 2 of 3 answers right", toast())

        // The level list is resumed by hand so that it reloads and shows the level as done.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(level)
        assertEquals(true, level.level(0).shown(R.id.iv_unlock))
        assertEquals(true, level.level(0).shown(R.id.iv_viewQuestion))
        val profile = u.call("getprofile")["data"].asJsonObject
        assertEquals("2" to "1", profile["totalpoint"].asString to profile["pass_level"].asString)
    }

    @Test
    fun reviewThenRestartAPassedLevel() {
        val u = signIn(user("bob"))
        u.call("savelevelanswer", "typeid" to "1", "categoryid" to "1", "levelid" to "1",
            "qid" to "1,2,3", "aid" to "2,7,12", "gkstatus" to "E")
        val level = openGkCategory()
        level.level(0).findViewById<View>(R.id.iv_viewQuestion).performClick()
        val review = follow(PracticeQuestionAnswerScreen::class.java)
        idleUntil { review.text(R.id.tv_questionCount) == "2/3" }
        // the chosen option of each question, coloured green when right and red when wrong
        val marked = review.list(R.id.rv_practiceQuestionAnswer).rows().map { q ->
            q.findViewById<RecyclerView>(R.id.rv_PracticeQuestionanswer).rows().mapNotNull {
                val colour = it.findViewById<CardView>(R.id.cv_option).cardBackgroundColor.defaultColor
                // Cards with colour -1 are unmarked options and are dropped, leaving only each
                // question's chosen option with its colour in hex.
                if (colour == -1) null else it.text(R.id.tv_answeroption) to Integer.toHexString(colour)
            }
        }
        assertEquals(listOf(listOf("Rome" to "fff1948a"), listOf("7" to "ff82e0aa"), listOf("Pacific" to "ff82e0aa")), marked)

        level.level(0).performClick()
        // Tapping a passed level asks to restart; confirming clears the stored answers and the
        // pass, as the last three checks show.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_okRestart).performClick()
        val quiz = follow(QuestionScreen::class.java)
        idleUntil { quiz.text(R.id.tv_questionCount) == "1/3" }
        assertEquals(emptyList<String>(), quiz.chosen())
        assertEquals(true, level.level(0).shown(R.id.iv_lock))
        assertEquals("" to "", given(u))
        assertEquals("0", u.call("getprofile")["data"].asJsonObject["pass_level"].asString)
    }
}
