/*
 * Supplies the SearchViewModel scoped to the given activity, so callers sharing that activity get
 * the same instance while it lives.
 */
package com.dalrarix.main.ui.dialog

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.dalrarix.main.viewmodel.SearchViewModel

/** Obtains the activity-scoped [SearchViewModel] via ViewModelProvider. */
internal class SearchViewModelInitializer(
    private val activity: FragmentActivity,
) : () -> SearchViewModel {
    override fun invoke(): SearchViewModel {
        return ViewModelProvider(activity).get(SearchViewModel::class.java)
    }
}
