/*
 * Holds one chat message's text, sender id, date, time and image.
 */
package com.evvirio.quizapp.ui.chatScreen.model

class ChatModel(
    var chat: String,
    var senderId: String,
    var messageDate: String,
    var time: String,
    var image: String
) {
}
