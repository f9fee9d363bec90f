/*
 * Callback that forwards a list of image titles to the activity's imageTitleClick.
 */
package com.dalrarix.main.ui.activity

class ImageTitleClickHandler(private val receiver: SearchChatActivity) :
    Function1<List<String>, Unit> {
    override operator fun invoke(titles: List<String>) {
        receiver.imageTitleClick(titles)
    }
}
