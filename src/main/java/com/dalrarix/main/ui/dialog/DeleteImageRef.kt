/*
 * Adapts the fragment's removePhoto into an (Int) -> Unit callback that removes the photo at the
 * given index.
 */
package com.dalrarix.main.ui.dialog

private class DeleteImageRef(private val receiver: SendTopicMomentFragment) : Function1<Int, Unit> {
    fun deleteImageAt(index: Int) = receiver.removePhoto(index)

    override fun invoke(index: Int) = deleteImageAt(index)
}
