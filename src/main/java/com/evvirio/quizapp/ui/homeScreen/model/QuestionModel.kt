/*
 * Pairs question text with a list of user image entries.
 */
package com.evvirio.quizapp.ui.homeScreen.model

class QuestionModel(var question: String,var userImage:List<UserImageModel>)
