/*
 * Holds five required, non-null boolean flags; as a data class it gets value equality and copy().
 */
package com.dalrarix.network.params

data class ShareTopicReq(
    /**打开分享 */
    val active :Boolean,
    /**文本是否可编辑*/
    val canEdit: Boolean,
    /**文本是否可下载*/
    val canDownload: Boolean,
    /**文本重新生成分享链接 */
    val reGenerate : Boolean,
    /**隐藏左侧菜单 */
    val hideLeftMenu : Boolean
)
