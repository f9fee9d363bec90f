/*
 * Models a speech-to-text request as common, business and data sections, each null until assigned.
 */
package com.dalrarix.network.bean

//语音转文字
class VoiceStreamReq {
    var common: Common? = null
    var business: Business? = null
    var data: Data? = null

    class Common {
        val app_id: String = "YOUR_APP_ID"
    }

    /**
     * Every setting is a fixed val, so each instance carries the same values.
     */
    class Business {
        val language: String = "zh_cn"
        val domain: String = "iat"
        val accent: String = "mandarin"
        val vad_eos: Int = 60000
        val dwa: String = "wpgs"
    }

    /**
     * Only status, format and audio can be changed; encoding stays "raw".
     */
    class Data {
        var status: Int = 0
        /**
         * Declares 16-bit linear PCM audio at a 16000 Hz sample rate.
         */
        var format: String = "audio/L16;rate=16000"
        val encoding: String = "raw"
        var audio: String = ""
    }
}
