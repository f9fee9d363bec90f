package com.dalrarix.main.ui.activity

class ReaderToggleHandler(private val activity: MetaPdfActivity) : Function1<Boolean, Unit> {
    override fun invoke(p1: Boolean) {
        // Sets the shown state to the opposite of p1, then replays a click on ivReader.
        activity.setReaderShown(!p1)
        activity.mBinding.ivReader.performClick()
    }
}
