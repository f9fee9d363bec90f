package com.dalrarix.framework.base

import android.content.Context

/** Holder of the activity-bound dialog builder: the app's BaseDialogBuilder.Builder. */
object ActivityDialog {
    open class Builder<B>(context: Context) : BaseDialogBuilder.Builder<B>(context)
}

/** Holder of the lifecycle-aware dialog builder: the app's BaseDialogBuilder.Builder. */
object LifecycleDialog {
    open class Builder<B>(context: Context) : BaseDialogBuilder.Builder<B>(context)
}
