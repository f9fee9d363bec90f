package com.dalrarix.network.model

/**
 * A server answer whose payload, if any, is not typed: `{"errCode":0,"errMsg":"","data":...}`.
 * Subclasses add the fields of answers that carry them at the top level.
 */
open class BaseFlatResponse {
    var errCode: Int = 0
    @get:JvmName("errMsgValue")
    var errMsg: String = ""
    var data: Any? = null
    var code: Int = 0
    var msg: String = ""

    @get:JvmName("isCodeSucProperty")
    val isCodeSuc: Boolean get() = errCode == 0
    fun isCodeSuc(): Boolean = errCode == 0

    /** No error code and no login failure. */
    @get:JvmName("isSucProperty")
    val isSuc: Boolean get() = errCode == 0 && code == 0
    fun isSuc(): Boolean = isSuc

    @get:JvmName("isSuccessProperty")
    val isSuccess: Boolean get() = isSuc
    fun isSuccess(): Boolean = isSuc

    fun getErrMsg(): String = errMsg

    override fun toString(): String = "BaseFlatResponse(errCode=$errCode, errMsg='$errMsg', data=$data)"
}
