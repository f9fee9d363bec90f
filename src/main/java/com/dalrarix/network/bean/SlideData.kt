package com.dalrarix.network.bean

import java.io.Serializable

/** An item the source slider shows (a cited source, an explanation…). */
interface SlideData : Serializable
