/*
 * Shows a horizontal row of square images loaded from URLs. setImgUrl replaces the stored URL
 * list, drops all image views and rebuilds one view per URL in order. Each view is 114dp square
 * with a 10dp gap after it, except the last, and ImageLoader fills it from its URL.
 */
package com.talvirio.basebusiness.widget.report;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talvirio.basebusiness.R;
import com.talvirio.imageloader.base.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 建议图片显示
 */

public class SuggestImgView extends FrameLayout {
    private DisplayMetrics mMetrics;

    private View mRootView;
    private LinearLayout mImgParentLL;//图片父控件
    /**
     * Holds the URLs last passed to setImgUrl; addImgView reads it by index.
     */
    private List<String> mImgs = new ArrayList<>();



    public SuggestImgView(Context context) {
        super(context);
        initView();
    }

    public SuggestImgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SuggestImgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }


    void initView(){
        mRootView = LayoutInflater.from(getContext()).inflate(R.layout.basebusiness_layout_suggest_imgs,this,true);
        mImgParentLL = (LinearLayout) mRootView.findViewById(R.id.suggest_imgs_ll);
        mMetrics = getResources().getDisplayMetrics();
    }


    /**
     * Passing null makes addAll throw. The list and the views in mImgParentLL are both replaced.
     */
    public void setImgUrl(List<String> imgUrls){
        mImgs.clear();
        mImgs.addAll(imgUrls);
        mImgParentLL.removeAllViews();
        addImgView();
    }

    private void addImgView(){

        for (int i = 0; i < mImgs.size(); i++){
            String imgUrl = mImgs.get(i);
            // The last image is found by its position, so only it gets no right margin.
            ImageView imgView = createImagView(i == mImgs.size() - 1);
            mImgParentLL.addView(imgView);
            // Loading starts right after the view is added; an empty list adds no views.
            ImageLoader.with(getContext()).load(imgUrl).into(imgView);
        }
    }

    ImageView createImagView(boolean isLastImg){

        ImageView imageView = new ImageView(getContext());
        imageView.setAdjustViewBounds(true);
        // 114dp in pixels, e.g. 228 px at density 2; width and height are equal.
        final int size = (int) (114 * mMetrics.density);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams( size, size);
        if (!isLastImg){
            // 10dp gap, e.g. 20 px at density 2.
            params.rightMargin = (int) (10 * mMetrics.density);
        }
        imageView.setLayoutParams(params);
        return imageView;
    }
}
