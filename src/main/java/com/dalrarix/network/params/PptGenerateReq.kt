/*
 * Extends RenderImageReq by adding a pptId and an s field.
 */
package com.dalrarix.network.params

import com.dalrarix.network.model.RenderImageReq

class PptGenerateReq : RenderImageReq() {
    var pptId: String = ""
    var s: String = ""
}
