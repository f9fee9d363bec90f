/*
 * Builds the search widget's RemoteViews for one id and wires four views (outer_search_input,
 * camera_input, feed_input, book_input) to broadcasts aimed at SearchWidget, whose onReceive maps
 * each action string to a launch. The object holds no state. SearchWidget.onUpdate calls it once
 * per id, and SearchWidget.updateWidgets repeats the same bindings, so a new button or action has
 * to be added in both places.
 */
package com.dalrarix.main.ui

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.widget.RemoteViews
import com.dalrarix.main.R

object WidgetUpdater {

    fun updateWidget(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetId: Int
    ) {
        // A fresh RemoteViews is built on each call, so only the bindings set below reach the
        // widget.
        val remoteViews =
            RemoteViews(context.packageName, R.layout.search_widget)

        // 创建 PendingIntent 用于启动主 Activity
        val completeFlag =
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
                // Android 12 and later require an explicit mutability flag, and this one keeps the
                // broadcast intent fixed.
                PendingIntent.FLAG_IMMUTABLE
            } else {
                PendingIntent.FLAG_UPDATE_CURRENT
            }
        val launchMainActivityIntent = Intent(context, SearchWidget::class.java).apply {
            action = "action_launch_main_activity"
        }
        // Request code 0 is shared by all four, and the distinct action strings keep their
        // PendingIntents separate.
        val launchMainActivityPendingIntent = PendingIntent.getBroadcast(
            context,
            0,
            launchMainActivityIntent,
            completeFlag
        )

        // 设置点击事件
        remoteViews.setOnClickPendingIntent(
            R.id.outer_search_input,
            launchMainActivityPendingIntent
        )

        // 创建 PendingIntent 用于启动 Camera Activity
        val launchCameraActivityIntent = Intent(context, SearchWidget::class.java).apply {
            action = "action_launch_camera_activity"
        }
        val launchCameraActivityPendingIntent = PendingIntent.getBroadcast(
            context,
            0,
            launchCameraActivityIntent,
            completeFlag
        )

        // 设置点击事件
        remoteViews.setOnClickPendingIntent(
            R.id.camera_input,
            launchCameraActivityPendingIntent
        )


        // 创建 PendingIntent 用于打开话题页
        val launchTopicActivityIntent = Intent(context, SearchWidget::class.java).apply {
            action = "action_launch_topic_page"
        }
        // This is bound to feed_input but carries action_launch_topic_page, which SearchWidget
        // answers by opening MainNewActivity with index 1.
        val launchFeedActivityPendingIntent = PendingIntent.getBroadcast(
            context,
            0,
            launchTopicActivityIntent,
            completeFlag
        )

        // 设置点击事件
        remoteViews.setOnClickPendingIntent(
            R.id.feed_input,
            launchFeedActivityPendingIntent
        )

        // 创建 PendingIntent 用于打开书架页
        val launchBookActivityIntent = Intent(context, SearchWidget::class.java).apply {
            action = "action_launch_book_page"
        }
        val launchBookActivityPendingIntent = PendingIntent.getBroadcast(
            context,
            0,
            launchBookActivityIntent,
            completeFlag
        )
        // 设置点击事件
        remoteViews.setOnClickPendingIntent(
            R.id.book_input,
            launchBookActivityPendingIntent
        )

        // A single push after all four handlers are set, whereas SearchWidget.updateWidgets pushes
        // three times per id.
        appWidgetManager.updateAppWidget(
            appWidgetId,
            remoteViews
        )
    }
}
