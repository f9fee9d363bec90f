package com.dalrarix.network.params

/**
 * Every field is nullable with no default, so callers must pass each one, using null where no
 * value applies.
 */
data class ShareTopicExtraReq(
    /**是否允许共享协作编辑 掌问 BOX */
    val closeFilePermission: Boolean?,
    /**可下载	 掌问 */
    val canDownload: Boolean?,
    /**无须登录即可访问 掌问 */
    val noLoginCanVisit: Boolean?,
    /**是否需要验证访问密码*/
    val needVerifyPassword:Boolean?,
    /**访问密码*/
    val password: String?,
)
