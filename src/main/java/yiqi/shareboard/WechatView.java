/*
 * Provides the share item for SHARE_MEDIA.WEIXIN. Its flow is the same as the circle item: it
 * checks the client and info, then uses mType to choose between a web link (0), an image from a
 * URL or bundled drawable (1), and a base64 image (2) that is converted to bytes asynchronously
 * before sharing. Share results go to umShareListener, and getContext() is cast to Activity for
 * both the install check and ShareAction.
 */
package yiqi.shareboard;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welravel.base.utils.ShowUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.talvirio.imageloader.base.ImageLoader;
import com.talvirio.imageloader.base.callback.LoadCallBack;

public class WechatView extends ItemView {

    public WechatView(Context context, int type, ShareInfo info) {
        super(context, info);
        // Set after super(...), so the superclass constructor cannot observe the passed type.
        mType = type;
    }

    @Override
    public void setIcon(ImageView iv) {
        iv.setImageResource(R.drawable.shareboard_socialize_wechat);
    }

    @Override
    public void setContent(TextView tv) {
        tv.setText("微信");
    }

    @Override
    public void onViewClicked(View v, ShareInfo info) {
        // Runs first, so an uninstalled client is reported before info is checked.
        if (!mShareAPI.isInstall((Activity) getContext(), SHARE_MEDIA.WEIXIN)) {
            ShowUtils.makeText(getContext(), "未安装微信客户端", Toast.LENGTH_SHORT);
            return;
        }
        if (info == null) {
            ShowUtils.makeText(getContext(), "分享数据错误", Toast.LENGTH_SHORT);
            return;
        }
        // Values of mType outside 0 to 2 fall through every branch, so the click has no effect.
        if (mType == 0) {
            UMImage umImage;
            // Null or empty shareIcon selects the packaged share icon as the thumbnail.
            if (!TextUtils.isEmpty(info.shareIcon)) {
                umImage = new UMImage(getContext(), info.shareIcon);
            } else {
                umImage = new UMImage(getContext(), R.drawable.shareboard_icon_app_share);
            }
            // The link card takes webUrl as given, then title, thumbnail and description.
            UMWeb web = new UMWeb(info.webUrl);
            web.setTitle(info.shareTitle);//标题
            web.setThumb(umImage);  //缩略图
            web.setDescription(info.shareContent);//描述

            new ShareAction((Activity) getContext())
                    .setPlatform(SHARE_MEDIA.WEIXIN)
                    .setCallback(umShareListener)
                    .withMedia(web)
                    .share();
        } else if (mType == 1) {
            // Image mode prefers imageUrl; null or "" falls back to the packaged icon.
            UMImage thumb;
            if (!TextUtils.isEmpty(info.imageUrl)) {
                thumb = new UMImage(getContext(), info.imageUrl);
            } else {
                thumb = new UMImage(getContext(), R.drawable.shareboard_icon_app_share);
            }
            // The shared image is reused as its own thumbnail.
            thumb.setThumb(thumb);

            new ShareAction((Activity) getContext())
                    .setPlatform(SHARE_MEDIA.WEIXIN)
                    .setCallback(umShareListener)
                    .withMedia(thumb)
                    .share();
        } else if (mType == 2) {
            // Nothing happens for a null or empty imageUndecodeBytes.
            if (!TextUtils.isEmpty(info.imageUndecodeBytes)) {
                // Decoding happens on the calling thread. Bitmap loading and byte conversion are
                // delivered through the callback, which alone starts the share.
                ImageLoader.with(getContext()).load(Base64Util.decode(info.imageUndecodeBytes)).asBitmap().toBytes().into(new LoadCallBack<byte[]>() {
                    @Override
                    public void onLoadStarted(Drawable placeholder) {

                    }

                    @Override
                    public void onLoadSuccess(byte[] result) {
                        // Failures while creating the image or sharing are only printed, keeping
                        // them inside the callback.
                        try {
                            UMImage thumb = new UMImage(getContext(), result);
                            thumb.setThumb(thumb);

                            new ShareAction((Activity) getContext())
                                    .setPlatform(SHARE_MEDIA.WEIXIN)
                                    .setCallback(umShareListener)
                                    .withMedia(thumb)
                                    .share();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onLoadError(Drawable errorDrawable, Exception e) {

                    }

                    @Override
                    public void onProgress(int cur, String nextUrl) {

                    }
                });
            }
        }
    }
}
