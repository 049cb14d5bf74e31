/*
 * Checks that a comment and a thanks on another user's answer show up in CommentLikeScreen's list
 * and in the comment and thanks counts on AnswerScreen. Bob asks, carl answers, and ann, signed
 * in, does both actions. AnswerScreen is paused while CommentLikeScreen is in front and resumed
 * afterwards, so the "(1)" counts can only come from its refresh on resume.
 */
package com.evvirio.quizapp.jobs

import android.view.View
import com.evvirio.quizapp.AppTest
import com.evvirio.quizapp.R
import com.evvirio.quizapp.ui.answerScreen.activity.AnswerScreen
import com.evvirio.quizapp.ui.commentLikeScreen.activity.CommentLikeScreen
import com.evvirio.quizapp.ui.homeScreen.activity.HomeScreen
import com.evvirio.quizapp.ui.splashScreen.activity.SplashScreen
import org.junit.Assert.assertEquals
import org.junit.Test

class CommentThanksTest : AppTest() {

    @Test
    fun commentAndThanksShowInTheListsAndCounts() {
        user("bob").call("addquestion", "question" to "Capital of Peru?", "typeid" to "1", "categoryid" to "1", "point" to "0")
        user("carl").call("addanswer", "qid" to "1", "answer" to "Lima")
        signIn(user("ann"))
        launch(SplashScreen::class.java)
        val home = follow(HomeScreen::class.java)
        idleUntil { home.findViewById<View>(R.id.rv_questions) != null }
        home.list(R.id.rv_questions).row(0).performClick()
        val answer = started(AnswerScreen::class.java)
        val answers = answer.get().list(R.id.rv_answers)
        // Carl's answer is the only one added, so the list settles at exactly one row.
        idleUntil { answers.adapter!!.itemCount == 1 }

        answers.row(0).findViewById<View>(R.id.ll_comment).performClick()
        answer.pause()
        val comments = follow(CommentLikeScreen::class.java)
        comments.type(R.id.et_commentText, "Right, Lima")
        comments.click(R.id.iv_commentSubmit)
        val list = comments.list(R.id.rv_commentLike)
        idleUntil { list.adapter!!.itemCount == 1 }
        assertEquals("Right, Lima", list.row(0).text(R.id.tv_commentMessage))
        answer.resume()
        idleUntil { answers.row(0).text(R.id.tv_noComment) == "(1)" }

        answers.row(0).findViewById<View>(R.id.ll_like).performClick()
        answer.pause()
        val thanks = follow(CommentLikeScreen::class.java)
        // The same CommentLikeScreen serves both lists; here fab_likes records ann's thanks, after
        // which she is the one row in the list.
        thanks.click(R.id.fab_likes)
        val likes = thanks.list(R.id.rv_commentLike)
        idleUntil { likes.adapter!!.itemCount == 1 }
        assertEquals("ann", likes.row(0).text(R.id.tv_thanksUserName))
        answer.resume()
        idleUntil { answers.row(0).text(R.id.tv_noThanks) == "(1)" }
    }
}
