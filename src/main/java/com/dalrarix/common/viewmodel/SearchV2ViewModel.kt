/*
 * Runs streaming searches, each under a random UUID request id, and forwards arriving chunks to a
 * flow for each request. startSearch records the params, creates the request's shared flow and
 * starts a StreamApi whose callback pushes (id, chunk) pairs into one unlimited channel. A single
 * coroutine started in init drains that channel in order, stores the latest chunk per id in
 * paramsState and emits the chunk to that id's flow. Callers read chunks through getStream and end
 * a request with cancelRequest, and onCleared closes every open request.
 */
package com.dalrarix.common.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.dalrarix.network.base.StreamApi
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import logging.AppLogger as Vlog

/**
 * 基于 StreamApi 构建的流式搜索管理器。
 * 特性：
 * 1. 每次请求生成唯一 requestId，支持多个并发请求。
 * 2. 自动为每个 requestId 管理独立的数据流。
 * 3. UI 层可按 requestId 收集对应请求的流数据。
 */
class SearchV2ViewModel(app: Application) : AndroidViewModel(app) {
    private val paramsState = MutableStateFlow(mapOf<String,String>())//每个 requestId 最近收到的数据块
    private val chunkChannel = Channel<Pair<String, String>>(Channel.UNLIMITED)// 统一分发通道：每个元素携带 requestId 与数据块
    private val streamFlows = mutableMapOf<String, MutableSharedFlow<String>>() // requestId 到对应的 SharedFlow 映射表
    val requestParams  = mutableMapOf<String, Map<String, Any>>() // 记录每个 requestId 对应的原始参数
    private val requests  = mutableMapOf<String, StreamApi>() // 记录每个 requestId 对应的原始请求

    init {
        // 在 ViewModel 的协程作用域中启动一个协程来收集统一通道的数据并分发到对应的 requestId 流中
        viewModelScope.launch() {
            for ((requestId, block) in chunkChannel) {
                // A new map is built and emitted because StateFlow skips a value equal to the
                // current one, so mutating in place would not notify collectors.
                val map = paramsState.value.toMutableMap()
                map[requestId] = block
                paramsState.emit(map)
                val stateFlow = streamFlows[requestId]
                // Chunks for an id with no flow, for example after cancelRequest, are dropped
                // here, though paramsState still records them.
                stateFlow?.emit(block)
            }
        }
    }
    //取消掉请求并清理该 requestId 的相关记录
    fun cancelRequest(requestId:String){
        // For an unknown id every step here is a no-op.
        requests[requestId]?.close()
        requests.remove(requestId)
        streamFlows.remove(requestId)
        requestParams.remove(requestId)
    }
    // 生成唯一的 requestId（UUID），并记录时间戳与排序后的参数
    private fun generateRequestId(params: Map<String, Any>): String {
        val currentTimeMillis = System.currentTimeMillis()
        // The sorted string is only logged; the returned id is the UUID alone, so identical params
        // still get distinct ids.
        val paramsStr = params.entries.sortedWith(compareBy(Map.Entry<String, Any>::key)).joinToString("&") { it: Map.Entry<String, Any> -> "${it.key}=${it.value}" }
        val uuid = java.util.UUID.randomUUID().toString()
        Vlog.d("$currentTimeMillis|$paramsStr|$uuid")
        return uuid
    }
    fun getParams(requestId:String):Map<String,Any>?{
        return requestParams[requestId]
    }

    // 获取指定 requestId 对应的独立数据流（UI 可收集该流获取实时数据块）
    fun getStream(requestId: String): Flow<String> {
        if (!streamFlows.containsKey(requestId)) {
            // Replaying every chunk lets a late collector (the result page) receive the whole answer.
            streamFlows[requestId] = MutableSharedFlow(Channel.UNLIMITED)
        }
        return streamFlows[requestId]!!
    }

    // 发起搜索：生成 requestId，初始化对应流，并通过 StreamApi 将数据推入统一通道
    fun startSearch(params: Map<String, Any>): String {
        val requestId = generateRequestId(params)
        Vlog.d(requestId)
        requestParams[requestId] = params
        if (!streamFlows.containsKey(requestId)) {
            streamFlows[requestId] = MutableSharedFlow(Channel.UNLIMITED)
        }
        val request = StreamApi("/api/searchV2").withParams(params).withOnDataReceive { data, _ ->
            // 将每次拿到的块发送到统一通道，由统一协程转发到 requestId 对应的流
            chunkChannel.trySend(requestId to data)
        }.restart()
        requests[requestId] = request
        return requestId
    }

    override fun onCleared() {
        requests.values.forEach { it.close() }
        requests.clear()
        super.onCleared()
    }

}
