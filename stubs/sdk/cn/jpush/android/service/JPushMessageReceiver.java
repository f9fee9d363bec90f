// Stand-in for JPush's receiver base (cn.jpush.android.service.JPushMessageReceiver): a BroadcastReceiver
// that turns the broadcasts below (sent by JPushInterface's stand-in, or by anything on the device) into
// the callbacks an app overrides.
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;

/**
 * Turns five broadcast actions, including the alias result, into the overridable callbacks below,
 * each of which is empty by default.
 */
public abstract class JPushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION_MESSAGE = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String ACTION_REGISTRATION = "cn.jpush.android.intent.REGISTRATION";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action == null) return;
        switch (action) {
            case ACTION_MESSAGE: {
                CustomMessage m = new CustomMessage();
                m.messageId = intent.getStringExtra("cn.jpush.android.MSG_ID");
                m.title = intent.getStringExtra("cn.jpush.android.TITLE");
                m.message = intent.getStringExtra("cn.jpush.android.MESSAGE");
                m.extra = intent.getStringExtra("cn.jpush.android.EXTRA");
                onMessage(context, m);
                break;
            }
            case ACTION_NOTIFICATION_RECEIVED:
            case ACTION_NOTIFICATION_OPENED: {
                NotificationMessage n = new NotificationMessage();
                n.msgId = intent.getStringExtra("cn.jpush.android.MSG_ID");
                n.notificationTitle = intent.getStringExtra("cn.jpush.android.NOTIFICATION_CONTENT_TITLE");
                n.notificationContent = intent.getStringExtra("cn.jpush.android.ALERT");
                n.notificationExtras = intent.getStringExtra("cn.jpush.android.EXTRA");
                if (ACTION_NOTIFICATION_OPENED.equals(action)) onNotifyMessageOpened(context, n);
                else onNotifyMessageArrived(context, n);
                break;
            }
            case ACTION_REGISTRATION:
                onRegister(context, intent.getStringExtra("cn.jpush.android.REGISTRATION_ID"));
                break;
            case JPushInterface.ACTION_ALIAS_RESULT:
                // errorCode falls back to 0 when the extra is missing, so such a broadcast reads
                // as success.
                onAliasOperatorResult(context, new JPushMessage(intent.getStringExtra("alias"),
                        intent.getIntExtra("sequence", 0), intent.getIntExtra("errorCode", 0)));
                break;
            default:
                break;
        }
    }

    /**
     * onReceive here never calls onConnected, onCommandResult, onNotifyMessageDismiss,
     * onMultiActionClicked or the tag, mobile-number and settings-check callbacks, unlike JPush,
     * which calls them itself.
     */
    public void onRegister(Context context, String registrationId) {}
    public void onConnected(Context context, boolean isConnected) {}
    public void onCommandResult(Context context, CmdMessage cmdMessage) {}
    public void onMessage(Context context, CustomMessage customMessage) {}
    public void onNotifyMessageArrived(Context context, NotificationMessage message) {}
    public void onNotifyMessageDismiss(Context context, NotificationMessage message) {}
    public void onNotifyMessageOpened(Context context, NotificationMessage message) {}
    public void onMultiActionClicked(Context context, Intent intent) {}
    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {}
    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {}
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {}
    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {}
    public void onNotificationSettingsCheck(Context context, boolean isOn, int source) {}
}
