package com.dalrarix.main.ui.activity

class ReaderToggleHandler(private val activity: MetaPdfActivity) : Function1<Boolean, Unit> {
    override fun invoke(isChecked: Boolean) {
        // Sets the shown state to the opposite of isChecked, then replays a click on ivReader.
        activity.setReaderShown(!isChecked)
        activity.mBinding.ivReader.performClick()
    }
}
