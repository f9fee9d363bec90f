/*
 * Holds a chapter's generation settings as nullable fields, where null means not set, and turns
 * them into request data. genParams and genQueryParams produce a map or an ampersand-joined
 * string, genReqSetting keeps only the fields that differ from an origin, and genTtsArgs picks the
 * speech arguments. needConfirm and isVoiceChangedOnly sort a change against an origin into one
 * that alters level, scene, languages or image style, or one that alters only the timbre. clone
 * copies all eight fields so a caller can keep an origin to compare against.
 */
package com.dalrarix.network.params

import com.dalrarix.framework.ext.urlEncode

class ChapterSetting : Cloneable {
    var level: Int? = null
    var pptLanguage: String? = null
    var scene: String? = null
    var ttsTimbre: String? = null
    var voiceLanguage: String? = null
    var showCaptions: Boolean? = null
    var voiceSpeed: Int? = null
    var imgStyle:String? = null

    /**
     * Compares all eight fields, including showCaptions and voiceSpeed, which needConfirm ignores.
     */
    fun equalsTo(other: ChapterSetting):Boolean{
        return level == other.level
                && pptLanguage == other.pptLanguage
                && scene == other.scene
                && ttsTimbre == other.ttsTimbre
                && voiceLanguage == other.voiceLanguage
                && showCaptions == other.showCaptions
                && voiceSpeed == other.voiceSpeed
                && imgStyle == other.imgStyle
    }

    /**
     * The seven listed keys are always present, even with null values, while imgStyle is added
     * only when it is non-null.
     */
    fun genParams() : MutableMap<String, Any?> {
        val params = mutableMapOf<String, Any?>(
            "level" to level,
            "scene" to scene?.urlEncode(),
            "pptLanguage" to pptLanguage,
            "voiceLanguage" to voiceLanguage,
            "ttsTimbre" to ttsTimbre,
            "showCaptions" to showCaptions,
            "voiceSpeed" to voiceSpeed,
        )

        imgStyle?.let {
            params["imgStyle"] = it
        }
        return params
    }

    /**
     * Keys keep the map's insertion order, and a null value renders as the text "null": level 2
     * with voiceSpeed unset gives "level=2&…&voiceSpeed=null".
     */
    fun genQueryParams(): String{
        return genParams().map {
            "${it.key}=${it.value?.toString()?.urlEncode()}"
        }.joinToString("&"){ it }
    }

    /**
     * Fields equal to the origin stay null in the result: if only voiceSpeed changed from 100 to
     * 120, the result holds just voiceSpeed=120. A field changed to null looks the same as an
     * unchanged one.
     */
    fun genReqSetting(origin: ChapterSetting) : ChapterSetting {
        val chapterSetting = ChapterSetting()
        if (level != origin.level) {
            chapterSetting.level = level
        }
        if (pptLanguage != origin.pptLanguage) {
            chapterSetting.pptLanguage = pptLanguage
        }
        if (scene != origin.scene) {
            chapterSetting.scene = scene
        }
        if (ttsTimbre != origin.ttsTimbre) {
            chapterSetting.ttsTimbre = ttsTimbre
        }
        if (voiceLanguage != origin.voiceLanguage) {
            chapterSetting.voiceLanguage = voiceLanguage
        }
        if (showCaptions != origin.showCaptions) {
            chapterSetting.showCaptions = showCaptions
        }
        if (voiceSpeed != origin.voiceSpeed) {
            chapterSetting.voiceSpeed = voiceSpeed
        }
        if (imgStyle != origin.imgStyle) {
            chapterSetting.imgStyle = imgStyle
        }
        return chapterSetting
    }

    fun genTtsArgs(): TtsArgs {
        // “暴躁”场景使用专门的音色和 angry 情绪
        val mTtsArgs = if (scene != null && scene!!.contains("暴躁")) {
            TtsArgs(
                "Chinese (Mandarin)_Unrestrained_Young_Man",
                "angry"
            )
        } else {
            TtsArgs(ttsTimbre)
        }
        return mTtsArgs
    }

    /**
     * Matching is case-insensitive, so "CN" gives "chinese" and "English" gives "english". Any
     * other value is returned as is, and null gives "mixed".
     */
    fun getSplitLanguage() : String {
        return if (voiceLanguage.equals("cn", true)
            ||  voiceLanguage.equals("chinese", true)
        ) {
            "chinese"
        } else if(
            voiceLanguage.equals("en", true)
            ||  voiceLanguage.equals("english", true)
        ){
            "english"
        } else {
            voiceLanguage ?: "mixed"
        }
    }

    /**
     * voiceSpeed is read as a percentage: 150 gives 1.5f, and null gives 1f.
     */
    fun getVoiceSpeedFloat() : Float{
        return voiceSpeed?.toFloat()?.div(100) ?: 1f
    }

    /**
     * Only "cn" counts here, not "chinese" as in getSplitLanguage.
     */
    fun isChineseVoice(): Boolean {
        return voiceLanguage.equals("cn", true)
    }

    fun isConversation(): Boolean {
        return scene == "男女对话"
    }

    /**
     * Builds a new instance field by field instead of calling super.clone().
     */
    public override fun clone(): ChapterSetting {
        return ChapterSetting().apply {
            level = this@ChapterSetting.level
            pptLanguage = this@ChapterSetting.pptLanguage
            scene = this@ChapterSetting.scene
            ttsTimbre = this@ChapterSetting.ttsTimbre
            voiceLanguage = this@ChapterSetting.voiceLanguage
            showCaptions = this@ChapterSetting.showCaptions
            voiceSpeed = this@ChapterSetting.voiceSpeed
            imgStyle = this@ChapterSetting.imgStyle
        }
    }

    /**
     * With a null origin, every field is compared against null, so this is true only when the
     * timbre is set and the five confirm fields are all null.
     */
    fun isVoiceChangedOnly(origin:ChapterSetting?) : Boolean {
        return ttsTimbre != origin?.ttsTimbre && !needConfirm(origin)
    }

    /**
     * showCaptions, voiceSpeed and ttsTimbre are left out, so changing only those needs no
     * confirmation.
     */
    fun needConfirm(origin:ChapterSetting?) : Boolean {
        return level != origin?.level
                || scene != origin?.scene
                || pptLanguage != origin?.pptLanguage
                || voiceLanguage != origin?.voiceLanguage
                || imgStyle != origin?.imgStyle
    }
}
