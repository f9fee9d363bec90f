package com.dalrarix.main.ui.activity

import event.ToastUtils.EventBusHelper

/**
 * Stateless, so one shared instance serves every caller.
 */
private object SendMarkdownCallback : (String) -> Unit {
    override fun invoke(newMarkdown: String) {
        // The markdown string itself is the posted event.
        EventBusHelper.post(newMarkdown)
    }
}
