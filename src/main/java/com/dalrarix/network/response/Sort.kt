/*
 * Holds three sort flags: empty, sorted and unsorted.
 */
package com.dalrarix.network.response

class Sort(
  val empty: Boolean,
  val sorted: Boolean,
  val unsorted: Boolean
)
