/*
 * Wraps one PPTSettingData in the field data, which cannot be null.
 */
package com.dalrarix.network.model

data class PPTData(val data: PPTSettingData)
