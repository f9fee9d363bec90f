/*
 * Generic holder of a type string and a nullable payload bounded by CommonData.
 */
package com.dalrarix.network.params

class RealtimeData<D : CommonData>{
    var type:String = ""
    var data: D? = null
}
