/*
 * Suspend callable that passes a list of posters to the fragment's renderPosters.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.network.params.TopicPoster

class PosterViewRef(private val receiver: TopicIntroFragment) {
    suspend operator fun invoke(posters: List<TopicPoster>) {
        receiver.renderPosters(posters)
    }
}
