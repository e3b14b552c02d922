/*
 * Shows a list of courses, each row with a cover image, a title and a subtitle, and reports row
 * taps to an OnVItemClickListener. The signed-in user is read once, in the constructor, and its
 * VIP flag picks one of two row layouts for the whole list. onCreateViewHolder and
 * onBindViewHolder test that same saved flag, so the holder class they cast to always matches the
 * one that was created.
 */
package com.talvirio.studenthome.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welravel.base.user.UserEntity;
import com.welravel.base.user.UserManager;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.talvirio.imageloader.base.ImageLoader;
import com.talvirio.studenthome.R;
import com.talvirio.studenthome.bean.HomeVItemBean;

import java.util.List;

/**
 * 课程列表 数据控制类
 */
public class HomeVItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<HomeVItemBean> mData;
    private OnVItemClickListener mOnVItemClickListener;

    /**
     * A snapshot taken at construction, so a change of user or of VIP status shows only in a newly
     * built adapter.
     */
    private UserEntity.DataBean.ChildsBean mCurrentUser;

    public HomeVItemAdapter(List<HomeVItemBean> data) {
        this.mData = data;
        this.mCurrentUser = UserManager.getInstance().getCurrentUser();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType is not overridden, so every row has the same view type and the layout
        // depends only on the saved VIP state.
        if (mCurrentUser == null || !mCurrentUser.isVip()) {
            // With a null root, the layout_* attributes of the item's root view are not applied.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.studenthome_item_video_list, null);
            return new VItemHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.studenthome_item_video_list_vip, null);
            return new VItemHolderVip(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        HomeVItemBean bean = mData.get(position);

        ImageView ivVideoCover;
        // This is the same condition as in onCreateViewHolder, which keeps the cast below matching
        // the holder class that was actually created.
        if (mCurrentUser == null || !mCurrentUser.isVip()) {
            ivVideoCover = ((VItemHolder) holder).IvVideoCover;
            ((VItemHolder) holder).TvVideoTitle.setText(bean.title);
            ((VItemHolder) holder).TvVideoDesc.setText(bean.subTitle);

        } else {
            ivVideoCover = ((VItemHolderVip) holder).IvVideoCover;
            ((VItemHolderVip) holder).TvVideoTitle.setText(bean.title);
            ((VItemHolderVip) holder).TvVideoDesc.setText(bean.subTitle);
        }

        // Both layouts use the same loader call, with the banner image as placeholder and as the
        // image shown on error.
        ImageLoader.with(holder.itemView.getContext())
                .load(bean.imgurl)
                .placeholder(R.mipmap.banner)
                .error(R.mipmap.banner)
                .into(ivVideoCover);

        holder.itemView.setOnClickListener(v -> {
            if (null != mOnVItemClickListener) {
                // The listener gets the bean and the index captured when the row was bound.
                mOnVItemClickListener.onVItemClickListener(bean,position);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    public void setOnVItemClickListener(OnVItemClickListener onVItemClickListener) {
        this.mOnVItemClickListener = onVItemClickListener;
    }

    public class VItemHolder extends RecyclerView.ViewHolder {

        private ImageView IvVideoCover;
        private TextView TvVideoTitle;
        private TextView TvVideoDesc;

        public VItemHolder(View itemView) {
            super(itemView);
            IvVideoCover = itemView.findViewById(R.id.iv_video_cover);
            TvVideoTitle = itemView.findViewById(R.id.tv_video_title);
            TvVideoDesc = itemView.findViewById(R.id.tv_video_desc);
        }
    }

    /**
     * Same fields as VItemHolder, looked up under the VIP layout's ids.
     */
    public class VItemHolderVip extends RecyclerView.ViewHolder {

        private ImageView IvVideoCover;
        private TextView TvVideoTitle;
        private TextView TvVideoDesc;

        public VItemHolderVip(View itemView) {
            super(itemView);
            IvVideoCover = itemView.findViewById(R.id.iv_video_cover_vip);
            TvVideoTitle = itemView.findViewById(R.id.tv_video_title_vip);
            TvVideoDesc = itemView.findViewById(R.id.tv_video_desc_vip);
        }
    }

    public interface OnVItemClickListener {
        void onVItemClickListener(HomeVItemBean bean,int position);
    }
}
