/*
 * Holds the keys one screen uses to pass extras to another, the strings adapters report as the
 * clicked part of a row, fixed ids and the page size. It also holds mutable companion fields that
 * screens read and write as process-wide shared state. Those fields keep their values until the
 * process ends, so AppTest resets them before each test.
 */
package com.evvirio.quizapp.utils

import com.evvirio.quizapp.network.response.getDefaultResponse.GetDefaultAskQuestion
import com.evvirio.quizapp.network.response.getDefaultResponse.GetDefaultResponseData
import com.evvirio.quizapp.network.response.getDefaultResponse.GetDefaultTypeCategory
import com.evvirio.quizapp.network.response.profileResponse.ProfileResponse

/**
 * Extra keys, click kinds, fixed ids and the state the screens share.
 */
class Constants {
    /**
     * Everything lives in the companion and is read as Constants.NAME without an instance.
     */
    companion object {
        // Intent extra keys
        const val ANSWERID = "answerId"
        const val ANSWERUSERID = "answerUserId"
        const val CATEGORYDATA = "categoryData"
        const val CATEGORYID = "categoryId"
        const val CATEGORYNAME = "categoryName"
        const val COMMENTLIKEFLAG = "commentLikeFlag"
        const val EMAIL = "email"
        /**
         * LAVELNAME maps to "levelName", a key separate from LEVELID's "levelId".
         */
        const val LAVELNAME = "levelName"
        const val LEVELID = "levelId"
        const val MESSAGEUSERID = "messageUserId"
        const val MESSAGEUSERNAME = "messageUserName"
        const val NOTIFICATIONID = "notificationId"
        const val QUESTIONID = "questionId"
        const val QUESTIONUSERID = "questionUserId"
        const val QUESTIONUSERNAME = "questionUserName"
        const val TYPEID = "typeId"
        const val TYPENAME = "typeName"
        const val USERANSWERLISTID = "userAnswerListId"
        const val USERQUESTIONLISTID = "userQuestionListId"

        // What a list row reports as clicked
        const val ITEMVIEW = "itemView"
        const val BOOKMARK = "bookmark"
        const val PROFILEIMAGE = "profileImage"
        const val COMMENT = "comment"
        const val LIKE = "like"
        const val RIGHTANSWER = "rightAnswer"
        const val VIEWQUESTION = "viewQuestion"

        // Which list CommentLikeScreen shows; also its title
        const val COMMENTFLAG = "Comments"
        const val LIKEFLAG = "Thanks"

        const val GKTYPEID = "1"
        // The points asking a question costs
        const val QUESTIONPOINT = "10"
        const val ADDQUESTIONTYPEID = "1"
        const val ADDQUESTIONCATEGORYID = "1"
        // Page size of the paged lists
        const val limit = 10

        /**
         * From here on the values are plain vars shared by every screen in the process; nothing in
         * this class resets them.
         */
        var fcm_token: String = ""
        var isLoadingAskQuestion = false
        var lastPidAskQuestion: String = ""
        var questionListofAskQuestion: List<GetDefaultAskQuestion> = emptyList()
        var typeList: List<GetDefaultResponseData> = emptyList()
        var typeListSpinner: List<GetDefaultResponseData> = emptyList()
        var categorySpinner: List<GetDefaultTypeCategory> = emptyList()
        /**
         * AskQuestionTest waits until this cached profile's totalpoint matches the points it set
         * before it posts a question.
         */
        var userProfileResponse: ProfileResponse? = null
        var showAd = false
        var passBundle = false
        var levelComplete = false
        var addCommentLike = false
        var addQuestionSuccess = false
        var editProfile = false

        @JvmField
        var isNotificationOpen = false

        fun setNotificationOpen(isOpen: Boolean) {
            isNotificationOpen = isOpen
        }
    }
}
