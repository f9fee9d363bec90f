/*
 * Holds a single integer translate mode in a one-field data class.
 */
package com.dalrarix.main.bean

data class TranslateModeReq(
   val translateMode: Int,
)
