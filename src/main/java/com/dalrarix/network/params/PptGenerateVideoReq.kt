/*
 * A RenderImageReq that adds a page range, a playback speed that defaults to 1, pptId and s.
 */
package com.dalrarix.network.params

import com.dalrarix.network.model.RenderImageReq

class PptGenerateVideoReq : RenderImageReq() {
    var endPage = 0
    var startPage = 0
    var speed: Float = 1f // 播放速度
    var pptId: String = ""
    var s: String = ""
}
