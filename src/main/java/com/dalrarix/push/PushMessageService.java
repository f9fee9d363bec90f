/*
 * Receives JPush callbacks and mostly logs them at error level. Only registration and custom
 * messages go further, as broadcasts with fixed action strings. Notification button taps are
 * sorted by an extra string, and tag, alias and mobile-number results go straight to the parent
 * receiver.
 */
package com.dalrarix.push;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

public class PushMessageService extends JPushMessageReceiver {
	private static final String TAG = "PushMessageService";

	@Override
	public void onRegister(Context context, String registrationId) {
		Log.e(TAG, "[onRegister] " + registrationId);
		// The broadcast carries no extras, so the registration id shows up only in the log above.
		Intent intent = new Intent("com.jiguang.demo.register");
		context.sendBroadcast(intent);
	}

	@Override
	public void onConnected(Context context, boolean isConnected) {
		Log.e(TAG, "[onConnected] " + isConnected);
	}

	@Override
	public void onCommandResult(Context context, CmdMessage cmdMessage) {
		Log.e(TAG, "[onCommandResult] " + cmdMessage);
	}

	@Override
	public void onMessage(Context context, CustomMessage customMessage) {
		Log.e(TAG, "[onMessage] " + customMessage);
		Intent intent = new Intent("com.jiguang.demo.message");
		// Limited to this app's own package, and the custom message text is carried under the
		// "msg" extra.
		intent.setPackage(context.getPackageName());
		intent.putExtra("msg", customMessage.message);
		context.sendBroadcast(intent);
	}

	@Override
	public void onNotifyMessageArrived(Context context, NotificationMessage notificationMessage) {
		Log.e(TAG, "[onNotifyMessageArrived] " + notificationMessage);
	}

	@Override
	public void onNotifyMessageDismiss(Context context, NotificationMessage notificationMessage) {
		Log.e(TAG, "[onNotifyMessageDismiss] " + notificationMessage);
	}

	@Override
	public void onNotifyMessageOpened(Context context, NotificationMessage notificationMessage) {
		Log.e(TAG, "[onNotifyMessageOpened] " + notificationMessage);
	}

	@Override
	public void onMultiActionClicked(Context context, Intent intent) {
		Log.e(TAG, "[onMultiActionClicked] 用户点击了通知栏按钮");
		Bundle bundle = intent.getExtras();
		// The action extra tells which notification button was tapped. A missing value logs at
		// debug level and returns with nothing else done.
		String nActionExtra = bundle.getString("cn.jpush.android.NOTIFIACATION_ACTION_EXTRA");

		//开发者根据不同 Action 携带的 extra 字段来分配不同的动作。
		if (nActionExtra == null) {
			Log.d(TAG, "ACTION_NOTIFICATION_CLICK_ACTION nActionExtra is null");
			return;
		}
		// The known values my_extra1 to my_extra3 log buttons one to three, and any other value
		// logs as undefined. Every branch only logs.
		if (nActionExtra.equals("my_extra1")) {
			Log.e(TAG, "[onMultiActionClicked] 用户点击通知栏按钮一");
		} else if (nActionExtra.equals("my_extra2")) {
			Log.e(TAG, "[onMultiActionClicked] 用户点击通知栏按钮二");
		} else if (nActionExtra.equals("my_extra3")) {
			Log.e(TAG, "[onMultiActionClicked] 用户点击通知栏按钮三");
		} else {
			Log.e(TAG, "[onMultiActionClicked] 用户点击通知栏按钮未定义");
		}
	}

	@Override
	public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
		// This and the next three overrides add nothing and only pass the result to
		// JPushMessageReceiver.
		super.onTagOperatorResult(context, jPushMessage);
	}

	@Override
	public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
		super.onCheckTagOperatorResult(context, jPushMessage);
	}

	@Override
	public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
		super.onAliasOperatorResult(context, jPushMessage);
	}

	@Override
	public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
		super.onMobileNumberOperatorResult(context, jPushMessage);
	}


	@Override
	public void onNotificationSettingsCheck(Context context, boolean isOn, int source) {
		// Parent handling runs first, then the on flag and source are logged.
		super.onNotificationSettingsCheck(context, isOn, source);
		Log.e(TAG, "[onNotificationSettingsCheck] isOn:" + isOn + ",source:" + source);
	}

}
