/*
 * Only chapterId is fixed; giftType, pptPageId and audioPlayTime are var and can change after
 * construction.
 */
package com.dalrarix.network.params

data class SendGiftReq(
    val chapterId: String,
    var giftType: Int,
    var pptPageId: String,
    var audioPlayTime: Int
)
