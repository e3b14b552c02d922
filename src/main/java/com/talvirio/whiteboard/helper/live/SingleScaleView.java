/*
 * Lets the user drag the four corners of a perspective quad over a video, and passes the result on
 * to a listener and to video pre-processing. Corner positions are kept in dip as offsets from each
 * corner's own resting screen corner. There are two independent sets, local and remote, chosen by
 * the isRemote flag, and each set has a live value, an Old baseline and a Save snapshot. A
 * touch-down picks the corner by screen quadrant. The gesture detector's scroll then adds the
 * finger's total movement to that corner's baseline, and touch-up commits the result as the new
 * baseline. scaleVideo and getVideoScaleData convert between these offsets and the absolute screen
 * fractions carried in ArtVideoPerspectiveBean.
 */
package com.talvirio.whiteboard.helper.live;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.talvirio.whiteboard.helper.bean.newer.ArtPointInfoBean;
import com.talvirio.whiteboard.helper.bean.newer.ArtVideoPerspectiveBean;
import com.talvirio.whiteboard.helper.utils.Config;
import com.talvirio.whiteboard.helper.utils.DensityUtil;
import com.talvirio.whiteboard.helper.videojni.VideoPreProcessing;

public class SingleScaleView extends FrameLayout {


    private static final int NONE = 0;
    /**
     * 拖动
     */
    private static final int DRAG = 1;
    /**
     * 缩放
     */
    private static final int ZOOM = 2;

    /**
     * Index of the corner being dragged: 0 top-left, 1 top-right, 2 bottom-left, 3 bottom-right,
     * and -1 for none. A touch-down exactly on a half line matches no quadrant and leaves the
     * previous value in place.
     */
    private int zoomMode = -1;
    /**
     * DRAG from touch-down until touch-up and NONE otherwise; only DRAG lets onScroll move a
     * corner.
     */
    private int mode = NONE;
    private boolean isRemote = false;


    /**本地的坐标数据**/
    private float leftTopX = 0;
    private float leftTopY = 0;
    private float rightTopX = 0;
    private float rightTopY = 0;
    private float leftBottomX = 0;
    private float leftBottomY = 0;
    private float rightBottomX = 0;
    private float rightBottomY = 0;

    /**
     * Baseline for the local corners. A drag adds the finger's total movement since touch-down to
     * these, so they must change only when a drag ends or corners are set in code; updating them
     * mid-drag would add the same movement twice.
     */
    private float leftTopXOld = 0;
    private float leftTopYOld = 0;
    private float rightTopXOld = 0;
    private float rightTopYOld = 0;
    private float leftBottomXOld = 0;
    private float leftBottomYOld = 0;
    private float rightBottomXOld = 0;
    private float rightBottomYOld = 0;

    /**
     * Snapshot of the local corners, written by saveScaleData or a type-2 scaleVideo and read back
     * by restoreSaveData. The reset methods leave it untouched.
     */
    private float leftTopXSave = 0;
    private float leftTopYSave = 0;
    private float rightTopXSave = 0;
    private float rightTopYSave = 0;
    private float leftBottomXSave = 0;
    private float leftBottomYSave = 0;
    private float rightBottomXSave = 0;
    private float rightBottomYSave = 0;
    /**远端的坐标数据**/
    private float leftTopXRemote = 0;
    private float leftTopYRemote = 0;
    private float rightTopXRemote = 0;
    private float rightTopYRemote = 0;
    private float leftBottomXRemote = 0;
    private float leftBottomYRemote = 0;
    private float rightBottomXRemote = 0;
    private float rightBottomYRemote = 0;

    /**
     * Baseline for the remote corners, kept by the same rule as the local baseline.
     */
    private float leftTopXOldRemote = 0;
    private float leftTopYOldRemote = 0;
    private float rightTopXOldRemote = 0;
    private float rightTopYOldRemote = 0;
    private float leftBottomXOldRemote = 0;
    private float leftBottomYOldRemote = 0;
    private float rightBottomXOldRemote = 0;
    private float rightBottomYOldRemote = 0;

    /**
     * Snapshot of the remote corners, written by saveScaleData while isRemote is true.
     */
    private float leftTopXSaveRemote = 0;
    private float leftTopYSaveRemote = 0;
    private float rightTopXSaveRemote = 0;
    private float rightTopYSaveRemote = 0;
    private float leftBottomXSaveRemote = 0;
    private float leftBottomYSaveRemote = 0;
    private float rightBottomXSaveRemote = 0;
    private float rightBottomYSaveRemote = 0;




    private OnScaleListener onScaleListener;
    private GestureDetector mGestureDetector;
    /**
     * Created lazily by scaleVideo while it is still null.
     */
    public VideoPreProcessing videoPreProcessing;

    public SingleScaleView(@NonNull Context context) {
        super(context);
        init();
    }

    public SingleScaleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SingleScaleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    /**
     * Selects which corner set drags move, touch-up commits and saveScaleData snapshots.
     */
    public void setRemote(boolean isRemote){
        this.isRemote = isRemote;
    }
    /**
     * Screen size in dip, read from Config by init; all corner offsets use the same unit. Every
     * division by these yields Infinity or NaN if they are zero.
     */
    private int screenWidth;
    private int screenHeight;

    /**
     * When false, onTouchEvent hands events to FrameLayout and no corner moves.
     */
    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    /**
     * Overwrites the local live corners and their baseline with one of two preset layouts scaled
     * from a 768 by 1024 reference, then notifies the listener. With screenWidth 384, screenRatioX
     * is 0.5, so the non-local leftTopX becomes 64 * 0.5 / 4 = 8. Neither branch touches the
     * remote set or the Save snapshot.
     */
    public void autoScale(boolean isLocal){
        float screenRatioX = screenWidth / 768.0f;
        float screenRatioY = screenHeight / 1024.0f;
        if(!isLocal) {
            leftTopX = 64f * screenRatioX / 4.0f;
            leftTopY = 242f * screenRatioY / 4.0f;
            rightTopX = 0f;
            rightTopY = 0f;
            leftBottomX = 56.5f * screenRatioX / 4.0f;
            leftBottomY = -316f * screenRatioY / 4.0f;
            rightBottomX = 0f;
            rightBottomY = 0f;
        }else{
            leftTopX = 0;
            leftTopY = 0;
            rightTopX = 0f;
            rightTopY = 0f;
            leftBottomX = -256.5f * screenRatioX ;
            leftBottomY = 472.5f * screenRatioY ;
            rightBottomX = 256f * screenRatioX;
            rightBottomY = 398f * screenRatioY;
        }

        // Syncing the baseline keeps the next drag from jumping back to the positions before
        // autoScale.
        leftTopXOld = leftTopX;
        leftTopYOld = leftTopY;
        rightTopXOld = rightTopX;
        rightTopYOld = rightTopY;
        leftBottomXOld = leftBottomX;
        leftBottomYOld = leftBottomY;
        rightBottomXOld = rightBottomX;
        rightBottomYOld = rightBottomY;
        if (onScaleListener != null) {
            onScaleListener.onScale(leftTopX / screenWidth, leftTopY / screenHeight, rightTopX / screenWidth, rightTopY / screenHeight,
                    leftBottomX / screenWidth, leftBottomY / screenHeight, rightBottomX / screenWidth, rightBottomY / screenHeight);
        }

    }

    /**
     * Copies the snapshot into both the live values and the baseline, so a later drag continues
     * from the restored positions. The parameter, not the isRemote field, picks the set. With no
     * listener, the values are still restored but not reported.
     */
    public void restoreSaveData(boolean isRemote)  {
        if(isRemote){
            leftTopXOldRemote = leftTopXSaveRemote;
            leftTopYOldRemote = leftTopYSaveRemote;
            rightTopXOldRemote = rightTopXSaveRemote;
            rightTopYOldRemote = rightTopYSaveRemote;
            leftBottomXOldRemote = leftBottomXSaveRemote;
            leftBottomYOldRemote = leftBottomYSaveRemote;
            rightBottomXOldRemote = rightBottomXSaveRemote;
            rightBottomYOldRemote = rightBottomYSaveRemote;

            leftTopXRemote = leftTopXSaveRemote;
            leftTopYRemote = leftTopYSaveRemote;
            rightTopXRemote = rightTopXSaveRemote;
            rightTopYRemote = rightTopYSaveRemote;
            leftBottomXRemote = leftBottomXSaveRemote;
            leftBottomYRemote = leftBottomYSaveRemote;
            rightBottomXRemote = rightBottomXSaveRemote;
            rightBottomYRemote = rightBottomYSaveRemote;

            if(onScaleListener == null){
                return;
            }
            onScaleListener.onScale(leftTopXRemote / screenWidth, leftTopYRemote / screenHeight, rightTopXRemote / screenWidth, rightTopYRemote / screenHeight,
                    leftBottomXRemote / screenWidth, leftBottomYRemote / screenHeight, rightBottomXRemote / screenWidth, rightBottomYRemote / screenHeight);

        }else {
            leftTopXOld = leftTopXSave;
            leftTopYOld = leftTopYSave;
            rightTopXOld = rightTopXSave;
            rightTopYOld = rightTopYSave;
            leftBottomXOld = leftBottomXSave;
            leftBottomYOld = leftBottomYSave;
            rightBottomXOld = rightBottomXSave;
            rightBottomYOld = rightBottomYSave;

            leftTopX = leftTopXSave;
            leftTopY = leftTopYSave;
            rightTopX = rightTopXSave;
            rightTopY = rightTopYSave;
            leftBottomX = leftBottomXSave;
            leftBottomY = leftBottomYSave;
            rightBottomX = rightBottomXSave;
            rightBottomY = rightBottomYSave;
            if(onScaleListener == null){
                return;
            }
            onScaleListener.onScale(leftTopX / screenWidth, leftTopY / screenHeight, rightTopX / screenWidth, rightTopY / screenHeight,
                    leftBottomX / screenWidth, leftBottomY / screenHeight, rightBottomX / screenWidth, rightBottomY / screenHeight);
        }

    }

    /**
     * Snapshots the live corners of the set chosen by the isRemote field, not by a parameter.
     */
    public void saveScaleData(){
        if(isRemote){
            leftTopXSaveRemote = leftTopXRemote;
            leftTopYSaveRemote = leftTopYRemote;
            rightTopXSaveRemote = rightTopXRemote;
            rightTopYSaveRemote = rightTopYRemote;
            leftBottomXSaveRemote = leftBottomXRemote;
            leftBottomYSaveRemote = leftBottomYRemote;
            rightBottomXSaveRemote = rightBottomXRemote;
            rightBottomYSaveRemote = rightBottomYRemote;
        }else{
            leftTopXSave = leftTopX ;
            leftTopYSave = leftTopY ;
            rightTopXSave = rightTopX ;
            rightTopYSave = rightTopY ;
            leftBottomXSave = leftBottomX ;
            leftBottomYSave = leftBottomY ;
            rightBottomXSave = rightBottomX ;
            rightBottomYSave = rightBottomY ;
        }

    }



    public void setOnScaleListener(OnScaleListener onScaleListener) {
        this.onScaleListener = onScaleListener;
    }

    /**
     * Runs from every constructor. It converts the screen size to dip so it matches the converted
     * touch coordinates, then builds the gesture detector whose scroll callback moves corners.
     */
    public void init() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int mScreenWidth = dm.widthPixels;
        int mScreenHeight = dm.heightPixels;
        screenWidth = DensityUtil.px2dip(getContext(), Config.Screenwidth);
        screenHeight = DensityUtil.px2dip(getContext(), Config.Screenheight);

        // Only onScroll acts; the other callbacks return false or do nothing.
        mGestureDetector = new GestureDetector(getContext(), new GestureDetector.OnGestureListener() {
            @Override
            public boolean onDown(MotionEvent motionEvent) {
                return false;
            }

            @Override
            public void onShowPress(MotionEvent motionEvent) {

            }

            @Override
            public boolean onSingleTapUp(MotionEvent motionEvent) {
                return false;
            }

            @Override
            public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
                // The first event is the gesture's down event, so the delta is the total movement
                // since touch-down rather than the step since the last move. The per-step
                // distances v and v1 are not used.
                float startX = motionEvent.getRawX();
                float startY = motionEvent.getRawY();
                float x = motionEvent1.getRawX();
                float y = motionEvent1.getRawY();
                float deltaX = x - startX;
                float deltaY = y - startY;

                float distanceX = 0f;
                float distanceY = 0f;
                // Converted by DensityUtil.px2dip into the unit of the stored offsets. If a drag
                // starts with leftTopXOld at 10 and distanceX is 30, leftTopX becomes 40, however
                // many move events arrive before that point.
                distanceX = DensityUtil.px2dip(getContext(), deltaX) ;
                distanceY = DensityUtil.px2dip(getContext(), deltaY) ;


                // With zoomMode -1 no case matches, yet the listener is still sent the unchanged
                // corners.
                if (mode == DRAG) {
                    switch (zoomMode) {
                        case 0:
                            if(isRemote){
                                leftTopXRemote = leftTopXOldRemote + distanceX;
                                leftTopYRemote = leftTopYOldRemote + distanceY;
                            }else{
                                leftTopX = leftTopXOld + distanceX;
                                leftTopY = leftTopYOld + distanceY;
                            }
                            break;
                        case 1:
                            if(isRemote){
                                rightTopXRemote = rightTopXOldRemote + distanceX;
                                rightTopYRemote = rightTopYOldRemote + distanceY;

                            }else{
                                rightTopX = rightTopXOld + distanceX;
                                rightTopY = rightTopYOld + distanceY;

                            }
                            break;
                        case 2:
                            if(isRemote){
                                leftBottomXRemote = leftBottomXOldRemote + distanceX;
                                leftBottomYRemote = leftBottomYOldRemote + distanceY;
                            }else{
                                leftBottomX = leftBottomXOld + distanceX;
                                leftBottomY = leftBottomYOld + distanceY;
                            }
                            break;
                        case 3:
                            if(isRemote){
                                rightBottomXRemote = rightBottomXOldRemote + distanceX;
                                rightBottomYRemote = rightBottomYOldRemote + distanceY;
                            }else{
                                rightBottomX = rightBottomXOld + distanceX;
                                rightBottomY = rightBottomYOld + distanceY;
                            }
                            break;
                    }
                    // Reports all four corners of the active set as fractions of the screen size,
                    // not only the moved one.
                    if(isRemote){
                        if (onScaleListener != null) {
                            onScaleListener.onScale(leftTopXRemote / screenWidth, leftTopYRemote / screenHeight, rightTopXRemote / screenWidth, rightTopYRemote / screenHeight,
                                    leftBottomXRemote / screenWidth, leftBottomYRemote / screenHeight, rightBottomXRemote / screenWidth, rightBottomYRemote / screenHeight);
                        }
                    }else{
                        if (onScaleListener != null) {
                            onScaleListener.onScale(leftTopX / screenWidth, leftTopY / screenHeight, rightTopX / screenWidth, rightTopY / screenHeight,
                                    leftBottomX / screenWidth, leftBottomY / screenHeight, rightBottomX / screenWidth, rightBottomY / screenHeight);
                        }
                    }
                }
                // GestureDetector's result is ignored by onTouchEvent, so this return has no
                // effect on event delivery.
                return true;
            }
            @Override
            public void onLongPress(MotionEvent motionEvent) {

            }

            @Override
            public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
                return false;
            }
        });
    }

    /**
     * Zeros the remote live values and baseline and ends any drag. The remote snapshot survives,
     * so restoreSaveData(true) can bring it back. The listener is not notified here; resetScale
     * does that.
     */
    public void resetRemoteScaleData(){
        leftTopXRemote = 0;
        leftTopYRemote = 0;
        rightTopXRemote = 0;
        rightTopYRemote = 0;
        leftBottomXRemote = 0;
        leftBottomYRemote = 0;
        rightBottomXRemote = 0;
        rightBottomYRemote = 0;

        leftTopXOldRemote = 0;
        leftTopYOldRemote = 0;
        rightTopXOldRemote = 0;
        rightTopYOldRemote = 0;
        leftBottomXOldRemote = 0;
        leftBottomYOldRemote = 0;
        rightBottomXOldRemote = 0;
        rightBottomYOldRemote = 0;
        mode = NONE;
        zoomMode = -1;
    }

    /**
     * Local counterpart of resetRemoteScaleData: zeros live values and baseline, keeps the
     * snapshot, and ends any drag.
     */
    private void resetLocalData(){
        leftTopX = 0;
        leftTopY = 0;
        rightTopX = 0;
        rightTopY = 0;
        leftBottomX = 0;
        leftBottomY = 0;
        rightBottomX = 0;
        rightBottomY = 0;

        leftTopXOld = 0;
        leftTopYOld = 0;
        rightTopXOld = 0;
        rightTopYOld = 0;
        leftBottomXOld = 0;
        leftBottomYOld = 0;
        rightBottomXOld = 0;
        rightBottomYOld = 0;

        mode = NONE;
        zoomMode = -1;
    }

    /**
     * Resets one set and, if a listener is set, reports the zeros, meaning every corner is back at
     * its resting screen corner.
     */
    public void resetScale(boolean isRemote){
        if(isRemote){
            resetRemoteScaleData();
            if (onScaleListener == null) return;
            onScaleListener.onScale(leftTopXRemote / screenWidth, leftTopYRemote / screenHeight, rightTopXRemote / screenWidth, rightTopYRemote / screenHeight,
                    leftBottomXRemote / screenWidth, leftBottomYRemote / screenHeight, rightBottomXRemote / screenWidth, rightBottomYRemote / screenHeight);
        }else{
            resetLocalData();
            if (onScaleListener == null) return;
            onScaleListener.onScale(leftTopX / screenWidth, leftTopY / screenHeight, rightTopX / screenWidth, rightTopY / screenHeight,
                    leftBottomX / screenWidth, leftBottomY / screenHeight, rightBottomX / screenWidth, rightBottomY / screenHeight);
        }
    }




    private boolean enable = false;//表示能够回调四角真坐标

    /**
     * Touch-down position in dip, used only to choose the corner quadrant.
     */
    float mDownX;
    float mDownY;


    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Returning the FrameLayout result makes a disabled view act as a plain layout; mode and
        // zoomMode keep their last values.
        if (!enable) {
            return super.onTouchEvent(event);
        }
        // Fed before the switch, but on ACTION_DOWN this only records the down event. onScroll
        // fires on later moves, after mode and zoomMode have been set below.
        mGestureDetector.onTouchEvent(event);
        // Converted to dip so it compares with screenWidth and screenHeight. getX is relative to
        // this view, so the quadrant test measures half the screen size from the view's own
        // top-left.
        float x = DensityUtil.px2dip(getContext(), event.getX());
        float y = DensityUtil.px2dip(getContext(), event.getY());
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            // 主点按下
            case MotionEvent.ACTION_DOWN:
                mDownX = x;
                mDownY = y;
                mode = DRAG;
                // With screenWidth 400 and screenHeight 600, a down at (100, 450) is left of 200
                // and below 300, so zoomMode becomes 2 and the bottom-left corner moves.
                if (mDownX < screenWidth * 0.5 && mDownY < screenHeight * 0.5) {
                    zoomMode = 0;
                } else if (mDownX > screenWidth * 0.5 && mDownY < screenHeight * 0.5) {
                    zoomMode = 1;
                } else if (mDownX < screenWidth * 0.5 && mDownY > screenHeight * 0.5) {
                    zoomMode = 2;
                } else if (mDownX > screenWidth * 0.5 && mDownY > screenHeight * 0.5) {
                    zoomMode = 3;
                }
                break;
            // 副点按下
            case MotionEvent.ACTION_POINTER_DOWN:

                break;
            // 移动
            case MotionEvent.ACTION_MOVE:

                // Movement is applied by the gesture detector's onScroll, not here.
                break;
            // 手指放开
            case MotionEvent.ACTION_UP:
                // Commits the dragged positions as the new baseline; without this, the next drag
                // would start from the positions before this one.
                if(isRemote){
                    leftTopXOldRemote = leftTopXRemote;
                    leftTopYOldRemote = leftTopYRemote;
                    rightTopXOldRemote = rightTopXRemote;
                    rightTopYOldRemote = rightTopYRemote;
                    leftBottomXOldRemote = leftBottomXRemote;
                    leftBottomYOldRemote = leftBottomYRemote;
                    rightBottomXOldRemote = rightBottomXRemote;
                    rightBottomYOldRemote = rightBottomYRemote;
                }else {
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
            // 副点放开
            case MotionEvent.ACTION_POINTER_UP:

                break;
        }

        // Returning true consumes ACTION_DOWN, which is what makes the view receive the following
        // MOVE and UP events.
        return true;
    }

    /**
     * Applies a perspective command to the local corners and the video pre-processing. Types other
     * than 2 and 3 are ignored, and the listener is not notified.
     */
    public void scaleVideo(ArtVideoPerspectiveBean bean) {
        if(bean.getType() == 3) {
            // clears the local corners and hands the cleared values to the pre-processing
            resetLocalData();
            if (videoPreProcessing == null) videoPreProcessing = new VideoPreProcessing();
            videoPreProcessing.enablePreProcessing(true, false, leftTopX, leftTopY,
                    rightTopX, rightTopY,
                    leftBottomX, leftBottomY,
                    rightBottomX, rightBottomY);
        }else if(bean.getType() == 2){
            // Bean points are absolute fractions of the screen. Each is turned into a dip offset
            // from its own resting corner by subtracting 1 from right-side x and bottom-side y.
            // With screenWidth 400, a top-right x of 0.9 gives (0.9 - 1) * 400 = -40.
            leftTopX = bean.getTopLeft().getX() * screenWidth;
            leftTopY = bean.getTopLeft().getY() * screenHeight;
            rightTopX = (bean.getTopRight().getX() - 1) * screenWidth;
            rightTopY = bean.getTopRight().getY() * screenHeight;
            leftBottomX = bean.getBottomLeft().getX() * screenWidth;
            leftBottomY = (bean.getBottomLeft().getY() - 1) * screenHeight;
            rightBottomX = (bean.getBottomRight().getX() - 1) * screenWidth;
            rightBottomY = (bean.getBottomRight().getY() - 1) * screenHeight;

            // Baseline and snapshot are both set, so a later drag or restoreSaveData(false) starts
            // from these positions.
            leftTopXOld = leftTopX;
            leftTopYOld = leftTopY;
            rightTopXOld = rightTopX;
            rightTopYOld = rightTopY;
            leftBottomXOld = leftBottomX;
            leftBottomYOld = leftBottomY;
            rightBottomXOld = rightBottomX;
            rightBottomYOld = rightBottomY;

            leftTopXSave = leftTopX;
            leftTopYSave = leftTopY;
            rightTopXSave = rightTopX;
            rightTopYSave = rightTopY;
            leftBottomXSave = leftBottomX;
            leftBottomYSave = leftBottomY;
            rightBottomXSave = rightBottomX;
            rightBottomYSave = rightBottomY;
            if (videoPreProcessing == null) videoPreProcessing = new VideoPreProcessing();
            // Receives the offsets as fractions of the screen size, the same form the listener
            // gets.
            videoPreProcessing.enablePreProcessing(true, false, leftTopX / screenWidth, leftTopY / screenHeight,
                    rightTopX / screenWidth, rightTopY / screenHeight,
                    leftBottomX / screenWidth, leftBottomY / screenHeight,
                    rightBottomX / screenWidth, rightBottomY / screenHeight);
        }
    }

    /**
     * type is the perspective command type: 1 restores, 2 saves.
     */
    public ArtVideoPerspectiveBean getVideoScaleData(int type, int status){
        // Builds the inverse of the type-2 mapping, but from the remote corners. Adding the screen
        // size back turns each offset into an absolute fraction. With screenWidth 400 and
        // rightTopXRemote -40, top-right x is (-40 + 400) / 400 = 0.9. Zero offsets yield (0,0),
        // (1,0), (0,1) and (1,1).
        ArtVideoPerspectiveBean artVideoPerspectiveBean = new ArtVideoPerspectiveBean();
        artVideoPerspectiveBean.setType(type);
        artVideoPerspectiveBean.setWindowStatus(status);
        artVideoPerspectiveBean.setTopLeft(new ArtPointInfoBean(leftTopXRemote / screenWidth,leftTopYRemote / screenHeight));
        artVideoPerspectiveBean.setTopRight(new ArtPointInfoBean((rightTopXRemote + screenWidth) / screenWidth,rightTopYRemote / screenHeight));
        artVideoPerspectiveBean.setBottomLeft(new ArtPointInfoBean(leftBottomXRemote / screenWidth, (leftBottomYRemote + screenHeight) / screenHeight));
        artVideoPerspectiveBean.setBottomRight(new ArtPointInfoBean((rightBottomXRemote + screenWidth) / screenWidth,(rightBottomYRemote + screenHeight) / screenHeight));
        return artVideoPerspectiveBean;
    }

    /**
     * Receives the active set's corners as offsets divided by screen width or height. 0 means a
     * corner at rest, and -0.1 on a right-side x means a tenth of the width to the left.
     */
    public interface OnScaleListener {
        void onScale(float leftTopX, float leftTopY, float rightTopX, float rightTopY,
                     float leftBottomX, float leftBottomY, float rightBottomX, float rightBottomY);
    }
}
