/*
 * Drawer listener that writes a log line when the side drawer finishes opening or closing; slide
 * and state changes are ignored.
 */
package com.dalrarix.main.ui

import android.view.View
import androidx.drawerlayout.widget.DrawerLayout
import logging.AppLogger

class DrawerLogListener : DrawerLayout.DrawerListener {

    override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
    }

    override fun onDrawerOpened(drawerView: View) {
        AppLogger.log("MainNewActivity: 侧边栏已打开")
    }

    override fun onDrawerClosed(drawerView: View) {
        AppLogger.log("MainNewActivity: 侧边栏已关闭")
    }

    override fun onDrawerStateChanged(newState: Int) {
    }
}
