/*
 * Sets the repository's isFirstLoad flag to true on the fragment.
 */
package com.dalrarix.main.ui.fragment

private suspend fun SearchInfoFragment.ThinkFlagSync() {
    searchRepository.isFirstLoad = true
}
