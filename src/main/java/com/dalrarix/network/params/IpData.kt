/*
 * Fields of the IP location card that CommonDataDeserializer picks for type "IP".
 */
package com.dalrarix.network.params

/** The IP location card. */
class IpData : CommonData() {
    var ip: String = ""
    var country: String = ""
    var province: String = ""
    var city: String = ""
    var isp: String = ""
}
