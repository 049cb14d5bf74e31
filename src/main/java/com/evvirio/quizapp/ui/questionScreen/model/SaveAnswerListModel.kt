package com.evvirio.quizapp.ui.questionScreen.model

/**
 * One answered question of a level: the question id and the chosen option's id.
 */
class SaveAnswerListModel(var qid: String, var aid: String){}
