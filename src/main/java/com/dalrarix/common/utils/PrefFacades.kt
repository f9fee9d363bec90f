package com.dalrarix.common.utils

import com.dalrarix.network.params.ChapterSetting
import com.dalrarix.network.params.PptShareKey

/*
 * Settings and shared state under the names some screens use; each reads and writes the one place
 * the value lives (AppPreferences, PptGlobalState).
 */

/** The chat's input settings. */
object AppSettings {
    /** 搜索模式 (detail, concise, think-research…). */
    fun getSearchMode(): String = AppPreferences.mode
    fun setSearchMode(mode: String) {
        AppPreferences.mode = mode
    }

    /** Whether the chat opens with voice input. */
    fun isVoiceInput(): Boolean = AppPreferences.chatAskModeIsVoice
    fun setVoiceInput(voice: Boolean) {
        AppPreferences.chatAskModeIsVoice = voice
    }

    /** Whether Enter sends the question. */
    fun isEnterToSend(): Boolean = AppPreferences.useKeyboardSend

    /** The scholar filter configuration as stored (JSON); "" until it has been loaded. */
    fun getConfigJson(): String = AppPreferences.scholarConfig
}

object AppConfig {
    /** The app's language ("zh" …). */
    fun getLanguage(): String = AppPreferences.lang
}

object SettingsUtils {
    fun getDefaultMode(): String = AppPreferences.mode
}

object SearchPrefs {
    /** The scholar search's saved field ("all" when none). */
    fun scholarScope(): String = AppPreferences.language
}

object BeautyStyleHelper {
    /** The file list's sort order (ordinal of its sort type). */
    fun getFileSortType(): Int = AppPreferences.fileListSortType
    fun setFileSortType(type: Int) {
        AppPreferences.fileListSortType = type
    }
}

object VoiceSettings {
    /** Questions are suggested while recording (autoQa 1). */
    fun isQaEnabled(): Boolean = AppPreferences.autoQa == 1

    /** What is recorded: 0 microphone only, 1 app audio, 2 both. */
    fun recordType(): Int = AppPreferences.recordMic
}

/** The share keys of opened shares, by document, topic or conversation id. */
object ShareKeyStore {
    val shareKeys: MutableMap<String, PptShareKey> get() = PptGlobalState.shareKeys
}

object PptShareKeyStore {
    val instance: ShareKeyStore get() = ShareKeyStore
}

object ShareKeyCache {
    fun getShareKeyMap(): MutableMap<String, PptShareKey> = PptGlobalState.shareKeys
}

/** The lecture's chapter setting: the one chosen for now, else the default. */
object ChapterSettingStore {
    fun save(setting: ChapterSetting?) {
        PptGlobalState.currentChapterSetting = setting
    }

    fun getCached(): ChapterSetting? = PptGlobalState.currentChapterSetting

    fun getDefault(): ChapterSetting = PptGlobalState.defaultChapterSetting
}
