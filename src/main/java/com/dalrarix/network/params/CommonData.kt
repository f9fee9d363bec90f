package com.dalrarix.network.params

import java.io.Serializable

/** A real-time card of an answer (weather, date, time, dictionary, IP location, website). */
open class CommonData : Serializable
