/*
 * Simulates a tap on the export icon so that its own click listener runs.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.main.databinding.ActivityMetaPptBinding

fun ActivityMetaPptBinding.clickExportButton() {
    ivExport.performClick()
}
