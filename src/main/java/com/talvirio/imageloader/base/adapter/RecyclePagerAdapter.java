/*
 * Keeps removed page holders in a queue and reuses them for new positions. instantiateItem takes a
 * pooled holder or creates one, attaches its view and binds it; destroyItem detaches it and
 * returns it to the pool.
 */
package com.talvirio.imageloader.base.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.LinkedList;
import java.util.Queue;

/**
 * 复用页面视图的 PagerAdapter：移出的页面放回池里，新页面优先从池里取。
 */
public abstract class RecyclePagerAdapter<VH extends RecyclePagerAdapter.PagerViewHolder> extends PagerAdapter {

    private final Queue<VH> mRecycled = new LinkedList<>();

    public abstract VH onCreateViewHolder(ViewGroup parent);

    public abstract void onBindViewHolder(VH holder, int position);

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // A pooled holder may have shown any earlier position, so onBindViewHolder must reset
        // everything it displays.
        VH holder = mRecycled.poll();
        if (holder == null) {
            holder = onCreateViewHolder(container);
        }
        container.addView(holder.itemView);
        onBindViewHolder(holder, position);
        // The holder itself is the page key; isViewFromObject matches it back to its view by
        // identity.
        return holder;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        VH holder = (VH) object;
        container.removeView(holder.itemView);
        mRecycled.offer(holder);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return object instanceof PagerViewHolder && ((PagerViewHolder) object).itemView == view;
    }

    public static class PagerViewHolder {
        public final View itemView;

        public PagerViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }
}
