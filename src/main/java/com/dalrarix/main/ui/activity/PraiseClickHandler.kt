/*
 * Simulates a tap on the praise icon so that its click listener runs.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.main.databinding.ActivityMetaPptBinding

fun ActivityMetaPptBinding.clickPraise() {
    ivPraise.performClick()
}
