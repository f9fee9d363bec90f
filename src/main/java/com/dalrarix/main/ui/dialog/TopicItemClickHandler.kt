/*
 * Routes taps on search-dialog entries by item name. Three fixed names open a web page, open the
 * camera screen, or request recording permission, and each then closes the dialog. Any other item
 * opens ViewCompanion instead.
 */
package com.dalrarix.main.ui.dialog

import androidx.fragment.app.FragmentActivity
import com.dalrarix.main.ui.activity.CameraActivity
import com.dalrarix.main.ui.activity.CommonWebViewActivity
import com.dalrarix.network.model.CustomDataItem

class TopicItemClickHandler(
    private val activity: FragmentActivity,
    private val outer: SendSearchDialog,
) : (CustomDataItem) -> Unit {

    override fun invoke(item: CustomDataItem) {
        val dialog = outer
        when (item.name) {
            "事实核验" -> {
                CommonWebViewActivity.startActivity2(
                    context = activity,
                    url = "https://search.example/fact",
                    title = "事实核验"
                )
                dialog.dismiss()
            }
            "拍题" -> {
                CameraActivity.start(activity, true)
                dialog.dismiss()
            }
            "语音即答" -> {
                dialog.requestRecordPermission()
                dialog.dismiss()
            }
            else -> {
                // The companion view gets the item with variables, template and imageProps
                // cleared, and its result is handled by ItemSelectCallback.
                val copy = item.deepCopy().apply {
                    variables = null
                    template = ""
                    imageProps = null
                }
                val act = activity
                val fm = act.supportFragmentManager
                ViewCompanion.show(fm, copy, onResult = ItemSelectCallback(dialog))
            }
        }
    }
}
