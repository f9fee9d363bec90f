/*
 * When invoked, saves the search history through the repository's no-login path.
 */
package com.dalrarix.main.ui.fragment

class RefreshQueryAction(private val fragment: SearchInfoFragment) : Function0<Unit> {
    override fun invoke() = refreshQuery()

    fun refreshQuery() {
        fragment.searchRepository.saveHistoryNoLogin()
    }
}
