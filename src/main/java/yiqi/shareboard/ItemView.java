/*
 * Base class for one share-board entry. It inflates a shared icon-and-label row, lets subclasses
 * fill in the icon and text and handle clicks, and records share analytics. A click first logs a
 * Umeng event if a message is set, then hands off to onViewClicked, then records a Sensors click.
 * umShareListener reports share start to the optional ResultCallback, records the success or
 * failure result through setSensorsChatShare keyed on mType, and shows a toast or the success
 * dialog. setIcon and setContent are called from this constructor, so they run before a subclass's
 * own field initialisers.
 */
package yiqi.shareboard;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welravel.base.datatrace.SensorsEventBean;
import com.welravel.base.utils.ShowUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

public abstract class ItemView extends LinearLayout {
    /**
     * 0 and 1 pick the two WeChat channel labels in setSensorsChatShare; any other value,
     * including the default -1, records nothing.
     */
    public int mType = -1;
    public UMShareAPI mShareAPI = null;
    public ShareInfo mData;
    private LinearLayout ll_container;
    private ImageView iv_icon;
    private TextView tv_content;
    private ResultCallback mCallback;

    /**
     * UM Event handler
     * step 1{@link #init}
     * step 2{@link #onViewClicked} //if need
     * step 3{@link #umShareListener}.
     */

    public ItemView(Context context, ShareInfo data) {
        super(context);
        mData = data;
        // init must come after mData is assigned, because the subclass hooks and the click handler
        // read it.
        init();
    }

    private void init() {
        mShareAPI = UMShareAPI.get(getContext());
        // Inflating with this view as root attaches the layout to it and returns the root, so
        // ll_container is the ItemView itself.
        ll_container = (LinearLayout) View.inflate(getContext(), R.layout.shareboard_layout_item_view, this);
        iv_icon = ll_container.findViewById(R.id.iv_icon);
        tv_content = ll_container.findViewById(R.id.tv_content);
        setIcon(iv_icon);
        setContent(tv_content);
        ll_container.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event fires only when the message is non-empty; the map overload is used
                // only when uMMap has at least one entry.
                if (mData != null && !TextUtils.isEmpty(mData.uMEventMessage)) {
                    if (mData.uMMap != null && !mData.uMMap.isEmpty()) {
                        MobclickAgent.onEvent(getContext(), mData.uMEventMessage, mData.uMMap);
                    } else {
                        MobclickAgent.onEvent(getContext(), mData.uMEventMessage);
                    }
                }
                onViewClicked(ll_container, mData);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }


    /**
     * Only one callback is held, and a later call replaces the earlier one.
     */
    public void addResultCallback(ResultCallback callback) {
        mCallback = callback;
    }

    public void setSensorsChatShare(String result) {
        if (mData != null) {
            if (mType == 0) {
                SensorsEventBean.getInstance().setShareResultOfLearningReportPage(mData.course_name, mData.teacher_name,
                        mData.course_time, result, "微信好友");
            } else if (mType == 1) {
                SensorsEventBean.getInstance().setShareResultOfLearningReportPage(mData.course_name, mData.teacher_name,
                        mData.course_time, result, "微信朋友圈");
            }
        }
    }

    public abstract void setIcon(ImageView iv_icon);

    public abstract void setContent(TextView tv_content);

    public abstract void onViewClicked(View v, ShareInfo data);


    /**
     * Share listener for this entry. Success records "是" and opens ShareSuccessDialog, error
     * records "否" and toasts the throwable text, and cancel only shows a toast.
     */
    public UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            ShowUtils.makeText(getContext(), "分享中...", Toast.LENGTH_SHORT);
            if (mCallback != null) {
                mCallback.onStartShare();
            }
        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            setSensorsChatShare("是");
            new ShareSuccessDialog(getContext()).show();
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            setSensorsChatShare("否");
            ShowUtils.makeText(getContext(), throwable.toString(), Toast.LENGTH_SHORT);
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            ShowUtils.makeText(getContext(), "分享取消", Toast.LENGTH_SHORT);
        }
    };

    public interface ResultCallback {
        void onStartShare();
    }

}
