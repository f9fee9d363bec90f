package com.dalrarix.main.ui.dialog

/** Picking the payment channel (0 Alipay, 1 WeChat) is the choose-pay sheet. */
typealias PayChannelDialog = ChoosePayDialog
