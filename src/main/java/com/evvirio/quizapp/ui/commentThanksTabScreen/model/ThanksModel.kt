/*
 * Plain holder of one mutable user name string, with no other state.
 */
package com.evvirio.quizapp.ui.commentThanksTabScreen.model

class ThanksModel(var userName: String){}
