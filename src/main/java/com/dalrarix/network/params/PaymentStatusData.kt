/*
 * An order's id, its status string and whether it is paid.
 */
package com.dalrarix.network.params

import java.io.Serializable

/** An order's state. */
class PaymentStatusData : Serializable {
    var orderId: String = ""
    var status: String = ""
    var paid: Boolean = false
}
