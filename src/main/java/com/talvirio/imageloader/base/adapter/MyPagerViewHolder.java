/*
 * Wraps a BigImageView created for each holder as its pager item view. init passes the cached-file
 * map to that view and returns the holder for chaining, and setData hands each page's URL to
 * showImage.
 */
package com.talvirio.imageloader.base.adapter;

import android.view.ViewGroup;

import com.talvirio.imageloader.base.view.BigImageView;

import java.io.File;
import java.util.Map;

public class MyPagerViewHolder extends RecyclePagerAdapter.PagerViewHolder {

    BigImageView imageView;

    public MyPagerViewHolder(ViewGroup parent) {
        super(new BigImageView(parent.getContext()));
        imageView = (BigImageView) itemView;
    }

    public MyPagerViewHolder init(Map<String, File> fileMap) {
        imageView.setCachedFileMap(fileMap);
        return this;
    }

    public void setData(String item) {
        imageView.showImage(item);
    }
}
