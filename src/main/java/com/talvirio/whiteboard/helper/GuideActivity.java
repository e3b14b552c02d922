/*
 * Builds one GuideView per drawable in PAGES and shows them in a ViewPager through an inline
 * adapter; the last view is built with the flag that gives it the button into the room screen. All
 * views are created up front and reused, with the adapter only adding and removing them.
 */
package com.talvirio.whiteboard.helper;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.talvirio.whiteboard.helper.base.BaseActivity;
import com.talvirio.whiteboard.helper.view.GuideView;

import java.util.ArrayList;
import java.util.List;

/**
 * First-run guide: swipeable pages; the last one has the button into the room screen.
 */
public class GuideActivity extends BaseActivity {
    /**
     * Order here is page order; adding a drawable adds a page, and the last entry always gets the
     * button.
     */
    private static final int[] PAGES = {R.drawable.guide_page_1, R.drawable.guide_page_2, R.drawable.guide_page_3};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        final List<GuideView> views = new ArrayList<>();
        for (int i = 0; i < PAGES.length; i++) {
            // Worked example: with three pages, only i == 2 passes true.
            views.add(GuideView.newInstance(this, ContextCompat.getDrawable(this, PAGES[i]), i == PAGES.length - 1));
        }
        ViewPager pager = findViewById(R.id.guide_pager);
        // The adapter captures the prebuilt list, so getCount and the pages stay fixed for the
        // activity's life.
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return views.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // The stored object is the view itself, so identity is the match.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // The same instance is re-added each time the pager brings a page back into range.
                container.addView(views.get(position));
                return views.get(position);
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                // Removing without discarding lets the view be added again later.
                container.removeView((View) object);
            }
        });
    }
}
