/*
 * Maps an upload photo to a text key: paths containing "http" are cut before their last "cn", and
 * all others become "tmpImage".
 */
package com.dalrarix.main.ui.dialog

import com.dalrarix.common.model.PhotoItem
import com.dalrarix.common.model.UploadPhotoItem

private object SendTopicPhotoPathSelector : (UploadPhotoItem) -> CharSequence {
    override fun invoke(it: UploadPhotoItem): CharSequence {
        // The cast throws if the item is not a PhotoItem.
        return (it as PhotoItem).run {
            if(path.contains("http")){
                // With no "cn" in the path, substringBeforeLast returns the whole path.
                path.substringBeforeLast("cn")
            }else {
                "tmpImage"
            }
        }
    }
}
