/*
 * Holds one data string, which is "DONE" unless another is passed.
 */
package com.dalrarix.main.bean

data class DoneEvent(val data:String="DONE")
