package com.dalrarix.main.adapter

/** The topic video's timeline bar: one coloured segment per chapter, sized by its duration. */
typealias VideoTimelineAdapter = VideoTimelineV2Adapter
