package com.dalrarix.network.model

/** A podcast episode's transcript. */
class ManuscriptResp {
    var errCode: Int = 0
    var errMsg: String = ""
    var data: ManuscriptData? = null
}
