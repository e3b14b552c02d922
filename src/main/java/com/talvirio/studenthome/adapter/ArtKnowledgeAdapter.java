/*
 * Shows a capped list of art-knowledge videos, each row with a cover, avatar, title, tag, like
 * count and a like toggle, and ends the list with a text footer once enough items exist.
 * setMaxCount must be called before any rows appear, since it caps the item count and places the
 * footer in the last slot. Pressing the like button updates the bean and the row right away and
 * then posts the change to the server. Pressing play shows the row's video container and passes it
 * to the registered OnPlayVideoClickListener, which does the playback.
 */
package com.talvirio.studenthome.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.welravel.base.net.RxNet;
import com.welravel.base.net.request.IRequest;
import com.welravel.base.user.UserManager;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.talvirio.imageloader.base.ImageLoader;
import com.talvirio.studenthome.R;
import com.talvirio.studenthome.bean.ArtKnowledgeVideoBean;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ArtKnowledgeAdapter extends RecyclerView.Adapter<ArtKnowledgeAdapter.ArtKnowledgeViewHolder> {

    private Context context;
    private List<ArtKnowledgeVideoBean.ArtVideoBean> data;

    /**
     * Caps getItemCount and puts the footer at index max_count - 1; it stays 0 until setMaxCount
     * is called, and while it is 0 getItemCount returns 0.
     */
    private int max_count;

    private final int NORMAL_TYPE = 0;
    /**
     * Only has to differ from NORMAL_TYPE so RecyclerView keeps footer and video holders in
     * separate pools.
     */
    private final int FOOT_TYPE = 1111;

    private OnPlayVideoClickListener mListener;

    /**
     * Set only by setFootViewText; while false the footer keeps the text from its layout.
     */
    private Boolean isFootView = false;

    private String footViewText = "";

    public ArtKnowledgeAdapter(Context context, List<ArtKnowledgeVideoBean.ArtVideoBean> data){
        this.context = context;
        this.data = data;
    }

    @Override
    public int getItemViewType(int position) {
        // With max_count 11, index 10 is the footer and indexes 0 to 9 are video rows.
        if (position == max_count - 1)
            return FOOT_TYPE;
        return NORMAL_TYPE;
    }

    public class ArtKnowledgeViewHolder extends RecyclerView.ViewHolder{

        public FrameLayout flContent;
        private TextView title,name;
        private TextView num;
        private ImageView header,goods,videoBg;
        private ImageView iv_pauseorPlay;

        public TextView titleTag;
        public ConstraintLayout cVideoInfo;

        public TextView tvFootView;

        /**
         * Only the views of the given type are looked up, so a footer holder has every video field
         * null and must never be bound as a video row.
         */
        public ArtKnowledgeViewHolder(View itemView,final int type) {
            super(itemView);
            if(type == NORMAL_TYPE){
                flContent = itemView.findViewById(R.id.videoContent);
                title = itemView.findViewById(R.id.tv_video_title);
                name = itemView.findViewById(R.id.tv_name);
                num = itemView.findViewById(R.id.tv_red_heart_num);
                header = itemView.findViewById(R.id.iv_head);
                goods = itemView.findViewById(R.id.iv_goods);
                videoBg = itemView.findViewById(R.id.videoBg);
                cVideoInfo = itemView.findViewById(R.id.cVideoInfo);
                titleTag = itemView.findViewById(R.id.tv_art_title_tag);
                iv_pauseorPlay = itemView.findViewById(R.id.iv_pauseorPlay);
            }else if(type == FOOT_TYPE){
                tvFootView = itemView.findViewById(R.id.tv_foot_text);
            }
        }
    }

    @Override
    public ArtKnowledgeViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        // Both layouts are inflated on every call, and the one that doesn't match viewType is
        // thrown away.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.basebusiness_item_art_knowledge, parent, false);
        View view2 = LayoutInflater.from(parent.getContext()).inflate(R.layout.basebusiness_foot_view, parent, false);
        if(viewType == FOOT_TYPE)
            return new ArtKnowledgeViewHolder(view2, FOOT_TYPE);

        return new ArtKnowledgeViewHolder(view, NORMAL_TYPE);
    }

    @Override
    public void onBindViewHolder(ArtKnowledgeViewHolder holder, final int position) {

        if(getItemViewType(position) == FOOT_TYPE){

            if(isFootView)
                holder.tvFootView.setText(footViewText);

        }else{

            // Here position is below max_count - 1, and getItemCount keeps it below data.size(),
            // so the get stays in range.
            final ArtKnowledgeVideoBean.ArtVideoBean artVideoBean = data.get(position);

            final String url = artVideoBean.url;

            final int videoId = artVideoBean.id;

            ImageLoader.with(context)
                    .load(artVideoBean.cover)
                    .into(holder.videoBg);

            ImageLoader.with(context)
                    .scaleType("CircleCrop")
                    .load(artVideoBean.avatar)
                    .into(holder.header);

            holder.title.setText(artVideoBean.title);
            // Joining with "" turns the int into text, because setText(int) would treat the number
            // as a string resource id.
            holder.num.setText("" + artVideoBean.likeCount);
            holder.name.setText(artVideoBean.name);

            holder.titleTag.setText(artVideoBean.tagName);

            // Other favor values set no icon, so a recycled row keeps the icon from its earlier
            // binding.
            if (artVideoBean.favor == 0) {
                holder.goods.setImageResource(R.mipmap.basebusiness_very_good);
            } else if (artVideoBean.favor == 1) {
                holder.goods.setImageResource(R.mipmap.basebusiness_red_heart);
            }
            holder.goods.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Example: with favor 0 and likeCount 12, a press shows the red heart, sets
                    // favor to 1, shows 13 and sends like=true, and the next press goes back to 12
                    // and sends like=false.
                    int num = 0;
                    boolean like = true;
                    if (artVideoBean.favor == 0) {
                        holder.goods.setImageResource(R.mipmap.basebusiness_red_heart);
                        artVideoBean.favor = 1;
                        num = artVideoBean.likeCount + 1;
                    } else {
                        if (artVideoBean.favor == 1) {
                            holder.goods.setImageResource(R.mipmap.basebusiness_very_good);
                            artVideoBean.favor = 0;
                            num = artVideoBean.likeCount - 1;
                        }
                        like = false;
                    }
                    holder.num.setText("" + num);
                    //重新对集合中的值赋值
                    artVideoBean.likeCount = num;
                    // The request is sent after the local state has changed, so the row updates
                    // without waiting for the server.
                    setLikeVideo(artVideoBean.id, like, UserManager.getInstance().getCurrentUserId());
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            holder.iv_pauseorPlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The container is made visible before the listener runs, even when no
                    // listener is set, so the player can be placed in a container that is already
                    // shown.
                    holder.flContent.setVisibility(View.VISIBLE);

                    //设置自动播放
                    if (mListener != null) {
                        // position is the index captured when the row was bound.
                        mListener.playItemVideo(holder.flContent, url, videoId, position);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

        }

    }


    @Override
    public int getItemCount() {
        // Example with max_count 11: 5 items give 5 (5 < 10) with no footer, while 10 or 20 items
        // give 11, that is ten video rows and the footer, and anything past the first ten is not
        // shown.
        if(data == null)
            return 0;
        else if(data.size() < max_count - 1)
            return data.size();
        else
            return max_count;
    }

    public void setMaxCount(int max_count){
        this.max_count = max_count;
    }

    /**
     * Also turns on isFootView so onBindViewHolder starts using this text.
     */
    public void setFootViewText(String footViewText){
        this.isFootView = true;
        this.footViewText = footViewText;
    }

    public void setOnPlayVideoClickListener(OnPlayVideoClickListener listener){
        this.mListener = listener;
    }

    public interface OnPlayVideoClickListener {
        void playItemVideo(FrameLayout fl, String videoUrl, int videoId, int itemPosition);
    }

    /**
     * Posts videoId, like and userId as form parameters; every callback is empty, so the server's
     * answer never changes the list.
     */
    private void setLikeVideo(int videoId, boolean like, String userId) {
        Map<String, Object> params = new HashMap<>();
        params.put("videoId", videoId);
        params.put("like", like);
        params.put("userId", userId);
        RxNet.getInstance().post("https://onlineapi.example/api/teacher_video/like", params, Object.class, new IRequest.CallBack<Object>() {
            @Override
            public void start(Disposable d) {

            }

            @Override
            public void failed(String code, String message) {

            }

            @Override
            public void success(Object o) {

            }

            @Override
            public void complete() {

            }
        });
    }

}
