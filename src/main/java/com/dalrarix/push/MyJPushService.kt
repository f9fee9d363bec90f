/*
 * Empty JCommonService subclass; all behavior comes from the JPush base class.
 */
package com.dalrarix.push

import cn.jpush.android.service.JCommonService

class MyJPushService : JCommonService() {
    companion object
}
