/*
 * Lets the user drag the four corners of a stretch region and reports each change as corner
 * offsets normalized to the screen size. Two independent sets of corner offsets are kept, a local
 * one and a remote one, and isRemote chooses which set touch gestures edit, save and report. Each
 * set has a current value and a baseline: onTouchEvent picks a corner on finger down, the
 * GestureDetector's onScroll adds the total drag to that corner's baseline, and ACTION_UP commits
 * the current values as the new baseline. saveScaleData and restoreSaveData keep a third snapshot
 * per set, and savePerspective and getVideoScaleData convert between offsets and absolute
 * normalized corner points.
 */
package com.talvirio.classroom.view;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.welravel.base.utils.DensityUtil;
import com.talvirio.classroom.R;
import com.talvirio.classroom.bean.Point;

public class SingleScaleView extends FrameLayout {
    /**
     * Corner indicator views from the inflated layout; only the visibility setters use them, and
     * those setters do not check for null.
     */
    private View mImageLeftTop;
    private View mImageRightTop;
    private View mImageLeftBottom;
    private View mImageRightBottom;
    private GestureDetector mGestureDetector;
    /**
     * Corner being dragged: 0 left-top, 1 right-top, 2 left-bottom, 3 right-bottom, and -1 for
     * none, which makes onScroll's switch change nothing.
     */
    private int zoomMode = -1;
    // 手指按下时的坐标(dp)
    float mDownX;
    float mDownY;
    //拖拉照片模式
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;
    /**
     * Set to DRAG on ACTION_DOWN and back to NONE on ACTION_UP or a reset; onScroll changes
     * corners only while it is DRAG.
     */
    private int mode = NONE;
    // 宽度
    private int screenWidth;//手机左右按比例拉伸
    private int screenHeight;//影幕上下按比例拉伸
    private OnScaleListener onScaleListener;
    private boolean isRemote = false;//是否远程刷新 不走本地

    /**
     * Current local corner offsets in dp from each corner's resting position; all zeros means no
     * stretch, and the right and bottom offsets are measured from the right and bottom edges.
     */
    private float leftTopX = 0.0f;
    private float leftTopY = 0.0f;
    private float rightTopX = 0.0f;
    private float rightTopY = 0.0f;
    private float leftBottomX = 0.0f;
    private float leftBottomY = 0.0f;
    private float rightBottomX = 0.0f;
    private float rightBottomY = 0.0f;

    /**
     * Local baseline for a drag: onScroll computes current = baseline + total finger movement, so
     * the baseline must stay fixed until ACTION_UP commits the result.
     */
    private float leftTopXOld = 0.0f;
    private float leftTopYOld = 0.0f;
    private float rightTopXOld = 0.0f;
    private float rightTopYOld = 0.0f;
    private float leftBottomXOld = 0.0f;
    private float leftBottomYOld = 0.0f;
    private float rightBottomXOld = 0.0f;
    private float rightBottomYOld = 0.0f;

    //用于保存本地
    private float leftTopXSave = 0.0f;
    private float leftTopYSave = 0.0f;
    private float rightTopXSave = 0.0f;
    private float rightTopYSave = 0.0f;
    private float leftBottomXSave = 0.0f;
    private float leftBottomYSave = 0.0f;
    private float rightBottomXSave = 0.0f;
    private float rightBottomYSave = 0.0f;

    /*视频拉伸 开始*/
    private float leftTopXRemote = 0.0f;
    private float leftTopYRemote = 0.0f;
    private float rightTopXRemote = 0.0f;
    private float rightTopYRemote = 0.0f;
    private float leftBottomXRemote = 0.0f;
    private float leftBottomYRemote = 0.0f;
    private float rightBottomXRemote = 0.0f;
    private float rightBottomYRemote = 0.0f;

    /**
     * Remote baseline, with the same role during a drag as the local baseline.
     */
    private float leftTopXOldRemote = 0.0f;
    private float leftTopYOldRemote = 0.0f;
    private float rightTopXOldRemote = 0.0f;
    private float rightTopYOldRemote = 0.0f;
    private float leftBottomXOldRemote = 0.0f;
    private float leftBottomYOldRemote = 0.0f;
    private float rightBottomXOldRemote = 0.0f;
    private float rightBottomYOldRemote = 0.0f;
    /*视频拉伸 结束*/


    /*自动拉伸保存数据 开始*/
    private float leftTopXSaveRemote = 0.0f;
    private float leftTopYSaveRemote = 0.0f;
    private float rightTopXSaveRemote = 0.0f;
    private float rightTopYSaveRemote = 0.0f;
    private float leftBottomXSaveRemote = 0.0f;
    private float leftBottomYSaveRemote = 0.0f;
    private float rightBottomXSaveRemote = 0.0f;
    private float rightBottomYSaveRemote = 0.0f;
    /*自动拉伸保存数据 结束*/

    private boolean enable = false;//视频拉伸时用户是否可手动拉伸


    public SingleScaleView(Context context) {
        super(context);
        init();
    }

    public SingleScaleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SingleScaleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * The layout is chosen from the orientation at construction time. Screen size and layout are
     * both fixed for the life of this instance.
     */
    private void init() {

        Configuration configuration = getContext().getResources().getConfiguration();
        screenWidth = configuration.screenWidthDp;
        screenHeight = configuration.screenHeightDp;
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //横屏
            inflate(getContext(), R.layout.classroom_view_singlescale_landscape, this);
        } else {
            //竖屏
            inflate(getContext(), R.layout.classroom_view_singlescale_portrait, this);
        }

        mImageLeftTop = findViewById(R.id.image_leftTop);
        mImageRightTop = findViewById(R.id.image_rightTop);
        mImageLeftBottom = findViewById(R.id.image_leftBottom);
        mImageRightBottom = findViewById(R.id.image_rightBottom);

        // Only onScroll does any work. Its first event is the gesture's down event, which gives
        // the drag its fixed starting point.
        mGestureDetector = new GestureDetector(getContext(), new GestureDetector.OnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return false;
            }

            @Override
            public void onShowPress(MotionEvent e) {

            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

                // Raw screen coordinates of the down and current events give the total movement
                // since the finger went down, not the per-step distanceX/distanceY, which is why
                // the result is added to the baseline and not to the current value.
                float originalX = e1.getRawX();
                float originalY = e1.getRawY();
                float movedX = e2.getRawX();
                float movedY = e2.getRawY();
                float transedX = DensityUtil.px2dip(getContext(), (movedX - originalX));
                float transedY = DensityUtil.px2dip(getContext(), (movedY - originalY));

                // A scroll with no quadrant chosen (zoomMode -1) still reports through the
                // listener, but every value is unchanged.
                if (mode == DRAG) {
                    switch (zoomMode) {
                        case 0://左上角
                            if (isRemote) {
                                leftTopXRemote = leftTopXOldRemote + transedX;
                                leftTopYRemote = leftTopYOldRemote + transedY;
                            } else {
                                leftTopX = leftTopXOld + transedX;
                                leftTopY = leftTopYOld + transedY;
                            }
                            break;
                        case 1://右上角
                            if (isRemote) {
                                rightTopXRemote = rightTopXOldRemote + transedX;
                                rightTopYRemote = rightTopYOldRemote + transedY;
                            } else {
                                rightTopX = rightTopXOld + transedX;
                                rightTopY = rightTopYOld + transedY;
                            }
                            break;
                        case 2://左下角
                            if (isRemote) {
                                leftBottomXRemote = leftBottomXOldRemote + transedX;
                                leftBottomYRemote = leftBottomYOldRemote + transedY;
                            } else {
                                leftBottomX = leftBottomXOld + transedX;
                                leftBottomY = leftBottomYOld + transedY;
                            }
                            break;
                        case 3://右下角
                            if (isRemote) {
                                rightBottomXRemote = rightBottomXOldRemote + transedX;
                                rightBottomYRemote = rightBottomYOldRemote + transedY;
                            } else {
                                rightBottomX = rightBottomXOld + transedX;
                                rightBottomY = rightBottomYOld + transedY;
                            }
                            break;
                    }

                    // Offsets are divided by the dp screen size before reporting. For example, a
                    // 40 dp drag on a 400 dp wide screen reports 0.1.
                    if (isRemote) {
                        if (onScaleListener != null) {
                            onScaleListener.onScale(leftTopXRemote / (float) screenWidth, leftTopYRemote / (float) screenHeight, rightTopXRemote / (float) screenWidth, rightTopYRemote / (float) screenHeight, leftBottomXRemote / (float) screenWidth,
                                    leftBottomYRemote / (float) screenHeight, rightBottomXRemote / (float) screenWidth, rightBottomYRemote / (float) screenHeight);
                        }
                    } else {
                        if (onScaleListener != null) {
                            onScaleListener.onScale(leftTopX / (float) screenWidth, leftTopY / (float) screenHeight, rightTopX / (float) screenWidth, rightTopY / (float) screenHeight, leftBottomX / (float) screenWidth,
                                    leftBottomY / (float) screenHeight, rightBottomX / (float) screenWidth, rightBottomY / (float) screenHeight);
                        }
                    }
                }

                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {

            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return false;
            }
        });

    }


    /**
     * Loads one of two preset local offset sets, scaled to this screen, and makes it the baseline
     * so the next drag starts from it. The snapshot is left unchanged, and the remote set is never
     * touched.
     */
    public void autoScale(boolean isForwardCamera) {
        // Scale factors relative to a 768 by 1024 dp reference size. For example, a 384 dp width
        // gives 0.5, so leftTopX in the first branch becomes 64 * 0.5 / 4 = 8.
        float screenWidth2 = this.screenWidth/768.0f;
        float screenHeight2 = this.screenHeight/1024.0f;
        if (!isForwardCamera) {
            leftTopX = 64.0f*screenWidth2/4;
            leftTopY = 242.0f*screenHeight2/4;
            rightTopX = 0.0f;
            rightTopY = 0.0f;
            leftBottomX = 56.5f*screenWidth2/4;
            leftBottomY = -316.0f*screenHeight2/4;
            rightBottomX = 0.0f;
            rightBottomY = 0.0f;
        } else {
            leftTopX = 0.0f;
            leftTopY = 0.0f;
            rightTopX = 0.0f;
            rightTopY = 0.0f;
            leftBottomX = -256.5f*screenWidth2;
            leftBottomY = 472.5f*screenHeight2;
            rightBottomX = 256.0f*screenWidth2;
            rightBottomY = 398.0f*screenHeight2;
        }
        // Without this copy, the first drag after autoScale would start from the previous baseline
        // and undo the preset.
        leftTopXOld = leftTopX;
        leftTopYOld = leftTopY;
        rightTopXOld = rightTopX;
        rightTopYOld = rightTopY;
        leftBottomXOld = leftBottomX;
        leftBottomYOld = leftBottomY;
        rightBottomXOld = rightBottomX;
        rightBottomYOld = rightBottomY;
        if (onScaleListener != null) {
            onScaleListener.onScale(leftTopX / (float) screenWidth, leftTopY / (float) screenHeight, rightTopX / (float) screenWidth, rightTopY / (float) screenHeight, leftBottomX / (float) screenWidth,
                    leftBottomY / (float) screenHeight, rightBottomX / (float) screenWidth, rightBottomY / (float) screenHeight);
        }
    }

    /**
     * Copies the chosen set's snapshot into both its baseline and its current value, then reports
     * it. This undoes any drags or resets made after the last save.
     */
    public void restoreSaveData(boolean isRemote) {
        // The parameter shadows the isRemote field and decides which set is restored; the field is
        // not changed.
        if (isRemote) {
            leftTopXOldRemote = leftTopXSaveRemote;
            leftTopYOldRemote = leftTopYSaveRemote;
            rightTopXOldRemote = rightTopXSaveRemote;
            rightTopYOldRemote = rightTopYSaveRemote;
            leftBottomXOldRemote = leftBottomXSaveRemote;
            leftBottomYOldRemote = leftBottomYSaveRemote;
            rightBottomXOldRemote = rightBottomXSaveRemote;
            rightBottomYOldRemote = rightBottomYSaveRemote;
            leftTopXRemote = leftTopXOldRemote;
            leftTopYRemote = leftTopYOldRemote;
            rightTopXRemote = rightTopXOldRemote;
            rightTopYRemote = rightTopYOldRemote;
            leftBottomXRemote = leftBottomXOldRemote;
            leftBottomYRemote = leftBottomYOldRemote;
            rightBottomXRemote = rightBottomXOldRemote;
            rightBottomYRemote = rightBottomYOldRemote;
            if (onScaleListener != null) {
                onScaleListener.onScale(leftTopXRemote / (float) screenWidth, leftTopYRemote / (float) screenHeight, rightTopXRemote / (float) screenWidth, rightTopYRemote / (float) screenHeight, leftBottomXRemote / (float) screenWidth,
                        leftBottomYRemote / (float) screenHeight, rightBottomXRemote / (float) screenWidth, rightBottomYRemote / (float) screenHeight);
            }
        } else {
            leftTopXOld = leftTopXSave;
            leftTopYOld = leftTopYSave;
            rightTopXOld = rightTopXSave;
            rightTopYOld = rightTopYSave;
            leftBottomXOld = leftBottomXSave;
            leftBottomYOld = leftBottomYSave;
            rightBottomXOld = rightBottomXSave;
            rightBottomYOld = rightBottomYSave;
            leftTopX = leftTopXOld;
            leftTopY = leftTopYOld;
            rightTopX = rightTopXOld;
            rightTopY = rightTopYOld;
            leftBottomX = leftBottomXOld;
            leftBottomY = leftBottomYOld;
            rightBottomX = rightBottomXOld;
            rightBottomY = rightBottomYOld;
            if (onScaleListener != null) {
                onScaleListener.onScale(leftTopX / (float) screenWidth, leftTopY / (float) screenHeight, rightTopX / (float) screenWidth, rightTopY / (float) screenHeight, leftBottomX / (float) screenWidth,
                        leftBottomY / (float) screenHeight, rightBottomX / (float) screenWidth, rightBottomY / (float) screenHeight);
            }
        }

    }

    /**
     * Unlike restoreSaveData and resetScale, this uses the isRemote field, so it snapshots
     * whichever set touch gestures are currently editing.
     */
    public void saveScaleData() {
        if (isRemote) {
            leftTopXSaveRemote = leftTopXRemote;
            leftTopYSaveRemote = leftTopYRemote;
            rightTopXSaveRemote = rightTopXRemote;
            rightTopYSaveRemote = rightTopYRemote;
            leftBottomXSaveRemote = leftBottomXRemote;
            leftBottomYSaveRemote = leftBottomYRemote;
            rightBottomXSaveRemote = rightBottomXRemote;
            rightBottomYSaveRemote = rightBottomYRemote;
        } else {
            leftTopXSave = leftTopX;
            leftTopYSave = leftTopY;
            rightTopXSave = rightTopX;
            rightTopYSave = rightTopY;
            leftBottomXSave = leftBottomX;
            leftBottomYSave = leftBottomY;
            rightBottomXSave = rightBottomX;
            rightBottomYSave = rightBottomY;
        }

    }

    /**
     * Zeros the remote current and baseline values and ends any drag in progress, but keeps the
     * remote snapshot so restoreSaveData(true) can still bring it back. It does not notify the
     * listener.
     */
    public void resetRemoteScaleData() {
        /*视频拉伸 开始*/
        leftTopXRemote = 0.0f;
        leftTopYRemote = 0.0f;
        rightTopXRemote = 0.0f;
        rightTopYRemote = 0.0f;
        leftBottomXRemote = 0.0f;
        leftBottomYRemote = 0.0f;
        rightBottomXRemote = 0.0f;
        rightBottomYRemote = 0.0f;

        leftTopXOldRemote = 0.0f;
        leftTopYOldRemote = 0.0f;
        rightTopXOldRemote = 0.0f;
        rightTopYOldRemote = 0.0f;
        leftBottomXOldRemote = 0.0f;
        leftBottomYOldRemote = 0.0f;
        rightBottomXOldRemote = 0.0f;
        rightBottomYOldRemote = 0.0f;
        mode = NONE;
        zoomMode = -1;
        /*视频拉伸 结束*/

    }

    /**
     * Local counterpart of resetRemoteScaleData, with the same effect on mode and zoomMode. The
     * local snapshot is kept.
     */
    private void resetLocalData() {
        leftTopX = 0.0f;
        leftTopY = 0.0f;
        rightTopX = 0.0f;
        rightTopY = 0.0f;
        leftBottomX = 0.0f;
        leftBottomY = 0.0f;
        rightBottomX = 0.0f;
        rightBottomY = 0.0f;

        leftTopXOld = 0.0f;
        leftTopYOld = 0.0f;
        rightTopXOld = 0.0f;
        rightTopYOld = 0.0f;
        leftBottomXOld = 0.0f;
        leftBottomYOld = 0.0f;
        rightBottomXOld = 0.0f;
        rightBottomYOld = 0.0f;
        mode = NONE;
        zoomMode = -1;
    }

    /**
     * Resets the set chosen by the parameter and then reports it, so the listener receives eight
     * zeros.
     */
    public void resetScale(boolean isRemote) {
        if (isRemote) {
            //重置数据
            resetRemoteScaleData();
            if (onScaleListener != null) {
                onScaleListener.onScale(leftTopXRemote / (float) screenWidth, leftTopYRemote / (float) screenHeight, rightTopXRemote / (float) screenWidth, rightTopYRemote / (float) screenHeight, leftBottomXRemote / (float) screenWidth,
                        leftBottomYRemote / (float) screenHeight, rightBottomXRemote / (float) screenWidth, rightBottomYRemote / (float) screenHeight);
            }
        } else {
            resetLocalData();
            if (onScaleListener != null) {
                onScaleListener.onScale(leftTopX / (float) screenWidth, leftTopY / (float) screenHeight, rightTopX / (float) screenWidth, rightTopY / (float) screenHeight, leftBottomX / (float) screenWidth,
                        leftBottomY / (float) screenHeight, rightBottomX / (float) screenWidth, rightBottomY / (float) screenHeight);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When disabled, touch handling falls back to FrameLayout's default result, so the view
        // may not receive the rest of the gesture.
        if(!enable) {
            return super.onTouchEvent(event);
        }
        // The detector is fed first and sees every event, so a MOVE updates corners through
        // onScroll before the switch below runs.
        mGestureDetector.onTouchEvent(event);
        // Converted with px2dip so the values can be compared with the dp screen size. They are
        // view-local coordinates, but the comparison uses half of the whole screen.
        float x = DensityUtil.px2dip(getContext(), event.getX());
        float y = DensityUtil.px2dip(getContext(), event.getY());
        // 通过与运算保留最后八位 MotionEvent.ACTION_MASK = 255
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            // 手指压下屏幕
            case MotionEvent.ACTION_DOWN:
                mDownX = x;
                mDownY = y;
                mode = DRAG;
                // The quadrant of the down point picks the corner. A down exactly on a midline
                // matches no branch, so zoomMode keeps its previous value while mode is still
                // DRAG.
                if (mDownX < screenWidth * 0.5 && mDownY < screenHeight * 0.5) {
                    zoomMode = 0;//移动的左上角
                    return true;
                }
                if (mDownX > screenWidth * 0.5 && mDownY < screenHeight * 0.5) {
                    zoomMode = 1;//移动的右上角
                    return true;
                }

                if (mDownX < screenWidth * 0.5 && mDownY > screenHeight * 0.5) {
                    zoomMode = 2;//移动的左下角
                    return true;
                }
                if (mDownX > screenWidth * 0.5 && mDownY > screenHeight * 0.5) {
                    zoomMode = 3;//移动的右下角
                    return true;
                }
                break;
            // Commits the drag by moving the current values into the baseline of the set chosen by
            // isRemote. Other actions, including ACTION_CANCEL, leave the baseline untouched.
            case MotionEvent.ACTION_UP:
                if (isRemote) {
                    leftTopXOldRemote = leftTopXRemote;
                    leftTopYOldRemote = leftTopYRemote;
                    rightTopXOldRemote = rightTopXRemote;
                    rightTopYOldRemote = rightTopYRemote;
                    leftBottomXOldRemote = leftBottomXRemote;
                    leftBottomYOldRemote = leftBottomYRemote;
                    rightBottomXOldRemote = rightBottomXRemote;
                    rightBottomYOldRemote = rightBottomYRemote;
                } else {
                    leftTopXOld = leftTopX;
                    leftTopYOld = leftTopY;
                    rightTopXOld = rightTopX;
                    rightTopYOld = rightTopY;
                    leftBottomXOld = leftBottomX;
                    leftBottomYOld = leftBottomY;
                    rightBottomXOld = rightBottomX;
                    rightBottomYOld = rightBottomY;
                }

                mode = NONE;
                break;
            default:
                break;
        }
        // Returning true for every action while enabled keeps this view receiving the rest of the
        // gesture.
        return true;
    }


    /**
     * Turns four absolute normalized corner points (left-top, right-top, left-bottom,
     * right-bottom, each from 0 to 1) into local offsets. It writes them as the current values,
     * the baseline and the snapshot. A null array or one with fewer than four points changes
     * nothing, and the listener is not called.
     */
    public void savePerspective(Point[] points) {
        if (points != null && points.length >= 4) {
            leftTopX = points[0].x * (float) screenWidth;
            leftTopY = points[0].y * (float) screenHeight;
            // Right and bottom coordinates are made relative to their own edge. For example, x =
            // 0.9 on a 400 dp wide screen gives (0.9 - 1) * 400 = -40 dp, and x = 1.0 gives 0.
            rightTopX = (points[1].x - 1.0f) * (float) screenWidth;
            rightTopY = points[1].y * (float) screenHeight;
            leftBottomX = points[2].x * (float) screenWidth;
            leftBottomY = (points[2].y - 1.0f) * (float) screenHeight;
            rightBottomX = (points[3].x - 1.0f) * (float) screenWidth;
            rightBottomY = (points[3].y - 1.0f) * (float) screenHeight;

            leftTopXOld = leftTopX;
            leftTopYOld = leftTopY;
            rightTopXOld = rightTopX;
            rightTopYOld = rightTopY;
            leftBottomXOld = leftBottomX;
            leftBottomYOld = leftBottomY;
            rightBottomXOld = rightBottomX;
            rightBottomYOld = rightBottomY;

            // Setting the snapshot too means a later restoreSaveData(false) returns to these
            // points, not to an older save.
            leftTopXSave = leftTopX;
            leftTopYSave = leftTopY;
            rightTopXSave = rightTopX;
            rightTopYSave = rightTopY;
            leftBottomXSave = leftBottomX;
            leftBottomYSave = leftBottomY;
            rightBottomXSave = rightBottomX;
            rightBottomYSave = rightBottomY;
        }
    }

    /**
     * Inverse of savePerspective's mapping, applied to the remote current values. It always
     * returns a new array of four absolute normalized points in the same corner order.
     */
    public Point[] getVideoScaleData() {
        Point[] videoPoints = new Point[4];
        videoPoints[0] = new Point(leftTopXRemote / (float) screenWidth, leftTopYRemote / (float) screenHeight);
        // For example, rightTopXRemote = -40 on a 400 dp wide screen gives (-40 + 400) / 400 =
        // 0.9. With all offsets zero, the corners are (0,0), (1,0), (0,1) and (1,1).
        videoPoints[1] = new Point((rightTopXRemote + (float) screenWidth) / (float) screenWidth, rightTopYRemote / (float) screenHeight);
        videoPoints[2] = new Point(leftBottomXRemote / (float) screenWidth, (leftBottomYRemote + (float) screenHeight) / (float) screenHeight);
        videoPoints[3] = new Point((rightBottomXRemote + (float) screenWidth) / (float) screenWidth, (rightBottomYRemote + (float) screenHeight) / (float) screenHeight);
        return videoPoints;
    }


    /**
     * Clears only the local set, keeps its snapshot, and does not notify the listener.
     */
    public void reset() {
        resetLocalData();
    }


    public void setIndicatorImageVisible() {
        mImageLeftTop.setVisibility(VISIBLE);
        mImageLeftBottom.setVisibility(VISIBLE);
        mImageRightBottom.setVisibility(VISIBLE);
        mImageRightTop.setVisibility(VISIBLE);
    }


    /**
     * GONE takes the indicators out of layout as well as hiding them.
     */
    public void setIndicatorImageInvisible() {
        mImageLeftTop.setVisibility(GONE);
        mImageLeftBottom.setVisibility(GONE);
        mImageRightBottom.setVisibility(GONE);
        mImageRightTop.setVisibility(GONE);
    }


    public void setOnScaleListener(OnScaleListener onScaleListener) {
        this.onScaleListener = onScaleListener;
    }


    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    /**
     * Changes which set later drags, saveScaleData and ACTION_UP use. onScroll checks this flag on
     * every scroll step, so a change during a drag takes effect immediately.
     */
    public void setRemote(boolean remote) {
        isRemote = remote;
    }

    public boolean getRemote() {
        return isRemote;
    }

    /**
     * Receives the eight corner offsets, each divided by the screen width (x) or height (y) in dp.
     * These are offsets, not the absolute points returned by getVideoScaleData.
     */
    public interface OnScaleListener {
        void onScale(float leftTopX, float leftTopY, float rightTopX, float rightTopY, float leftBottomX, float leftBottomY, float rightBottomX, float rightBottomY);
    }

}
