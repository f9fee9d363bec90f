/*
 * Each emitted pair starts a think-research search with the first value as the query and the
 * second as originText, skipping the rewrite.
 */
package com.dalrarix.main.ui.activity

import kotlinx.coroutines.flow.FlowCollector

class ThinkResearchCollector(val activity: SearchChatActivity) :
            FlowCollector<Pair<String, String>> {
            override suspend fun emit(value: Pair<String, String>) {
                activity.startSearch(
                    value.first, mode = "think-research", skipRewrite = true,
                    originText = value.second
                )
            }
        }
