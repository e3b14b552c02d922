/*
 * Fills a grid with one cell per HomeBannerBean, showing its title and its icon cropped to a
 * circle, and reuses recycled cells through a ViewHolder kept in the view tag.
 */
package com.talvirio.studenthome.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvirio.imageloader.base.ImageLoader;
import com.talvirio.studenthome.R;
import com.talvirio.studenthome.bean.HomeBannerBean;

import java.util.List;

public class HomeGridViewAdapter extends BaseAdapter {

    private List<HomeBannerBean> mList;
    private LayoutInflater mLayoutInflater;
    private Context mContext;

    public HomeGridViewAdapter(Context context, List<HomeBannerBean> list) {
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
        // A new cell is inflated and its views looked up only once, and the holder is stored as
        // the tag so that recycled cells skip findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.studenthome_item_home_gridview, null);
            holder.mTvTitle = convertView.findViewById(R.id.tv_title);
            holder.mIvIcon = convertView.findViewById(R.id.iv_icon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        HomeBannerBean homeBannerBean = mList.get(position);

        holder.mTvTitle.setText(homeBannerBean.title);

        // The studenthome_icon drawable shows while the image loads and stays if loading fails, so
        // a recycled cell doesn't keep the previous item's icon.
        ImageLoader.with(mContext)
                .load(homeBannerBean.icon)
                .transform("Circle")
                .crossFade()
                .placeholder(R.drawable.studenthome_icon)
                .error(R.drawable.studenthome_icon)
                .into(holder.mIvIcon);

        return convertView;
    }

    static class ViewHolder {

        private ImageView mIvIcon;
        private TextView mTvTitle;
    }

}
