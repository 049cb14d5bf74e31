/*
 * Holds a subject and question text pair as two mutable strings.
 */
package com.evvirio.quizapp.ui.myQuestionScreen.model

class MyQuestionModel(
    var subject: String,
    var myQuestion: String,
)
