/*
 * Shows a drawable in an image view whose matrix is driven by touch: one finger draws a smoothed
 * freehand path over the image, two fingers pinch to zoom and pan, and a short animation snaps the
 * image back into the view when the fingers lift. Stroke points are stored in drawable coordinates
 * by inverting the gesture matrix, so the path keeps its place on the image at any zoom. Each
 * stroke point and zoom step is reported to listeners as ratios, and drawLine, zoom and
 * setZoomRatioValue turn such ratios back into path and matrix values, so another board can mirror
 * this one. initMatrix reruns on every size or image change because scale limits and ratios are
 * all measured against the fit it computes.
 */
package com.talvirio.classroom.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import com.google.gson.Gson;
import com.welravel.base.utils.LoggerUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

/**
 * 文件描述: 操作画板：画线、缩放
 */
public class DrawboardView extends AppCompatImageView {

    /**
     * Distance in pixels a single finger must move from its down point before a stroke starts, so
     * taps and small jitters draw nothing.
     */
    private final int mTouchSlop;
    /**
     * Last stroke phase seen: set to ACTION_MOVE while a stroke is being drawn and to ACTION_UP
     * when a pinch or stroke ends. disableDrawLine reads it to postpone switching drawing off
     * until the finger lifts.
     */
    private int action = MotionEvent.ACTION_UP;

    /**
     * The other two constructors chain here, so the touch slop, paint and path are set up before
     * the first layout.
     */
    public DrawboardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        init();
    }

    public DrawboardView(Context context) {
        this(context, null);
    }

    public DrawboardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /********************************************************************/
    /********************************************************************/
    /*                                                                  */
    /*				draw the line on the drawable							*/
    /*  															    */
    /********************************************************************/
    /********************************************************************/

    // draw line
    private static final int COLOR_DEFAULT_PAINT = Color.parseColor("#ff1000");
    /**
     * Row-major 3x3 identity, used when the drawable has no known size so drawable coordinates
     * equal view coordinates.
     */
    private static final float[] MATRIX_IDENTITY_MATRIX_ARRAY = { 1.0f, 0.0f, 0.0f,
            0.0f, 1.0f, 0.0f, 0.0f, 0.0f, 1.0f };

    private Paint mLinePaint;
    private Path mLinePath;
    /**
     * Requested stroke width in screen pixels. Touch drawing and zooming are handled only while it
     * equals SIZE_DEFAULT_LINE_WIDTH, so setLineWidth with any other value turns both gestures
     * off.
     */
    private float mLineWidth = SIZE_DEFAULT_LINE_WIDTH;
    public static final float SIZE_DEFAULT_LINE_WIDTH = 5;
    // the line width on the matrix scale. (mLineWidth/mOriginalScaleXY)
    private float mInternalLineWidth;
    /**
     * True from the moment a single finger passes the touch slop until the stroke ends; decides
     * whether MOVE and UP extend the path.
     */
    private boolean mIsDrawLineGesture;
    /**
     * Drawing switch set by enableDrawLine and disableDrawLine; it starts false, so touches draw
     * nothing until enabled.
     */
    private boolean mIsCanDrawLine;
    /**
     * Previous stroke point in drawable coordinates; it is the control point of the next quadratic
     * segment, shared by touch drawing and replayed drawLine calls.
     */
    private float[] mLastLinePoint = new float[2];

    /**
     * Turns on anti-aliasing and bitmap filtering for the path drawn in onDraw.
     */
    private PaintFlagsDrawFilter mDrawFilter;

    /**
     * Maps drawable coordinates to view pixels. It is both the image matrix and the canvas
     * transform for the path, so image and strokes move together.
     */
    private Matrix mGestureMatrix = new Matrix();
    /**
     * Scratch buffer reused by most matrix reads and writes; its contents are only meaningful
     * right after a getValues call.
     */
    private float[] mGestureMatrixArray = new float[9];

    /**
     * Holds the inverse of mGestureMatrix while a touch point is mapped.
     */
    private Matrix mLineMatrix = new Matrix();

    /**
     * Where the current single-finger touch went down, in view pixels; compared against the touch
     * slop.
     */
    private PointF mDownPointF;

    /**
     * Fits the drawable into the view centred with aspect kept and records that fit as the
     * baseline: fit scale, fit translation, fitted size and a maximum of four times the fit scale.
     * Example: a 1000x500 image in a 500x500 view gives scale 0.5, translation (0, 125), fitted
     * size 500x250 and maximum 2.0. Any earlier zoom is discarded.
     */
    private void initMatrix() {
        // If an overridden setter runs from the superclass constructor, field initializers have
        // not run yet and this matrix is still null, so nothing can be computed.
        if(mGestureMatrix == null){
            return;
        }
        RectF originalRectF;
        // Drawables without an intrinsic size report -1, such as colour drawables; the view itself
        // then stands for the drawable area.
        if(getDrawable() != null && getDrawable().getIntrinsicWidth() != -1 && getDrawable().getIntrinsicHeight() != -1){
            originalRectF = new RectF(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());
            RectF drawableRectF = new RectF(0, 0, getWidth(), getHeight());
            mGestureMatrix.setRectToRect(originalRectF, drawableRectF,
                    Matrix.ScaleToFit.CENTER);
        }else{
            originalRectF = new RectF(0, 0, getWidth(), getHeight());
            mGestureMatrix.setValues(MATRIX_IDENTITY_MATRIX_ARRAY);
        }

        // The fit's scale and translation become the reference for every ratio passed to listeners
        // and read by zoom and setZoomRatioValue.
        mGestureMatrix.getValues(mGestureMatrixArray);
        mOriginalScaleXY = mGestureMatrixArray[Matrix.MSCALE_X];
        mGestureScaleMaxValue = mOriginalScaleXY * SCALE_MAX_VALUE;
        mOriginalTransX = mGestureMatrixArray[Matrix.MTRANS_X];
        mOriginalTransY = mGestureMatrixArray[Matrix.MTRANS_Y];
        // Mapping the source rectangle through the fit gives its on-screen size, the denominator
        // for translation ratios.
        mGestureMatrix.mapRect(originalRectF);
        mDrawableOriginalWidth = originalRectF.width();
        mDrawableOriginalHeight = originalRectF.height();
        setImageMatrix(mGestureMatrix);

        // The path is drawn inside the gesture matrix, so dividing by the fit scale makes the
        // stroke look mLineWidth pixels wide at the unzoomed fit; e.g. fit scale 0.5 gives a paint
        // width of 10. Zooming in then thickens the line along with the image.
        mInternalLineWidth = mLineWidth / mOriginalScaleXY;
        mLinePaint.setStrokeWidth(mInternalLineWidth);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        initMatrix();
    }

    /**
     * Runs once from the constructor; creates the stroke paint and the single path that holds
     * every stroke.
     */
    private void init() {

        mDrawFilter = new PaintFlagsDrawFilter(0,// 不清除任何标志
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

        // set the background color of the view
        setBackgroundColor(0x000000);

        // set the scale type
        setScaleType(ImageView.ScaleType.MATRIX);

        // initialize the paint
        mLinePaint = new Paint();
        mLinePaint.setAntiAlias(true);
        mLinePaint.setColor(COLOR_DEFAULT_PAINT);
        mLinePaint.setStyle(Paint.Style.STROKE);
        // Round caps keep the ends of each stroke smooth.
        mLinePaint.setStrokeCap(Paint.Cap.ROUND);
        mLinePaint.setStrokeWidth(mLineWidth);

        mLinePath = new Path();

    }


    @Override
    protected void onDraw(Canvas canvas) {
        // Canvas throws when asked to draw a recycled bitmap, so the whole frame is skipped,
        // strokes included.
        if(getDrawable() != null && getDrawable() instanceof  BitmapDrawable){
            Bitmap bitmap= ((BitmapDrawable)getDrawable()).getBitmap();
            if(bitmap.isRecycled()){
                LoggerUtil.e("board_dev","DrawboardView ========= onDraw 画布bitmap isRecycled!");
                return;
            }
        }

        super.onDraw(canvas);
        // Pending clear from cleanDrawBoard. When the lines data is cleared too, the path is
        // emptied and this frame shows only the image; otherwise the flag is just reset and the
        // path is drawn as usual.
        if(mIsCleanDrawBoard){
            canvas.drawColor(Color.TRANSPARENT);
            mIsCleanDrawBoard = false;
            if(mIsCleanLinesData){
                mLinePath.reset();
                mIsCleanLinesData = false;
                mIsDrawLineGesture = false;
                return;
            }
        }

        canvas.save();
        canvas.setDrawFilter(mDrawFilter);
        canvas.concat(mGestureMatrix);
        // After concat the canvas works in drawable coordinates, the same space as the bounds and
        // the path.
        canvas.clipRect(getRealDrawableBounds());
        canvas.drawPath(mLinePath, mLinePaint);
        canvas.restore();
    }

    // 最大缩放倍数
    private static final float SCALE_MAX_VALUE = 4;
    // 标记是否是可以处理缩放手势
    private boolean mIsZoomGesture;
    /**
     * Finger spacing and midpoint at the previous pinch step; each step scales by the ratio of new
     * spacing to old about the old midpoint.
     */
    private float mLastPointerDistance;
    private PointF mLastPointerMiddle;

    /**
     * Fit scale from initMatrix; all reported scales are divided by it, so 1 means unzoomed.
     */
    private float mOriginalScaleXY;

    /**
     * Translation after the last pinch step that stayed below the maximum scale; put back when a
     * step reaches the maximum so the image stops drifting.
     */
    private float mTempGestureTransX;
    private float mTempGestureTransY;
    /**
     * Fit translation, the base offset that zoom adds its offsets to.
     */
    private float mOriginalTransX;
    private float mOriginalTransY;

    /**
     * Highest matrix scale a pinch may reach, four times the fit scale.
     */
    private float mGestureScaleMaxValue;
    // 缩放手势动画结束时变形矩阵
    private Matrix mGestureAnimationMatrix = new Matrix();
    /**
     * Snap-back animation started at the end of a pinch; a running one is cancelled before another
     * starts.
     */
    private ValueAnimator mGestureAdjustAnimation;
    /**
     * Zoom switch set by enableZoom and disableZoom; false until enabled.
     */
    private boolean mIsCanZoom;
    /**
     * Size of the drawable at the fit scale, in view pixels; translation ratios are fractions of
     * it.
     */
    private float mDrawableOriginalWidth;
    private float mDrawableOriginalHeight;

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Returning true for DOWN is what makes this view receive the MOVE and UP events
                // that follow.
                if (event.getPointerCount() == 1) {
                    mDownPointF = new PointF(event.getX(), event.getY());
                    mIsZoomGesture = false;
                }
                return true;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger down seeds spacing and midpoint from the same event, so the
                // first zoom step below has scale 1 and no pan.
                if (event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN
                        && event.getPointerCount() == 2) {
                    mIsZoomGesture = true;
                    mLastPointerDistance = pointerDistance(event);
                    mLastPointerMiddle = pointerMiddle(event);
                }
                if (mIsZoomGesture && mIsCanZoom && mLineWidth == SIZE_DEFAULT_LINE_WIDTH) {
                    if (event.getPointerCount() == 2) {
                        // Example: fingers moving from 200 to 300 pixels apart give scale 1.5 for
                        // this step.
                        float scale = pointerDistance(event) / mLastPointerDistance;
                        PointF pointerMiddle = pointerMiddle(event);
                        // Scaling about the old midpoint and then panning by how far the midpoint
                        // moved keeps the image point under the fingers following them.
                        mGestureMatrix.postScale(scale, scale, mLastPointerMiddle.x, mLastPointerMiddle.y);
                        // Only while the clamped scale stays below the maximum is the pan applied
                        // and the translation saved; at the maximum the translation from the last
                        // step below it is put back.
                        if(adjustMaxMatrix()){
                            mGestureMatrix.postTranslate(pointerMiddle.x - mLastPointerMiddle.x, pointerMiddle.y - mLastPointerMiddle.y);
                            saveTransXY();
                            LoggerUtil.e("board_log", " ACTION_MOVE  <-- ZOOM --> mOriginalScaleXY = " + mOriginalScaleXY + " mDrawableOriginalWidth = " + mDrawableOriginalWidth +
                                    " mDrawableOriginalHeight = " + mDrawableOriginalHeight + " (pointerMiddle.x - mLastPointerMiddle.x) = " +
                                    (pointerMiddle.x - mLastPointerMiddle.x) + " (pointerMiddle.y - mLastPointerMiddle.y = )" +
                                    (pointerMiddle.y - mLastPointerMiddle.y));
                            if (mOnZoomListener != null) {
                                // The listener gets scale relative to the fit and translation as a
                                // fraction of the fitted size, the units setZoomRatioValue reads
                                // back.
                                mGestureMatrix.getValues(mGestureMatrixArray);
                                LoggerUtil.e("board_log", "ACTION_MOVE array info = " + new Gson().toJson(mGestureMatrixArray));
                                mOnZoomListener.onZoom(DrawboardView.this, mGestureMatrixArray[Matrix.MSCALE_X] / mOriginalScaleXY,
                                        mGestureMatrixArray[Matrix.MTRANS_X] / mDrawableOriginalWidth, mGestureMatrixArray[Matrix.MTRANS_Y] / mDrawableOriginalHeight);
                            }
                        }else{
                            restoreTransXY();
                        }
                        setImageMatrix(mGestureMatrix);
                        mLastPointerDistance = pointerDistance(event);
                        mLastPointerMiddle = pointerMiddle;
                        return true;
                    }else{
                        return super.onTouchEvent(event);
                    }
                }else if(event.getPointerCount() == 1 && mIsCanDrawLine && mLineWidth == SIZE_DEFAULT_LINE_WIDTH){
                    // The first move past the slop starts the stroke at the current point, not the
                    // down point, mapped into drawable coordinates, and reports it as ACTION_DOWN.
                    if(!mIsDrawLineGesture && (Math.abs(event.getX() -mDownPointF.x) > mTouchSlop || Math.abs(event.getY() - mDownPointF.y) > mTouchSlop)){
                        mIsDrawLineGesture = true;
                        float[] points = mapPoint2Line(event.getX(), event.getY());
                        mLinePath.moveTo(points[0], points[1]);
                        Log.d("board_log", "onTouchEvent: DrawboardView ACTION_DOWN 画线");
                        if(mOnDrawLineListener != null){
                            RectF realDrawableBounds = getRealDrawableBounds();
                            // Coordinates go out as fractions of the drawable's width and height,
                            // so a receiver with another size can replay them with drawLine.
                            mOnDrawLineListener.onDrawLine(DrawboardView.this, MotionEvent.ACTION_DOWN, points[0]/realDrawableBounds.width(), points[1]/realDrawableBounds.height());
                        }
                        mLastLinePoint[0] = points[0];
                        mLastLinePoint[1] = points[1];
                        action = MotionEvent.ACTION_MOVE;
                        return true;
                    }else if(mIsDrawLineGesture){
                        // Each new point adds a quadratic curve controlled by the previous point
                        // and ending halfway to the new one. Example: previous (10, 10) and new
                        // (20, 30) give a curve controlled at (10, 10) ending at (15, 20); the
                        // path trails half a segment behind the finger.
                        float[] points = mapPoint2Line(event.getX(), event.getY());
                        float endX = (mLastLinePoint[0] + points[0]) / 2;
                        float endY = (mLastLinePoint[1] + points[1]) / 2;
                        mLinePath.quadTo(mLastLinePoint[0], mLastLinePoint[1], endX, endY);
                        // The path lives only in memory until onDraw renders it, so every
                        // extension needs a redraw.
                        invalidate();
                        Log.d("board_log", "onTouchEvent: DrawboardView ACTION_MOVE 画线");
                        if(mOnDrawLineListener != null){
                            RectF realDrawableBounds = getRealDrawableBounds();
                            Log.d("board_log", "onTouchEvent: DrawboardView ACTION_MOVE 画线" + "---" + (points[0]/realDrawableBounds.width())
                                    + "---" + (points[1]/realDrawableBounds.height()) + "---" + points[0] + "---" + points[1] + "---" + realDrawableBounds.width() + "---" + realDrawableBounds.height());
                            mOnDrawLineListener.onDrawLine(DrawboardView.this, MotionEvent.ACTION_MOVE, points[0]/realDrawableBounds.width(), points[1]/realDrawableBounds.height());
                        }
                        mLastLinePoint[0] = points[0];
                        mLastLinePoint[1] = points[1];
                        action = MotionEvent.ACTION_MOVE;
                        return true;
                    }else{
                        return super.onTouchEvent(event);
                    }
                }
                return super.onTouchEvent(event);
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Ending a pinch computes the in-bounds target matrix and animates to it unless
                // the matrix is already there; both gesture flags are cleared.
                if (mIsZoomGesture && mIsCanZoom && mLineWidth == SIZE_DEFAULT_LINE_WIDTH) {
                    adjustMinAnimationMatrix();
                    // Matrix.equals compares values, so a pinch that ended in bounds starts no
                    // animation.
                    if(!mGestureMatrix.equals(mGestureAnimationMatrix)){
                        // A running snap-back is cancelled before a new one takes over
                        // mGestureMatrix.
                        cancleGestureAdjustAnimation();
                        mGestureAdjustAnimation = new GestureAdjustAnimation(mGestureMatrix, mGestureAnimationMatrix);
                        mGestureAdjustAnimation.start();
                    }
                    mIsZoomGesture = false;
                    mIsDrawLineGesture = false;
                    action = MotionEvent.ACTION_UP;
                    return true;
                }else if(mIsDrawLineGesture && mIsCanDrawLine  && mLineWidth == SIZE_DEFAULT_LINE_WIDTH){
                    float[] points = mapPoint2Line(event.getX(), event.getY());
                    // The final segment is added only when the lift point lies on the drawable;
                    // the stroke ends either way.
                    if(withInDrawable(points)){
                        float endX = (mLastLinePoint[0] + points[0]) / 2;
                        float endY = (mLastLinePoint[1] + points[1]) / 2;
                        mLinePath.quadTo(mLastLinePoint[0], mLastLinePoint[1], endX, endY);
                        invalidate();
                        Log.d("board_log", "onTouchEvent: DrawboardView ACTION_UP 画线");
                        if (mOnDrawLineListener != null) {
                            RectF realDrawableBounds = getRealDrawableBounds();
                            mOnDrawLineListener.onDrawLine(DrawboardView.this, MotionEvent.ACTION_UP, points[0]/realDrawableBounds.width(), points[1]/realDrawableBounds.height());
                        }
                    }
                    mIsDrawLineGesture = false;
                    action = MotionEvent.ACTION_UP;
                    return true;
                }else{
                    return super.onTouchEvent(event);
                }

            default:
                return super.onTouchEvent(event);
        }
    }

    /**
     * 获取手势两指之间的距离
     */
    private float pointerDistance(final MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * 获取手势两指之间距离中点
     */
    private PointF pointerMiddle(final MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        return new PointF(x / 2, y / 2);
    }

    /**
     * 点的转换，从view到image
     */
    private float[] mapPoint2Line(final float x, final float y) {
        float[] points = new float[] { x, y };
        mGestureMatrix.invert(mLineMatrix);
        mLineMatrix.mapPoints(points);
        return points;
    }

    /**
     * 调整缩放，返回是否仍小于最大倍数
     */
    private boolean adjustMaxMatrix() {
        mGestureMatrix.getValues(mGestureMatrixArray);
        // 不可以放大超过最大倍数
        float scale = mGestureMatrixArray[Matrix.MSCALE_X];
        if (scale > mGestureScaleMaxValue) {
            scale = mGestureScaleMaxValue;
        }
        mGestureMatrixArray[Matrix.MSCALE_X] = scale;
        mGestureMatrixArray[Matrix.MSCALE_Y] = scale;
        mGestureMatrix.setValues(mGestureMatrixArray);
        return mGestureMatrixArray[Matrix.MSCALE_X] < mGestureScaleMaxValue;
    }

    /**
     * Builds the snap-back target in mGestureAnimationMatrix: scale below the fit is raised to it,
     * then on each axis a drawable larger than the view is shifted to leave no gap at either edge
     * and a smaller one is centred. Example: view 500 wide, drawable 400 wide at left 150: offsetX
     * is 50, diffX is -100, giving left 50 and right 450.
     */
    private void adjustMinAnimationMatrix() {
        // 确定最终Matrix的times值
        mGestureMatrix.getValues(mGestureMatrixArray);
        // The rectangle mapped below already uses the raised scale, so the translation step
        // accounts for it.
        if (mGestureMatrixArray[Matrix.MSCALE_X] - mOriginalScaleXY < 0) {
            mGestureMatrixArray[Matrix.MSCALE_X] = mOriginalScaleXY;
            mGestureMatrixArray[Matrix.MSCALE_Y] = mOriginalScaleXY;
        }
        mGestureAnimationMatrix.setValues(mGestureMatrixArray);
        // 确定最终Matrix的translate值
        RectF rectF;
        if(getDrawable() != null && getDrawable().getIntrinsicWidth() != -1 && getDrawable().getIntrinsicHeight() != -1){
            rectF = new RectF(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());
        }else{
            rectF = new RectF(0, 0, getWidth(), getHeight());
        }
        mGestureAnimationMatrix.mapRect(rectF);
        // Half the free space; negative when the drawable is wider than the view.
        float offsetX = (getWidth() - rectF.right + rectF.left) / 2;
        float offsetY = (getHeight() - rectF.bottom + rectF.top) / 2;
        float diffX = 0;
        if (offsetX < 0) {
            // 图片宽度大于view宽度
            if (rectF.left > 0) {
                diffX = -rectF.left;
            } else if (rectF.right < getWidth()) {
                diffX = getWidth() - rectF.right;
            }
        } else {
            if (rectF.left > 0) {
                diffX = -(rectF.left - offsetX);
            } else if (rectF.right < getWidth()) {
                diffX = getWidth() - rectF.right - offsetX;
            }
        }

        float diffY;
        if (offsetY < 0) {
            // 图片高度大于view高度
            if (rectF.top > 0) {
                diffY = -rectF.top;
            } else if (rectF.bottom < getHeight()) {
                diffY = getHeight() - rectF.bottom;
            } else {
                diffY = 0;
            }
        } else {
            if (rectF.top > 0) {
                diffY = -(rectF.top - offsetY);
            } else if (rectF.bottom < getHeight()) {
                diffY = getHeight() - rectF.bottom - offsetY;
            } else {
                diffY = 0;
            }
        }
        mGestureAnimationMatrix.postTranslate(diffX, diffY);
    }

    /**
     * Keeps the translation of a step that stayed below the maximum scale.
     */
    private void saveTransXY() {
        mGestureMatrix.getValues(mGestureMatrixArray);
        mTempGestureTransX = mGestureMatrixArray[Matrix.MTRANS_X];
        mTempGestureTransY = mGestureMatrixArray[Matrix.MTRANS_Y];
    }

    /**
     * Relies on mGestureMatrixArray still holding the clamped values from adjustMaxMatrix, so only
     * translation changes here.
     */
    private void restoreTransXY() {
        mGestureMatrixArray[Matrix.MTRANS_X] = mTempGestureTransX;
        mGestureMatrixArray[Matrix.MTRANS_Y] = mTempGestureTransY;
        mGestureMatrix.setValues(mGestureMatrixArray);
    }

    /**
     * 验证Drawable的内容是否包含点
     */
    private boolean withInDrawable(final float[] points) {
        RectF rectF = getRealDrawableBounds();
        return rectF.contains(points[0], points[1]);
    }

    /**
     * get the bounds of the drawable
     */
    private RectF getRealDrawableBounds() {
        RectF rectF;
        if(getDrawable() != null && getDrawable().getIntrinsicWidth() != -1 && getDrawable().getIntrinsicHeight() != -1){
            rectF = new RectF(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());
        }else{
            rectF = new RectF(0, 0, getWidth(), getHeight());
        }
        mGestureMatrix.mapRect(rectF);
        mGestureMatrix.getValues(mGestureMatrixArray);
        rectF.set((rectF.left - mGestureMatrixArray[Matrix.MTRANS_X]) / mGestureMatrixArray[Matrix.MSCALE_X],
                (rectF.top - mGestureMatrixArray[Matrix.MTRANS_Y]) / mGestureMatrixArray[Matrix.MSCALE_Y],
                (rectF.right - mGestureMatrixArray[Matrix.MTRANS_X]) / mGestureMatrixArray[Matrix.MSCALE_X],
                (rectF.bottom - mGestureMatrixArray[Matrix.MTRANS_Y]) / mGestureMatrixArray[Matrix.MSCALE_Y]);
        return rectF;
    }

    /**
     * Drops the reference even when nothing runs, so the next animation starts fresh from the
     * current matrix.
     */
    private void cancleGestureAdjustAnimation() {
        if (mGestureAdjustAnimation != null && mGestureAdjustAnimation.isRunning()) {
            mGestureAdjustAnimation.cancel();
        }
        mGestureAdjustAnimation = null;
    }

    /**
     * 改变drawable的大小
     * src change size
     * @param w
     * @param h
     */
    public void resetDrawable(int w, int h) {
        if(getDrawable() != null && getDrawable() instanceof BitmapDrawable){
            Log.e("board_dev", "resetDrawable: 获取原来图片修改大小"  + " width:" + w + " height=" + h);
            try {
                Bitmap bitmap = ((BitmapDrawable)getDrawable()).getBitmap();
                bitmap.setWidth(w);
                bitmap.setHeight(h);
                setImageBitmap(bitmap);
            }catch (Exception e){
                Log.e("board_dev", "resetDrawable: 出异常，创建图片 width:" + w + " height=" + h + " 《》 "+ e.getMessage());
                setImageBitmap(Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_4444));
            }
        }else{
            Log.e("board_dev", "resetDrawable: 创建图片 width:" + w + " height=" + h);
            setImageBitmap(Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_4444));
        }
    }

    /**
     * Pending-clear flags read and reset by the next onDraw; mIsCleanLinesData says whether the
     * stroke path is emptied as well.
     */
    private boolean mIsCleanDrawBoard;
    private boolean mIsCleanLinesData;
    private OnZoomListener mOnZoomListener;

    /**
     * Converts the width through the fit scale as initMatrix does and asks for a redraw that keeps
     * the strokes. Example: width 5 with fit scale 0.5 gives paint width 10. The whole path is
     * drawn with one paint, so existing strokes take the new width too.
     */
    public void setLineWidth(float lineWidth) {
        mLineWidth = lineWidth;
        mInternalLineWidth = lineWidth / mOriginalScaleXY;
        mLinePaint.setStrokeWidth(mInternalLineWidth);
        cleanDrawBoard(false);
    }

    /**
     * Only sets flags and schedules a redraw; the clearing happens in onDraw. postInvalidate
     * schedules it even when called off the UI thread.
     */
    private void cleanDrawBoard(boolean isLineDayta) {
        mIsCleanLinesData = isLineDayta;
        mIsCleanDrawBoard = true;
        DrawboardView.this.postInvalidate();
    }

    /**
     * Gets scale relative to the fit and translation as a fraction of the fitted size, after each
     * pinch step and each snap-back frame.
     */
    public interface OnZoomListener{
        void onZoom(DrawboardView view, float diffScale, float xRatio, float yRatio);
    }

    private OnDrawLineListener mOnDrawLineListener;

    /**
     * Gets each stroke phase as a MotionEvent action and the point as fractions of the drawable's
     * size, the values drawLine accepts.
     */
    public interface OnDrawLineListener{
        void onDrawLine(DrawboardView view,int action, float xRatio, float yRatio);
    }

    /**
     * Erases every stroke on the next frame; image and zoom are kept.
     */
    public void cleanDrawBoard() {
        cleanDrawBoard(true);
    }

    /**
     * Polling subscription from disableDrawLine that waits for the stroke to end; disposed by
     * enableDrawLine, a later disable, or detaching.
     */
    private Disposable disposable = null;
    /**
     * Also cancels a pending delayed disable, so a quick disable then enable leaves drawing on.
     */
    public void enableDrawLine(){
        Log.d("board_log", "enableDrawLine: 开启画线功能");
        mIsCanDrawLine = true;
        if (disposable != null){
            disposable.dispose();
            disposable = null;
        }
    }

    public void disableDrawLine(){
        Log.e("board_log", "disableDrawLine: 关闭画线功能");
        // 手指仍在画线时，等抬起后再关闭画线
        if (action == MotionEvent.ACTION_UP){
            mIsCanDrawLine = false;
        } else if (action == MotionEvent.ACTION_MOVE){
            if (disposable != null){
                disposable.dispose();
            }
            // Checks at once and then every 100 ms on the main thread, the thread on which
            // onTouchEvent updates action, until it sees ACTION_UP.
            disposable = Observable.interval(0, 100, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                    .subscribe(value -> {
                        // 当触碰完成 禁止画线
                        if (action == MotionEvent.ACTION_UP){
                            mIsCanDrawLine = false;
                            if (disposable != null){
                                disposable.dispose();
                                disposable = null;
                            }
                        }
                    });
        }
    }

    public void enableZoom(){
        mIsCanZoom = true;
    }

    public void disableZoom(){
        mIsCanZoom = false;
    }

    /**
     * Returns scale X and Y relative to the fit and translation as a fraction of the view size;
     * e.g. translation -250 in a 500-pixel view gives -0.5.
     */
    public float[] getZoomValue(){
        float[] zoomValue = new float[4];
        mGestureMatrix.getValues(mGestureMatrixArray);
        LoggerUtil.d("board_log", "getZoomValue 获取缩放平移信息 ：" + new Gson().toJson(mGestureMatrixArray) + " mOriginalScaleXY = " + mOriginalScaleXY + " getWidth() = " + getWidth() + " getHeight() = " + getHeight());
        zoomValue[0] = mGestureMatrixArray[Matrix.MSCALE_X] / mOriginalScaleXY;
        zoomValue[1] = mGestureMatrixArray[Matrix.MSCALE_Y] / mOriginalScaleXY;
        zoomValue[2] = mGestureMatrixArray[Matrix.MTRANS_X] / getWidth();
        zoomValue[3] = mGestureMatrixArray[Matrix.MTRANS_Y] / getHeight();
        return zoomValue;
    }

    /**
     * A new image gets a new fit, which resets zoom, and starts with no strokes; the null check
     * covers calls made before init creates the path.
     */
    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        initMatrix();
        if(mLinePath != null)mLinePath.reset();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // initMatrix must follow super so it reads the new drawable's size.
        super.setImageDrawable(drawable);
        initMatrix();
        if(mLinePath != null)mLinePath.reset();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        initMatrix();
        if(mLinePath != null)mLinePath.reset();
    }

    /**
     * Replays one stroke event from another board, multiplying ratios by this drawable's size:
     * DOWN starts a subpath, MOVE and UP add the same midpoint-smoothed curve as touch. Example:
     * ratio (0.5, 0.25) on a 1000x500 drawable is point (500, 125). It ignores the drawing switch
     * and line width, notifies no listener, and ignores other types.
     */
    public void drawLine(int type ,float xRaio, float yRaio){
        switch (type){
            case MotionEvent.ACTION_DOWN:
                RectF realDrawableBounds = getRealDrawableBounds();
                mLinePath.moveTo(realDrawableBounds.width() * xRaio, realDrawableBounds.height() * yRaio);
                mLastLinePoint[0] = realDrawableBounds.width() * xRaio;
                mLastLinePoint[1] = realDrawableBounds.height() * yRaio;
                break;
            case MotionEvent.ACTION_UP:
                RectF realDrawableBounds1 = getRealDrawableBounds();
                float[] points = new float[] {realDrawableBounds1.width() * xRaio, realDrawableBounds1.height() * yRaio};
                // As with touch, an UP outside the drawable adds no final segment.
                if(withInDrawable(points)){
                    float endX = (mLastLinePoint[0] + realDrawableBounds1.width() * xRaio) / 2;
                    float endY = (mLastLinePoint[1] + realDrawableBounds1.height() * yRaio) / 2;
                    mLinePath.quadTo(mLastLinePoint[0], mLastLinePoint[1], endX, endY);
                    postInvalidate();
                    mLastLinePoint[0] = realDrawableBounds1.width() * xRaio;
                    mLastLinePoint[1] = realDrawableBounds1.height() * yRaio;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float endX = (mLastLinePoint[0] + getRealDrawableBounds().width() * xRaio) / 2;
                float endY = (mLastLinePoint[1] + getRealDrawableBounds().height() * yRaio) / 2;
                mLinePath.quadTo(mLastLinePoint[0], mLastLinePoint[1], endX, endY);
                postInvalidate();
                mLastLinePoint[0] = getRealDrawableBounds().width() * xRaio;
                mLastLinePoint[1] = getRealDrawableBounds().height() * yRaio;
                break;
        }
    }

    /**
     * Applies a remote zoom: diffScale is relative to the fit and the offsets are pixels added to
     * the fit translation. Per axis, a scaled drawable wider than the view is kept covering it and
     * a narrower one is centred. Example: view 500, fitted width 500, diffScale 2: offset -700
     * leaves the right edge at 300, so it shifts by 200 to -500; diffScale 0.8 centres at 50.
     */
    public void zoom(float diffScale, float xDiff, float yDiff){
        LoggerUtil.d("board_log", "DrawboardView zoom scale = " + diffScale + " transX = " + xDiff + " transY = " + yDiff);
        float transX = mOriginalTransX + xDiff;
        if (mDrawableOriginalWidth * diffScale > getWidth()) {
            transX = transX > 0 ? 0: transX;
            float rightX = transX + mDrawableOriginalWidth * diffScale;
            if (rightX < getWidth()) {
                transX += (getWidth() - rightX);
            }
        }else{
            transX = (getWidth() - mDrawableOriginalWidth * diffScale) / 2;
        }

        float transY = mOriginalTransY + yDiff;
        if (mDrawableOriginalHeight * diffScale > getHeight()) {
            transY = transY > 0 ? 0 : transY;
            float bottomY = mDrawableOriginalHeight * diffScale + transY;
            if (bottomY < getHeight()) {
                transY += (getHeight() - bottomY);
            }
        }else{
            transY = (getHeight() - mDrawableOriginalHeight * diffScale) / 2;
        }

        // 确定最终Matrix的times值
        Matrix gestureMatrix = mGestureMatrix;
        gestureMatrix.getValues(mGestureMatrixArray);
        mGestureMatrixArray[Matrix.MSCALE_X] = diffScale * mOriginalScaleXY;
        mGestureMatrixArray[Matrix.MSCALE_Y] = diffScale * mOriginalScaleXY;
        mGestureMatrixArray[Matrix.MTRANS_X] = transX;
        mGestureMatrixArray[Matrix.MTRANS_Y] = transY;
        gestureMatrix.setValues(mGestureMatrixArray);
        setImageMatrix(gestureMatrix);
    }

    /**
     * Restores ratios from getZoomValueDrawable or the zoom listener with no bounds adjustment;
     * the x scale is used for both axes. Example: (2, -0.5, 0) with fitted size 500x250 and fit
     * scale 0.5 gives matrix scale 1.0 and translation (-250, 0).
     */
    public void setZoomRatioValue(float xScale, float xRatioDiff, float yRatioDiff){
        LoggerUtil.d("board_log", "setZoomRatioValue 恢复缓存缩放平移信息 -->>  transRatioX = " + xRatioDiff + " transRatioY = " + yRatioDiff + " << scale = " + xScale);
        mGestureMatrix.getValues(mGestureMatrixArray);
        mGestureMatrixArray[Matrix.MSCALE_X] = xScale * mOriginalScaleXY;
        mGestureMatrixArray[Matrix.MSCALE_Y] = xScale * mOriginalScaleXY;
        mGestureMatrixArray[Matrix.MTRANS_X]  = mDrawableOriginalWidth * xRatioDiff;
        mGestureMatrixArray[Matrix.MTRANS_Y] = mDrawableOriginalHeight * yRatioDiff;
        mGestureMatrix.setValues(mGestureMatrixArray);
        LoggerUtil.d("board_log", "setZoomRatioValue 恢复缓存缩放平移信息 -->>  MTRANS_X = " + mDrawableOriginalWidth * xRatioDiff + " MTRANS_Y = " + mDrawableOriginalHeight * yRatioDiff);
        setImageMatrix(mGestureMatrix);
    }

    /**
     * Like getZoomValue but translation is a fraction of the fitted size, the form
     * setZoomRatioValue reads; values are relative to the current fit, so initMatrix rerunning
     * changes their meaning.
     */
    public float[] getZoomValueDrawable(){
        float[] zoomValue = new float[4];
        mGestureMatrix.getValues(mGestureMatrixArray);
        zoomValue[0] = mGestureMatrixArray[Matrix.MSCALE_X] / mOriginalScaleXY;
        zoomValue[1] = mGestureMatrixArray[Matrix.MSCALE_Y] / mOriginalScaleXY;
        zoomValue[2] = mGestureMatrixArray[Matrix.MTRANS_X] / mDrawableOriginalWidth;
        zoomValue[3] = mGestureMatrixArray[Matrix.MTRANS_Y] / mDrawableOriginalHeight;

        LoggerUtil.d("board_log", "getZoomValueDrawable 切换横竖屏，开始获取信息 -->> " + new Gson().toJson(zoomValue));

        return zoomValue;
    }

    public void setOnDrawLineListener(OnDrawLineListener onDrawLineListener){
        mOnDrawLineListener = onDrawLineListener;
    }

    public void setOnZoomListener(OnZoomListener onZoomListener){
        mOnZoomListener = onZoomListener;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (disposable != null){
            disposable.dispose();
            disposable = null;
        }
    }

    /**
     * Returns the internal array itself, so writes by the caller move the start of the next
     * segment.
     */
    public float[] getLastLinePoint() {
        LoggerUtil.w("board_log", "getLastLinePoint " + new Gson().toJson(mLastLinePoint));
        return mLastLinePoint;
    }

    /**
     * Needs at least two values in drawable coordinates; starts a new subpath there so following
     * MOVE events continue from that point.
     */
    public void setLastLinePoint(float[] lastLinePoint) {
        mLastLinePoint[0] = lastLinePoint[0];
        mLastLinePoint[1] = lastLinePoint[1];
        mLinePath.moveTo(mLastLinePoint[0], mLastLinePoint[1]);
        LoggerUtil.i("board_log", " setLastLinePoint 设置上次画线的点信息，" + new Gson().toJson(mLastLinePoint));
    }

    /**
     * 手势调整动画
     */
    private class GestureAdjustAnimation extends ValueAnimator implements ValueAnimator.AnimatorUpdateListener {

        private static final int SCALE_ANIMATION_DURATION = 100;
        private float[] mGestureAnimationMatrixArray = new float[9];
        private float[] mGestureStartMatrixArray = new float[9];
        private float[] mGestureEndMatrixArray = new float[9];

        /**
         * Copies both matrices' values now, so later changes to the matrices do not alter this
         * animation's start and end.
         */
        public GestureAdjustAnimation(final Matrix startMatrix, final Matrix endMatrix) {
            endMatrix.getValues(mGestureEndMatrixArray);
            startMatrix.getValues(mGestureStartMatrixArray);
            startMatrix.getValues(mGestureAnimationMatrixArray);
            this.setFloatValues(0.0f, 1.0f);
            this.setDuration(SCALE_ANIMATION_DURATION);
            this.addUpdateListener(this);
        }

        @Override
        public void onAnimationUpdate(final ValueAnimator animation) {
            // Scale and translation move linearly with the animated value. Example: start scale
            // 0.6, end 0.5 and value 0.5 give 0.55.
            float rate = (Float) animation.getAnimatedValue();
            float timesValue = (mGestureEndMatrixArray[Matrix.MSCALE_X] - mGestureStartMatrixArray[Matrix.MSCALE_X])
                    * rate + mGestureStartMatrixArray[Matrix.MSCALE_X];
            mGestureAnimationMatrixArray[Matrix.MSCALE_X] = timesValue;
            mGestureAnimationMatrixArray[Matrix.MSCALE_Y] = timesValue;
            float diffX = mGestureEndMatrixArray[Matrix.MTRANS_X] - mGestureStartMatrixArray[Matrix.MTRANS_X];
            float diffY = mGestureEndMatrixArray[Matrix.MTRANS_Y] - mGestureStartMatrixArray[Matrix.MTRANS_Y];
            float transX = diffX * rate + mGestureStartMatrixArray[Matrix.MTRANS_X];
            float transY = diffY * rate + mGestureStartMatrixArray[Matrix.MTRANS_Y];
            mGestureAnimationMatrixArray[Matrix.MTRANS_X] = transX;
            mGestureAnimationMatrixArray[Matrix.MTRANS_Y] = transY;
            // Each frame overwrites mGestureMatrix, so the path drawn through it moves with the
            // image.
            mGestureMatrix.setValues(mGestureAnimationMatrixArray);
            if(mOnZoomListener != null){
                mOnZoomListener.onZoom(DrawboardView.this, mGestureAnimationMatrixArray[Matrix.MSCALE_X] / mOriginalScaleXY, mGestureAnimationMatrixArray[Matrix.MTRANS_X] / mDrawableOriginalWidth, mGestureAnimationMatrixArray[Matrix.MTRANS_Y] / mDrawableOriginalHeight);
            }
            setImageMatrix(mGestureMatrix);
        }
    }
}
