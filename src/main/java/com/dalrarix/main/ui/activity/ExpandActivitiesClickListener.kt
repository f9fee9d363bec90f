/*
 * Click handler that expands the expand-activities button on the bound layout, whichever view was
 * clicked.
 */
package com.dalrarix.main.ui.activity

class ExpandActivitiesClickListener(private val binding: com.dalrarix.main.databinding.ActivityTopicInfoBinding) : (android.view.View) -> Unit {
    override fun invoke(view: android.view.View) {
        binding.expandActivitiesButton.expand()
    }
}
