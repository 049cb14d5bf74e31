/*
 * Checks the profile's completed-levels list. Only levels this user saved with gkstatus E are
 * listed, grouped under a category heading that appears once per category. Ann saves three levels
 * across two types with E and one more with S, and bob saves one of his own. The screen must show
 * ann's three and nothing else.
 */
package com.evvirio.quizapp.jobs

import android.view.View
import com.evvirio.quizapp.AppTest
import com.evvirio.quizapp.R
import com.evvirio.quizapp.ui.homeScreen.activity.HomeScreen
import com.evvirio.quizapp.ui.homeScreen.fragment.profile.ProfileFragment
import com.evvirio.quizapp.ui.homeScreen.fragment.question.QuestionFragment
import com.evvirio.quizapp.ui.userCompleteCategoryScreen.activity.UserCompleteCategoryScreen
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Test

/** Job 16: the profile's completed levels. */
class CompletedLevelsTest : AppTest() {

    /**
     * Records a level answer for the receiver user with gkstatus E, the status that makes a level
     * appear in the completed list.
     */
    private fun JsonObject.pass(typeid: String, categoryid: String, levelid: String, qid: String, aid: String) =
        call("savelevelanswer", "typeid" to typeid, "categoryid" to categoryid, "levelid" to levelid,
            "qid" to qid, "aid" to aid, "gkstatus" to "E")

    @Test
    fun listsTheLevelsThisUserPassedByCategory() {
        val u = signIn(user("ann"))
        // Saved out of display order: the expected rows put type 1 before type 2 and Level 1
        // before Level 2, so the listing does not follow save order.
        u.pass("2", "3", "5", "13", "49")
        u.pass("1", "1", "2", "4", "14")
        u.pass("1", "1", "1", "1", "1")
        u.call("savelevelanswer", "typeid" to "1", "categoryid" to "2", "levelid" to "3",
            "qid" to "7", "aid" to "25", "gkstatus" to "S")
        user("bob").pass("1", "2", "4", "10", "37")

        val home = launch(HomeScreen::class.java)
        idleUntil { home.supportFragmentManager.findFragmentByTag("Fragment") is QuestionFragment }
        home.click(R.id.rl_profile)
        idleUntil { home.supportFragmentManager.findFragmentByTag("Fragment") is ProfileFragment }
        home.click(R.id.rl_profileLevels)
        val screen = follow(UserCompleteCategoryScreen::class.java)
        idleUntil { screen.list(R.id.rv_completeLevel).adapter!!.itemCount > 0 }

        val rv = screen.list(R.id.rv_completeLevel)
        val rows = (0 until rv.adapter!!.itemCount).map { rv.row(it) }.map {
            val heading = it.findViewById<View>(R.id.tv_completeCategory)
            (if (heading.visibility == View.VISIBLE) it.text(R.id.tv_completeCategory) else "") to it.text(R.id.tv_completeLevel)
        }
        assertEquals(listOf("GK - General" to "Level 1", "" to "Level 2", "IT - Programming" to "Level 1"), rows)
        assertEquals(View.GONE, screen.findViewById<View>(R.id.nodata_completeLevel).visibility)
    }
}
