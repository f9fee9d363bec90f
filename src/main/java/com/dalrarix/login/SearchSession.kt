package com.dalrarix.login

import com.dalrarix.network.model.User
import java.util.concurrent.CopyOnWriteArrayList

/** Hears how a sign-in started by LoginUtil.checkLogin ended. */
interface SearchRequest {
    fun onLoginResult(success: Boolean, user: User?)
}

/**
 * 登录会话: the listeners waiting on the sign-in in progress. Each result goes to every listener
 * once, after which they are dropped (the next checkLogin registers its own).
 */
class SearchSession private constructor() {

    companion object {
        @JvmStatic
        val instance: SearchSession by lazy { SearchSession() }
    }

    private val listeners = CopyOnWriteArrayList<SearchRequest>()

    fun addListener(listener: SearchRequest) {
        listeners.add(listener)
    }

    fun removeListener(listener: SearchRequest) {
        listeners.remove(listener)
    }

    fun notifyLoginResult(success: Boolean, user: User?) {
        val waiting = listeners.toList()
        listeners.removeAll(waiting)
        waiting.forEach { it.onLoginResult(success, user) }
    }
}
