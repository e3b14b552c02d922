/*
 * A RelativeLayout that shows one video feed either full screen or as a thumbnail one sixth of the
 * screen's width and height, stacking a SurfaceView, a placeholder ImageView and a PinchImageView
 * as children. updateVideoModel decides which children are attached, and the two updateWindow
 * overloads resize the window and its children, move it to the bottom (big) or top (small) of its
 * parent and set the surface's media-overlay Z order. When small and not locked, the view claims
 * every touch: GestureDetector onScroll drags it within the screen and release snaps it to the
 * nearest edge, with OnSimpleGuesture told of down, tap and final position. For a remote feed, the
 * RtcEngine is asked for a stream type, keyed by the uid stored as the SurfaceView's tag.
 */
package com.talvirio.whiteboard.helper.live;

import android.content.Context;
import android.graphics.Color;
import androidx.annotation.NonNull;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceView;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.talvirio.whiteboard.helper.GlobalConstants;
import com.talvirio.whiteboard.helper.R;
import com.talvirio.whiteboard.helper.utils.Config;
import com.talvirio.whiteboard.helper.view.PinchImageView;

import io.agora.rtc.RtcEngine;

public class MyZoomScroll extends RelativeLayout implements ScaleGestureDetector.OnScaleGestureListener {

    private enum MODE {
        ZOOM,
        DRAG,
        NONE
    }

    public MyZoomScroll(Context context) {
        super(context);
        init();
    }


    public MyZoomScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MyZoomScroll(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Size given to the video and pinch views when big; a sixth of it is used when small. Defaults
     * to the screen size read from Config at construction.
     */
    private int offestWidth = Config.Screenwidth;
    private int offestHeight = Config.Screenheight;

    /**
     * When true, dispatchTouchEvent skips all drag, snap and callback handling and dispatches
     * normally.
     */
    private boolean isScreenLocked = false;
    /**
     * Set on every ACTION_MOVE and cleared only when onUp is reported, so onUp fires only for a
     * touch sequence that moved.
     */
    private boolean moved = false;

    /**
     * Last value given to updateVideoClose; updateVideoModel(LIVING) applies it again after
     * re-attaching the placeholder.
     */
    private boolean videoColse;
    /**
     * 当前是本地摄像头 还是  远端摄像头
     */
    private boolean isLocalVideo = false;

    public int getOffestWidth() {
        return offestWidth;
    }

    public void setOffestWidth(int offestWidth) {
        this.offestWidth = offestWidth;
    }

    public int getOffestHeight() {
        return offestHeight;
    }

    public void setOffestHeight(int offestHeight) {
        this.offestHeight = offestHeight;
    }

    public void setScreenLocked(boolean screenLocked) {
        isScreenLocked = screenLocked;
    }

    public void setLocalVideo(boolean localVideo) {
        isLocalVideo = localVideo;
    }

    public void setmRtcEngine(RtcEngine mRtcEngine) {
        this.mRtcEngine = mRtcEngine;
    }

    /**
     * 音视频模式
     */
    public enum VIDEO_MODEL {
        /**
         * 等待链接 没有视频
         */
        WAIT_LINK,
        /**
         * 视频直播中
         */
        LIVING,

        /**
         * 固定模式
         */
        DEFAULT,
    }

    /**
     * Set only by updateVideoModel(LIVING) with a non-null view; stays null until then, and the
     * resize and stream code skips it while null.
     */
    private SurfaceView videoView;
    private ImageView videoCloseImg;

    public VIDEO_MODEL getVideoModel() {
        return videoModel;
    }

    /**
     * Null until the first updateVideoModel call; it is stored after the children are rearranged.
     */
    private VIDEO_MODEL videoModel;

    /**
     * Builds the placeholder image but does not attach it; updateVideoModel does that. Parent
     * bounds are fixed to the screen size here, so dragging and snapping are limited to the
     * screen, not to the real parent's size.
     */
    private void init() {
        if (!Config.isHardwareAccelerated) {
            this.setLayerType(LAYER_TYPE_SOFTWARE, null);
        }
        videoCloseImg = new ImageView(getContext());
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        videoCloseImg.setLayoutParams(layoutParams);
        videoCloseImg.setScaleType(ImageView.ScaleType.FIT_CENTER);
        videoCloseImg.setBackgroundColor(Color.parseColor("#4f4f4f"));

        videoCloseImg.setImageResource(R.drawable.video_wait_link_big);
        parentWidth = Config.Screenwidth;
        parentHeight = Config.Screenheight;

        mScaleDetector = new ScaleGestureDetector(getContext(), this);
        // onScroll moves the thumbnail. Raw screen coordinates are used because view-local
        // coordinates would shift as the view itself is translated.
        mGestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (e1 != null && e2 != null) {
                    float startX = e1.getRawX();
                    float startY = e1.getRawY();
                    float moveX = e2.getRawX();
                    float moveY = e2.getRawY();
                    // Drag bounds use the window's current size: the full screen when big, or a
                    // sixth of it. For example, a 1080-wide screen gives a 180-wide thumbnail.
                    int currentWidth = isBigWindow ? Config.Screenwidth : (Config.Screenwidth / 6);
                    int currentHeight = isBigWindow ? Config.Screenheight : (Config.Screenheight / 6);
                    // Only moves while ACTION_DOWN has set DRAG; ACTION_UP and ACTION_POINTER_UP
                    // reset it to NONE.
                    if (mode == MODE.DRAG) {
                        mLeft = getLeft();
                        mTop = getTop();
                        // Target translation is the translation at onDown plus the finger's total
                        // travel. Example: mLeft 0, start translation 100, finger moved 950 gives
                        // 1050; 1050 + 180 > 1080, so X is clamped to 1080 - 180 - 0 = 900.
                        float offestX = startTranslationX + moveX - startX;
                        // This range test also adds distanceX. If it fails while offestX alone is
                        // in range, neither inner branch matches and X keeps its previous
                        // translation for this event.
                        if (mLeft + distanceX + offestX >= 0 && mLeft + distanceX + offestX + currentWidth <= parentWidth) {
                            if (mLeft + offestX < 0) {
                                setTranslationX(-mLeft);
                            } else if (mLeft + offestX + currentWidth > parentWidth) {
                                setTranslationX(parentWidth - currentWidth - mLeft);
                            } else {
                                setTranslationX(startTranslationX + moveX - startX);
                            }
                        } else {
                            if (mLeft + offestX < 0) {
                                setTranslationX(-mLeft);
                            } else if (mLeft + offestX + currentWidth > parentWidth) {
                                setTranslationX(parentWidth - currentWidth - mLeft);
                            }
                        }
                        mTop = getTop();
                        float offestY = startTranslationY + moveY - startY;
                        // Vertical movement is clamped the same way, with no distanceX term.
                        // Example: parentHeight 1920, thumbnail 320, mTop 0, offestY -40 gives
                        // translation 0.
                        if (mTop + offestY >= 0 && mTop + offestY + currentHeight <= parentHeight) {
                            setTranslationY(offestY);
                        } else {
                            if (mTop + offestY < 0) {
                                setTranslationY(-mTop);
                            } else {
                                setTranslationY(parentHeight - currentHeight - mTop);
                            }
                        }
                    }
                }
                return true;
            }

            @Override
            public void onShowPress(MotionEvent e) {
                super.onShowPress(e);
            }

            // Records the translation at gesture start; onScroll measures every later offset from
            // this base.
            @Override
            public boolean onDown(MotionEvent e) {
                if (onSimpleGuesture != null) {
                    onSimpleGuesture.onDown();
                }
                startTranslationX = getTranslationX();
                startTranslationY = getTranslationY();
                return super.onDown(e);
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return super.onSingleTapUp(e);
            }

            // Fires only once the double-tap timeout has passed without a second tap, so listeners
            // see single taps only.
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (onSimpleGuesture != null) {
                    onSimpleGuesture.onSingleTab();
                }
                return super.onSingleTapConfirmed(e);
            }
        });
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    private OnSimpleGuesture onSimpleGuesture;

    public void setOnSimpleGuesture(OnSimpleGuesture onSimpleGuesture) {
        this.onSimpleGuesture = onSimpleGuesture;
    }

    /**
     * mTouchSlop is the platform's minimum travel for a move to count as a scroll. mDownX and
     * mDownY hold the view-local position of ACTION_DOWN.
     */
    float mTouchSlop;
    float mDownX,mDownY;
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (isScreenLocked) {
            return super.dispatchTouchEvent(event);
        }
        boolean isBig = isBigWindow();
        if (isBig) {
            return super.dispatchTouchEvent(event);
        }
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getActionMasked()) {
            // Returning true without calling super claims the whole sequence for this view, so
            // children never see the down event.
            case MotionEvent.ACTION_DOWN:
                mDownX = x;
                mDownY = y;
                mode = MODE.DRAG;
                return true;
            // A move beyond the touch slop on either axis is consumed here. A smaller move falls
            // through to super. moved is set in both cases.
            case MotionEvent.ACTION_MOVE:
                moved = true;
                if (Math.abs(mDownX - x) >= mTouchSlop) {
                    return true;
                }else if (Math.abs(mDownY - y) >= mTouchSlop) {
                    return true;
                }
                break;
            // On release the thumbnail is pushed to whichever of its four edge distances is
            // smallest, and only along that axis. A second finger lifting (POINTER_UP) also ends
            // the drag and snaps.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                mode = MODE.NONE;
                int currentWidth = isBigWindow ? Config.Screenwidth : (Config.Screenwidth / 6);
                int currentHeight = isBigWindow ? Config.Screenheight : Config.Screenheight / 6;
                float left = getLeft() + getTranslationX();
                float top = getTop() + getTranslationY();
                float rightDistance = parentWidth - left - currentWidth;
                float bottomDistance = parentHeight - top - currentHeight;

                // snap to the nearest edge
                if (left <= rightDistance) {
                    if (top <= bottomDistance) {
                        if (top <= left) {
                            setTranslationY(-getTop());
                        } else {
                            setTranslationX(-getLeft());
                        }
                    } else {
                        if (bottomDistance <= left) {
                            setTranslationY(parentHeight - currentHeight - getTop());
                        } else {
                            setTranslationX(-getLeft());
                        }
                    }
                } else {
                    if (top <= bottomDistance) {
                        if (top <= rightDistance) {
                            setTranslationY(-getTop());
                        } else {
                            setTranslationX(parentWidth - currentWidth - getLeft());
                        }
                    } else {
                        if (bottomDistance <= rightDistance) {
                            setTranslationY(parentHeight - currentHeight - getTop());
                        } else {
                            setTranslationX(parentWidth - currentWidth - getLeft());
                        }
                    }
                }
                // The position reported is layout position plus the translation just applied, that
                // is, the snapped location.
                if (moved && onSimpleGuesture != null) {
                    moved = false;
                    onSimpleGuesture.onUp(getLeft() + getTranslationX(), getTop() + getTranslationY());
                }
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    private int parentWidth;
    private int parentHeight;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isBigWindow()) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    private GestureDetector mGestureDetector;
    private ScaleGestureDetector mScaleDetector;
    /**
     * Layout left and top, read again on each scroll event; translation is always applied relative
     * to them.
     */
    private float mLeft;
    private float mTop;


    /**
     * Image view attached by addPinchImage and resized together with the window by updateWindow.
     */
    private PinchImageView currentPinchImageView;

    public PinchImageView getCurrentPinchImageView() {
        return currentPinchImageView;
    }

    public void setCurrentPinchImageView(PinchImageView currentPinchImageView) {
        this.currentPinchImageView = currentPinchImageView;
    }

    /**
     * Null until the first ACTION_DOWN, so onScroll does nothing before that.
     */
    private MODE mode;

    /**
     * Rebuilds the children for the given mode and stores the mode last. LIVING detaches the
     * SurfaceView by calling removeAllViews on its old parent, which also drops every other child
     * of that parent. The view is then inserted at index 0 so the placeholder and pinch view draw
     * above it. WAIT_LINK leaves any video view in place and shows the wait image. DEFAULT removes
     * every child, video and placeholder included, and re-adds only the pinch view.
     */
    public void updateVideoModel(VIDEO_MODEL videoModel, @NonNull SurfaceView videoView, PinchImageView currentPinchImageView) {
        setCurrentPinchImageView(currentPinchImageView);
        switch (videoModel) {
            case LIVING:
                if (videoView != null) {
                    this.videoView = videoView;
                    if (videoView.getParent() != null) {
                        ((ViewGroup) videoView.getParent()).removeAllViews();
                    }
                    // A small window's surface is marked as a media overlay so it draws above a
                    // full-screen SurfaceView; a big window's surface is not.
                    if(isBigWindow()){
                        changeVideoStream(true);
                        this.videoView.setZOrderMediaOverlay(false);
                    }else {
                        changeVideoStream(false);
                        this.videoView.setZOrderMediaOverlay(true);
                    }
                    this.addView(videoView, 0);
                }
                if (videoCloseImg.getParent() == null) {
                    this.addView(videoCloseImg);
                }
                videoCloseImg.setImageResource(isLocalVideo ? R.drawable.video_self_close_big : R.drawable.video_other_close_big);
                updateVideoClose(videoColse);
                addPinchImage();
                break;
            case WAIT_LINK:
                if (videoCloseImg.getParent() == null) {
                    this.addView(videoCloseImg);
                }
                videoCloseImg.setVisibility(VISIBLE);
                videoCloseImg.setImageResource(R.drawable.video_wait_link_big);
                this.addPinchImage();
                break;
            case DEFAULT:
                this.removeAllViews();
                this.addPinchImage();
                break;
        }
        this.videoModel = videoModel;
    }

    /**
     * Adds the pinch view only when it has no parent at all; if it is attached to some other
     * parent it is left there.
     */
    private void addPinchImage() {
        if (this.currentPinchImageView != null && this.currentPinchImageView.getParent() == null) {
            this.addView(this.currentPinchImageView);
        }
    }

    /**
     * Closed shows the placeholder with the local or remote image chosen by isLocalVideo. Open
     * hides it as INVISIBLE, so it keeps its place in layout.
     */
    public void updateVideoClose(boolean videoClose) {
        this.videoColse = videoClose;
        if (videoCloseImg != null) {
            if (videoClose) {
                videoCloseImg.setImageResource(isLocalVideo ? R.drawable.video_self_close_big : R.drawable.video_other_close_big);
                videoCloseImg.setVisibility(VISIBLE);
            } else {
                videoCloseImg.setVisibility(INVISIBLE);
            }
        }
    }

    /**
     * True when full screen. It selects touch handling, drag bounds, stream type and Z order.
     */
    private boolean isBigWindow = false;

    public void setBigWindow(boolean bigWindow) {
        isBigWindow = bigWindow;
    }

    public boolean isBigWindow() {
        return isBigWindow;
    }

    /**
     * 同时改变 窗口 大小和位置
     */
    public  void updateWindow(boolean big, float x, float y) {
        if (isBigWindow != big || x !=  getTranslationX() || y != getTranslationY()) {
        isBigWindow = big;
        ViewGroup viewGroup = (ViewGroup) this.getParent();
        LayoutParams layoutParams = null;
        LayoutParams currentLayoutParams = null;
        LayoutParams videoViewLayoutParams = null;
        // Big: translation reset, screen-sized and centred, re-added at index 0 so sibling views
        // draw above it.
        if (isBigWindow) {
            setBigWindow(true);
            setTranslationX(0);
            setTranslationY(0);
            layoutParams = new LayoutParams(Config.Screenwidth, Config.Screenheight);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            this.setLayoutParams(layoutParams);
            PinchImageView currentPinchImageView = getCurrentPinchImageView();
            if (currentPinchImageView != null) {
                currentPinchImageView.setBig(true);
                currentPinchImageView.setLayoutParams(layoutParams);
            }
            // The overlay flag is changed while the view is detached from its parent, before it is
            // re-added.
            if (viewGroup != null) {
                viewGroup.removeView(this);
                if(this.videoView != null){
                    this.videoView.setZOrderMediaOverlay(false);
                }
                viewGroup.addView(this, 0);
                if (videoView != null) {

                    videoViewLayoutParams = (LayoutParams) videoView.getLayoutParams();
                    int viewWidth = videoViewLayoutParams.width;
                    int viewHeight = videoViewLayoutParams.height;
                    // canChange(false) is true when the video is currently thumbnail-sized; only
                    // then are the video and pinch view both set to the offset size. Otherwise
                    // only the pinch view is.
                    if (videoViewLayoutParams != null && canChange(videoViewLayoutParams,false)) {
                        videoViewLayoutParams = new LayoutParams(getOffestWidth(), getOffestHeight());
                        videoViewLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                        videoView.setLayoutParams(videoViewLayoutParams);

                        if (currentPinchImageView != null) {
                            currentPinchImageView.setLayoutParams(videoViewLayoutParams);
                        }
                    } else {
                            if (currentPinchImageView != null) {
                                currentLayoutParams = new LayoutParams(getOffestWidth(), getOffestHeight());
                                currentLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                                currentPinchImageView.setLayoutParams(currentLayoutParams);
                            }
                    }
                } else if (currentPinchImageView != null) {
                    currentLayoutParams = new LayoutParams(getOffestWidth(), getOffestHeight());
                    currentLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                    currentPinchImageView.setLayoutParams(currentLayoutParams);
                }
            }
            changeVideoStream(true);
        } else {
            // Small: size is screen / 6, for example 1080x1920 becomes 180x320. The translation is
            // set to x and y, and the view is re-added last so it draws above its siblings.
            setBigWindow(false);
            int nowWidth = (int) (Config.Screenwidth / 6f);
            int nowHeight = (int) (Config.Screenheight / 6f);
            layoutParams = new LayoutParams(nowWidth, nowHeight);
            this.setLayoutParams(layoutParams);
            PinchImageView currentPinchImageView = getCurrentPinchImageView();
            if (currentPinchImageView != null) {
                currentPinchImageView.setBig(false);
                currentPinchImageView.setLayoutParams(layoutParams);
            }
            setTranslationY(y);
            setTranslationX(x);
            if (viewGroup != null) {
                viewGroup.removeView(this);
                if(this.videoView != null){
                    this.videoView.setZOrderMediaOverlay(true);
                }
                viewGroup.addView(this);
                if (videoView != null) {
                    videoViewLayoutParams = (LayoutParams) videoView.getLayoutParams();
                    // canChange(true) is true when the video is near full size; only then are the
                    // video and pinch view both shrunk to a sixth of the offset size.
                    if (videoViewLayoutParams != null && canChange(videoViewLayoutParams,true)) {
                        videoViewLayoutParams = new LayoutParams((int) (getOffestWidth() / 6f), (int) (getOffestHeight() / 6f));
                        videoViewLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                        videoView.setLayoutParams(videoViewLayoutParams);
                        if (currentPinchImageView != null) {
                            currentPinchImageView.setLayoutParams(videoViewLayoutParams);
                        }
                    } else if (currentPinchImageView != null) {
                        currentLayoutParams = new LayoutParams((int) (getOffestWidth() / 6f), (int) (getOffestHeight() / 6f));
                        currentLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                        currentPinchImageView.setLayoutParams(currentLayoutParams);
                    }
                } else if (currentPinchImageView != null) {
                    currentLayoutParams = new LayoutParams((int) (getOffestWidth() / 6f), (int) (getOffestHeight() / 6f));
                    currentLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                    currentPinchImageView.setLayoutParams(currentLayoutParams);
                }
            }
            changeVideoStream(false);
        }
      }
    }

    private RtcEngine mRtcEngine;

    /**
     * The flag names the size being tested for, not the target. true asks whether the params are
     * near full screen: integer screen/size <= 1, so a width of 541 or more on a 1080 screen
     * passes. false asks whether they are thumbnail-sized: screen/size >= 6, for example 1080/180
     * = 6. Either dimension suffices. Non-positive sizes such as MATCH_PARENT return false.
     */
    private boolean canChange(LayoutParams params ,boolean big) {
        if (params != null) {
            if (big) {
                int width = params.width;
                int height = params.height;
                if (width > 0 && height > 0) {
                    if (Config.Screenwidth / width <= 1) {
                        return true;
                    } else if (Config.Screenheight / height <= 1) {
                        return true;
                    }
                }
            } else {
                int width = params.width;
                int height = params.height;
                if (width > 0 && height > 0) {
                    if (Config.Screenwidth / width >= 6) {
                        return true;
                    } else if (Config.Screenheight / height >= 6) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * touch 事件快速 更新 窗口位置
     */
    public void updatePosition(float x, float y){
        if(isBigWindow){
            x = y = 0;
        }
        this.setTranslationY(y);
        this.setTranslationX(x);

    }

    /**
     * Returns early when the size mode is unchanged. Unlike the other overload, it leaves
     * translation alone and does not centre this view. The pinch view is matched to the video size
     * only when its viewid is not the literal "remoteViewId" and equals
     * GlobalConstants.remoteDeviceId.
     */
    public void updateWindow(boolean big) {
        if(isBigWindow == big){
            return;
        }
        isBigWindow = big;
        ViewGroup viewGroup = (ViewGroup) this.getParent();
        LayoutParams layoutParams = null;
        LayoutParams currentLayoutParams = null;
        LayoutParams videoViewLayoutParams = null;
        // Re-added at index 0 so siblings draw above the full-screen window.
        if (isBigWindow) {
            setBigWindow(true);
            layoutParams = new LayoutParams(Config.Screenwidth, Config.Screenheight);
            this.setLayoutParams(layoutParams);
            PinchImageView currentPinchImageView = getCurrentPinchImageView();
            if (currentPinchImageView != null) {
                currentPinchImageView.setBig(true);
                currentPinchImageView.setLayoutParams(layoutParams);
            }
            if (viewGroup != null) {
                viewGroup.removeView(this);
                if(this.videoView != null){
                    this.videoView.setZOrderMediaOverlay(false);
                }
                viewGroup.addView(this, 0);
                if (videoView != null) {
                    videoViewLayoutParams = (LayoutParams) videoView.getLayoutParams();
                    if (videoViewLayoutParams != null && canChange(videoViewLayoutParams,false)) {
                        videoViewLayoutParams = new LayoutParams(getOffestWidth(), getOffestHeight());
                        videoViewLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                        videoView.setLayoutParams(videoViewLayoutParams);

                        if (currentPinchImageView != null) {
                            if(!"remoteViewId".equals(currentPinchImageView.viewid) && GlobalConstants.remoteDeviceId.equals(currentPinchImageView.viewid)){
                                currentPinchImageView.setLayoutParams(videoViewLayoutParams);
                            }
                        }
                    } else {
                        if (currentPinchImageView != null) {
                            if(!"remoteViewId".equals(currentPinchImageView.viewid) && GlobalConstants.remoteDeviceId.equals(currentPinchImageView.viewid)){
                                currentLayoutParams = new LayoutParams(getOffestWidth(), getOffestHeight());
                                currentLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                                currentPinchImageView.setLayoutParams(currentLayoutParams);
                            }
                        }
                    }
                }
            }
            changeVideoStream(true);
        } else {
            // Shrinks to screen / 6 and re-adds last so the thumbnail draws above its siblings.
            setBigWindow(false);
            int nowWidth = (int) (Config.Screenwidth / 6f);
            int nowHeight = (int) (Config.Screenheight / 6f);
            layoutParams = new LayoutParams(nowWidth, nowHeight);
            this.setLayoutParams(layoutParams);
            PinchImageView currentPinchImageView = getCurrentPinchImageView();
            if (currentPinchImageView != null) {
                currentPinchImageView.setBig(false);
                currentPinchImageView.setLayoutParams(layoutParams);
            }
            if (viewGroup != null) {
                viewGroup.removeView(this);
                if(this.videoView != null){
                    this.videoView.setZOrderMediaOverlay(true);
                }
                viewGroup.addView(this);
                if (videoView != null) {
                    videoViewLayoutParams = (LayoutParams) videoView.getLayoutParams();
                    if (videoViewLayoutParams != null && canChange(videoViewLayoutParams,true)) {
                        videoViewLayoutParams = new LayoutParams((int) (getOffestWidth() / 6f), (int) (getOffestHeight() / 6f));
                        videoViewLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                        videoView.setLayoutParams(videoViewLayoutParams);
                        if (currentPinchImageView != null) {
                            if(!"remoteViewId".equals(currentPinchImageView.viewid) && GlobalConstants.remoteDeviceId.equals(currentPinchImageView.viewid)){
                                currentPinchImageView.setLayoutParams(videoViewLayoutParams);
                            }
                        }
                    } else if (currentPinchImageView != null) {
                        if(!"remoteViewId".equals(currentPinchImageView.viewid) && GlobalConstants.remoteDeviceId.equals(currentPinchImageView.viewid)){
                            currentLayoutParams = new LayoutParams((int) (getOffestWidth() / 6f), (int) (getOffestHeight() / 6f));
                            currentLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                            currentPinchImageView.setLayoutParams(currentLayoutParams);
                        }
                    }
                }
            }
            changeVideoStream(false);
        }
    }


    /**
     * 获取高清 标清码流
     */
    private void changeVideoStream(boolean sendBig) {
        if (isLocalVideo) {
            return;
        }
        if (sendBig) {
            if (mRtcEngine != null && videoView != null) {
                Integer id = (Integer) videoView.getTag();
                if (id == null) {
                    return;
                }
                mRtcEngine.setRemoteVideoStreamType(id, 0);
            }
        } else {
            if (mRtcEngine != null && videoView != null) {
                Integer id = (Integer) videoView.getTag();
                if (id == null) {
                    return;
                }
                mRtcEngine.setRemoteVideoStreamType(id, 1);
            }
        }
    }


    private float startTranslationX;
    private float startTranslationY;


    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        return false;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        return false;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {

    }


    /**
     * Callbacks run only while small and unlocked. onDown fires at each gesture start, onSingleTab
     * after a confirmed single tap, and onUp with the snapped position after a release that
     * followed movement.
     */
    public interface  OnSimpleGuesture{
        void onSingleTab();
        void onDown();
        void onUp(float x ,float y);
    }
}
