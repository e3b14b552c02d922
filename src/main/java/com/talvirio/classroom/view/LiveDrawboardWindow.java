/*
 * A FrameLayout that stacks a drawing board, a live video container over a background image, and
 * optionally a quiz view or course video player, and switches between them for a classroom screen.
 * When the drag or click listener allows it, onInterceptTouchEvent takes every touch from the
 * children. onTouch then turns movement past the touch slop into drag offsets, and onClick
 * forwards taps. The live video size comes from two rectangles: setLiveVideoWH stores the source
 * size and onSizeChanged stores the view size. resetLiveVideoSize fits the source into the view,
 * centred, and posts layout params to the video container. setZOrderMediaOverlay picks big or
 * small mode, which drives the microphone indicator, the quiz thumbnail and the surface's
 * layering, while the video-course methods pass play, pause and seek to the player given by
 * setVideoCourse.
 */
package com.talvirio.classroom.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.welravel.base.player.FloatingPlayer;
import com.welravel.base.utils.LoggerUtil;
import com.welravel.base.utils.ThreadUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.talvirio.classroom.ClassroomApp;
import com.talvirio.classroom.R;
import com.talvirio.classroom.bean.ArtCommunicationV0;
import com.talvirio.classroom.bean.newer.ArtConVideoBean;
import com.talvirio.classroom.bean.newer.ArtSyncVideoBean;
import com.talvirio.funquiz.ui.BaseQuizView;

public class LiveDrawboardWindow extends FrameLayout implements View.OnClickListener, View.OnTouchListener {

	/**
	 * Set only through setVideoCourse; several methods below check it for null, but
	 * showVideoCourse, pausePlayer, showCurFrame and runInBackground use it directly and need it
	 * set first.
	 */
	public CourseKSYunPlayerView mCourseKSYunPlayerView;
	private OnWindowDragListener mOnWindowDragListener;
	private OnWindowClickListener mOnWindowClickListener;
	/**
	 * Source video size from setLiveVideoWH; stays null until that call, and until then
	 * resetLiveVideoSize does nothing.
	 */
	private RectF mTempRectF;
	/**
	 * Current view bounds; empty until the first onSizeChanged, because initView builds it before
	 * the view has a size.
	 */
	private RectF mViewRectf;
	/**
	 * The down position is used at the end of a gesture to decide whether it was a drag at all;
	 * the last position gives the offset reported by each step.
	 */
	private float mDownRawX;
	private float mDownRawY;
	private float mLastRawX;
	private float mLastRawY;
	private float mVideoRatio;
	private ImageView mLiveVideoBgIv;
	private FrameLayout mLiveVideoParentFl;
	private DrawboardView mDrawboardView;
	private MicrophoneView mMicrophoneView;
	/**
	 * Reused for each fit; after getValues, entries 2 and 5 of the nine-value array are the X and
	 * Y translation.
	 */
	private Matrix mMatrix;
	private float[] mMatirxArray;
	/**
	 * True when the video sits below other content (big mode); passed to the microphone view and
	 * used to pick the quiz thumbnail state.
	 */
	private boolean isBigWindow;

	private int mTouchSlop;
	/**
	 * One-shot flag: set by setChangeConfiguration and cleared by the next pausePlayer call, which
	 * then skips its pause.
	 */
	private boolean changeConfiguration = false;
	private BaseQuizView mQuizView;

	public LiveDrawboardWindow(Context context) {
		this(context, null);
	}

	public LiveDrawboardWindow(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public LiveDrawboardWindow(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	public LiveDrawboardWindow(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initView(context);
	}

	/**
	 * Inflates the layout into this view, so the three findViewById lookups resolve to its
	 * children.
	 */
	private void initView(Context context) {
		inflate(context, R.layout.classroom_layout_live_draw_board_window, this);
		mLiveVideoBgIv = findViewById(R.id.classroom_layout_live_draw_board_window_live_bg);
		mLiveVideoParentFl = findViewById(R.id.classroom_layout_live_video_parent);
		mDrawboardView = findViewById(R.id.classroom_layout_live_draw_board_window_draw_board);
		setBackgroundColor(Color.WHITE);
		setOnClickListener(this);
		setOnTouchListener(this);
		mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		mMatrix = new Matrix();
		mMatirxArray = new float[9];
		// getWidth and getHeight are still zero here, so the rectangle starts empty and
		// onSizeChanged fills it in.
		mViewRectf = new RectF(0, 0, getWidth(), getHeight());
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		int padding;
		// Padding is 3/14 of the width in portrait and of the height otherwise; for example, a 700
		// px wide portrait view gets 150 px on each side of the background image.
		if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			padding = 3 * getWidth() / 14;
		} else {
			padding = 3 * getHeight() / 14;
		}
		mLiveVideoBgIv.setPadding(padding, padding, padding, padding);
		// The view rectangle is updated before the re-fit so the video is sized against the new
		// bounds.
		mViewRectf.set(0, 0, w, h);
		resetLiveVideoSize();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		super.onInterceptTouchEvent(ev);
		// && binds tighter than ||, so the event is intercepted whenever either listener allows
		// it, and children such as the drawing board then get no touches.
		if (mOnWindowDragListener != null && mOnWindowDragListener.isWindowCanDrag(this)
				|| mOnWindowClickListener != null && mOnWindowClickListener.isWindowCanClick(this)) {
			return true;
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		if (mOnWindowClickListener != null && mOnWindowClickListener.isWindowCanClick(this)) {
			mOnWindowClickListener.onWindowClick(this);
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (mOnWindowDragListener != null && mOnWindowDragListener.isWindowCanDrag(this)) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// Both the down and the last position start at the touch point, so the first
					// move is measured from there.
					mDownRawX = mLastRawX = event.getRawX();
					mDownRawY = mLastRawY = event.getRawY();
					break;
				case MotionEvent.ACTION_MOVE:
					// A move is reported only once it passes the slop from the last reported
					// point, and the offset is the change since that point; with slop 16 and last
					// x 100, x 110 reports nothing and x 120 reports 20, then last becomes 120.
					if (Math.abs(event.getRawX() - mLastRawX) > mTouchSlop
							|| Math.abs(event.getRawY() - mLastRawY) > mTouchSlop) {
						float offsetX = event.getRawX() - mLastRawX;
						float offsetY = event.getRawY() - mLastRawY;
						mOnWindowDragListener.onWindowDrag(this, MotionEvent.ACTION_MOVE, offsetX, offsetY);
						mLastRawX = event.getRawX();
						mLastRawY = event.getRawY();
						return true;
					}
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					// At UP or CANCEL the total movement since down decides whether this was a
					// drag; if so the remaining offset is sent as ACTION_UP and true is returned,
					// so the view's own onTouchEvent never sees the UP and no click fires.
					if (Math.abs(event.getRawX() - mDownRawX) > mTouchSlop
							|| Math.abs(event.getRawY() - mDownRawY) > mTouchSlop) {
						float offsetX = event.getRawX() - mLastRawX;
						float offsetY = event.getRawY() - mLastRawY;
						mOnWindowDragListener.onWindowDrag(this, MotionEvent.ACTION_UP, offsetX, offsetY);
						return true;
					}
					break;
				default:
					break;
			}
			// Returning false lets the standard View handling see DOWN and a short UP, which is
			// what turns a tap into onClick.
			return false;
		}
		return false;
	}

	/**
	 * 设置课程画板背景图片
	 *
	 * @param resId
	 */
	public void setDrawboardBackground(int resId) {
		mDrawboardView.setImageResource(resId);
	}

	/**
	 * 设置课程画板背景图片
	 *
	 * @param drawable
	 */
	public void setDrawboardBackground(Drawable drawable) {
		mDrawboardView.setImageDrawable(drawable);
	}

	/**
	 * 设置课程画板背景图片
	 *
	 * @param bitmap
	 */
	public void setDrawboardBackground(Bitmap bitmap) {
		mDrawboardView.setImageBitmap(bitmap);
	}

	/**
	 * 按给定宽高重置画板背景
	 */
	public void resetDrawboardBackground(int width, int height) {
		mDrawboardView.resetDrawable(width, height);
	}

	public void setLiveVideoView(SurfaceView surfaceView) {
		// The microphone view is created and added once, then reused; its mode is refreshed on
		// every call.
		if (mMicrophoneView == null) {
			mMicrophoneView = new MicrophoneView(getContext());
			LiveDrawboardWindow.this.addView(mMicrophoneView);
		}
		mMicrophoneView.setBigModel(isBigWindow);
		// Old surfaces are cleared first so the container holds at most one child, the one
		// getLiveVideoSurfaceView reads; a null surface just empties it.
		mLiveVideoParentFl.removeAllViews();
		if (surfaceView != null) {
			mLiveVideoParentFl.addView(surfaceView);
		}
	}

	public void removeLiveVideoView() {
		mLiveVideoParentFl.removeAllViews();
		if (mMicrophoneView != null) {
			// Dropping the reference makes the next setLiveVideoView or setZOrderMediaOverlay
			// build a new microphone view.
			LiveDrawboardWindow.this.removeView(mMicrophoneView);
			mMicrophoneView = null;
		}
	}

	public SurfaceView getLiveVideoSurfaceView() {
		// Only the first child counts, and only when it is a SurfaceView; any other child gives
		// null.
		if (mLiveVideoParentFl.getChildCount() <= 0) {
			return null;
		} else if (mLiveVideoParentFl.getChildAt(0) instanceof SurfaceView) {
			return (SurfaceView) mLiveVideoParentFl.getChildAt(0);
		} else {
			return null;
		}
	}

	public void setLiveVideoBackground(int resId) {
		mLiveVideoBgIv.setImageResource(resId);
	}

	public void setLiveVideoBackground(Drawable drawable) {
		mLiveVideoBgIv.setImageDrawable(drawable);
	}

	public void setDrawboardHide() {
		mDrawboardView.setVisibility(View.GONE);
	}

	public void setDrawboardVisible() {
		mDrawboardView.setVisibility(View.VISIBLE);
	}

	public void setLiveVideoHide() {
		if (mLiveVideoParentFl != null) {
			mLiveVideoParentFl.setVisibility(View.GONE);
		}
	}

	public void setLiveVideoVisible() {
		if (mLiveVideoParentFl != null) {
			mLiveVideoParentFl.setVisibility(View.VISIBLE);
		}
	}

	public boolean isLiveVideoVisible() {
		return mLiveVideoParentFl != null && mLiveVideoParentFl.getVisibility() == View.VISIBLE;
	}

	public void setLiveVideoBgHide() {
		if (mLiveVideoBgIv != null) {
			mLiveVideoBgIv.setVisibility(View.GONE);
		}
	}

	public void setLiveVideoBgVisible() {
		if (mLiveVideoBgIv != null) {
			mLiveVideoBgIv.setVisibility(View.VISIBLE);
		}
	}

	public void drawboardDrawLine(int action, float x, float y) {
		// The draw is posted through ThreadUtils to the UI thread, while the zoom and clean
		// methods below touch the board directly and must be called on the UI thread.
		ThreadUtils.runOnUiThread(() -> {
			mDrawboardView.drawLine(action, x, y);
		});
	}

	public void drawboardZoom(float scale, float fpx, float fpy) {
		mDrawboardView.zoom(scale, fpx, fpy);
	}

	public void setZoomInfo(float scale, float fpx, float fpy) {
		mDrawboardView.setZoomRatioValue(scale, fpx, fpy);
	}

	public void cleanDrawboard() {
		mDrawboardView.cleanDrawBoard();
	}

	public void setDrawboardPathListener(DrawboardView.OnDrawLineListener listener) {
		mDrawboardView.setOnDrawLineListener(listener);
	}

	public void setDrawboardZoomListener(DrawboardView.OnZoomListener listener) {
		mDrawboardView.setOnZoomListener(listener);
	}

	public void setOnWindowDragListener(OnWindowDragListener listener) {
		this.mOnWindowDragListener = listener;
	}

	public void setOnWindowClickListener(OnWindowClickListener listener) {
		this.mOnWindowClickListener = listener;
	}

	public DrawboardView getDrawboardView() {
		return mDrawboardView;
	}

	/**
	 * 设置视频置顶置底，置底时窗口为大窗模式，置顶时为小窗模式
	 *
	 * @param onTop true视频置顶，false视频置底
	 */
	public void setZOrderMediaOverlay(boolean onTop) {
		// onTop true means small-window mode, so isBigWindow is its inverse.
		isBigWindow = !onTop;
		// In big mode the quiz thumbnail is hidden and in small mode it is shown, with a relayout
		// either way.
		if (mQuizView != null) {
			if (isBigWindow) {
				mQuizView.hideThrumb();
				mQuizView.requestLayout();
			} else {
				mQuizView.showThrumb();
				mQuizView.requestLayout();
			}
		}
		// A paused course player is sought to its own current position, so its position stays the
		// same.
		if (mCourseKSYunPlayerView != null && mCourseKSYunPlayerView.isPlayerViewExits()
				&& !mCourseKSYunPlayerView.getKsyTextureView().isPlaying()) {
			mCourseKSYunPlayerView.getKsyTextureView()
					.seekTo(mCourseKSYunPlayerView.getKsyTextureView().getCurrentPosition());
		}
		// Runs only when a live video child exists; if that child is not a SurfaceView, the cast
		// throws and the catch below logs it.
		if (mLiveVideoParentFl != null && mLiveVideoParentFl.getChildCount() > 0) {
			try {
				if (mMicrophoneView == null) {
					mMicrophoneView = new MicrophoneView(getContext());
					LiveDrawboardWindow.this.addView(mMicrophoneView);
				}
				mMicrophoneView.setBigModel(isBigWindow);
				SurfaceView surfaceView = (SurfaceView) mLiveVideoParentFl.getChildAt(0);
				surfaceView.setZOrderMediaOverlay(onTop);
			} catch (Exception e) {
				e.printStackTrace();
				LoggerUtil.e("cjb", "setZOrderMediaOverlay 设置出异常 " + e.getMessage());
				ClassroomApp.logger.error(getClass().getName(), e);
			}
		} else {
			LoggerUtil.e("cjb", "setZOrderMediaOverlay 没有child ");
		}
	}

	/**
	 * 设置投屏视频的宽高
	 *
	 * @param width
	 * @param height
	 */
	public void setLiveVideoWH(float width, float height) {
		// A zero width or height gives an empty rectangle, and resetLiveVideoSize then leaves the
		// layout unchanged.
		mTempRectF = new RectF(0, 0, width, height);
		resetLiveVideoSize();
	}

	/**
	 * 矩阵变化
	 */
	private void resetLiveVideoSize() {
		if (mTempRectF == null || mTempRectF.isEmpty()) {
			return;
		}
		if (mViewRectf == null || mViewRectf.isEmpty()) {
			return;
		}
		// CENTER scales evenly to fit and centres; a 1600x900 video in a 1000x1000 view scales by
		// 0.625 to 1000x562.5, with left 0 and top 218.75.
		mMatrix.setRectToRect(mTempRectF, mViewRectf, Matrix.ScaleToFit.CENTER);
		mMatrix.getValues(mMatirxArray);
		float left = mMatirxArray[2];
		float top = mMatirxArray[5];
		float width = mViewRectf.width();
		float height = mViewRectf.height();
		// Only the letterboxed axis shrinks by twice its margin, so in the example the height
		// becomes 1000 - 437.5 = 562.5 and the width stays 1000.
		if (left > 0) {
			width = mViewRectf.width() - left * 2;
		}
		if (top > 0) {
			height = mViewRectf.height() - top * 2;
		}
		if (mLiveVideoParentFl != null) {
			// width and height are reassigned above, so effectively final copies are needed for
			// the lambda to capture.
			float videoWidth = width;
			float videoHeight = height;
			// Posting applies the new layout params in a later pass instead of during the layout
			// that called onSizeChanged; the float values are truncated to whole pixels.
			mLiveVideoParentFl.post(() -> {
				FrameLayout.LayoutParams layoutParams = new LayoutParams((int) videoWidth, (int) videoHeight);
				layoutParams.leftMargin = (int) left;
				layoutParams.topMargin = (int) top;
				mLiveVideoParentFl.setLayoutParams(layoutParams);
			});
		}
	}

	/**
	 * 打印各子视图的可见状态
	 */
	public void printViewState() {
		// Visibility is logged as the raw View constant (0 visible, 4 invisible, 8 gone) together
		// with the view's tag.
		String viewStatus = "";
		viewStatus += "bgIv " + mLiveVideoBgIv.getVisibility();
		viewStatus += " drawboard " + mDrawboardView.getVisibility();
		viewStatus += " videoParent " + mLiveVideoParentFl.getVisibility();
		viewStatus += " key " + getTag();
		Log.e("replay_act", "printViewState: " + viewStatus);
	}

	@Override
	public void setVisibility(int visibility) {
		// The surface's visibility is set along with the window's, so hiding the window hides the
		// video surface as well.
		SurfaceView surfaceView = getLiveVideoSurfaceView();
		if (surfaceView != null) {
			surfaceView.setVisibility(visibility);
		}
		super.setVisibility(visibility);
	}

	/**
	 * 设置画笔上一次位置，方便不连续画线
	 *
	 * @param point 上一次画笔位置
	 */
	public void setLinePoint(float[] point) {
		// With no board this does nothing, and getLinePoint below returns null.
		if (mDrawboardView != null) {
			mDrawboardView.setLastLinePoint(point);
		}
	}

	/**
	 * 获取上一次画笔位置
	 *
	 * @return float[]
	 */
	public float[] getLinePoint() {
		if (mDrawboardView != null) {
			return mDrawboardView.getLastLinePoint();
		}
		return null;
	}

	/**
	 * 设置直播语音等级
	 */
	public void setMicroVoiceLevel(int level) {
		// This and the two methods below do nothing while no microphone view exists, that is
		// before setLiveVideoView or after removeLiveVideoView.
		if (mMicrophoneView != null) {
			mMicrophoneView.setVoiceLevel(level);
		}
	}

	/**
	 * 是否显示语音状态
	 */
	public void showMicroVoice(boolean show) {
		if (mMicrophoneView != null) {
			mMicrophoneView.setMicroPhoneOpen(show);
		}
	}

	/**
	 * 判断麦克风是否打开
	 */
	public boolean isMicroPhoneOpen() {
		if (mMicrophoneView != null) {
			return mMicrophoneView.isMicroPhoneOpen();
		}
		return false;
	}

	public void setVideoCourse(CourseKSYunPlayerView newVideo) {
		mCourseKSYunPlayerView = newVideo;
	}

	public void doMediaPlay(String url, int remoteUid) {
		if (mCourseKSYunPlayerView != null) {
			mCourseKSYunPlayerView.play(url, remoteUid);
		}
	}

	public void showQuizView(BaseQuizView mQuizView) {
		// The parameter shadows the field, so this. refers to the stored quiz; the previous quiz
		// and the course player are removed so that only the new quiz shows, added last over the
		// other children.
		if (this.mQuizView != null) {
			LiveDrawboardWindow.this.removeView(this.mQuizView);
		}
		if (mCourseKSYunPlayerView != null) {
			LiveDrawboardWindow.this.removeView(mCourseKSYunPlayerView);
		}
		this.mQuizView = mQuizView;
		LiveDrawboardWindow.this.addView(this.mQuizView);
		mDrawboardView.setVisibility(View.GONE);
	}

	public BaseQuizView getQuizView() {
		return mQuizView;
	}

	public void showVideoCourse(String coverUrl) {
		if (mQuizView != null) {
			LiveDrawboardWindow.this.removeView(mQuizView);
		}
		// The player is added only when it has no parent, so calling this twice does not add it
		// twice.
		if (mCourseKSYunPlayerView.getParent() == null) {
			LiveDrawboardWindow.this.addView(mCourseKSYunPlayerView);
		}
		mCourseKSYunPlayerView.loadCover(coverUrl);
		mDrawboardView.setVisibility(View.GONE);
	}

	/**
	 * Removes both overlays and shows the board again; this is the reverse of the two show methods
	 * above.
	 */
	public void showPictureCourse() {
		if (mQuizView != null) {
			LiveDrawboardWindow.this.removeView(mQuizView);
		}
		if (mCourseKSYunPlayerView != null) {
			LiveDrawboardWindow.this.removeView(mCourseKSYunPlayerView);
		}
		mDrawboardView.setVisibility(View.VISIBLE);
	}

	public void conVideo(ArtConVideoBean artConVideoBean) {//视频播放暂停关闭
		if (mCourseKSYunPlayerView == null) {
			return;
		}
		//收到关闭视频时不处理
		if (artConVideoBean.getType() != ArtCommunicationV0.ArtProtocolVideoStatus.VIDEO_CLOSE) {
			if (artConVideoBean.getType() == ArtCommunicationV0.ArtProtocolVideoStatus.VIDEO_PAUSE) {
				mCourseKSYunPlayerView.receiveVideoStatus(true, 0);
			} else if (artConVideoBean.getType() == ArtCommunicationV0.ArtProtocolVideoStatus.VIDEO_PLAY) {
				mCourseKSYunPlayerView.receiveVideoStatus(false, 0);
			}
		}
	}

	public void syncVideo(ArtSyncVideoBean artSyncVideoBean) {//视频进度同步
		if (mCourseKSYunPlayerView == null) {
			return;
		}
		// Nothing happens unless the player view exists; PLAY and PAUSE pass the sync time along,
		// and other statuses only reach the drift check.
		if (mCourseKSYunPlayerView.isPlayerViewExits()) {
			if (ArtCommunicationV0.ArtProtocolVideoStatus.VIDEO_PLAY == artSyncVideoBean.getStatus()) {
				mCourseKSYunPlayerView.receiveVideoStatus(false, artSyncVideoBean.getSeekToTime());
			} else if (ArtCommunicationV0.ArtProtocolVideoStatus.VIDEO_PAUSE == artSyncVideoBean.getStatus()) {
				mCourseKSYunPlayerView.receiveVideoStatus(true, artSyncVideoBean.getSeekToTime());
			}
			if (mCourseKSYunPlayerView.isPlayerViewExits()) {
				// Seek times are in seconds and positions in milliseconds; an automatic sync seeks
				// only when the drift exceeds 2000 ms, and adds 2000 ms when the target is under
				// 10 s, so 5 s seeks to 7000 ms while 30 s seeks to 30000 ms.
				if (!artSyncVideoBean.isManual()) {
					//大于2秒(2000毫秒)再同步
					if (Math.abs(mCourseKSYunPlayerView.getKsyTextureView().getCurrentPosition()
							- artSyncVideoBean.getSeekToTime() * 1000) > 2000) {
						Log.e("macro",
								"22222222====" + (long) (artSyncVideoBean.getSeekToTime() * 1000 + (artSyncVideoBean.getSeekToTime() < 10 ? 2000 : 0)));
						mCourseKSYunPlayerView.getKsyTextureView().seekTo((long) (artSyncVideoBean.getSeekToTime() * 1000 + (artSyncVideoBean.getSeekToTime() < 10 ? 2000 : 0)));
					}
				} else {
					// A manual sync always seeks to the exact time, with no drift check or extra
					// offset.
					mCourseKSYunPlayerView.getKsyTextureView().seekTo((long) (artSyncVideoBean.getSeekToTime() * 1000));
				}

			}
		}
	}

	/**
	 * 暂停播放器，配置变化后的第一次调用不暂停
	 */
	public void pausePlayer(boolean onPause) {
		// After setChangeConfiguration(true) the next call skips its pause and clears the flag, so
		// the call after that pauses again.
		if (!changeConfiguration) {
			mCourseKSYunPlayerView.toPause(onPause);
		}
		changeConfiguration = false;
	}

	/**
	 * 显示当前帧
	 */
	public void showCurFrame() {
		mCourseKSYunPlayerView.showCurFrame();
	}

	/**
	 * 切换播放器的后台/前台运行状态
	 * @param inBack
	 */
	public void runInBackground(boolean inBack) {
		// The check reads this window's player, but the background and foreground switch acts on
		// the FloatingPlayer singleton's texture view.
		if (inBack) {
			if (mCourseKSYunPlayerView.isPlayerViewExits()) {
				FloatingPlayer.getInstance().getKSYTextureView().runInBackground(true);
			}
		} else {
			if (mCourseKSYunPlayerView.isPlayerViewExits()) {
				FloatingPlayer.getInstance().getKSYTextureView().runInForeground();
			}
		}
	}

	public void setChangeConfiguration(boolean changeConfiguration) {
		Log.e("macro","setChangeConfiguration=="+changeConfiguration);
		this.changeConfiguration = changeConfiguration;
	}

	/**
	 * isWindowCanClick is checked both when intercepting touches and before onWindowClick is sent.
	 */
	public interface OnWindowClickListener {

		void onWindowClick(LiveDrawboardWindow window);

		boolean isWindowCanClick(LiveDrawboardWindow window);
	}

	/**
	 * Offsets are in raw screen pixels and the action is ACTION_MOVE or ACTION_UP; a cancelled
	 * gesture is also reported as ACTION_UP.
	 */
	public interface OnWindowDragListener {

		void onWindowDrag(LiveDrawboardWindow window, int action, float offsetX, float offsetY);

		boolean isWindowCanDrag(LiveDrawboardWindow window);
	}

}
