// Stand-in for Umeng share's ShareAction. Sharing needs the WeChat app, which is absent here, so
// share() does what the SDK does when the target app is missing: on the main thread it calls the
// listener's onStart, then onError with a "not installed" Throwable (never onResult).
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
        Log.d(TAG, "share to " + target + " from " + activity + ": " + media + " (WeChat app not installed)");
        if (l == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            l.onStart(target);
            l.onError(target, new Throwable(target == null
                    ? "没有选择分享平台 (no share platform set)"
                    : "未安装微信客户端 (WeChat app is not installed)"));
        });
    }
}
