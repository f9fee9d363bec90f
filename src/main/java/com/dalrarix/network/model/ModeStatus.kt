/*
 * Serializable holder of nullable mode flags and media details, where any flag left null reads as
 * unset.
 */
package com.dalrarix.network.model

import java.io.Serializable

class ModeStatus : Serializable {
    var chatMode: Boolean? = null
    var readMode: Boolean? = null
    var pptMode: Boolean? = null
    var audio: Boolean? = null
    var v3: Boolean? = null
    var video: Boolean? = null
    var videoType: String? = null
    var fullPathName: String? = null
    var parentId: String? = null
    var finish: Boolean? = null

    /**
     * Null flags count as false; for example, audio=true with videoType "private" gives true.
     */
    fun isVideo(): Boolean {
        return (video == true || audio == true) &&
                (videoType == "bilibili" || videoType == "private")
    }
}
