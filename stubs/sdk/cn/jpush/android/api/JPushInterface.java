// Stand-in for JPush (cn.jpush.android.api.JPushInterface): no push service can be reached here, so the
// alias is kept in the app's SharedPreferences and the result is handed to the app's receivers.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;

public class JPushInterface {
    static final String PREFS = "jpush_standin";
    public static final String ACTION_ALIAS_RESULT = "cn.jpush.android.intent.ALIAS_RESULT";

    public static void init(Context context) {
        context.getSharedPreferences(PREFS, 0).edit().putBoolean("inited", true).apply();
    }

    public static void setDebugMode(boolean debug) {
    }

    public static String getRegistrationID(Context context) {
        return context.getSharedPreferences(PREFS, 0).getString("registrationId", "");
    }

    public static void setAlias(Context context, int sequence, String alias) {
        context.getSharedPreferences(PREFS, 0).edit().putString("alias", alias).apply();
        sendAliasResult(context, sequence, alias);
    }

    public static void deleteAlias(Context context, int sequence) {
        context.getSharedPreferences(PREFS, 0).edit().remove("alias").apply();
        sendAliasResult(context, sequence, null);
    }

    private static void sendAliasResult(Context context, int sequence, String alias) {
        Intent intent = new Intent(ACTION_ALIAS_RESULT).setPackage(context.getPackageName());
        intent.putExtra("sequence", sequence).putExtra("alias", alias).putExtra("errorCode", 0);
        context.sendBroadcast(intent);
    }
}
