/*
 * Home-screen widget provider. onUpdate hands the layout binding for each id to WidgetUpdater, and
 * onReceive turns button clicks into an analytics event plus an activity launch. Every button is
 * wired as a broadcast back to this class with a custom action string, so the strings in the when
 * branches must match the ones set in updateWidgets and WidgetUpdater. The custom action_update
 * broadcast rebinds every id registered for this provider.
 */
package com.dalrarix.main.ui

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.Log
import android.widget.RemoteViews
import com.dalrarix.main.R
import com.dalrarix.main.ui.activity.CameraActivity
import com.dalrarix.network.event.reportEvent

class SearchWidget : AppWidgetProvider() {

    companion object

    /**
     * Ids gathered by onUpdate and by the action_update branch, then iterated by updateWidgets. It
     * is an instance field, so the action_update branch refills it from AppWidgetManager before
     * reading it.
     */
    private val widgetIds = HashSet<Int>()

    /**
     * No setup is done when the first instance of the widget is added.
     */
    override fun onEnabled(context: Context) {
    }

    /**
     * No cleanup is done when the last instance is removed.
     */
    override fun onDisabled(context: Context) {
    }

    override fun onUpdate(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetIds: IntArray
    ) {
        Log.e("SearchWidget", "onUpdate")
        // 当 Widget 更新时，遍历所有的 Widget ID，并更新它们
        for (appWidgetId in appWidgetIds) {
            // Binds the four click handlers for this id and remembers the id for a later
            // updateWidgets pass.
            WidgetUpdater.updateWidget(context, appWidgetManager, appWidgetId)
            widgetIds.add(appWidgetId)
        }
    }

    override fun onReceive(context: Context, intent: Intent?) {
        // super passes the standard widget broadcasts on to onUpdate and the other callbacks. The
        // custom actions below go through it unchanged and are handled only by the when.
        super.onReceive(context, intent)
        Log.e("SearchWidget", "${intent?.action}")
        // A null intent or an unknown action matches no branch, so nothing happens.
        when (intent?.action) {
            "action_launch_main_activity" -> {
                // Each click branch logs an event under SmallWidget with its own action value
                // before it launches anything.
                reportEvent(
                    "SmallWidget", mapOf(
                        "action" to "clickSearch",
                    )
                )
                val mainActivityIntent = Intent(context, MainNewActivity::class.java)
                // The index is 0 here, 1 for the topic action and 2 for the book action. All three
                // of these branches open MainNewActivity.
                mainActivityIntent.putExtra("index", 0 )
                // The context here is not an Activity, so starting an activity needs a new task.
                mainActivityIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                context.startActivity(mainActivityIntent)
            }

            "action_launch_camera_activity" -> {
                reportEvent(
                    "SmallWidget", mapOf(
                        "action" to "clickCamera",
                    )
                )
                val cameraActivityIntent = Intent(context, CameraActivity::class.java)
                cameraActivityIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                context.startActivity(cameraActivityIntent)
            }

            "action_launch_topic_page" -> {
                reportEvent(
                    "SmallWidget", mapOf(
                        "action" to "clickTopic",
                    )
                )
                val mainActivityIntent = Intent(context, MainNewActivity::class.java)
                mainActivityIntent.putExtra("index", 1 )
                mainActivityIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                context.startActivity(mainActivityIntent)
            }

            "action_launch_book_page" -> {
                reportEvent(
                    "SmallWidget", mapOf(
                        "action" to "clickBookShelf",
                    )
                )
                val mainActivityIntent = Intent(context, MainNewActivity::class.java)
                mainActivityIntent.putExtra("index", 2 )
                mainActivityIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                context.startActivity(mainActivityIntent)
            }

            "action_update" -> {
                // getAppWidgetIds returns every id placed for this provider, and the HashSet drops
                // any id that is already present.
                val appWidgetManager = AppWidgetManager.getInstance(context)
                widgetIds.addAll(
                    appWidgetManager.getAppWidgetIds(
                        ComponentName(context, SearchWidget::class.java)
                    ).toList()
                )
                updateWidgets(context, appWidgetManager)
            }
        }
    }
    /**
     * Rebuilds, for each id in widgetIds, the same four click bindings that
     * WidgetUpdater.updateWidget sets. An empty set leaves every widget untouched.
     */
    private fun updateWidgets(context: Context,  appWidgetManager: AppWidgetManager) {
        for(appWidgetId in widgetIds) {

            val remoteViews = RemoteViews(context.packageName, R.layout.search_widget)

            // 创建 PendingIntent 用于启动主 Activity
            val completeFlag = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
                // From Android 12 (API 31) a PendingIntent must declare its mutability or creating
                // it fails. Older versions use FLAG_UPDATE_CURRENT, which replaces the extras of
                // an existing matching PendingIntent.
                PendingIntent.FLAG_IMMUTABLE
            } else {
                PendingIntent.FLAG_UPDATE_CURRENT
            }
            val launchMainActivityIntent =
                Intent(context, SearchWidget::class.java).apply {
                    action = "action_launch_main_activity"
                }
            // All four PendingIntents use request code 0. They stay distinct because Intent
            // matching compares the action, so each button gets its own broadcast.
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
            val launchCameraActivityIntent =
                Intent(context, SearchWidget::class.java).apply {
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
            // Pushes the views with the search and camera handlers. The two later pushes resend
            // the same RemoteViews with the topic and book handlers added, so the last push
            // carries all four.
            appWidgetManager.updateAppWidget(appWidgetId, remoteViews)

            // 创建 PendingIntent 用于启动 main Activity
            val launchTopicActivityIntent =
                Intent(context, SearchWidget::class.java).apply {
                    action = "action_launch_topic_page"
                }
            val launchTopicActivityPendingIntent = PendingIntent.getBroadcast(
                context,
                0,
                launchTopicActivityIntent,
                completeFlag
            )
            // 设置点击事件
            remoteViews.setOnClickPendingIntent(
                R.id.feed_input,
                launchTopicActivityPendingIntent
            )
            appWidgetManager.updateAppWidget(appWidgetId, remoteViews)

            // 创建 PendingIntent 用于启动 main Activity
            val launchBookActivityIntent =
                Intent(context, SearchWidget::class.java).apply {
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
            appWidgetManager.updateAppWidget(appWidgetId, remoteViews)

        }
    }
}
