/*
 * Wraps one Int image value for a user image entry.
 */
package com.evvirio.quizapp.ui.homeScreen.model

class UserImageModel(var image: Int)
