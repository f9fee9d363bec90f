package com.dalrarix.network.params

/**
 * auditState is a plain Int, so codes outside the listed ones are not rejected here.
 */
data class ShareUploadReq(val auditState : Int //-1 本地ban掉 0 审核中 1 审核通过 4云盘文件id非法 5云盘文件id无权他人访问    -2 云盘文件id无权自己访问 -3 分享类型非法
)
