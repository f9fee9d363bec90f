/*
 * Suspending invoke emits the fragment's current page into the repository's expand-index flow.
 */
package com.dalrarix.main.ui.fragment

class CountFlowEmitter(val fragment: SearchInfoFragment) {
    suspend operator fun invoke(){
        fragment.searchRepository.expandIndexFlow().emit(fragment.currentPage)
    }
}
