/*
 * Holds one decoded voice stream reply, with Data, Result, W and Cw nested in turn; Result.combine
 * joins the w text of every Cw in every W into one string.
 */
package com.dalrarix.network.bean

class VoiceStreamResp {
    var code = 0
    var message = ""
    var sid = ""
    var data: Data? = null

    /**
     * False when data is null, even if code is 0.
     */
    val isSuc: Boolean
        get() = code == 0 && data != null

    class Data {
        var status = 0
        var result: Result? = null
    }

    class Result {
        var bg = 0
        var ed = 0
        /**
         * True only when pgs equals "apd"; isReplace checks "rpl" the same way, so both are false
         * for the empty default.
         */
        val isAppend: Boolean
            get() = pgs == "apd"
        val isReplace: Boolean
            get() = pgs == "rpl"
        var ls = false
        var sn = 0
        var pgs = ""
        var rg = emptyList<Int>()
        var ws = emptyList<W>()
        val combine: String
            get() = ws.joinToString("") { it.combine }
    }

    class W {
        var bg = 0
        var cw = emptyList<Cw>()
        val combine: String
            get() = cw.joinToString("") { it.w }
    }

    class Cw {
        var sc = 0
        var w: String = ""
    }

    data class SummaryQaSlideData(
        val voiceSessionId: String,
        val question: String, //问题
        var searchMsg: SearchMessage? = null//总结

    )
}
