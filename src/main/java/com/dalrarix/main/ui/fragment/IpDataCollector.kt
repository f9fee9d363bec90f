/*
 * Flow collector that passes each IP data value, null included, straight to the fragment's IP
 * update.
 */
package com.dalrarix.main.ui.fragment

import com.dalrarix.network.params.CommonDataBean
import com.dalrarix.network.params.IpData
import kotlinx.coroutines.flow.FlowCollector

class IpDataCollector(
    private val fragment: SearchInfoFragment
) : FlowCollector<CommonDataBean<IpData>?> {

    override suspend fun emit(value: CommonDataBean<IpData>?) {
        SearchInfoFragment.callUpdateIp(fragment, value)
    }
}
