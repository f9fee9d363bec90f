package com.dalrarix.main.ui.dialog

import androidx.fragment.app.FragmentManager
import com.dalrarix.network.model.CustomDataItem

/** Opens a custom skill's template form ([TemplateInputDialog]); [show]'s onResult gets its outcome. */
object ViewCompanion {
    fun show(fm: FragmentManager, item: CustomDataItem, onResult: ((Int) -> Unit)? = null) {
        TemplateInputDialog.show(fm, item, resultCallback = onResult)
    }
}
