package com.dalrarix.main.ui.dialog

import com.dalrarix.network.params.FileContent

/**
 * Function object that maps each FileContent to its id as a CharSequence.
 */
private object PostFileIdSelector : (FileContent) -> CharSequence {
    override fun invoke(it: FileContent): CharSequence {
        return it.id
    }
}
