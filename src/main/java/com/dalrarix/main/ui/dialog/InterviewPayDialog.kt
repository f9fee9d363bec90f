package com.dalrarix.main.ui.dialog

/** Paying for an interview analysis: the pay-channel sheet (0 Alipay, 1 WeChat). */
typealias InterviewPayDialog = ChoosePayDialog
