/*
 * Routes a selected index: type 0 with a non-null setting applies that setting at the index; every
 * other case applies the layout instead.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.network.params.ChapterSetting

class ChapterSettingAction(
    private val type: Int,
    private val setting: ChapterSetting?,
    private val activity: MetaPptActivity
) : (Int) -> Unit {
    override fun invoke(index: Int) {
        if (type == 0) {
            setting?.let {
                activity.applySettings(0, it, false, index)
                return
            }
        }
        activity.applyLayout(index)
    }
}
