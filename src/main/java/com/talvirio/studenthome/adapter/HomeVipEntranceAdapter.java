/*
 * Fills a grid with one VIP-entrance image per HomeBannerBean, loading its icon with no transform,
 * and reuses recycled cells through a ViewHolder kept in the view tag.
 */
package com.talvirio.studenthome.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.talvirio.imageloader.base.ImageLoader;
import com.talvirio.studenthome.R;
import com.talvirio.studenthome.bean.HomeBannerBean;

import java.util.List;

public class HomeVipEntranceAdapter extends BaseAdapter {

    private List<HomeBannerBean> mList;
    private LayoutInflater mLayoutInflater;
    private Context mContext;

    public HomeVipEntranceAdapter(Context context, List<HomeBannerBean> list) {
        this.mList = list;
        this.mContext = context;
        this.mLayoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        // The list must be non-null, since isEmpty is called on it directly; an empty list gives
        // 0, which is the same as its size.
        return mList.isEmpty() ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The image view is looked up only when a new cell is inflated, and recycled cells get it
        // back from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.studenthome_item_home_vip_entrance, null);
            holder.iv_vip_entrance = convertView.findViewById(R.id.iv_vip_entrance);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        HomeBannerBean homeBannerBean = mList.get(position);
        // The studenthome_icon drawable shows while loading and on error, so a reused cell never
        // keeps the previous entry's image.
        ImageLoader.with(mContext)
                .load(homeBannerBean.icon)
                .placeholder(R.drawable.studenthome_icon)
                .error(R.drawable.studenthome_icon)
                .into(holder.iv_vip_entrance);

        return convertView;
    }

    static class ViewHolder {

        private ImageView iv_vip_entrance;
    }

}
