/*
 * Receives JPush SDK callbacks, and most of them only call the base implementation and log what
 * arrived. The one with real work is a tapped notification. Its extras JSON is parsed into
 * NotifyMessage, and a present messageId is marked read through the shared AppViewModel. Then
 * messageType picks the screen to open: creator center, main screen, a top-up web page, a topic
 * chat, or the main screen as the fallback. Any exception on that path is logged and swallowed,
 * and afterwards the title, content and extras are always logged.
 */
package com.dalrarix.push

import android.content.Context
import android.util.Log
import cn.jpush.android.api.CmdMessage
import cn.jpush.android.api.CustomMessage
import cn.jpush.android.api.JPushMessage
import cn.jpush.android.api.NotificationMessage
import cn.jpush.android.service.JPushMessageReceiver
import com.dalrarix.common.provider.MainServiceProvider
import com.dalrarix.common.viewmodel.AppViewModel
import com.dalrarix.framework.ext.GsonExt
import com.dalrarix.framework.utils.ViewModelLocator
import com.dalrarix.main.ui.activity.TopicChatActivity
import com.dalrarix.main.utils.TopicHelper
import com.dalrarix.network.params.NotifyMessage
import logging.AppLogger

class MyJPushReceiver : JPushMessageReceiver() {

    companion object{
        private const val TAG = "MyJPushReceiver"
    }

    /**
     * Logs only the errorCode, which prints null when the message itself is null.
     */
    override fun onAliasOperatorResult(context: Context?, jPushMessage: JPushMessage?) {
        super.onAliasOperatorResult(context, jPushMessage)
        // 处理别名操作结果
        Log.d(TAG, "别名操作结果: ${jPushMessage?.errorCode}")
    }

    override fun onCommandResult(context: Context?, cmdMessage: CmdMessage?) {
        super.onCommandResult(context, cmdMessage)
        // 处理命令结果
        Log.d(TAG, "命令结果: ${cmdMessage?.cmd}")
    }

    override fun onConnected(context: Context?, connected: Boolean) {
        super.onConnected(context, connected)
        // 处理连接状态变化
        Log.d(TAG, "JPush 连接状态: $connected")
    }

    /**
     * The custom message's content and extras are logged but not acted on.
     */
    override fun onMessage(context: Context?, customMessage: CustomMessage?) {
        super.onMessage(context, customMessage)
        // 处理自定义消息
        Log.d(TAG, "收到自定义消息: ${customMessage?.message}")
        customMessage?.let {
            val messageContent = it.message
            val extras = it.extra
            
            // 处理消息内容
            Log.d(TAG, "消息内容: $messageContent, 附加信息: $extras")
        }
    }

    override fun onNotifyMessageArrived(context: Context?, notificationMessage: NotificationMessage?) {
        super.onNotifyMessageArrived(context, notificationMessage)
        // 处理通知到达
        Log.d(TAG, "收到通知")
    }

    override fun onNotifyMessageDismiss(context: Context?, notificationMessage: NotificationMessage?) {
        super.onNotifyMessageDismiss(context, notificationMessage)
        // 处理通知清除
        Log.d(TAG, "通知被清除")
    }

    /**
     * Parsing and read-marking happen before the context check, so a message is marked read even
     * when no screen can be opened.
     */
    override fun onNotifyMessageOpened(context: Context?, notificationMessage: NotificationMessage?) {
        super.onNotifyMessageOpened(context, notificationMessage)
        // 处理通知点击
        Log.d(TAG, "用户点击了通知 ")
        notificationMessage?.let {
            val title = it.notificationTitle
            val content = it.notificationContent
            val notificationExtras = it.notificationExtras
            try {
                // When parsing yields null, the safe call below skips marking read, but reading
                // messageType then throws into the catch, so no screen opens.
                val messageData = GsonExt.getGson(true).fromJson(notificationExtras, NotifyMessage::class.java)
                messageData?.messageId?.let { messageId ->
                    val appViewModel: AppViewModel by lazy {
                        ViewModelLocator.instance.getViewModel(AppViewModel::class.java)
                    }
                    appViewModel.markMessageAsRead(messageId)
                }
                // Matched as exact strings, and any other value, including null, falls to the else
                // branch.
                when (messageData.messageType) {
                    //处理收益增加信息
                    "income_increase" -> {
                        context?.let {
                            TopicHelper.openCreatorCenter(context, true)
                        }
                    }
                    //订阅
                    "subscription" -> {
                        context?.let {
                            MainServiceProvider.toMain(context,1)
                        }
                    }
                    //打赏
                    "reward" -> {
                        context?.let {
                            MainServiceProvider.toWebView(context,"https://app.example/top-up/manage?client=android","管理")
                        }
                    }
                    else -> {
                        // A topic chat opens only for a non-empty topicId, and momentId is passed
                        // through unchecked.
                        if (messageData.topicId.isNullOrEmpty() == false) {
                            context?.let {
                                // The empty-string default only satisfies the type, because the
                                // check above already ruled out null and empty.
                                val topicId = messageData.topicId?:""
                                val momentId = messageData.momentId
                                //进入话题详情页
                                TopicChatActivity.start4(
                                    context,
                                    topicId,
                                    momentId = momentId )
                            }
                        } else {
                            //进入首页
                            context?.let {
                                MainServiceProvider.toMain(context,1)
                            }
                        }
                    }


                }
            } catch (e: Exception) {
                // Both parse errors and navigation failures end here, and the method still reaches
                // the log line below.
                AppLogger.logError(e)
            }
            Log.d(TAG, "通知标题: $title, 内容: $content extras:${notificationExtras}")
        }
    }

    /**
     * The registrationId is only logged here and is not stored or sent anywhere by this method.
     */
    override fun onRegister(context: Context?, registrationId: String?) {
        super.onRegister(context, registrationId)
        // 处理注册结果
        Log.d(TAG, "JPush 注册成功，registrationId: $registrationId")
    }

    override fun onTagOperatorResult(context: Context?, jPushMessage: JPushMessage?) {
        super.onTagOperatorResult(context, jPushMessage)
        // 处理标签操作结果
        Log.d(TAG, "标签操作结果: ${jPushMessage?.errorCode}")
    }
}
