// Stand-in for Umeng share's image (com.umeng.socialize.media.UMImage): holds a bitmap, a drawable id or a url.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {
    public final Bitmap bitmap;
    public final int resId;
    public final String url;

    public UMImage(Context context, Bitmap bitmap) { this.bitmap = bitmap; this.resId = 0; this.url = null; }
    public UMImage(Context context, int resId) { this.bitmap = null; this.resId = resId; this.url = null; }
    public UMImage(Context context, String url) { this.bitmap = null; this.resId = 0; this.url = url; }
}
