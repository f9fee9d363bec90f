/*
 * Plays short sound effects from one lazily built SoundPool that allows five simultaneous streams.
 * Sounds must be preloaded first: preload maps each resource id to its pool sound id and play2
 * looks that id up. release3 frees the pool, clears the map and sets the mute flag, so later play2
 * calls do nothing.
 */
package com.dalrarix.framework.utils

import android.content.Context
import android.media.SoundPool

object SoundPlayer {
    val instance: SoundPlayer get() = this

    private val soundPoolLazy = lazy { newSoundPool() }
    private val loadedSounds = mutableMapOf<Int, Int>() // id -> soundId
    private var muted = false // 静音标志

    private fun newSoundPool(): SoundPool {
        return SoundPool.Builder()
            .setMaxStreams(5)
            .build()
    }
    fun getSoundPool() : SoundPool {
        return soundPoolLazy.value
    }
    /** 播放已预加载的音效（未加载则不播放） */
    fun play2(resId: Int) {
        if (muted) return
        // An id never passed to preload returns here without playing.
        val soundId = loadedSounds[resId] ?: return
        getSoundPool().play(soundId, 1f, 1f, 1, 0, 1f)
    }

    fun preload(context: Context, vararg resIds: Int) {
        for (id in resIds) {
            // Ids that are already loaded are skipped, so repeated preloads do not load the same
            // resource twice.
            if (!loadedSounds.containsKey(id)) {
                val soundId = getSoundPool().load(context, id, 1)
                loadedSounds[id] = soundId
            }
        }
    }

    fun release() = release3()

    /** 释放资源 */
    fun release3() {
        getSoundPool().release()
        loadedSounds.clear()
        muted = true
    }
}
