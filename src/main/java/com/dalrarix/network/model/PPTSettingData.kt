/*
 * Holds the lecture settings the server offers: a default ChapterSetting plus one list of Option
 * choices per setting. Every field is nullable, so a setting the answer omits stays null rather
 * than empty.
 */
package com.dalrarix.network.model

import com.dalrarix.network.params.ChapterSetting

/** The lecture settings the server offers and the default one. */
class PPTSettingData {
    var defaultConfig: ChapterSetting? = null
    var levels: List<Option>? = null
    var voices: List<Option>? = null
    var speeds: List<Option>? = null
    var presentationTheme: List<Option>? = null
    var imgStyle: List<Option>? = null
    var outputTheme: List<Option>? = null
    var userLevel: List<Option>? = null
    var scenes: List<Option>? = null
    var femaleTimbres: List<Option>? = null
    var maleTimbres: List<Option>? = null
    var pptLanguage: List<Option>? = null
    var ttsLanguage: List<Option>? = null
}
