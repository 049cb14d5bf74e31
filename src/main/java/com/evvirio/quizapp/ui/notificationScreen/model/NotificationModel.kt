/*
 * Holds a notification's user and text as two mutable strings.
 */
package com.evvirio.quizapp.ui.notificationScreen.model

class NotificationModel(
     var notificationUser: String,
     var notificaion: String
)
