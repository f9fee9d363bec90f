/*
 * Shows the price of the interview deep-analysis product on the pay button each time product data
 * is collected.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.network.params.ProductionData
import kotlinx.coroutines.flow.FlowCollector

internal class ProductionPriceCollector(private val activity: VoiceAnswerActivity) : FlowCollector<ProductionData?> {
    override suspend fun emit(value: ProductionData?) {
        updatePayPrice(value)
    }

    private fun updatePayPrice(data: ProductionData?) {
        // Uses the first item with exactly this name; a null payload, null item list or no match
        // returns early and leaves the button text unchanged.
        val item = data?.items?.filter { it.name == "meta_ai_search_deep_analysis_report_interview" }?.getOrNull(0) ?: return
        // The stored price is divided by 100: 2000 gives 20.0 and shows "¥20", 1990 gives 19.9 and
        // shows "¥19.9".
        var actualPrice = item.price / 100.0
        // Whole prices are shown without decimals, others with one decimal place
        val price = if (actualPrice % 1.0 == 0.0) {
            "¥${actualPrice.toInt()} 开始分析"
        } else {
            // Rounds to one place, so 1999 gives 19.99 and shows "¥20.0".
            val rounded = String.format("%.1f", actualPrice)
            "¥$rounded 开始分析"
        }
        activity.mBinding.viewToPay.text = price
    }
}
