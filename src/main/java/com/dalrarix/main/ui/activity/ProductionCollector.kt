package com.dalrarix.main.ui.activity

import com.dalrarix.network.params.ProductionData
import kotlinx.coroutines.flow.FlowCollector

/** The interview analysis product's price on its button, in yuan (prices come in fen). */
class ProductionCollector(private val activity: VoiceAnswerActivity) : FlowCollector<List<ProductionData?>?> {
    override suspend fun emit(value: List<ProductionData?>?) {
        val item = value?.getOrNull(0)?.items
            ?.firstOrNull { it.name == "meta_ai_search_deep_analysis_report_interview" } ?: return
        val yuan = item.price / 100.0
        val price = if (yuan % 1.0 == 0.0) yuan.toInt().toString() else String.format("%.1f", yuan)
        activity.mBinding.viewToPay.text = "¥$price 开始分析"
    }
}
