/*
 * Shows a swipeable preview of a list of image URLs, starting at an index passed in the launching
 * intent. onCreate reads the index and the list from the intent extras and hands the list to an
 * inner pager adapter. The adapter builds one ImageView per page and loads that page's URL into
 * it. A page listener keeps a "current/total" counter up to date as the user swipes.
 */
package com.talvirio.basebusiness.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.talvirio.basebusiness.BasebusinessApp;
import com.talvirio.basebusiness.R;
import com.talvirio.imageloader.base.ImageLoader;

import java.util.ArrayList;

public class PreviewImageActivity extends Activity {
    private static final String TAG = "PreviewImageActivity";
    private PreviewPagerAdapter mAdapter;
    private int mIndex;//当前显示图片的索引
    private ArrayList<String> mDataList;//预览显示的图片数据

    private ImageView iv_back;
    private ViewPager vp_images;
    private TextView tv_index;

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.basebusiness_layout_preview_image);

        vp_images = (ViewPager) findViewById(R.id.vp_images);

        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        tv_index = (TextView) findViewById(R.id.tv_index);

        try {
            // The index arrives as a string and is parsed, and a missing key gives "0". If the
            // extras are null or the text is not a number, the catch skips the next line, so
            // mIndex stays 0 and mDataList stays null.
            mIndex = Integer.parseInt(getIntent().getExtras().getString("index", "0"));
            mDataList = getIntent().getExtras().getStringArrayList("dataList");
        } catch (Exception e) {
            Log.e(TAG , "data parse error:" + e.getMessage());
            //记录异常日志
            BasebusinessApp.logger.error(this.getClass().getName(), e);
        }

        // The counter is 1-based: with index 2 and five images it shows "3/5". A null list shows
        // "1/0".
        tv_index.setText((mIndex + 1) + "/" + (mDataList == null ? "0" : mDataList.size()));

        mAdapter = new PreviewPagerAdapter();
        vp_images.setAdapter(mAdapter);
        // This runs after setAdapter so the pager has pages to move to; with an empty adapter it
        // stays on nothing.
        vp_images.setCurrentItem(mIndex);
        vp_images.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled (int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected (int position) {
				// Same 1-based format as the initial text: swiping to position 0 of four shows
				// "1/4".
				tv_index.setText((position + 1) + "/" + (mDataList == null ? "0" : mDataList.size()));
			}

			@Override
			public void onPageScrollStateChanged (int state) {
			}
		});
    }

    /**
     * ViewPager的PagerAdapter类
     */
    class PreviewPagerAdapter extends PagerAdapter {
    	@Override
        public int getCount() {
            // A null list yields zero pages, so instantiateItem is never asked for a position.
            return mDataList == null ? 0 : mDataList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the ImageView itself as the page key, so an identity check
            // is enough.
            return (view == object);
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public Object instantiateItem(View container, int position) {
            // A fresh ImageView is made for every page the pager creates.
            ImageView image = new ImageView(PreviewImageActivity.this);

            // The image is scaled to fit centered, and the banner image is shown while loading and
            // on error.
            ImageLoader.with(PreviewImageActivity.this)
                    .load(mDataList.get(position))
                    .scaleType("FitCenter")
                    .placeholder(R.mipmap.banner)
                    .error(R.mipmap.banner)
                    .into(image);

            ((ViewPager) container).addView(image);

            return image;
        }
    }
}
