package com.evvirio.quizapp.ui.commentThanksTabScreen.activity.ui.main

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel

/**
 * A simple ViewModel that holds the currently selected index and a [LiveData]
 * of a String representing the page to be displayed.
 */
class PageViewModel : ViewModel() {
    private val _index = MutableLiveData<Int>()
    /**
     * Emits nothing until setIndex is first called; setIndex(2) yields "Hello world from section:
     * 2".
     */
    val text: LiveData<String> = Transformations.map(_index) {
        "Hello world from section: $it"
    }

    fun setIndex(index: Int) {
        // setValue must be called on the main thread.
        _index.value = index
    }
}
