package com.dalrarix.main.utils

/**
 * ID 解析工具类
 */
object IdResolver {
    /**
     * 解析 generatedId
     * @return 优先返回 generatedId，如果为空则返回 streamingId
     */
    fun resolveId(generatedId: String, streamingId: String): String {
        // Only an empty generatedId falls back. Whitespace is returned unchanged.
        return generatedId.ifEmpty { streamingId }
    }
}
