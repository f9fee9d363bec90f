/*
 * Event payload whose fields are set after construction, while the project name and value are
 * fixed when each instance is created.
 */
package com.dalrarix.network.bean

import theme.ThemeManager

class EventReq {
    var timestamp: Long = 0L
    var event_name: String = ""
    var extra: String = ""
    var sid: String = ""
    var text: String = ""
    var user_id: String = ""
    val project_name: String = "sample-app"
    val value: Long = ThemeManager.nextValue()
}
