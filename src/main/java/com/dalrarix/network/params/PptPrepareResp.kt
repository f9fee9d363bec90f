/*
 * A mutable response holder whose fields default to empty strings, zero or null, so a missing
 * value never leaves a field unset.
 */
package com.dalrarix.network.params

class PptPrepareResp {
    var createTime: String = ""
    var extraJson: String = ""
    var fromDataId: Any? = null
    var generateType: Int = 0
    var id: String = ""
    var lang: String = ""
    /**
     * outlines is a single String here, while PptPrepareReq sends it as a list.
     */
    var outlines: String = ""
    var pageNum: Int = 0
    var status: Int = 0
    var style: Any? = null
    var theme: String = ""
    var title: String? = null
    var uid: String = ""
    var updateTime: String = ""
    var contentDensity: Int = 0
}
