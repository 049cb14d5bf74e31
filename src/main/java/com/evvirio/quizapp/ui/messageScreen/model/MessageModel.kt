/*
 * Holds a user name and a status text as two mutable strings.
 */
package com.evvirio.quizapp.ui.messageScreen.model

class MessageModel(
    var username: String,
    var status: String
)
