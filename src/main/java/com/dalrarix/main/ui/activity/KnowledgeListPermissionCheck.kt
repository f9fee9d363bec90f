/*
 * Checks the same flag as KnowledgeListPermission, and VideoAudioViewAction uses it to gate the
 * audio list.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.network.params.Permission

object KnowledgeListPermissionCheck : (Permission) -> Boolean {
    override fun invoke(it: Permission): Boolean = it.canViewKnowledgeList
}
