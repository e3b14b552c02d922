/*
 * A ViewPager adapter that shows a list of ImageResult entries as zoomable PhotoView pages.
 * setDatas copies the entries into the adapter's own list and notifies. getItemPosition returns
 * POSITION_NONE, so every page is rebuilt on each notify. Each page loads from the local path when
 * it is non-empty, otherwise from aliossPath, into a callback that sets the drawable once loading
 * succeeds.
 */
package com.talvirio.classroom.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.talvirio.classroom.R;
import com.talvirio.classroom.bean.ImageResult;
import com.talvirio.classroom.view.photoview.PhotoView;
import com.talvirio.imageloader.base.ImageLoader;
import com.talvirio.imageloader.base.callback.LoadCallBack;

import java.util.ArrayList;
import java.util.List;

public class PictureUploadAdapter extends PagerAdapter {

    private Context mContext;

    /**
     * Owned by the adapter. setDatas copies entries in, and getDatas returns this live list.
     */
    private List<ImageResult> imageResultList;

    public PictureUploadAdapter(Context context) {
        mContext = context;
        imageResultList = new ArrayList<>();
    }

    /**
     * Copies the entries, so later changes to the caller's list do not show until setDatas is
     * called again.
     */
    public void setDatas(List<ImageResult> imageResultList) {
        this.imageResultList.clear();
        this.imageResultList.addAll(imageResultList);
        notifyDataSetChanged();
    }

    public List<ImageResult> getDatas() {
        return imageResultList;
    }

    @Override
    public int getCount() {
        return imageResultList.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager destroy and recreate all pages on notifyDataSetChanged, so
        // pages built from the old data do not stay on screen after setDatas.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // The page key is the view itself, because instantiateItem returns the inflated view.
        return view == o;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup v, int position) {
        // Inflated without a root and added to the container by hand below.
        View view = LayoutInflater.from(mContext).inflate(R.layout.classroom_view_pic_item, null,
                false);
        final PhotoView imageView = view.findViewById(R.id.pic);
        ImageResult image = imageResultList.get(position);
        // A non-empty local path wins. For example, an empty path with aliossPath set loads the
        // remote copy.
        String loadUrl = !TextUtils.isEmpty(image.path) ? image.path : image.aliossPath;
        ImageLoader.with(mContext).load(loadUrl).crossFade().skipMemoryCache(true)
                .diskCacheStrategy("All").placeholder(R.drawable.classroom_icon_mis_default_error)
                .error(R.drawable.classroom_icon_mis_default_error).into(new LoadCallBack<Drawable>() {
            @Override
            public void onLoadStarted(Drawable placeholder) {
                
            }

            @Override
            public void onLoadSuccess(Drawable result) {
                // The old bitmap is cleared before the loaded drawable is set.
                imageView.setImageBitmap(null);
                imageView.setImageDrawable(result);
            }

            @Override
            public void onLoadError(Drawable placeholder, Exception e) {
                
            }

            @Override
            public void onProgress(int progress, String drawable) {
                
            }
        });
        // Added to the container before returning, as PagerAdapter requires of instantiateItem.
        v.addView(view);
        return view;
    }


}
