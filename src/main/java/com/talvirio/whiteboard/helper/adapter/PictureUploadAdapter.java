/*
 * Pages through a list of picked or uploaded images in a ViewPager, one zoomable PhotoView per
 * page. setDatas replaces the adapter's own list with a copy of the given items and notifies the
 * pager. Because getItemPosition always answers POSITION_NONE, every existing page is destroyed
 * and rebuilt after each change. Each page loads the local path when present, otherwise the
 * aliossPath, through Glide.
 */
package com.talvirio.whiteboard.helper.adapter;

import android.graphics.drawable.Drawable;
import android.content.Context;
import androidx.viewpager.widget.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.talvirio.whiteboard.helper.R;

import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.bean.ImageResult;
import me.nereo.multi_image_selector.photoview.PhotoView;

public class PictureUploadAdapter extends PagerAdapter {
    private Context mContext;
    /**
     * Created once in the constructor and never replaced, so getDatas hands out this same live
     * list.
     */
    private List<ImageResult> imageResultList;

    public PictureUploadAdapter(Context context) {
        this.mContext = context;

        imageResultList = new ArrayList<>();
    }

    /**
     * @function 设置图片数据
     */
    public void setDatas(List<ImageResult> list) {
        // Copies the items rather than keeping the argument, so later changes to the caller's list
        // do not reach the pager; a null argument makes addAll throw.
        imageResultList.clear();

        imageResultList.addAll(list);
        //刷新，data发生改变
        notifyDataSetChanged();
    }

    public List<ImageResult> getDatas() {
        return imageResultList;
    }


    @Override
    public int getCount() {
        return imageResultList.size();
    }

    /**
     * POSITION_NONE tells ViewPager that no page keeps its place, which makes notifyDataSetChanged
     * recreate every page instead of keeping stale ones.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key object, so a reference
        // comparison is enough.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The key object is the page view, so it can be removed from the container directly.
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_pic_item, null, false);
        final PhotoView imageView = (PhotoView) view.findViewById(R.id.pic);
        ImageResult imageResult = imageResultList.get(position);
        String path = imageResult.path;
        // Falls back to aliossPath when path is null or empty.
        if (TextUtils.isEmpty(path)) {
            path = imageResult.aliossPath;
        }
        Glide.with(mContext).load(path).
                transition(DrawableTransitionOptions.withCrossFade()).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.mis_default_error)
                .error(R.drawable.mis_default_error)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    // Clears the current bitmap just before Glide applies the loaded drawable;
                    // returning false in both callbacks lets Glide set the result or the error
                    // drawable itself.
                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        imageView.setImageBitmap(null);
                        return false;
                    }
                }).into(imageView);


        // ViewPager expects the adapter to attach each page to the container before returning it
        // as the key.
        container.addView(view);
        return view;
    }
}
