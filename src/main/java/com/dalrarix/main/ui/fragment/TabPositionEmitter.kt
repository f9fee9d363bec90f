/*
 * Emits the fragment's current page into the repository's page flow.
 */
package com.dalrarix.main.ui.fragment

class TabPositionEmitter(private val fragment: SearchInfoFragment) {
    suspend fun run() {
        getSearchRepository(fragment).currentPageFlow()
            .emit(getCurrentPage2(fragment))
    }
}
