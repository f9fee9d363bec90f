/*
 * Callback that only asks the fragment to show its loading state.
 */
package com.dalrarix.main.ui.fragment

class MenuActionRunner(
    private val fragment: SearchInfoFragment
) : Function0<Unit> {

    override fun invoke() {
        SearchInfoFragment.callShowLoading(fragment)
    }
}
