/*
 * Returns the problem-sharing reward, asking the API only when sharing is needed.
 */
package com.dalrarix.main.viewmodel

import api.ApiClient

suspend fun shareRewardDeferred(needShare: Boolean): Int {
    return if (!needShare) {
        0
    } else {
        // Null response data counts as zero.
        ApiClient.api.getSolveProblemShareReward().data ?: 0
    }
}
