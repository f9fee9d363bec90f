package com.dalrarix.main.ui.dialog

/** Picking the payment channel (0 Alipay, 1 WeChat) of a paid topic: the topic's choose-pay sheet (risk notice, one-year validity, agreement). */
typealias PayChannelDialog = TopicChoosePayDialog
