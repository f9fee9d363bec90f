package com.dalrarix.main.bean

/** A card of the source slides: the network package's [com.dalrarix.network.bean.SlideData]. */
typealias SlideData = com.dalrarix.network.bean.SlideData
