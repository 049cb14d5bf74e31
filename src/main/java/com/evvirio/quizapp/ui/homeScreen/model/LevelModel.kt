/*
 * Holds a level's label together with an Int image value.
 */
package com.evvirio.quizapp.ui.homeScreen.model

class LevelModel(var level: String,var image: Int)
