/*
 * Wraps a payload with error and login fields; each check is both a property and a same-named
 * function, with JvmName renaming the getter so their JVM signatures don't clash.
 */
package com.dalrarix.network.response

data class BaseResponse<T>(
    val data: T,
    val errCode: Int = 0,
    val errMsg: String = "",
    var realIp: String? = null,
    var code: Int = 0,
    var msg: String = ""
) {
    @get:JvmName("isCodeSucProperty")
    val isCodeSuc: Boolean
        get() = errCode == 0
    fun isCodeSuc(): Boolean = isCodeSuc

    /**
     * Success also needs non-null data, which only matters when T is a nullable type.
     */
    @get:JvmName("isSucProperty")
    val isSuc: Boolean
        get() = isCodeSuc && data != null
    fun isSuc(): Boolean = isSuc

    @get:JvmName("isSuccessProperty")
    val isSuccess: Boolean get() = isSuc
    fun isSuccess(): Boolean = isSuc

    @get:JvmName("isFailedProperty")
    val isFailed: Boolean
        get() = errCode != 0
    fun isFailed(): Boolean = isFailed

    val isLoginFailed: Boolean
        get() = code != 0

}
