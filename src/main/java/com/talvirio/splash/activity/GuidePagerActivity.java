/*
 * Full-screen guide pager whose pages show guide images, with subclasses supplying goMain and
 * optional hooks. onCreate restores the saved page, binds the views, swaps in a fixed-speed
 * scroller and loads data on an IO thread: the video URL from MMKV and image files from the local
 * guide folder. If files exist, pages are built on the UI thread; if not, a launch from the splash
 * goes straight to goMain, and any other launch marks the download unfinished, shows a loading
 * dialog and fetches the list before building. The current page is saved in onStop unless it is
 * the last one.
 */
package com.talvirio.splash.activity;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welravel.base.files.FileManager;
import com.welravel.base.utils.AppUtils;
import com.welravel.base.utils.LoggerUtil;
import com.welravel.base.utils.MMKVUtils;
import com.welravel.base.utils.ThreadUtils;
import com.welravel.uicommon.CommonTipView;
import com.welravel.uicommon.dialog.LoadingDialog;
import com.welravel.uicommon.viewpager.FixedSpeedScroller;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.talvirio.R;
import com.talvirio.R2;
import com.talvirio.basebusiness.activity.BaseActivity;
import com.talvirio.basebusiness.contants.Contants;
import com.talvirio.imageloader.base.ImageLoader;
import com.talvirio.imageloader.base.callback.LoadCallBack;
import com.talvirio.splash.bean.GuideImagePathBean;
import com.talvirio.splash.util.GuideUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public abstract class GuidePagerActivity extends BaseActivity {
	/**
	 * Cleared on drag and set on settling, so at idle it is still false only when a drag ended
	 * without a settle phase, meaning the page did not move.
	 */
	private boolean mIsScrolled;
	/**
	 * Is -1 until onCreate loads the saved position; after the pages are built it follows the
	 * pager's actual item and each selected page.
	 */
	private int mCurrentSeletPosition = -1;// 当前选择的动画的位置
	private boolean isRestart;
	protected boolean mIsFromSplash;
	protected String mVideoUrl;
	protected LinearLayout llScrollView;// 用来显示需要滚动的图片左右移动的图片
	@BindView(R2.id.viewpager)
    public ViewPager viewPager;
	@BindView(R2.id.tipView)
	CommonTipView tipView;
	private List<GuideImagePathBean> mDataPictures = new ArrayList<>();
    private Context mContext;
	private List<View> views = new ArrayList<>();
	private ObjectAnimator mFingerAnim;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        mContext = this;
		mCurrentSeletPosition = Contants.getGuidePosition();
		setFullScreen();
		setContentView(R.layout.splash_fragment_guide);
		ButterKnife.bind(this);
		mIsFromSplash = getIntent().getBooleanExtra("isFromSplash", false);
		// Runs after bind and after mContext is set, because the scroller is built with mContext
		// and installed into viewPager.
		fixViewPager();
        initData();
	}

	private void initData() {
		// Everything here runs off the UI thread; view work is posted back, and each post checks
		// that the activity is still alive.
		ThreadUtils.doOnIOThread(() -> {
			mVideoUrl = MMKVUtils.getInstance().decodeString("guide_videourl");
			LoggerUtil.e("mVideoUrl==="+ mVideoUrl);
			mDataPictures = GuideUtils.GetFileList(FileManager.getGuidePhotoDir(this,false).getAbsolutePath());
			if (mDataPictures != null && mDataPictures.size() > 0) {
				runOnUiThread(() -> {
					if (isFinishing() || isDestroyed()) {
						return;
					}
					initViewPagerData();
				});
			} else {
				// With no local images, a launch from the splash skips the guide without
				// downloading.
				if (mIsFromSplash) {
					goMain();
				} else {
					Contants.saveIsGuideViewDowloadSuc(false);
					runOnUiThread(() -> LoadingDialog.getInstance().showLoadingDialog(this,true));
					GuideUtils.getGuideListData(this, Contants.getUserType(), datas -> {
						// The list read at the start can be null, so it is recreated before
						// appending the fetched items.
						if (mDataPictures == null) {
							mDataPictures = new ArrayList<>();
						}
						mDataPictures.addAll(datas);
						runOnUiThread(() -> {
							// The loading dialog closes before the liveness check so it is
							// dismissed even when the activity is finishing.
							LoadingDialog.getInstance().closeDialog();
							if (isFinishing() || isDestroyed()) {
								return;
							}
							initViewPagerData();
						});
					});
				}
			}
		});
	}

	private void initViewPagerData() {
		if(mDataPictures!=null&&mDataPictures.size()>0){
			viewPager.setVisibility(View.VISIBLE);
			tipView.setVisibility(View.GONE);
		}else{
			// Still empty after a fetch: leave via goMain when launched from the splash, otherwise
			// show the tip view whose retry reruns initData.
			if (mIsFromSplash) {
				goMain();
				return;
			}else {
				viewPager.setVisibility(View.GONE);
				tipView.setVisibility(View.VISIBLE);
				tipView.setTipListener((tipType) -> initData());
				return;
			}
		}
		for (int i = 0; i < mDataPictures.size(); i++) {
			View view = View.inflate(mContext, R.layout.splash_view_guide, null);
			llScrollView = view.findViewById(R.id.ll_scroll_view);
			ImageView ivBg = view.findViewById(R.id.iv_bg);
			ImageView ivArrow = view.findViewById(R.id.iv_arrow);
			ImageView ivLeftFinger = view.findViewById(R.id.iv_left_finger);
			ImageView ivRightFinger = view.findViewById(R.id.iv_right_finger);
			TextView tvTips = view.findViewById(R.id.tv_tips);
			int errorDrawable = AppUtils.isPad(mContext) ? R.drawable.uicommon_icon_guide_fail_pad : R.drawable.uicommon_icon_guide_fail;
			if (!isFinishing()) {
				ImageLoader.with(mContext).load(mDataPictures.get(i).getFilePath()).error(errorDrawable).into(new LoadCallBack<Drawable>() {
					@Override
					public void onLoadSuccess(Drawable drawable) {
						ivBg.setImageDrawable(drawable);
					}

					@Override
					public void onLoadError(Drawable drawable, Exception e) {
						ivBg.setImageDrawable(drawable);
					}

					@Override
					public void onLoadStarted(Drawable drawable) {

					}

					@Override
					public void onProgress(int progress, String message) {

					}
				});
			}
			// Only the first page shows the scroll hint, calls studentGestureLocation, and gets
			// the left arrow and the animated left finger.
			llScrollView.setVisibility(i < 1 ? View.VISIBLE : View.GONE);
			if (i < 1) {
				studentGestureLocation();
				if (i == 0) {
					ivArrow.setImageResource(R.drawable.uicommon_icon_arrow_left);
					ivRightFinger.setVisibility(View.GONE);
					ivLeftFinger.setVisibility(View.VISIBLE);
					tvTips.setText(getString(R.string.uicommon_left_scroll_tips));
					// The finger slides 200 px left of its start and back, repeating forever;
					// keeping the animator in mFingerAnim lets onDestroy cancel it.
					final int distance = -200;
					translateView(ivLeftFinger, distance);
				}
			}
			ivBg.setOnClickListener((View v)->{
				// A tap leaves the guide only on the last page and only when no video URL was
				// stored; other taps are just tracked.
				if (mDataPictures!= null&&mCurrentSeletPosition == mDataPictures.size() - 1) {
					if (TextUtils.isEmpty(mVideoUrl)) {// 判断不是视频图片就直接进行跳转首页
						goMain();
					}

				}
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			});
			views.add(view);
		}
		viewPager.setAdapter(new MyAdapter());
		// A limit equal to the page count keeps every page attached once created.
		viewPager.setOffscreenPageLimit(mDataPictures.size());
		// A negative saved position keeps page 0; the selected position is then read back from the
		// pager rather than taken from storage.
		if (Contants.getGuidePosition() >= 0) {
			viewPager.setCurrentItem(Contants.getGuidePosition());
		}
		mCurrentSeletPosition = viewPager.getCurrentItem();
		viewPager.addOnPageChangeListener(new PagerChangeListener());
	}



	@Override
	public void onStop() {
		super.onStop();
		if (viewPager.getVisibility()==View.VISIBLE) {
		    // The last page is never saved, so with four pages leaving on index 2 stores 2, while
		    // leaving on index 3 keeps whatever was stored before.
		    if (mDataPictures != null && (mCurrentSeletPosition != mDataPictures.size() - 1)) {
				Contants.saveGuidePosition(mCurrentSeletPosition);
			}
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mFingerAnim != null) {
			mFingerAnim.cancel();
			mFingerAnim = null;
		}
		if (viewPager != null) {
			viewPager.removeAllViews();
		}
	}

	private void translateView(View v, float distance) {
		float translationX = v.getTranslationX();
		// Keyframes start, distance, start make each 5000 ms cycle go out and come back.
		ObjectAnimator anim = ObjectAnimator.ofFloat(v, "translationX", translationX,
				distance, translationX);
		anim.setDuration(5000);
		anim.setRepeatCount(ValueAnimator.INFINITE);
		anim.start();
		mFingerAnim = anim;
	}

	private class PagerChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset,
								   int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			mCurrentSeletPosition = position;
			// teacherPageSelected fires only when the last page is selected and it is not page 0,
			// so a one-page guide never triggers it.
			if (mCurrentSeletPosition > 0) {
				if(mDataPictures!=null&&mCurrentSeletPosition == mDataPictures.size() - 1){
					teacherPageSelected();
				}
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			switch (state) {
			case ViewPager.SCROLL_STATE_DRAGGING:
				mIsScrolled = false;
				break;

			case ViewPager.SCROLL_STATE_SETTLING:
				mIsScrolled = true;
				break;

			case ViewPager.SCROLL_STATE_IDLE:
				// Idle after a drag with no settle, on any page but the first, calls
				// studentPageScrollStateChanged.
				if (!mIsScrolled) {
					if (mCurrentSeletPosition > 0) {
						studentPageScrollStateChanged();
					}
				}
				break;
			}

		}

	}

	private class MyAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return views == null ? 0 : views.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Pages are the prebuilt views, added and removed rather than recreated; the view
			// itself is the page key that isViewFromObject compares.
			View v = views.get(position);
			container.addView(v);
			return v;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(views.get(position));
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

	protected abstract void goMain();

	protected void studentGestureLocation(){

	}

	protected void studentPageScrollStateChanged(){

	}

	protected void teacherPageSelected(){

	}

	/**
	 * Reflection replaces ViewPager's private mScroller with a FixedSpeedScroller of duration 1200
	 * and a LinearOutSlowIn curve; on any exception the trace is printed and the default scroller
	 * stays.
	 */
	private void fixViewPager() {
		// 设置滑动延时
		try {
			Class clazz = Class.forName("androidx.viewpager.widget.ViewPager");
			Field field = clazz.getDeclaredField("mScroller");
			FixedSpeedScroller scroller = new FixedSpeedScroller(
					mContext, new LinearOutSlowInInterpolator());
			scroller.setmDuration(1200);
			field.setAccessible(true);
			field.set(viewPager, scroller);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setFullScreen() {
		// FLAG_FULLSCREEN hides the status bar, and FLAG_LAYOUT_NO_LIMITS lets the window extend
		// past the screen decorations.
		WindowManager.LayoutParams attrs = getWindow().getAttributes();
		attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
		getWindow().setAttributes(attrs);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
	}
}
