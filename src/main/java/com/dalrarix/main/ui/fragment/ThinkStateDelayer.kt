/*
 * Waits 300 ms, then sets the think-index LiveData to the current page; it must resume on the main
 * thread for setValue.
 */
package com.dalrarix.main.ui.fragment

import kotlinx.coroutines.delay

class ThinkStateDelayer(val fragment: SearchInfoFragment) {
    suspend operator fun invoke(){
        delay(300L)
        fragment.searchRepository.thinkIndexLiveData().setValue(fragment.currentPage)
    }
}
