/*
 * Order request with snake_case field names, where qr_pay_mode defaults to "4" and trade_type to
 * "APP_AI_SEARCH".
 */
package com.dalrarix.network.params

data class CreateOrderReq(
    val account_id: String,
    val num:Int,
    val pay_type: String,
    val product_id: String,
    val qr_pay_mode: String = "4",
    val trade_type: String = "APP_AI_SEARCH"
)
