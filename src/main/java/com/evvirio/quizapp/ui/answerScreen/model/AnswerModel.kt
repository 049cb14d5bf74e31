/*
 * Holds three mutable text fields for one answer: answer, comment and thanks.
 */
package com.evvirio.quizapp.ui.answerScreen.model

class AnswerModel(
    var answer: String,
    var comment: String,
    var thanks: String
)
