// Stand-in for Umeng share (com.umeng.socialize.ShareAction): no Umeng service here, so share() hands the
// page's title, text and link to Android's own share sheet and reports through the listener.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    private final Activity activity;
    private UMWeb web;
    private SHARE_MEDIA platform = SHARE_MEDIA.MORE;
    private UMShareListener listener;

    public ShareAction(Activity activity) { this.activity = activity; }
    public ShareAction withMedia(UMWeb web) { this.web = web; return this; }
    public ShareAction setPlatform(SHARE_MEDIA platform) { this.platform = platform; return this; }
    public ShareAction setCallback(UMShareListener listener) { this.listener = listener; return this; }

    public void share() {
        if (listener != null) listener.onStart(platform);
        try {
            Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain");
            if (web != null) {
                send.putExtra(Intent.EXTRA_SUBJECT, web.getTitle());
                send.putExtra(Intent.EXTRA_TEXT, web.getTitle() + "\n" + web.getDescription() + "\n" + web.toUrl());
            }
            activity.startActivity(Intent.createChooser(send, null));
            if (listener != null) listener.onResult(platform);
        } catch (RuntimeException e) {
            if (listener != null) listener.onError(platform, e);
        }
    }
}
