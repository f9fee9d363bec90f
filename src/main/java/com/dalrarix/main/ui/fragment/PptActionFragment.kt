package com.dalrarix.main.ui.fragment

/** The lecture's rank-and-quiz page (its actions: "gotoRecommendChapter", "playNextChapter") is the rank fragment. */
typealias PptActionFragment = PptRankFragment
