/*
 * Carries a single non-null title string as one immutable request value.
 */
package com.dalrarix.network.model

data class FixTitleReq(val title: String)
