/*
 * Shows one URL per page. Each new holder gets the same downloaded-file map through init, and
 * binding passes the page's URL, so a file fetched on one page can be found by any holder.
 */
package com.talvirio.imageloader.base.adapter;

import android.view.ViewGroup;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 大图页面的适配器：每页一个 BigImageView，各页共用一份已下载文件表，翻回看过的图不再下载。
 */
public class MyRecyclePagerAdapter extends RecyclePagerAdapter<MyPagerViewHolder> {

    private final List<String> mUrls;
    private final Map<String, File> mTempImages = new HashMap<>();

    public MyRecyclePagerAdapter(List<String> urls) {
        mUrls = urls;
    }

    @Override
    public int getCount() {
        // A null list gives an empty pager.
        return mUrls == null ? 0 : mUrls.size();
    }

    @Override
    public MyPagerViewHolder onCreateViewHolder(ViewGroup parent) {
        return new MyPagerViewHolder(parent).init(mTempImages);
    }

    @Override
    public void onBindViewHolder(MyPagerViewHolder holder, int position) {
        holder.setData(mUrls.get(position));
    }
}
