/*
 * Supplies the SearchResultViewModel scoped to the given activity, so calls made for the same
 * activity get one shared instance.
 */
package com.dalrarix.main.ui.dialog

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.dalrarix.main.viewmodel.SearchResultViewModel

class ViewModelInitializer(
    private val activity: FragmentActivity,
) : () -> SearchResultViewModel {

    override fun invoke(): SearchResultViewModel {
        return ViewModelProvider(activity).get(SearchResultViewModel::class.java)
    }
}
