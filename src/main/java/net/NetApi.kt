package net

/** The app server's answer codes that callers tell apart. */
object NetApi {
    /** The code the server answers for a link it cannot take (URL not supported). */
    const val CODE_URL_NOT_SUPPORTED = 4005

    fun isUrlNotSupported(errCode: Int): Boolean = errCode == CODE_URL_NOT_SUPPORTED
}
