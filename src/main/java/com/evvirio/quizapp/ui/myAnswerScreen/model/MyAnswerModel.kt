/*
 * Plain holder pairing a subject string with an answer string.
 */
package com.evvirio.quizapp.ui.myAnswerScreen.model

class MyAnswerModel(var subject: String, var answer: String) {
}
