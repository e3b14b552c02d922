/*
 * Lists photo frames for an evaluation, loading a frame image and a photo into each row from their
 * URLs. Data and the click listener are set after construction. setDatas stores the given list
 * reference, so callers refresh the adapter themselves afterwards. A tap on the frame image
 * reports the row position to a listener of PhotoFrameAdapter2's listener type.
 */
package com.talvirio.basebusiness.adapter.report;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.talvirio.basebusiness.BasebusinessApp;
import com.talvirio.basebusiness.R;
import com.talvirio.basebusiness.bean.report.WorkFrameInfo;
import com.talvirio.imageloader.base.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：  WorkFrameInfo 评论相册框 适配器
 */
public class EvaluationFrameAdapter extends RecyclerView.Adapter<EvaluationFrameAdapter.ItemView> {
    private Context mContext;
    /**
     * Starts empty, so the count is 0 before setDatas; setDatas may also set it to null, which
     * likewise shows no rows.
     */
    private List<WorkFrameInfo> mDatas = new ArrayList<>();
    private PhotoFrameAdapter2.OnFrameClickListener onFrameClickListener;

    public EvaluationFrameAdapter(Context context) {
        this.mContext = context;
    }

    public void setOnFrameClickListener(PhotoFrameAdapter2.OnFrameClickListener onFrameClickListener) {
        this.onFrameClickListener = onFrameClickListener;
    }

    public void setDatas(List<WorkFrameInfo> datas) {
        this.mDatas = datas;
    }

    @Override
    public ItemView onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.basebusiness_layout_item_photo_frame2, parent, false);
        ItemView itemV = new ItemView(view);
        return itemV;
    }

    @Override
    public void onBindViewHolder(ItemView holder, final int position) {
        // Guards against a list set to null.
        if (mDatas == null) {
            return;
        }
        WorkFrameInfo info = mDatas.get(position);
        // A row is bound only when both the frame URL and the photo URL are present. Otherwise the
        // holder's images and click listener are cleared.
        if (info == null || TextUtils.isEmpty(info.photo_frame) || TextUtils.isEmpty(info.photo_img)) {
            // Holders are recycled, so without this clearing a skipped row could keep the previous
            // entry's images and its click listener.
            holder.image.setImageDrawable(null);
            holder.background.setImageDrawable(null);
            holder.image.setOnClickListener(null);
            return;
        }
        try {
            ImageLoader.with(mContext).load(info.photo_frame).diskCacheStrategy("All").dontAnimate()
                    .into(holder.image);
            ImageLoader.with(mContext).load(info.photo_img).diskCacheStrategy("All").dontAnimate()
                    .into(holder.background);

            // The listener is replaced on each bind and reports the position captured at bind
            // time.
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onFrameClickListener != null) {
                        onFrameClickListener.onFrameClick(position);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            BasebusinessApp.logger.error(this.getClass().getName(),e);
        }

    }

    @Override
    public int getItemCount() {

        // A null list gives 0 rows, matching the guard in onBindViewHolder.
        return mDatas == null ? 0 : mDatas.size();
    }

    static class ItemView extends RecyclerView.ViewHolder {
        ImageView image;
        ImageView background;
        RelativeLayout rl;

        public ItemView(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.frame_bg_iv);
            background = itemView.findViewById(R.id.ivbackground);
            rl = itemView.findViewById(R.id.rl);
        }
    }

    public interface OnFrameClickListener {
        public void onFrameClick(int position);
    }
}
