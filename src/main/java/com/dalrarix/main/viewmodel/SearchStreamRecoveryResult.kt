/*
 * Holds the chosen recovery action, plus the remote message for APPLY_REMOTE.
 */
package com.dalrarix.main.viewmodel

import com.dalrarix.network.bean.SearchMessage

data class SearchStreamRecoveryResult(
    val action: RecoveryAction,
    val message: SearchMessage? = null
)
