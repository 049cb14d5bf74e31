/*
 * Mutable holder pairing a user name with its comment text.
 */
package com.evvirio.quizapp.ui.commentThanksTabScreen.model

class CommentModel(var userName: String, var comment: String){}
