/*
 * Holds one order as an immutable record: identifiers, product, Int amounts, payment channel, Long
 * timestamps, status and a free-form extra map. Data class equality compares every field, extra
 * included.
 */
package com.dalrarix.network.params

/**
 * Seven fields are nullable, so readers must handle null paid time, remarks and external numbers.
 */
data class OrderData(
    val order_no: Long,
    val trade_no: String?,
    val account_id: String,
    val operator: String,
    val title: String,
    val user_remark: String?,
    val detail: String,
    val type: String,
    val product_id: String,
    val product_price: Int,
    val product_num: Int,
    val payable: Int,
    val paid: Int,
    val reason: String,
    val pay_type: String,
    val trade_type: String,
    val time_create: Long,
    val time_paid: Long?,
    val status: String,
    val order_pay_no: String,
    val pay_url: String,
    val admin_remark: String?,
    val extra: Map<String, Any>,
    val source_type: String?,
    val external_agreement_no: String?,
    val settlement_order_no: String?,
    val _id: String
)
