/*
 * Shows a swipeable list of full-size images whose URLs arrive in the launching intent's "urls"
 * extra, starting at the "index" extra. onCreate reads and bounds those extras, then hands the
 * list to loadBigImages, which installs a MyRecyclePagerAdapter once. A page-change listener keeps
 * the "current/total" counter text in step with the visible page.
 */
package com.talvirio.imageloader.base.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.talvirio.imageloader.base.R;
import com.talvirio.imageloader.base.adapter.MyRecyclePagerAdapter;
import com.talvirio.imageloader.base.progress.ProgressInterceptor;

import java.util.ArrayList;
import java.util.List;

/**
 * viewpage加载原始图，方便用于用户查看大图。
 * 核心类：
 *  BigImageView
 *  MyRecyclePagerAdapter
 *  MyPagerViewHolder
 */
public class ViewBigImageActivity extends Activity {

    private ViewPager viewPager;
    private TextView indexTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_viewpager);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // Finishes the activity first, then reports the click to the analytics helper.
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        indexTextView = (TextView) findViewById(R.id.index);
        Intent intent = getIntent();
        List<String> bigUrls = (List<String>) intent.getSerializableExtra("urls");
        // Without an "index" extra the viewer opens on the first image.
        int index = intent.getIntExtra("index", 0);
        // A missing "urls" extra becomes an empty list with index reset to 0, so the adapter and
        // counter always receive a non-null list.
        if (bigUrls == null) {
            bigUrls = new ArrayList<String>();
            index = 0;
        }
        // Caps the index at the list size, e.g. index 7 with 3 urls becomes 3.
        if (index > bigUrls.size()) {
            index = bigUrls.size();
        }
        loadBigImages(viewPager, bigUrls, index);
        // Both operands are ints, so index + 1 is added before string concatenation: index 0 with
        // 5 urls shows "1/5".
        indexTextView.setText(index + 1 + "/" + bigUrls.size());
        // A final copy is needed because bigUrls may be reassigned above, and the anonymous
        // listener can only capture effectively final locals.
        final List<String> finalBigUrls = bigUrls;
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // position is zero-based, so the second page shows "2/total".
                indexTextView.setText((position + 1) + "/" + finalBigUrls.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ProgressInterceptor.removeListener();
    }

    /**
     * Viewpage加载大图
     */
    private void loadBigImages(ViewPager viewPager, List<String> list, int index) {
        // Keeps one page on each side of the current page alive, so neighbours are already loaded
        // when swiping.
        viewPager.setOffscreenPageLimit(1);
        // The adapter and start position are set only when the pager has none, so a repeat call
        // leaves the existing list and position unchanged. setCurrentItem comes after setAdapter
        // because the pager can only move to an item once it knows the page count.
        if (viewPager.getAdapter() == null) {
            viewPager.setAdapter(new MyRecyclePagerAdapter(list));
            viewPager.setCurrentItem(index);
        }
    }


}
