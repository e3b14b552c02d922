// Stand-in for Umeng share's ShareAction, acting as an installed WeChat that takes every share:
// share() writes what was shared (platform, and the media's title, text, url and image) to the log
// (tag "ShareAction"), then on the main thread calls the listener's onStart, then onResult (onError
// only when no platform was set).
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.BaseMediaObject;

public class ShareAction {

    private static final String TAG = "ShareAction";

    private final Activity activity;
    private SHARE_MEDIA platform;
    private BaseMediaObject media;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withMedia(BaseMediaObject media) {
        this.media = media;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void share() {
        final SHARE_MEDIA target = platform;
        final UMShareListener l = listener;
        Log.d(TAG, "share to " + target + " from " + activity + ": " + media);
        if (l == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            l.onStart(target);
            if (target == null) {
                l.onError(null, new Throwable("没有选择分享平台 (no share platform set)"));
            } else {
                l.onResult(target);
            }
        });
    }
}
