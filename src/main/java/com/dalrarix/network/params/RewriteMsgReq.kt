/*
 * Wraps a list of RewriteMsgData messages in a single messages field.
 */
package com.dalrarix.network.params

data class RewriteMsgReq(
    val messages:List<RewriteMsgData>
)
