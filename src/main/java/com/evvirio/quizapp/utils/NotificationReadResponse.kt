package com.evvirio.quizapp.utils

/**
 * The outcome of marking a notification read.
 */
interface NotificationReadResponse {
    fun isReadNotificationSuccess(isRead: Boolean)
}
