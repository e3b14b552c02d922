/*
 * Shows a list of notices, each with a title and a source line, and passes the tapped bean to an
 * OnNoticeItemClickListener. The signed-in user is read once, in the constructor, and its VIP flag
 * picks the row layout for the whole list. Non-VIP rows also load a header image, while VIP rows
 * have text only. onBindViewHolder checks the same saved flag as onCreateViewHolder, so its casts
 * match the holder class that was created.
 */
package com.talvirio.studenthome.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welravel.base.user.UserEntity;
import com.welravel.base.user.UserManager;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.talvirio.imageloader.base.ImageLoader;
import com.talvirio.studenthome.R;
import com.talvirio.studenthome.bean.HomeBannerBean;

import java.util.List;

/**
 * Uses the raw adapter type, so holders arrive as RecyclerView.ViewHolder and must be cast to the
 * class that onCreateViewHolder chose.
 */
public class NoticeListAdapter extends RecyclerView.Adapter {

    private List<HomeBannerBean> mData;
    private OnNoticeItemClickListener mOnNoticeItemClickListener;

    /**
     * A snapshot taken at construction, so a change of VIP status shows only in a newly built
     * adapter.
     */
    private UserEntity.DataBean.ChildsBean mCurrentUser;

    public NoticeListAdapter(List<HomeBannerBean> data) {
        this.mData = data;
        this.mCurrentUser = UserManager.getInstance().getCurrentUser();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        if (mCurrentUser == null || !mCurrentUser.isVip()) {
            // Inflating against parent without attaching keeps the root view's layout_*
            // attributes, while RecyclerView still adds the view itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.studenthome_item_notice_list, parent, false);
            return new NoticeItemHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.studenthome_item_notice_list_vip, parent, false);
            return new NoticeItemHolderVip(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        HomeBannerBean bean = mData.get(position);
        // The notice's source is put into this string resource with String.format for both
        // layouts.
        String formater = holder.itemView.getContext().getString(R.string.uicommon_text_notice_source);

        // Only the non-VIP holder has an image view, so headImg is loaded for non-VIP rows alone.
        if (mCurrentUser == null || !mCurrentUser.isVip()) {
            ((NoticeItemHolder) holder).TvNoticeTitle.setText(bean.title);
            ((NoticeItemHolder) holder).TvNoticeSource.setText(String.format(formater, bean.source));

            ImageLoader.with(holder.itemView.getContext())
                    .load(bean.headImg)
                    .placeholder(R.drawable.studenthome_notice_planceholder)
                    .error(R.drawable.studenthome_notice_planceholder)
                    .into(((NoticeItemHolder) holder).IvNoticeImg);
        } else {
            ((NoticeItemHolderVip) holder).TvNoticeTitle.setText(bean.title);
            ((NoticeItemHolderVip) holder).TvNoticeSource.setText(String.format(formater, bean.source));
        }

        holder.itemView.setOnClickListener(v -> {
            if (null != mOnNoticeItemClickListener) {
                // Only the bean is passed on, not the row's position.
                mOnNoticeItemClickListener.onNoticeItemClickListener(bean);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    public void setOnNoticeItemClickListener(OnNoticeItemClickListener onNoticeItemClickListener) {
        this.mOnNoticeItemClickListener = onNoticeItemClickListener;
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    public class NoticeItemHolder extends RecyclerView.ViewHolder {

        ImageView IvNoticeImg;
        TextView TvNoticeTitle;
        TextView TvNoticeSource;

        public NoticeItemHolder(@NonNull View itemView) {
            super(itemView);
            this.IvNoticeImg = itemView.findViewById(R.id.iv_notice_img);
            this.TvNoticeTitle = itemView.findViewById(R.id.tv_notice_title);
            this.TvNoticeSource = itemView.findViewById(R.id.tv_notice_source);
        }
    }

    /**
     * Has no image field, matching the text-only VIP layout.
     */
    public class NoticeItemHolderVip extends RecyclerView.ViewHolder {

        TextView TvNoticeTitle;
        TextView TvNoticeSource;

        public NoticeItemHolderVip(@NonNull View itemView) {
            super(itemView);
            this.TvNoticeTitle = itemView.findViewById(R.id.tv_notice_title_vip);
            this.TvNoticeSource = itemView.findViewById(R.id.tv_notice_source_vip);
        }
    }

    public interface OnNoticeItemClickListener {
        void onNoticeItemClickListener(HomeBannerBean bean);
    }
}
