// Stand-in for Aliyun device security (net.security.device.api.SecurityDevice): there is no risk service
// here, so after init() the token is a random id made once and kept in the app's SharedPreferences;
// before init() there is no token.
package net.security.device.api;

import android.content.Context;

import java.util.UUID;

public class SecurityDevice {
    public interface SecurityInitListener {
        void onInitFinish(int code);
    }

    private static final SecurityDevice INSTANCE = new SecurityDevice();
    private volatile String token;

    public static SecurityDevice getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appKey, SecurityInitListener listener) {
        android.content.SharedPreferences p = context.getSharedPreferences("security_device_standin", 0);
        String t = p.getString("token", null);
        if (t == null) {
            t = UUID.randomUUID().toString();
            p.edit().putString("token", t).apply();
        }
        token = t;
        if (listener != null) listener.onInitFinish(0);
    }

    public SecurityToken getDeviceToken() {
        String t = token;
        return t == null ? null : new SecurityToken(0, t);
    }
}
