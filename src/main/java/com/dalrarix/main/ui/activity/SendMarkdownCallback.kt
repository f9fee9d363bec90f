/*
 * Posts the new markdown string as an event through EventBusHelper.
 */
package com.dalrarix.main.ui.activity

import toast.ToastUtils.EventBusHelper

private object SendMarkdownCallback : (String) -> Unit {
    override fun invoke(newMarkdown: String) {
        EventBusHelper.post(newMarkdown)
    }
}
