package com.dalrarix.framework.utils

import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity

/** Shows a new [cls] under [tag] (unless one is up), set up by [setup] before it shows. */
fun <T : DialogFragment> showDialog(activity: FragmentActivity, cls: Class<T>, tag: String, setup: T.() -> Unit = {}): T? =
    ResourceUtils2.showDialog(activity, cls, tag, null) { it.setup() }

fun <T : DialogFragment> showDialogWithBundle(
    activity: FragmentActivity, cls: Class<T>, tag: String, args: Bundle?, setup: T.() -> Unit = {}
): T? = ResourceUtils2.showDialog(activity, cls, tag, args) { it.setup() }
