/*
 * Waits half a second and then asks the fragment to show the knowledge base.
 */
package com.dalrarix.main.ui.fragment

import kotlinx.coroutines.delay

suspend fun DelayedRefreshCoroutine(fragment: SearchInfoFragment) {
    delay(500)
    SearchInfoFragment.callShowKnowledgeBase(fragment)
}
