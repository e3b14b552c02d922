/*
 * Builds a full-screen popup holding a preview image and a container of share item views, inflated
 * from a default or caller-supplied layout. Callers construct it with an Activity, chain
 * addBase64PreviewImage or addURLPreviewImage and any number of addActionView calls, then call
 * show(). Taps on the preview image or the cancel view dismiss the board. Each added item also
 * dismisses it through its result callback when a share starts. Every construction also refreshes
 * the static mDensity from the current display.
 */
package yiqi.shareboard;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.talvirio.imageloader.base.ImageLoader;

public class Shareboard extends PopupWindow {
    private static final String TAG = "Shareboard";

    private Context mContext;
    private int mLayoutId;

    private ImageView iv_preview;
    private LinearLayout ll_share_container;

    /**
     * Static, so it holds the density read by the most recently constructed board and is shared by
     * every instance.
     */
    public static float mDensity;

    public Shareboard(Context context) {
        super(context);
        mContext = context;
        init();
    }

    /**
     * A layoutId of 0 falls back to R.layout.shareboard_layout. A custom layout must still contain
     * iv_preview and tv_cancel, because init sets click listeners on both without a null check.
     */
    public Shareboard(Context context, int layoutId) {
        super(context);
        mContext = context;
        mLayoutId = layoutId;
        init();
    }

    private void init() {
        int layoutId = mLayoutId == 0 ? R.layout.shareboard_layout : mLayoutId;
        View contentView = View.inflate(mContext, layoutId, null);
        setContentView(contentView);

        // Matching the parent in both directions makes the popup cover the whole window. The
        // content layout decides where the visible panel sits.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setTouchable(true);
        // A background drawable is set together with focusable and touchable so the popup takes
        // key and touch input, including back-press dismissal.
        setBackgroundDrawable(new BitmapDrawable());

        ll_share_container = (LinearLayout) contentView.findViewById(R.id.ll_share_container);
        iv_preview = (ImageView) contentView.findViewById(R.id.iv_preview);
        iv_preview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismiss comes first; the click is then reported to the analytics helper.
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        contentView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        mDensity = getDensity(mContext);
    }

    /**
     * Reads the density scale from the default display's metrics. For example, a 480 dpi screen
     * gives 480 / 160 = 3.0.
     */
    private float getDensity(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.density;
    }

    /**
     * 添加base64预览图
     */
    public Shareboard addBase64PreviewImage(String base64) {
        // The base64 text is decoded before the load. The image is fitted inside iv_preview
        // without cropping. Returns this so calls can be chained.
        ImageLoader.with(mContext).load(Base64Util.decode(base64)).asBitmap().scaleType("FitCenter").into(iv_preview);
        return this;
    }

    /**
     * 添加网络预览图
     */
    public Shareboard addURLPreviewImage(String url) {
        ImageLoader.with(mContext).load(url).asBitmap().scaleType("FitCenter").into(iv_preview);
        return this;
    }

    /**
     * 添加控件
     */
    public Shareboard addActionView(ItemView actionView) {
        // Passes a null listener, so the item gets only the dismiss-on-share callback and no extra
        // click handler.
        return addActionView(actionView, null);
    }

    /**
     * 添加控件
     */
    public Shareboard addActionView(ItemView actionView, final ActionListener actionListener) {
        // A null view, or a layout without ll_share_container, is silently ignored, and the call
        // still returns this.
        if (ll_share_container != null && actionView != null) {
            // -1 is MATCH_PARENT and -2 is WRAP_CONTENT. With weight 1 on every item, the items
            // split the container's free space equally along its orientation; for example, three
            // items get a third each.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
            params.weight = 1;
            actionView.setLayoutParams(params);
            if (actionListener != null) {
                // This replaces any click listener the item already had. The caller's listener
                // runs before the click is reported to analytics.
                actionView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        actionListener.onViewClicked(v);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }
            // Closes the board as soon as the item reports that a share has started, so the
            // sharing client is not covered.
            actionView.addResultCallback(new ItemView.ResultCallback() {
                @Override
                public void onStartShare() {
                    dismiss();
                }
            });
            ll_share_container.addView(actionView);
        }
        return this;
    }

    /**
     * 显示PopupWindow
     */
    public void show() {
        // The cast requires the board to have been built with an Activity context; any other
        // Context throws ClassCastException here. The popup is anchored to the decor view at the
        // bottom with no offset.
        showAtLocation(((Activity) mContext).getWindow().getDecorView(),
                Gravity.BOTTOM,
                0,
                0);
    }

    public interface ActionListener {
        void onViewClicked(View view);
    }
}
