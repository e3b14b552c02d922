/*
 * Shows a picture under a pinch-zoom and pan transform and lets the user draw or erase strokes on
 * it, mirroring strokes and zoom with peers through LiveActivity. The on-screen image matrix is a
 * fit-center matrix from drawable size to view size, followed by mOuterMatrix, which gestures,
 * ScaleAnimator frames and received scale messages rewrite; onDraw installs it and then calls
 * drawRecord. Stroke points live in the fit rectangle's own frame, before mOuterMatrix, and are
 * sent and received as fractions of its width and height, so a stroke lands on the same spot of
 * the picture whatever the view size. onTouch owns the events while LiveActivity.isDrawMode is set
 * and otherwise returns false so onTouchEvent pans and zooms. Finished strokes are replayed into
 * an offscreen bitmap stretched over the current image bound, while the stroke in progress is
 * drawn as a live overlay.
 */
package com.talvirio.whiteboard.helper.view;

import android.animation.Animator;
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
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import androidx.appcompat.widget.AppCompatImageView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.talvirio.whiteboard.helper.GlobalConstants;
import com.talvirio.whiteboard.helper.LiveActivity;
import com.talvirio.whiteboard.helper.MainApplication;
import com.talvirio.whiteboard.helper.bean.SketchData;
import com.talvirio.whiteboard.helper.bean.StrokeRecord;
import com.talvirio.whiteboard.helper.bean.newer.ArtDrawLineBean;
import com.talvirio.whiteboard.helper.bean.newer.ArtPicImageInfoBean;
import com.talvirio.whiteboard.helper.bean.newer.ArtPicScaleInfoBean;
import com.talvirio.whiteboard.helper.bean.newer.ArtPointInfoBean;
import com.talvirio.whiteboard.helper.bean.newer.ArtTouchPointBean;
import com.talvirio.whiteboard.helper.greendao.HistoryCameraDB;
import com.talvirio.whiteboard.helper.net.RxUtil;
import com.talvirio.whiteboard.helper.utils.Config;
import com.talvirio.whiteboard.helper.utils.ScreenUtils;
import com.talvirio.whiteboard.helper.utils.Util;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The view registers itself as its own OnTouchListener in every constructor, so onTouch sees each
 * event before onTouchEvent and decides whether onTouchEvent runs at all.
 */
public class PinchImageView extends AppCompatImageView implements View.OnTouchListener{
    /**
     * Compared with curSketchData.editMode in drawRecord; only EDIT_STROKE together with the
     * eraser stroke type takes the path that erases straight into the bitmap.
     */
    public static final int EDIT_STROKE=1;
    public static final int EDIT_PHOTO=2;
    /**
     * FREE means no gesture, SCROLL is set by one finger down and SCALE by a second finger;
     * ACTION_UP and ACTION_CANCEL return to FREE.
     */
    public static final int PINCH_MODE_FREE=0;
    public static final int PINCH_MODE_SCROLL=1;
    public static final int PINCH_MODE_SCALE=2;
    /**
     * Length in milliseconds of the settle animation that scaleEnd starts; remote moves use a 10
     * ms ScaleAnimator instead.
     */
    public static final int SCALE_ANIMATOR_DURATION=200;
    /**
     * FlingAnimator multiplies its per-frame vector by this each frame and stops once the vector's
     * length falls below 1.
     */
    public static final float FLING_DAMPING_FACTOR=0.9F;
    /**
     * A move must change x or y by at least this much, in fit-rectangle units, to extend the path;
     * prePos is left unchanged on smaller moves, so small steps add up until one passes.
     */
    public static final float TOUCH_TOLERANCE = 4;
    /**
     * Cap on the outer scale, applied in scale(), returned by getMaxScale for scaleEnd, and used
     * to clamp getSynScale.
     */
    private static final float MAX_SCALE=4.0F;

    public Paint boardPaint;//画板
    /**
     * tempCanvas draws into tempBitmap; both are created lazily in drawRecord at the fit size
     * divided by drawDensity and recreated there after destoryTempAndthumbnailBitmap drops them.
     */
    public Canvas tempCanvas;
    public Bitmap tempBitmap;//保存画过的笔迹
    /**
     * Appended to curSketchData.strokeRecordList at touch down; its path is the same object as
     * strokePath, so later quadTo calls extend the recorded stroke in place.
     */
    public StrokeRecord curStrokeRecord;
    public SketchData curSketchData;
    public Paint strokePaint;//画笔
    /**
     * Path of the stroke in progress, in fit-rectangle coordinates with the origin at the fit
     * rectangle's top-left and no outer transform applied.
     */
    public Path strokePath;

    /**
     * Reused each frame to hold strokePath mapped to screen space for the live overlay.
     */
    public Path tempStrokePath;
    /**
     * Also used as the picture id; the ids "default_disImage", "remoteViewId" and the two device
     * ids from GlobalConstants are excluded from database saving and deleting.
     */
    public String viewid;//每张图片的id
    /**
     * Divides both the bitmap size and the raw touch coordinates; with 2, an 800 x 600 fit
     * rectangle gives a 400 x 300 bitmap.
     */
    public int drawDensity=1; //笔锋记录点的密度，值越小越密
    private RectF mImageFitRect;
    /**
     * When false, onTouchEvent skips all gesture handling, and a second finger in draw mode is
     * passed on without ending draw mode.
     */
    private boolean canScaleAndTanslate=true; //是否允许缩放和平移

    /**
     * setOnClickListener is overridden to store the listener here; the gesture detector fires it
     * on a confirmed single tap, so ordinary View click handling does not.
     */
    private OnClickListener mOnClickListener;
    /**
     * The user transform applied after the fit-center matrix, in view coordinates; identity means
     * the image sits fit-centered.
     */
    private Matrix mOuterMatrix=new Matrix();
    private List<OuterMatrixChangedListener> mOuterMatrixChangedListeners;//图片矩阵变换监听器集合
    //解决foreach时删除了元素导致的异常
    private List<OuterMatrixChangedListener> mOuterMatrixChangedListenersCopy;
    /**
     * Depth of nested dispatchOuterMatrixChanged calls; a pending listener copy is swapped in only
     * when it drops back to zero, so the list is not replaced while being iterated.
     */
    private int mDispatchOuterMatrixChangedLock;

    private int mPinchMode=PINCH_MODE_FREE;
    /**
     * In scroll mode the last finger position; in scale mode the midpoint of the two fingers,
     * which scaleEnd also uses as the pivot for its scale correction.
     */
    private PointF mLastMovePoint=new PointF();
    /**
     * Pinch midpoint at the moment the second finger lands, mapped back through the inverse of
     * mOuterMatrix, so it names a point before the outer transform.
     */
    private PointF mScaleCenter=new PointF();
    /**
     * Outer scale divided by finger distance at pinch start, so scale = mScaleBase × current
     * distance; at scale 2 and 400 px apart the base is 0.005, and fingers 600 px apart give 3.
     */
    private float mScaleBase=0F;
    /**
     * Fed every event at the end of onTouchEvent while gestures are allowed and neither lock nor
     * draw mode is on.
     */
    private GestureDetector mGestureDetector=new GestureDetector(getContext(),new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if(mPinchMode==PINCH_MODE_FREE && (mScaleAnimator==null || !mScaleAnimator.isRunning())){
            }
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // Delivers the click only after the detector has ruled out a double tap.
            if(mOnClickListener!=null) mOnClickListener.onClick(PinchImageView.this);
            return true;
        }
    });

    /**
     * cancelAllAnimator cancels and nulls both; while mScaleAnimator runs, touch-down and move
     * handling in onTouchEvent are skipped.
     */
    private FlingAnimator mFlingAnimator;
    private ScaleAnimator mScaleAnimator;

    /**
     * Kinds of load passed to WbLoadListenter callbacks.
     */
    public enum WB_STYLE {
        LOCAL, REMOTE, DEFAULT, IMAGE_ADD, IMAGE_CHANGE;
    };

    /**
     * 移动计数器
     */
    private AtomicInteger mAtomicMoveCounter = new AtomicInteger(0);

    /**
     * 移动计时处理Handler
     */
    private Handler mScaleEndHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Polls every 20 ms while remote move animations are still counted in
            // mAtomicMoveCounter, then settles with scaleEnd so the correction does not fight a
            // running move. The no-argument Handler binds to the looper of the thread that creates
            // the view.
            if (mAtomicMoveCounter != null && (mAtomicMoveCounter.get() > 0)) {
                sendEmptyMessageDelayed(0, 20l);
                return;
            }
            scaleEnd();
        }
    };

    /**
     * Holds a picture-and-line pair from stroke end until its database save finishes, keyed by
     * picture id; the save's success callback removes it.
     */
    private Map<String, PicLinePointEntity> map = new HashMap<>();
    /**
     * 笔锋点信息
     */
    private List<ArtTouchPointBean> mArtTouchPointBeanList = new ArrayList<>();
    /***
     * 笔锋笔锋点同步辅助类
     */
    private ArtDrawLineBean adl;
    /**
     * 待保存的图片及笔迹信息
     */
    private PicLinePointEntity entity;

    /***
     * 图片信息同步辅助类
     */
    public ArtPicImageInfoBean artPicImageInfoBean;

    /**
     * Set by the first drawRecord once it has stored the fit rectangle in startRectF.
     */
    public boolean isFriestLoad=false; //第一次加载图片
    public interface WbLoadListenter {
        void wbLoadComplete(String picUrl, int type, String path, String picId, WB_STYLE style);

        void wbLoadComplete(WB_STYLE style);

        void wbLoadComplete(ArtPicImageInfoBean bean, String path, String picId, WB_STYLE style);

        void loadDefualtComplete();

        void loadDefualtCompleteToLine(ArtPicImageInfoBean bean);

        void loadRemoteComplete(ArtPicImageInfoBean bean);

        void loadDefaultComplete(ArtPicImageInfoBean bean);

        void loadComplete();

        void loadLocalComplete(ArtPicImageInfoBean bean);
    };
    /**
     * Target for outgoing point and scale messages; while null nothing is sent and strokes stay
     * local.
     */
    private LiveActivity activity;
    public void setActivity(LiveActivity activity){
        this.activity=activity;
    }

    public void destotyActivity(){
        if(activity!=null){
            activity=null;
        }
    }
    public void setCanScaleAndTanslate(boolean canScaleAndTanslate) {
        this.canScaleAndTanslate = canScaleAndTanslate;
    }

    public ArtPicImageInfoBean getArtPicImageInfoBean() {
        return artPicImageInfoBean;
    }

    public float getStrokeSize() {
        return strokeSize;
    }

    /**
     * Also updates strokePaint at once, though touch_down sets the width again from strokeSize for
     * each new pen stroke.
     */
    public void setStrokeSize(float strokeSize) {
        this.strokeSize = strokeSize;
        if(strokePaint!=null){
            strokePaint.setStrokeWidth(strokeSize);
        }
    }

    @Override
    public void setOnClickListener(OnClickListener onClickListener) {
        mOnClickListener=onClickListener;
    }
    /**
     * Copies into the given matrix, or into a new one when null, so callers never hold
     * mOuterMatrix itself.
     */
    public Matrix getOuterMatrix(Matrix outInputMatrix){
        if(outInputMatrix==null){
            return new Matrix(mOuterMatrix);
        }else{
            outInputMatrix.set(mOuterMatrix);
            return outInputMatrix;
        }
    }
    /**
     * Builds the fit-center mapping from drawable size to view size; a 2000 x 1000 drawable in a
     * 1000 x 800 view gets scale 0.5 and lands at 0,150 to 1000,650. When the view is not ready
     * the result is identity.
     */
    public Matrix getInnerMatrix(Matrix outMatrix){
        Matrix matrix;
        if(outMatrix==null){
            matrix=new Matrix();
        }else{
            matrix=outMatrix;
            outMatrix.reset();
        }
        if(isReady()){
            RectF src = MathUtils.rectFTake(0, 0, getDrawable().getIntrinsicWidth(), getDrawable()
                    .getIntrinsicHeight());
            imgRectf=src;
            RectF dst = MathUtils.rectFTake(0, 0, getWidth(), getHeight());
            matrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
            MathUtils.rectFGiven(dst);
            MathUtils.rectFGiven(src);
        }
        return matrix;
    }

    /**
     * postConcat applies mOuterMatrix after the fit-center matrix, so outer translations are in
     * view pixels.
     */
    public Matrix getCurrentImageMatrix(Matrix outMatrix){//获取缩放变化后的矩阵信息
        outMatrix = getInnerMatrix(outMatrix);
        outMatrix.postConcat(mOuterMatrix);
        return outMatrix;
    }
    public RectF imgRectf;//图片位置
    /**
     * Maps the drawable's full rectangle through both matrices, giving where the image sits on
     * screen now; empty when the view is not ready.
     */
    public RectF getImageBound(RectF outRect) {  //获取图片所在的位置
        if (outRect == null) {
            outRect = new RectF();
        } else {
            outRect.setEmpty();
        }
        if (!isReady()) {
            return outRect;
        }
        Matrix m = MathUtils.matrixTake();
        getCurrentImageMatrix(m);
        outRect.set(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());
        m.mapRect(outRect);
        MathUtils.matrixGiven(m);
        return  outRect;
    }

    /**
     * Uses only the fit-center matrix, so this is the image position at outer identity, the frame
     * every stroke coordinate and every normalized point refers to. The result is also cached in
     * mImageFitRect.
     */
    public RectF getImageFitCenterBound(RectF outRect) {  //获取图片所在的位置
        if (outRect == null) {
            outRect = new RectF();
        } else {
            outRect.setEmpty();
        }
        if (!isReady()) {
            return outRect;
        }
        Matrix m = MathUtils.matrixTake();
        getInnerMatrix(m);
        outRect.set(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());
        m.mapRect(outRect);
        MathUtils.matrixGiven(m);
        mImageFitRect = outRect;
        return  outRect;
    }
    /**
     * 1 is the eraser; 2 and 3 draw with the pen colour. touch_down copies it from curSketchData,
     * and sendTestPoint reads it to flag eraser points.
     */
    public int strokeType;//笔迹

    /**
     * Writes through to curSketchData, so setSketchData must have been called first.
     */
    public void setStrokeType(int strokeType){
        this.strokeType=strokeType;
        curSketchData.strokeType=strokeType;
    }

    /**
     * Drops every recorded stroke and synced line and, for pictures outside the special ids,
     * deletes the stored lines in the background. isClear makes the next eraser-mode drawRecord
     * return before drawing the bitmap once.
     */
    public void erase() {//橡皮擦
        if(curSketchData!=null){
            if(artPicImageInfoBean != null){
                List<ArtDrawLineBean> artDrawLineBeanList = artPicImageInfoBean.getArtDrawLineBeanList();
                if(artDrawLineBeanList != null && !artDrawLineBeanList.isEmpty()){
                    artDrawLineBeanList.clear();
                }
            }
            curSketchData.strokeRecordList.clear();
            System.gc();
            if(!viewid.equals("default_disImage") && !viewid.equals(GlobalConstants.uniqueDeviceId) && !viewid.equals(GlobalConstants.remoteDeviceId) && !viewid.equals("remoteViewId")){ //其他图片同时删除本地保存的笔迹
                RxUtil.opDb(() -> HistoryCameraDB.getInstance().deleteArtPicImageInfoData(artPicImageInfoBean.getPicId())).compose(RxUtil.net()).subscribe();
            }
            isClear=true;
            invalidate();
        }
    }
    /**
     * Recycles the offscreen bitmap; the next drawRecord rebuilds it and replays all strokes into
     * it.
     */
    public void destoryTempAndthumbnailBitmap(){//清除画笔记录相关信息
        if(tempCanvas!=null){
            tempCanvas=null;
        }
        if(tempBitmap != null&&!tempBitmap.isRecycled() )
        {
            tempBitmap.recycle();
        }
        tempBitmap=null;
    }
    /**
     * Returns the image to fit-center, cancels any animation and leaves gesture state as if no
     * finger were down.
     */
    public void reset(){//图片大小和位置信息重置
        mOuterMatrix.reset();
        dispatchOuterMatrixChanged();
        mPinchMode=PINCH_MODE_FREE;
        mLastMovePoint.set(0,0);
        mScaleCenter.set(0,0);
        mScaleBase=0F;
        cancelAllAnimator();
        invalidate();
    }

    private void dispatchOuterMatrixChanged() {
        if (mOuterMatrixChangedListeners == null) {
            return;
        }
        // Raised around the loop so a listener that asks for a list change during dispatch goes to
        // the copy rather than the list being iterated.
        mDispatchOuterMatrixChangedLock++;
        for (OuterMatrixChangedListener listener : mOuterMatrixChangedListeners) {
            listener.onOuterMatrixChanged(PinchImageView.this);
        }
        mDispatchOuterMatrixChangedLock--;
        // Only the outermost dispatch swaps in the pending copy.
        if (mDispatchOuterMatrixChangedLock == 0 && mOuterMatrixChangedListenersCopy != null) {
            mOuterMatrixChangedListeners = mOuterMatrixChangedListenersCopy;
            mOuterMatrixChangedListenersCopy = null;
        }
    }
    /**
     * Set by erase and consumed by the eraser branch of drawRecord.
     */
    private boolean isClear=false;//是否执行了清屏
    public int strokeRealColor;
    public int strokeColor;
    public int strokeAlpha; //笔画透明度
    public float strokeSize; //笔画宽度
    public float eraserSize; //橡皮宽度
    /**
     * Raw screen coordinates of the last event seen outside draw mode; read by isTouchInCross.
     */
    public float[] pressPoint = new float[2];

    {
        // The instance initializer runs after super() and before each constructor body, so
        // initParams already finds this colour.
        strokeRealColor = Color.parseColor("#ff1000");
        strokeColor = Color.parseColor("#ff1000");
        strokeAlpha = 255;
    }

    /**
     * Zeroed when a second finger lands.
     */
    public float[] movestranslateOld=new float[2]; //保存移动过的距离
    /**
     * Every constructor runs initView, initParams and listener registration in that order.
     */
    public PinchImageView(Context context) {
        super(context);
        initView();
        initParams(context);
        this.setOnTouchListener(this);
    }
    public PinchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
        initParams(context);
        this.setOnTouchListener(this);
    }
    public PinchImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
        initParams(context);
        this.setOnTouchListener(this);
    }

    /**
     * strokeSize is still 0 when strokePaint is built here; touch_down and setStrokeSize set the
     * width from strokeSize later.
     */
    public void initParams(Context context) {
        setBackgroundColor(Color.WHITE);
        {
	        strokePaint = new Paint();
	        strokePaint.setAntiAlias(true);
	        strokePaint.setDither(true);

	        strokePaint.setColor(strokeRealColor);
	        strokePaint.setStyle(Paint.Style.STROKE);
	        strokePaint.setStrokeJoin(Paint.Join.ROUND);
	        strokePaint.setStrokeCap(Paint.Cap.ROUND);
	        strokePaint.setStrokeWidth(strokeSize);
        }
        {
	        boardPaint = new Paint();
	        boardPaint.setColor(Color.GRAY);
	        boardPaint.setStrokeWidth(ScreenUtils.dip2px(context, 0.8f));
	        boardPaint.setStyle(Paint.Style.STROKE);
        }
        // Defaults for pen and eraser width; setWidgetSize rescales both to the screen width.
        strokeSize=6.f;
        eraserSize=30.f;
    }

    public String getViewid() {
        return viewid;
    }
    /**
     * Replaces the picture bean, dropping any lines it held, and derives a picture URL from the
     * id. An id with an http or https scheme is lowercased and cut right after the first .jpg,
     * .png or .jpeg, so trailing query text is dropped; that lowercased form also becomes the
     * picture id, while this.viewid keeps the original case.
     */
    public void setViewid(String viewid) {//设置图片id
        if (viewid != null) {
            this.viewid = viewid;
            artPicImageInfoBean = new ArtPicImageInfoBean();
            if(TextUtils.isEmpty(artPicImageInfoBean.getPicUrl())) {
                if(viewid.contains("https://") || viewid.contains("http://")) {
                    viewid = viewid.toLowerCase();
                    if(viewid.contains(".jpg")) {
                        int index = viewid.indexOf(".jpg") + 4;
                        artPicImageInfoBean.setPicUrl(viewid.substring(0,index));
                    }else if(viewid.contains(".png")) {
                        int index = viewid.indexOf(".png") + 4;
                        artPicImageInfoBean.setPicUrl(viewid.substring(0,index));
                    }else if(viewid.contains(".jpeg")) {
                        int index = viewid.indexOf(".jpeg") + 5;
                        artPicImageInfoBean.setPicUrl(viewid.substring(0,index));
                    }else{
                        // An http id with none of those extensions gets no URL.
                        artPicImageInfoBean.setPicUrl(null);
                    }
                }else{
                    // Any other id is used as the URL unchanged.
                    artPicImageInfoBean.setPicUrl(viewid);
                }

            }
            artPicImageInfoBean.setPicId(viewid);
            artPicImageInfoBean.setRoomId(GlobalConstants.getRoomId());
        }
    }

    /**
     * MATRIX scale type makes the matrix that onDraw passes to setImageMatrix the one used for
     * drawing; the software layer is chosen only when Config says hardware acceleration is off.
     */
    private void initView() {
        if (!Config.isHardwareAccelerated)
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        super.setScaleType(ScaleType.MATRIX);
        setCanScaleAndTanslate(true);
    }

    /**
     * Draws strokes on top of the image. Finished strokes are rendered into tempBitmap, which is
     * stretched over the current image bound so they follow pan and zoom; a pen stroke in progress
     * is drawn straight onto the view canvas instead.
     */
    public void drawRecord(Canvas canvas) { //绘制笔迹信息
        if (curSketchData != null) {
            // originPos starts as the fit rectangle's top-left and is later mapped through
            // mOuterMatrix for the live overlay.
            mImageFitRect = getImageFitCenterBound(null);
            originPos[0] = mImageFitRect.left;
            originPos[1] = mImageFitRect.top;

            // On OutOfMemoryError the allocation is retried once after a gc; a second failure
            // propagates.
            if (tempBitmap == null || tempCanvas == null) {
                try {
                    tempBitmap = Bitmap.createBitmap((int)(mImageFitRect.width()/drawDensity), (int)(mImageFitRect.height()/drawDensity), Bitmap.Config.ARGB_4444);
                } catch (OutOfMemoryError e) {
                    Util.mapPoit("wbdev---白板画布初始化内存溢出" + e.getMessage());
                    System.gc();
                    tempBitmap = Bitmap.createBitmap((int)(mImageFitRect.width()/drawDensity), (int)(mImageFitRect.height()/drawDensity), Bitmap.Config.ARGB_4444);
                }
                tempCanvas = new Canvas(tempBitmap);
                // Flags 0 to clear and the anti-alias and bitmap-filter flags to set, so every
                // draw into tempCanvas is smoothed.
                tempCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG));
            }

            // When no stroke is in progress the bitmap is wiped and all records are replayed, so
            // strokes removed from the list disappear; during a stroke the bitmap is kept and only
            // the growing path is added, avoiding a full replay each frame.
            if(!isTouch){
                clearCanvas(tempCanvas);
                tempCanvas.drawColor(Color.TRANSPARENT);
                for (StrokeRecord stroke : curSketchData.strokeRecordList) {
                    // Only types 1 to 3 are replayed; a record of any other type has no path and
                    // is skipped.
                    if (stroke.type == 1) {
                        tempCanvas.drawPath(stroke.path, stroke.paint);
                    } else if(stroke.type == 2 || stroke.type == 3){
                        tempCanvas.drawPath(stroke.path, stroke.paint);
                    }
                }
            }
            // Current on-screen image rectangle; drawing the whole bitmap into it scales the
            // strokes by the outer zoom.
            RectF bound=getImageBound(null);
            // The first draw captures the fit rectangle as startRectF, the reference for synced
            // scale and offset.
            if(!isFriestLoad){
                startRectF = getImageFitCenterBound(null);
                isFriestLoad=true;
            }
            // The eraser's CLEAR path must remove pixels from the bitmap, so it is drawn into
            // tempCanvas rather than over the view. Redrawing the whole path every frame is
            // harmless because clearing a pixel twice gives the same result.
            if (curSketchData.strokeType == 1 && curSketchData.editMode == EDIT_STROKE) {
                if (isClear) {
                    isClear = false;
                    return;
                }
                if(strokePath != null && strokePaint != null) {
                    tempCanvas.drawPath(strokePath, strokePaint);
                    if (tempBitmap != null && !tempBitmap.isRecycled()) {
                        canvas.drawBitmap(tempBitmap, null, bound, null);
                    }
                }
            } else {//正常画笔

                // Pen strokes: finished strokes come from the bitmap and the stroke in progress is
                // overlaid below.
                if(tempBitmap != null&&!tempBitmap.isRecycled()) {
                    canvas.drawBitmap(tempBitmap, null, bound, null);
                }

                // Reset every frame so the overlay is empty unless a stroke is in progress.
                if (tempStrokePath == null) tempStrokePath = new Path();
                tempStrokePath.reset();

                // Maps strokePath from fit coordinates to the screen: scale by the outer scale,
                // then shift to the mapped fit origin. With the fit origin at 0,150 and an outer
                // scale of 2 with translate -500,-300, the origin maps to -500,0 and path point
                // 100,50 lands at -300,100.
                if (isTouch) {
                    Matrix matrix = MathUtils.matrixTake();
                    getOuterMatrix(matrix);
                    float[] scaleValue = MathUtils.getMatrixScale(matrix);
                    matrix.mapPoints(originPos);
                    MathUtils.matrixGiven(matrix);
                    Matrix cloneMatrix = MathUtils.matrixTake();
                    cloneMatrix.postScale(scaleValue[0], scaleValue[1]);
                    cloneMatrix.postTranslate(originPos[0], originPos[1]);
                    if (strokePath != null) {
                        strokePath.transform(cloneMatrix, tempStrokePath);
                    }
                    MathUtils.matrixGiven(cloneMatrix);
                    // The stroke width is scaled with the zoom for the overlay and restored
                    // afterwards, so the recorded paint width stays in fit units.
                    float selfValue = strokePaint.getStrokeWidth();
                    strokePaint.setStrokeWidth(selfValue*scaleValue[0]);
                    canvas.drawPath(tempStrokePath, strokePaint);
                    strokePaint.setStrokeWidth(selfValue);
                }else{
                    // tempStrokePath was just reset, so this draws nothing; the finished stroke is
                    // already in the bitmap from the replay.
                    canvas.drawPath(tempStrokePath, strokePaint);
                }
            }
        }
    }

    /**
     * Must be set before any touch or synced point arrives; touch_down, setStrokeType and
     * eraserHide dereference it.
     */
    public void setSketchData(SketchData curSketchData) {
        this.curSketchData = curSketchData;
    }

    /**
     * CLEAR sets every pixel to fully transparent, unlike a plain transparent fill, which leaves
     * pixels unchanged.
     */
    public void clearCanvas(Canvas canvas) {
        canvas.drawColor(Color.TRANSPARENT, android.graphics.PorterDuff.Mode.CLEAR);
    }

    /**
     * The image matrix is rebuilt from both matrices each frame, so changes to mOuterMatrix show
     * on the next invalidate. Exceptions from the image draw are logged and swallowed so strokes
     * are still drawn.
     */
    protected void onDraw(Canvas canvas) {
        if (isReady()) {
            Matrix matrix = MathUtils.matrixTake();
            setImageMatrix(getCurrentImageMatrix(matrix));
            MathUtils.matrixGiven(matrix);
        }
        try {
            super.onDraw(canvas);
        }catch (Exception e){
            Util.mapPoit("wbdev---白板绘制出错" + e.getMessage());
        }
        if (isReady()) {
            drawRecord(canvas);
        }
    }

    /**
     * True only with a drawable of positive intrinsic size and a laid-out view of positive size;
     * most geometry methods return empty or identity results otherwise.
     */
    private boolean isReady() {
        return getDrawable()!=null && getDrawable().getIntrinsicWidth() > 0 && getDrawable().getIntrinsicHeight() > 0 && getWidth() > 0 && getHeight() > 0;
    }
    //同步功能
    public void setHistoryLinePoint(ArtTouchPointBean p_asa) { //同步历史笔迹信息
        // Replays one stored history point into the local records. Coordinates arrive as fractions
        // of the fit rectangle, so x 0.25 on an 800-wide fit rectangle becomes 200. Unlike
        // setReceiveLinePoint it neither sets isTouch nor rebuilds line beans.
        RectF imgRectf=getImageFitCenterBound(null);
        curPos[0] = p_asa.getX() * imgRectf.width();
        curPos[1] = p_asa.getY() * imgRectf.height();

        switch (p_asa.getState()) {
            case 1: //ACTION_DOWN:
                touch_down_history(p_asa);
                invalidate();
                break;
            case 2: //ACTION_MOVE:
                touch_move_history(p_asa);
                invalidate();
                break;
            case 3: //ACTION_UP:
                // eraserHide clears the CLEAR xfermode before the next stroke; the record keeps
                // its own paint copy, so the finished eraser stroke still erases on replay.
                eraserHide();
                touch_up_history(p_asa);
                invalidate();
                break;
        }
    }

    /**
     * Smooths with a quadratic curve whose control is the previous point and whose end is the
     * midpoint; from 100,100 to 110,104, dx 10 passes the tolerance and the curve ends at 105,102.
     */
    public void touch_move_history(ArtTouchPointBean p_asa) {
        float dx = Math.abs(curPos[0] - prePos[0]);
        float dy = Math.abs(curPos[1] - prePos[1]);
        if (strokePath == null) {
            return;
        }
        if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) { //是否超过定义值
            if (p_asa.isEraser()) {
                strokePath.quadTo(prePos[0], prePos[1], (curPos[0] + prePos[0]) / 2, (curPos[1] + prePos[1]) / 2);
            } else {
                strokePath.quadTo(prePos[0], prePos[1], (curPos[0] + prePos[0]) / 2, (curPos[1] + prePos[1]) / 2);
            }
            prePos[0] = curPos[0];
            prePos[1] = curPos[1];
        }
    }

    public void touch_up_history(ArtTouchPointBean p_asa) {
        prePos[0] = curPos[0];
        prePos[1] = curPos[1];
    }

    /**
     * Starts a record of type 1 for eraser points or 2 for pen points; the paint is copied into
     * the record so later changes to strokePaint leave it unchanged.
     */
    public void touch_down_history(ArtTouchPointBean p_asa) {
        downPos[0] = curPos[0];
        downPos[1] = curPos[1];
        prePos[0] = curPos[0];
        prePos[1] = curPos[1];
        if (p_asa.isEraser()) {
            curStrokeRecord = new StrokeRecord(1);
            strokePaint.setAntiAlias(true);
            strokePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            strokePath = new Path();
            strokePath.moveTo(downPos[0], downPos[1]);
            strokePaint.setColor(Color.TRANSPARENT);
            strokePaint.setStrokeWidth(eraserSize);
            curStrokeRecord.paint = new Paint(strokePaint);
            curStrokeRecord.path = strokePath;
        } else {
            curStrokeRecord = new StrokeRecord(2);
            strokePaint.setAntiAlias(true);
            strokePaint.setXfermode(null);
            strokePath = new Path();
            strokePath.moveTo(downPos[0], downPos[1]);
            curStrokeRecord.path = strokePath;
            strokePaint.setColor(strokeRealColor);
            strokePaint.setStrokeWidth(strokeSize);
            curStrokeRecord.paint = new Paint(strokePaint);
        }
        // Added at down, so the record is replayed even if the up point never arrives.
        curSketchData.strokeRecordList.add(curStrokeRecord);
        prePos[0] = curPos[0];
        prePos[1] = curPos[1];
    }

    /**
     * Follows a peer's live stroke: isTouch switches drawRecord to the overlay while it is drawn,
     * and at the up point the collected points are stored as a line in the picture bean.
     */
    public void setReceiveLinePoint(ArtTouchPointBean atpb) { //获取服务器笔迹同步信息
        // Created on a stroke's first point with the peer's line id and cleared at its up, so each
        // stroke gets its own bean.
        if(adl == null) {
            adl = new ArtDrawLineBean();
            adl.setId(atpb.artDrawId);
            adl.setWindowId(viewid);
            adl.setUserId(GlobalConstants.userId);
        }
        RectF imgRectf = getImageFitCenterBound(null);
        curPos[0] = atpb.getX() * imgRectf.width();
        curPos[1] = atpb.getY() * imgRectf.height();
        switch (atpb.getState()) {
            case 1: //ACTION_DOWN:
                // Points left from an earlier unfinished stroke are dropped before this one
                // starts.
                isTouch = true;
                if (mArtTouchPointBeanList != null && mArtTouchPointBeanList.size() > 0) {
                    mArtTouchPointBeanList.clear();
                }

                mArtTouchPointBeanList.add(atpb);
                // setStrokeType writes to curSketchData, which touch_down reads to choose eraser
                // or pen.
                if (atpb.isEraser()) {
                    setStrokeType(1);
                } else {
                    setStrokeType(2);
                }
                touch_down();
                invalidate();
                break;
            case 2: //ACTION_MOVE:
                mArtTouchPointBeanList.add(atpb);
                touch_move();
                invalidate();
                break;
            case 3: //ACTION_UP:
                isTouch = false;
                mArtTouchPointBeanList.add(atpb);
                // Copied so that clearing mArtTouchPointBeanList below leaves the stored line
                // intact.
                adl.setArtTouchPointBeanList(new ArrayList<>(mArtTouchPointBeanList));
                artPicImageInfoBean.addArtDrawLineBean(adl);
                if(viewid.equals("default_disImage") || viewid.equals(GlobalConstants.uniqueDeviceId) || viewid.equals(GlobalConstants.remoteDeviceId) || viewid.equals("remoteViewId")){
                    adl = null;
                    mArtTouchPointBeanList.clear();
                }else{
                    adl = null;
                    mArtTouchPointBeanList.clear();
                }

                // Drawn after the line is stored; with isTouch now false, the next frame replays
                // the finished stroke into the bitmap.
                touch_up();
                invalidate();
                break;
        }
    }
    /**
     * 待保存的图片及笔迹信息
     */
    private static class PicLinePointEntity{
        /**
         * Pairs the picture bean with the finished line so both can be saved together off the
         * touch path.
         */
        private ArtPicImageInfoBean pic;
        private ArtDrawLineBean line;
    }

    /**
     * Sends the current zoom and pan as a scale factor and an offset in fit-rectangle widths and
     * heights; move is true for frames during a pinch and false for the final one. Nothing is sent
     * without an activity or when it reports sending not valid.
     */
    public void  sendScale(boolean move){  //同步缩放信息
        if(activity != null) {
            if(!activity.isValidSendScaleComCmd()){
                return;
            }

            ArtPicScaleInfoBean artPicScaleInfoBean = new ArtPicScaleInfoBean();
            artPicScaleInfoBean.setMove(move);
            float scale=getSynScale();
            artPicScaleInfoBean.setScale(scale);
            float[] translate= getTranslate();
            ArtPointInfoBean artPointInfoBean = new ArtPointInfoBean(translate[0],translate[1]);
            artPicScaleInfoBean.setOffset(artPointInfoBean);
              if(activity!=null){
                  activity.sendScaleCom(artPicScaleInfoBean);
              }


        }
    }

    /**
     * Rebuilds the outer matrix from scratch with no animation. A scale at or below 1 gives
     * identity; otherwise it scales about startRectF's centre and translates by offset ×
     * startRectF size. With startRectF 0..1000 by 150..650, scale 2 and offset -0.25,0.1, the
     * image doubles about 500,400 and shifts by -250,50.
     */
    public void setReceiveScale(final ArtPicScaleInfoBean scaleInfoBean) {//获取其他端的缩放位置信息
        if(startRectF ==null){
           startRectF =getImageFitCenterBound(null);
        }
        // A running scale animation is left alone; otherwise any animation is cancelled before the
        // matrix is replaced.
        if(mScaleAnimator!=null && mScaleAnimator.isRunning()){

        }else{
            cancelAllAnimator();
        }

        Matrix matrix=MathUtils.matrixTake();
        if(scaleInfoBean.getScale()<=1){
            matrix.postScale(1,1,this.getWidth()/2,this.getHeight()/2);
        }else{
            float scale=scaleInfoBean.getScale();
            matrix.postScale(scale,scale, (startRectF.left+ startRectF.right)/2, (startRectF.top+ startRectF.bottom)/2);
            float oldTranslateX=scaleInfoBean.getOffset().getX()* startRectF.width();
            float oldTranslateY=scaleInfoBean.getOffset().getY()* startRectF.height();
            matrix.postTranslate(oldTranslateX,oldTranslateY);
        }
        mOuterMatrix.set(matrix);
        invalidate();
    }

    /**
     * A message with move false marks the end of the peer's gesture and settles the view with
     * scaleEnd, waiting while move animations are still counted. Other messages build the same
     * target matrix as setReceiveScale and animate to it.
     */
    public void  setReceiveScale4Move(final ArtPicScaleInfoBean scaleInfoBean){ //获取其他端图片移动的位移量
        if(!scaleInfoBean.isMove()){
            if (mAtomicMoveCounter != null && (mAtomicMoveCounter.get() > 0)) {
                mScaleEndHandler.sendEmptyMessageDelayed(0, 20L);
            }else{
                scaleEnd();
            }
            return;
        }else{
          if(startRectF ==null) {
              startRectF = getImageFitCenterBound(null);
          }
          Matrix matrix= MathUtils.matrixTake();
          if(scaleInfoBean.getScale()<=1){
              matrix.postScale(1,1,this.getWidth()/2,this.getHeight()/2);
          }else{
              float scale=scaleInfoBean.getScale();
              matrix.postScale(scale,scale,( startRectF.left+ startRectF.right)/2, (startRectF.top+ startRectF.bottom)/2);
              float oldTranslateX=scaleInfoBean.getOffset().getX()* startRectF.width();
              float oldTranslateY=scaleInfoBean.getOffset().getY()* startRectF.height();
              matrix.postTranslate(oldTranslateX,oldTranslateY);
          }
          mAtomicMoveCounter.incrementAndGet();
          // 10 ms keeps each step nearly instant while still going through ScaleAnimator frames.
          mScaleAnimator=new ScaleAnimator(mOuterMatrix, matrix,10);
          mScaleAnimator.start();
          // The listener is attached after start; the end and cancel callbacks still reach it
          // because they come after start returns.
          mScaleAnimator.addListener(new Animator.AnimatorListener() {
              @Override
              public void onAnimationStart(Animator animation) {
              }

              @Override
              public void onAnimationEnd(Animator animation) {
                  // Lands exactly on the target and places mLastMovePoint at the offset in pixels,
                  // which becomes the pivot for the next scaleEnd.
                  mOuterMatrix.set(matrix);
                  mLastMovePoint.set(scaleInfoBean.getOffset().getX()* startRectF.width(),scaleInfoBean.getOffset().getY()* startRectF.height());
                  mAtomicMoveCounter.decrementAndGet();
              }

              @Override
              public void onAnimationCancel(Animator animation) {
                  mAtomicMoveCounter.decrementAndGet();
              }

              @Override
              public void onAnimationRepeat(Animator animation) {

              }
          });
        }
    }

    /**
     * x and y are fit-rectangle coordinates. Each call builds one normalized point for the peer,
     * keeps the stroke's points locally, and on the up point stores the line in the picture bean
     * and saves it. type is 0 for down, 1 for up and 2 for move; the point sent carries state 1, 3
     * and 2.
     */
    public void sendTestPoint(float x, float y, int type) {   //获取当前点，并做进一步收集协议命令，给其他端同步笔迹
        try {
            // A bean without a picture id counts as absent, so the fresh bean left by the previous
            // up is replaced here with a timestamp-based id.
            if(adl == null || TextUtils.isEmpty(adl.getPicId())) {
                adl = new ArtDrawLineBean();
                adl.setId("line_" + System.currentTimeMillis());
                adl.setPicId(artPicImageInfoBean.getPicId());
                adl.setWindowId(viewid);
                adl.setUserId(GlobalConstants.userId);
            }

            List<ArtTouchPointBean> artPointBeanList = new ArrayList<>();
            RectF imgRectf = getImageFitCenterBound(null);
            ArtTouchPointBean atpb = new ArtTouchPointBean();
            // Normalized by the fit size: x 200 on an 800-wide fit rectangle is sent as 0.25.
            atpb.setX(x / imgRectf.width());
            atpb.setY(y / imgRectf.height());
            atpb.setMIsEraser(strokeType == 1);
            atpb.setState(0);
            atpb.setMUserId(adl.getUserId());
            atpb.setArtDrawId(adl.getId());
            switch (type) {
                case 0: //ACTION_DOWN:
                    // A new entity per stroke; the up branch fills it.
                    entity = new PicLinePointEntity();
                    mArtTouchPointBeanList.clear();
                    ArtTouchPointBean atpbStart = new ArtTouchPointBean(adl.getId(), adl.getUserId(), x / imgRectf.width(), y / imgRectf.height(), 1, strokeType == 1);
                    atpb.setState(1);
                    mArtTouchPointBeanList.add(atpbStart);
                    break;
                case 1: //ACTION_UP:
                    ArtTouchPointBean atpbEnd = new ArtTouchPointBean(adl.getId(), adl.getUserId(), x / imgRectf.width(), y / imgRectf.height(), 3, strokeType == 1);
                    atpb.setState(3);
                    mArtTouchPointBeanList.add(atpbEnd);
                    // Copied into a new list before the line takes it, so the point list can be
                    // replaced without altering the stored line.
                    artPointBeanList.addAll(mArtTouchPointBeanList);
                    adl.setArtTouchPointBeanList(artPointBeanList);
                    artPicImageInfoBean.addArtDrawLineBean(adl);
                    entity.pic = artPicImageInfoBean;
                    entity.line = adl;
                    map.put(artPicImageInfoBean.getPicId(), entity);
                    // The replacements start the next stroke; the empty picture id makes the check
                    // above build a proper bean then.
                    adl = new ArtDrawLineBean();
                    mArtTouchPointBeanList = new ArrayList<>();
                    // Only ordinary pictures are persisted. The map's database writes run through
                    // the RxUtil.net transformer, and success removes the pending entry; errors
                    // are only printed.
                    if(!viewid.equals("default_disImage") && !viewid.equals(GlobalConstants.uniqueDeviceId) && !viewid.equals(GlobalConstants.remoteDeviceId) && !viewid.equals("remoteViewId")){
                        PicLinePointEntity entity = map.get(artPicImageInfoBean.getPicId());
                        if(entity!=null){
                            Observable.just(entity).map(entity1 -> {
                                HistoryCameraDB.getInstance().saveArtPicImageInfoData(entity1.pic);
                                HistoryCameraDB.getInstance().saveArtDrawLineData(entity1.line);
                                HistoryCameraDB.getInstance().saveArtTouchPointDatas(new CopyOnWriteArrayList<>(entity1.line.getArtTouchPointBeanList()));
                                return entity1.pic.getPicId();
                            }).compose(RxUtil.net()).subscribe(s -> {
                                map.remove(s);
                            }, e -> e.printStackTrace());
                        }
                    }
                    break;
                case 2: //ACTION_MOVE:
                    ArtTouchPointBean atpbMove = new ArtTouchPointBean(adl.getId(), adl.getUserId(), x / imgRectf.width(), y / imgRectf.height(), 2, strokeType == 1);
                    atpb.setState(2);
                    mArtTouchPointBeanList.add(atpbMove);
                    break;
            }
            // The point is sent after the local bookkeeping; without an activity the stroke stays
            // local.
            if(activity != null) {
                activity.sendLineAsPoint(atpb, viewid);
            }
        } catch (Exception e) {
            // Any failure while building or sending is logged and swallowed, so syncing cannot
            // break local drawing.
            Util.mapPoit("wbdev---白板画线同步给对方失败" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * pos is relative to the fit rectangle's top-left; the right and bottom edges count as
     * outside.
     */
    private static boolean isInImage(float[] pos, RectF clipBound) {
        return pos[0] >= 0 && pos[0] <clipBound.width() && pos[1] >= 0
                && pos[1] <clipBound.height() ;
    }

    /**
     * Restores a non-clearing paint after an eraser stroke and gives pens round caps again.
     */
    public void eraserHide(){
        curSketchData.strokeType = strokeType;
        strokePaint.setXfermode(null);
        if (curSketchData.strokeType == 2) {
            strokePaint.setStrokeCap(Paint.Cap.ROUND);
        }
    }

    /**
     * downPos, prePos and curPos are in fit coordinates; touchPos is scratch space for the
     * conversion in onTouch; originPos holds the fit origin mapped to screen.
     */
    float[] downPos = new float[2];
    float[] prePos = new float[2];
    float[] curPos = new float[2];
    float[] touchPos = new float[2];
    float[] originPos = new float[2];
    /**
     * True while a local or remote stroke is in progress; drawRecord then overlays the path
     * instead of replaying records.
     */
    public boolean isTouch = false;
    /**
     * Remembers that a pinch began in draw mode, so ACTION_UP in onTouchEvent switches draw mode
     * back on.
     */
    public boolean isPointerCount = false;

    /**
     * Touches are used for drawing only while LiveActivity.isDrawMode is set. Otherwise the raw press
     * point is stored and false is returned, so onTouchEvent does pan and zoom. A second finger
     * ends the current stroke locally and on peers, clears isDrawMode, remembers it in isPointerCount
     * so ACTION_UP in onTouchEvent can restore it, and returns false to hand the pinch over.
     */
    public boolean onTouch(View v, android.view.MotionEvent event) {
       if(LiveActivity.isDrawMode) {
            // A second finger ends drawing for this gesture and lets the events reach
            // onTouchEvent.
            if (event.getPointerCount() > 1) {
                if(isPointerCount){
                    isPointerCount=false;
                }
                if (isPointerCount && LiveActivity.isDrawMode) {
                    return false;
                } else {
                    // The stroke is closed at its last in-image point, both locally and on peers,
                    // before the pinch takes over.
                    if (canScaleAndTanslate) {
                        isPointerCount = LiveActivity.isDrawMode;
                        LiveActivity.isDrawMode = false;
                        isTouch = false;
                        touch_up();
                        invalidate();
                        sendTestPoint(curPos[0], curPos[1], 1);
                        return false;
                    } else {
                        return false;
                    }
                }
            }
            // Keeps parent views from intercepting the gesture while drawing.
            getParent().requestDisallowInterceptTouchEvent(LiveActivity.isDrawMode);

            // Converts the event to fit coordinates: subtract the fit origin as mapped on screen,
            // then divide by the outer scale. With density 1, the origin mapped to -500,0 and
            // scale 2, an event at 300,400 becomes 400,200.
            RectF src = getImageFitCenterBound(null);
            originPos[0] = src.left;
            originPos[1] = src.top;
            Matrix matrix = MathUtils.matrixTake();
            getOuterMatrix(matrix);
            matrix.mapPoints(originPos);
            touchPos[0] = event.getX()/drawDensity;
            touchPos[1] = event.getY()/drawDensity;
            touchPos[0] -= originPos[0];
            touchPos[1] -= originPos[1];
            final float[] matrixScale = MathUtils.getMatrixScale(matrix);
            touchPos[0] /= matrixScale[0];
            touchPos[1] /= matrixScale[1];
            MathUtils.matrixGiven(matrix);

            // Points outside the image neither extend the stroke nor get sent. A stroke that leaves
            // the image ends at its last point inside, locally and on peers. The event is still
            // consumed.
            if ((!isInImage(touchPos, src))) {
                if (isTouch) {
                    touch_up();
                    sendTestPoint(curPos[0], curPos[1], 1);
                }
                isTouch = false;
                invalidate();
                return true;
            }
            curPos[0] = touchPos[0];
            curPos[1] = touchPos[1];
            int actionType = 0;
            // The raw action values match MotionEvent: 0 down, 1 up, 2 move, 3 cancel, 5 pointer
            // down.
            int actionEvent = event.getAction();
            // A move that enters the image starts a new stroke there.
            if (actionEvent == 2 && !isTouch) {
                actionEvent = 0;
            }
            switch (actionEvent) {
                 case 0: //ACTION_DOWN:
                    isTouch = true;
                    touch_down();
                    invalidate();
                    actionType = 0;
                    sendTestPoint(curPos[0], curPos[1], actionType);
                    break;
                case 1: //ACTION_UP:
                case 3: //ACTION_CANCEL:
                    isTouch = false;
                    touch_up();
                    invalidate();
                    actionType = 1;
                    sendTestPoint(curPos[0], curPos[1], actionType);
                    break;
                 case 2: //ACTION_MOVE:
                    touch_move();
                    invalidate();
                    actionType = 2;
                    sendTestPoint(curPos[0], curPos[1], actionType);
                    break;
                case 5: //ACTION_POINTER_DOWN:
                    return false;
            }
            // Returning true keeps onTouchEvent from running, so drawing never pans or zooms the
            // image.
            return true;
        }else{
           // Only the press position is kept; returning false hands the event to onTouchEvent.
           pressPoint[0]=event.getRawX();
           pressPoint[1]=event.getRawY();
           return false;
        }
    }

    /**
     * Starts a stroke at curPos with the sketch's current type. The eraser uses a CLEAR
     * transparent paint at eraserSize; types 2 and 3 use strokeRealColor at strokeSize; the paint
     * is copied into the record.
     */
    public void touch_down() {
        downPos[0] = curPos[0];
        downPos[1] = curPos[1];
        prePos[0] = curPos[0];
        prePos[1] = curPos[1];

        // Copied into the field so sendTestPoint flags this stroke's points with the right eraser
        // state.
        strokeType = curSketchData.strokeType;
        curStrokeRecord = new StrokeRecord(curSketchData.strokeType);
        strokePaint.setAntiAlias(true);
        if (curSketchData.strokeType == 1) {
            strokePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        } else {
            strokePaint.setXfermode(null);
        }
        if (curSketchData.strokeType == 1) {
            strokePath = new Path();
            strokePath.moveTo(downPos[0], downPos[1]);
            strokePaint.setColor(Color.TRANSPARENT);
            strokePaint.setStrokeWidth(eraserSize);
            curStrokeRecord.paint = new Paint(strokePaint);
            curStrokeRecord.path = strokePath;
        } else if(curSketchData.strokeType == 2 || curSketchData.strokeType == 3){
            strokePath = new Path();
            strokePath.moveTo(downPos[0], downPos[1]);
            curStrokeRecord.path = strokePath;
            strokePaint.setColor(strokeRealColor);
            strokePaint.setStrokeWidth(strokeSize);
            curStrokeRecord.paint = new Paint(strokePaint);
        }
        // Added at once so replay includes the stroke even if it ends abruptly.
        curSketchData.strokeRecordList.add(curStrokeRecord);
        prePos[0] = curPos[0];
        prePos[1] = curPos[1];
    }

    /**
     * Smooths with the same midpoint quadratic scheme as touch_move_history; each step draws the
     * curve up to the midpoint of the last two accepted points.
     */
    public void touch_move() {
        float dx = Math.abs(curPos[0] - prePos[0]);
        float dy = Math.abs(curPos[1] - prePos[1]);
        if (strokePath == null) {
            return;
        }
        if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
            if (curSketchData.strokeType == 1) {
                strokePath.quadTo(prePos[0], prePos[1], (curPos[0] + prePos[0]) / 2, (curPos[1] + prePos[1]) / 2);
            } else if(curSketchData.strokeType == 2 || curSketchData.strokeType == 3){
                strokePath.quadTo(prePos[0], prePos[1], (curPos[0] + prePos[0]) / 2, (curPos[1] + prePos[1]) / 2);
            }
            prePos[0] = curPos[0];
            prePos[1] = curPos[1];
        }
    }

    /**
     * Only moves prePos; the record is already in the list, and callers clear isTouch so the next
     * frame replays it.
     */
    public void touch_up() {
        prePos[0] = curPos[0];
        prePos[1] = curPos[1];
    }

    public boolean onTouchEvent(MotionEvent event) {
        // super.onTouchEvent still sees every event; the result below is always true so the view
        // keeps receiving the rest of the gesture.
        super.onTouchEvent(event);
       if(canScaleAndTanslate){
           // With the screen locked or drawing enabled, no pan or zoom happens.
           if( LiveActivity.isLockScreen){
               return true;
           }
           if(LiveActivity.isDrawMode){
               return true;
           }
           // ACTION_MASK strips the pointer index, so second-finger down and up events match their
           // cases whichever pointer moved.
           switch(event.getAction()& MotionEvent.ACTION_MASK){
               case MotionEvent.ACTION_DOWN:
                   // A down during a running scale animation neither cancels it nor enters scroll
                   // mode; moves are likewise ignored while it runs.
                   if(mScaleAnimator!=null && mScaleAnimator.isRunning()){

                   }else{
                       cancelAllAnimator();
                       mPinchMode=PINCH_MODE_SCROLL;
                       mLastMovePoint.set(event.getX(),event.getY());

                       // endRectF and movePoint record the on-screen bound at gesture boundaries;
                       // getTranslate measures offsets from endRectF.
                       endRectF = getImageBound(null);
                       movePoint[0]=endRectF.left;
                       movePoint[1]=endRectF.top;
                   }
                   break;
               // A second finger switches to pinch mode and stores the zoom base and centre for
               // the whole pinch.
               case MotionEvent.ACTION_POINTER_DOWN:
                   cancelAllAnimator();
                   mPinchMode=PINCH_MODE_SCALE;

                   endRectF = getImageBound(null);
                   movePoint[0] = endRectF.left;
                   movePoint[1] = endRectF.top;

                   //双指变换，复位数值
                   movestranslateOld[0]=0;
                   movestranslateOld[1]=0;

                   mLastMovePoint.set(
                           (event.getX(0)+event.getX(1))/2,
                           (event.getY(0)+event.getY(1))/2
                   );
                 //记录偏移距离


                    float[] temp = new float[]{movePoint[0] - movePointOld[0], movePoint[1] - movePointOld[1]};
                   movePointOld = movePoint;


                   saveScaleContext(
                           event.getX(0),
                           event.getY(0),
                           event.getX(1),
                           event.getY(1)
                   );
                   break;
               case MotionEvent.ACTION_MOVE:
                   if(mScaleAnimator!=null && mScaleAnimator.isRunning()){

                   }else{
                       if(mPinchMode==PINCH_MODE_SCROLL){//单指平移
                           // The pan is applied 300 ms later, and only if the view is still in
                           // scroll mode then. Its distance is taken now, before the event is
                           // recycled and the last point is updated.
                           final float panX = event.getX()-mLastMovePoint.x;
                           final float panY = event.getY()-mLastMovePoint.y;
                           getHandler().postDelayed(new Runnable() {
                               @Override
                               public void run() {
                                   if(mPinchMode==PINCH_MODE_SCROLL){
                                       scrollBy(panX,panY);
                                   }
                               }
                           }, 300l);
                           // The last point moves on at once, so each queued pan carries only its
                           // own step; the queued runnables run in order after the delay.
                           mLastMovePoint.set(event.getX(),event.getY());

                       }else if(mPinchMode==PINCH_MODE_SCALE){
                           // Moves after one of two fingers has lifted stay in scale mode but are
                           // ignored until the gesture ends.
                           if(event.getPointerCount()>1){
                               float newDist=MathUtils.getDistance(event.getX(0),event.getY(0),event.getX(1),event.getY(1));
                               float[] newMidPoint=MathUtils.getCenterPoint(event.getX(0),event.getY(0),event.getX(1),event.getY(1));
                               //这里双指头指缩放
                               mLastMovePoint.set(newMidPoint[0],newMidPoint[1]);
                               // Each move recomputes the whole outer matrix from the stored base
                               // and centre, so errors do not add up between moves.
                               scale(mScaleCenter,mScaleBase,newDist,mLastMovePoint);
                               // Each pinch frame is sent with move true; peers animate toward it.
                               sendScale(true);
                           }
                       }
                   }
                   break;
               case MotionEvent.ACTION_POINTER_UP:
                   // Lifting one of two fingers changes nothing; the mode only resets when the
                   // last finger lifts.
                   break;
               case MotionEvent.ACTION_UP:
               case MotionEvent.ACTION_CANCEL:
                   // Settles the zoom and sends a final message with move false so peers settle
                   // too.
                   if (mPinchMode == PINCH_MODE_SCALE) {
                       scaleEnd();
                       sendScale(false);
                   }
                   // Draw mode comes back only if this pinch interrupted a drawing; otherwise it
                   // is left off.
                   if(isPointerCount){
                       LiveActivity.isDrawMode =  true;
                       isPointerCount=false;
                   }else{
                       LiveActivity.isDrawMode=false;
                       isPointerCount=false;
                   }

                   endRectF = getImageBound(null);
                   movePoint[0] = endRectF.left;
                   movePoint[1] = endRectF.top;

                   mPinchMode=PINCH_MODE_FREE;
                   break;
           }
           // The detector sees every event in this branch, so single taps are recognized after the
           // pan and pinch handling.
           mGestureDetector.onTouchEvent(event);
       }
       return true;
    }
    /**
     * Pans by the given distance but keeps the image covering the view on each axis where it is
     * larger than the view; on an axis where it is smaller, movement is cancelled. An edge already
     * inside the view is pulled back to it. With left -100, right 1900, a 1000 wide view and dx
     * 150, dx becomes 100. Returns whether anything moved.
     */
    private boolean scrollBy(float distanceX,float distanceY){//计算移动距离，并保存
        if(isReady()){
            RectF bound=MathUtils.rectFTake();
            getImageBound(bound);

            float viewWidth=getWidth();
            float viewHeight=getHeight();

            if(bound.right-bound.left<viewWidth){
                distanceX=0;
            }else{
                if(bound.left+distanceX>0){
                    if(bound.left<0){
                        distanceX=-bound.left;
                    }else{
                        distanceX=0;
                    }
                }else if(bound.right+distanceX<viewWidth){
                    if(bound.right >viewWidth){
                        distanceX=viewWidth-bound.right;
                    }else{
                        distanceX=0;
                    }
                }
            }
            if(bound.bottom-bound.top<viewHeight){
                distanceY=0;
            }else{
                if(bound.top+distanceY>0){
                    if(bound.top<0){
                        distanceY=-bound.top;
                    }else{
                        distanceY=0;
                    }
                }else if(bound.bottom+distanceY<viewHeight){
                    if(bound.bottom >viewHeight){
                        distanceY=viewHeight-bound.bottom;
                    }else{
                        distanceY=0;
                    }
                }
            }

            MathUtils.rectFGiven(bound);
            // postTranslate applies the shift in view pixels after the existing transform.
            mOuterMatrix.postTranslate(distanceX,distanceY);
            dispatchOuterMatrixChanged();
            invalidate();
            return distanceX != 0 || distanceY != 0;
        }

        return false;
    }

    /**
     * Stores the zoom base and the pinch centre before the outer transform, so later moves keep
     * the image point under the fingers' midpoint.
     */
    private void saveScaleContext(float firstPointX,float firstPointY,
                                  float secondPointX,float secondPointY){
        //存储base数据并判断实际缩放比例
        mScaleBase=MathUtils.getMatrixScale(mOuterMatrix)[0] /
                MathUtils.getDistance(firstPointX,firstPointY,secondPointX,secondPointY);

        //存储缩放中心到内存
        float[] tempA=MathUtils.getCenterPoint(firstPointX,firstPointY,secondPointX,secondPointY);
        // If mOuterMatrix cannot be inverted, inverseMatrixPoint returns the midpoint unchanged.
        float[] tempB=MathUtils.inverseMatrixPoint(tempA,mOuterMatrix);
        mScaleCenter.set(tempB[0],tempB[1]);
    }

    /**
     * Builds the outer matrix as a scale about the stored centre followed by a shift that moves
     * that centre to moveToViewPoint, so the image point first pinched follows the fingers. Only
     * the upper limit is applied here; scaleEnd brings zoom below 1 back up.
     */
    private void scale(PointF scaleCenterInOriginBitmap, float scaleBase, float dist, PointF moveToViewPoint) {
        if(!isReady()){ return;}
        float scale=scaleBase*dist;
        if(scale>MAX_SCALE){
            scale=MAX_SCALE;
        }
        Matrix matrix=MathUtils.matrixTake();
        matrix.postScale(scale,scale,scaleCenterInOriginBitmap.x,scaleCenterInOriginBitmap.y);
        matrix.postTranslate(moveToViewPoint.x -scaleCenterInOriginBitmap.x, moveToViewPoint.y -scaleCenterInOriginBitmap.y);
        mOuterMatrix.set(matrix);
        MathUtils.matrixGiven(matrix);
        dispatchOuterMatrixChanged();
        invalidate();
    }

    /**
     * Brings zoom back into the 1 to getMaxScale range about mLastMovePoint, then shifts so the
     * image is centred on any axis where it is smaller than the view, or has no gap at either edge
     * otherwise, animating over SCALE_ANIMATOR_DURATION.
     */
    private void scaleEnd(){
        if(!isReady()) return;
        float[] tempA=MathUtils.getMatrixScale(mOuterMatrix);
        float nowScale=tempA[0];

        float viewWidth=getWidth();
        float viewHeight=getHeight();

        // Scale 5 gives 0.8 and ends at 4; scale 0.5 gives 2 and ends at 1.
        float fixWidthToWidth=1F;
        float maxScale=getMaxScale();
        if(nowScale>maxScale){
            fixWidthToWidth=maxScale/nowScale;
        }
        if(nowScale*fixWidthToWidth<1){
            fixWidthToWidth=1/nowScale;
        }
        boolean isScaleFixed=fixWidthToWidth!=1;

        float fixX=0,fixY=0;
        Matrix tempB=MathUtils.matrixTake(mOuterMatrix);
        tempB.postScale(fixWidthToWidth, fixWidthToWidth, mLastMovePoint.x,mLastMovePoint.y);
        // The fit rectangle mapped through the corrected matrix is where the image would sit after
        // the scale fix.
        RectF boundAfterScale=getImageFitCenterBound(null);
        tempB.mapRect(boundAfterScale);
        // Width 800 in a 1000 wide view with left 300 gives fixX = 500 − 700 = −200, which moves
        // the image to 100..900.
        if(boundAfterScale.right-boundAfterScale.left<viewWidth){
            fixX=viewWidth/2-(boundAfterScale.right+boundAfterScale.left)/2;
        }else if(boundAfterScale.left>0){
            fixX=-boundAfterScale.left;
        }else if(boundAfterScale.right<viewWidth){
            fixX=viewWidth-boundAfterScale.right;
        }

        if(boundAfterScale.bottom-boundAfterScale.top<viewHeight){
            fixY=viewHeight/2-(boundAfterScale.bottom+boundAfterScale.top)/2;
        }else if(boundAfterScale.top>0){
            fixY=-boundAfterScale.top;
        }else if(boundAfterScale.bottom<viewHeight){
            fixY=viewHeight-boundAfterScale.bottom;
        }

        boolean isRestoreNeeded=fixX!=0||fixY!=0;

        // Nothing is animated when zoom and position are already valid.
        if(isScaleFixed||isRestoreNeeded){
            final Matrix end = MathUtils.matrixTake(mOuterMatrix);
            end.postScale(fixWidthToWidth,fixWidthToWidth,mLastMovePoint.x,mLastMovePoint.y);
            end.postTranslate(fixX,fixY);

            cancelAllAnimator();
            // ScaleAnimator copies both matrices' values in its constructor, so end can go back to
            // the pool right away.
            mScaleAnimator=new ScaleAnimator(mOuterMatrix,end);
            mScaleAnimator.start();
            MathUtils.matrixGiven(end);
        }

        MathUtils.rectFGiven(boundAfterScale);
        MathUtils.matrixGiven(tempB);

        // Taken now, before the settle animation has moved the image.
        endRectF = getImageBound(null);
    }

    /**
     * Cancelling through here also nulls the fields, so isRunning checks in onTouchEvent see no
     * animation.
     */
    private void cancelAllAnimator() {
        if(mScaleAnimator!=null){
            mScaleAnimator.cancel();
            mScaleAnimator=null;
        }
        if(mFlingAnimator!=null){
            mFlingAnimator.cancel();
            mFlingAnimator=null;
        }
    }


    private float[] movePoint = new float[2];
    private float[] movePointOld = new float[2];


    /**
     * Zoom relative to the first fit rectangle: current on-screen width divided by startRectF's
     * width; 2500 over 1000 gives 2.5. Values above 4 return MAX_SCALE, and 1 is returned before
     * startRectF exists. Also refreshes endRectF.
     */
    public float getSynScale() { //获取图片的缩放比例
        float nowScale=1F;
        if( startRectF !=null){
            RectF nowRect=getImageBound(null);
            endRectF =nowRect;
            nowScale=nowRect.width()/ startRectF.width();
            if(nowScale>4){
                return MAX_SCALE;
            }
        }
       return nowScale;
    }
    /**
     * Overridable upper bound used by scaleEnd.
     */
    protected float getMaxScale() {
        return MAX_SCALE;
    }

    /**
     * 移动距离
     * @return
     */
    public float[] getTranslate(){
        // Offset of the current image from where zoom alone would place it, in startRectF widths
        // and heights. tempRect is the fit rectangle scaled by the synced zoom about its centre;
        // with startRectF 0..1000 and zoom 2 its left is −500, so a current left of −700 yields
        // −0.2. setReceiveScale on a peer applies the same zoom and shifts by −0.2 × 1000.
        Matrix matrix=MathUtils.matrixTake();
        float synScale = getSynScale();
        RectF  tempRect=MathUtils.rectFTake();
        getImageFitCenterBound(tempRect);
        matrix.postScale(synScale, synScale, (tempRect.left+tempRect.right)/2, (tempRect.top+tempRect.bottom)/2);
        matrix.mapRect(tempRect);
         //计算移动的距离
         if( this.startRectF ==null){
             startRectF = getImageFitCenterBound(null);
        }
        if(endRectF == null) {
            endRectF = getImageBound(null);
        }

        float[] moveTraslate=new float[2];

         // For an iOS peer, the offset is instead the absolute distance of the current image from
         // startRectF, with signs dropped.
         if(MainApplication.getInstance().rootScreenInfo != null && MainApplication.getInstance().rootScreenInfo.getScreenInfo() != null && MainApplication.getInstance().rootScreenInfo.getScreenInfo().isIOS()) {
             moveTraslate[0]=Math.abs(( endRectF.left- startRectF.left)/ startRectF.width());
             moveTraslate[1]=Math.abs(( endRectF.top- startRectF.top)/ startRectF.height());
         }else{
             moveTraslate[0]=( endRectF.left- tempRect.left)/ startRectF.width();
             moveTraslate[1]=( endRectF.top- tempRect.top)/ startRectF.height();
         }

        MathUtils.rectFGiven(tempRect);
        MathUtils.matrixGiven(matrix);
       return moveTraslate;
    }

    /**
     * Stamps every stored line with the current view id and puts them into a new list before
     * returning the live bean; with no bean, an empty one is returned.
     */
    public ArtPicImageInfoBean getPicImageInfo() {//返回图片同步信息
        if(artPicImageInfoBean != null) {
            List<ArtDrawLineBean> artDrawLineBeanList = artPicImageInfoBean.getArtDrawLineBeanList();
            List<ArtDrawLineBean> newArtDrawLineBeanList = new ArrayList<>();
            if(artDrawLineBeanList != null) {
                for(ArtDrawLineBean artDrawLineBean : artDrawLineBeanList) {
                    artDrawLineBean.setWindowId(viewid);
                    newArtDrawLineBeanList.add(artDrawLineBean);
                }
                artPicImageInfoBean.setArtDrawLineBeanList(newArtDrawLineBeanList);
            }
            return artPicImageInfoBean;
        }
        return new ArtPicImageInfoBean();
    }

    /**
     * A copy of the picture fields with no lines, for sync messages that must not carry strokes.
     */
    public ArtPicImageInfoBean getPicImageInfoInSync() { //不含笔迹信息
        if(artPicImageInfoBean != null) {
            ArtPicImageInfoBean artPicSyncBean = new ArtPicImageInfoBean();
            artPicSyncBean.setRoomId(artPicImageInfoBean.getRoomId());
            artPicSyncBean.setPicUrl(artPicImageInfoBean.getPicUrl());
            artPicSyncBean.setPath(artPicImageInfoBean.getPath());
            artPicSyncBean.setPicId(artPicImageInfoBean.getPicId());
            artPicSyncBean.setPicWidth(artPicImageInfoBean.getPicWidth());
            artPicSyncBean.setPicHeight(artPicImageInfoBean.getPicHeight());
            artPicSyncBean.setCreateTime(artPicImageInfoBean.getCreateTime());
            artPicSyncBean.setArtDrawLineBeanList(null);
            return artPicSyncBean;
        }
        return new ArtPicImageInfoBean();
    }

    public void setPicImageInfo(ArtPicImageInfoBean artPicImageInfoBean) {  //设置图片同步信息
        this.artPicImageInfoBean = artPicImageInfoBean;
    }

    /**
     * Fit rectangle captured at the first draw or first received zoom; the reference for synced
     * scale and offsets.
     */
    public RectF startRectF;
    public RectF endRectF;

    /**
     *接收移动距离
     * @param translate
     */
    public void setReceivTranslateNew(ArtPointInfoBean translate){
        // The offset arrives in fit-rectangle units and is scaled to pixels, then clamped by
        // scrollBy; it is applied only when both components are non-zero.
        RectF  tempRect=getImageFitCenterBound(null);
        if(0!= translate.getX()&& 0!= translate.getY()){
         scrollBy(translate.getX()*tempRect.width(),tempRect.height()*translate.getY());
        }
    }
    /**
     * Together, useNewMeasure and isBig force the view to Config's screen size regardless of the
     * parent's specs.
     */
    private boolean useNewMeasure=false;
    boolean isBig=false;
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if(useNewMeasure) {
            if(isBig) {
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(Config.Screenwidth, MeasureSpec.EXACTLY);
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(Config.Screenheight, MeasureSpec.EXACTLY);
            }
        }
        // super.onMeasure runs last, so its measured size stands; only the spec override changes
        // the result.
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setBig(boolean isBig){
        this.isBig=isBig;
    }
    public void setUseNewMeasure(boolean useNewMeasure){
        this.useNewMeasure=useNewMeasure;
    }

    /**
     * True when startRectF's top and bottom do not add up to the screen height, meaning the fit
     * rectangle is not vertically centred on a full-height view; false when startRectF is not set
     * yet.
     */
    public boolean changed(){
        boolean result=true;
        if(startRectF !=null){
            if( startRectF.bottom+ startRectF.top!= Config.Screenheight){
                result=true;
            }else{
                result=false;
            }
        }else{
            result=false;
        }
        return result;
    }
    /**
     * Scales pen and eraser widths to the given width against a 1080 reference: 1080 gives 6 and
     * 30, 720 gives 4 and 20. strokePaint is not updated here; the next touch_down picks up the
     * new size.
     */
    public void setWidgetSize(float width) {
        if(width <= 0) return;
        strokeSize=width*6/1080;
        eraserSize=width*30/1080;
    }

    /**
     * Tests the last press against a 300 x 300 square around the view centre; in a 1080 x 1920
     * view it spans 390..690 by 810..1110.
     */
    public boolean isTouchInCross() { //按下点是否落在视图中心区域内
        float centerX=getWidth()/2F;
        float centerY=getHeight()/2F;
        RectF crossRect=MathUtils.rectFTake();
        crossRect.set(centerX-150,centerY-150,centerX+150,centerY+150);
        return crossRect.contains(pressPoint[0],pressPoint[1]);
    }
    /**形成矩阵类**/
    public static class MathUtils{
        /**
         * Static pools of 16 shared by every instance; objects taken must be handed back with
         * matrixGiven or rectFGiven and not used afterwards.
         */
        private static MatrixPool mMatrixPool=new MatrixPool(16);
        private static RectFPool mRectFPool=new RectFPool(16);

        public static Matrix matrixTake(){
            return mMatrixPool.take();
        }
        /**
         * Copies src into the pooled matrix, or leaves it at identity when src is null.
         */
        public static Matrix matrixTake(Matrix src){
            Matrix matrix=mMatrixPool.take();
            if(src!=null){
                matrix.set(src);
            }
            return matrix;
        }
        public static void matrixGiven(Matrix object){
            mMatrixPool.given(object);
        }

        public static RectF rectFTake(){
            return mRectFPool.take();
        }
        public static RectF rectFTake(float left,float top,float right,float bottom){
            RectF src=mRectFPool.take();
            if(src!=null){
                src.set(left,top,right,bottom);
            }
            return src;
        }
        public static RectF rectFTake(RectF src){
            RectF object=mRectFPool.take();
            if(src!=null){
                object.set(src);
            }
            return object;
        }
        public static void rectFGiven(RectF object){
            mRectFPool.given(object);
        }

        /**
         * Straight-line distance between the two points.
         */
        public static float getDistance(float firstPointX,float firstPointY,
                                        float secondPointX,float secondPointY){
            float x = firstPointX-secondPointX;
            float y = firstPointY-secondPointY;
            return (float)Math.sqrt(x * x + y * y);
        }
        public static float[] getCenterPoint(float firstPointX,float firstPointY,
                                             float secondPointX,float secondPointY){

            float[] ret={(firstPointX+secondPointX)/2,(firstPointY+secondPointY)/2};
            return ret;
        }
        /**
         * Returns the matrix's x and y scale entries; these equal the zoom only when the matrix
         * has no rotation or skew. A null matrix gives zeros.
         */
        public static float[] getMatrixScale(Matrix matrix){
            if(matrix!=null){
                float[] tempA=new float[9];
                matrix.getValues(tempA);

                float[] tempB={tempA[0], tempA[4]};
                return tempB;
            }else{
                return new float[2];
            }
        }
        /**
         * If the matrix cannot be inverted, Matrix.invert leaves the pooled matrix at identity and
         * the point comes back unchanged.
         */
        public static float[] inverseMatrixPoint(float[] src,Matrix matrix){
            if(src==null||matrix==null) return new float[2];

            float[] dst=new float[2];
            Matrix temp=MathUtils.matrixTake();
            matrix.invert(temp);
            temp.mapPoints(dst,src);
            MathUtils.matrixGiven(temp);

            return dst;
        }

        /**
         * Maps src onto dst with separate x and y factors: src 0..100 by 0..50 onto dst 10..210 by
         * 20..120 scales by 2 and shifts by 10,20. outMatrix is left untouched on null input or a
         * zero-sized src.
         */
        public static void calculateRectTranslateMatrix(RectF src,RectF dst,Matrix outMatrix){
            if(src==null||dst==null||outMatrix==null) return;
            if(src.width()==0 || src.height()==0) return;
            outMatrix.reset();
            outMatrix.postTranslate(-src.left,-src.top);
            outMatrix.postScale(dst.width()/src.width(),dst.height()/src.height());
            outMatrix.postTranslate(dst.left,dst.top);
        }

        /**
         * Computes where content of the given size lands inside container under an ImageView scale
         * type, offset by the container's top-left. Zero sizes or null arguments leave out
         * unchanged; a null type counts as FIT_CENTER, and types not listed below, such as MATRIX,
         * give the whole container.
         */
        public static void calculateScaledRectInContainer(
                RectF container,
                float scaledWidth,float scaledHeight,
                ImageView.ScaleType scaleType,
                RectF out
        ){
            if(container==null||out==null) return;
            if(scaledWidth==0||scaledHeight==0) return;
            if(scaleType==null){
                scaleType= ImageView.ScaleType.FIT_CENTER;
            }
            out.setEmpty();
            if(ImageView.ScaleType.FIT_XY.equals(scaleType)){
                out.set(container);
                return;
            }
            // No scaling, just centred, so the result can extend beyond the container.
            if(ImageView.ScaleType.CENTER.equals(scaleType)){
                Matrix matrix=MathUtils.matrixTake();
                RectF scaledBound= MathUtils.rectFTake(0,0,scaledWidth,scaledHeight);
                matrix.setTranslate(
                        (container.width()-scaledWidth)*0.5F,
                        (container.height()-scaledHeight)*0.5F
                );
                matrix.mapRect(out,scaledBound);
                MathUtils.rectFGiven(scaledBound);
                MathUtils.matrixGiven(matrix);

                out.left+=container.left;
                out.right+=container.left;
                out.top+=container.top;
                out.bottom+=container.top;
                return;
            }
            if(ImageView.ScaleType.CENTER_CROP.equals(scaleType)){
                float scale;
                float deltaX=0F,deltaY=0F;
                // Compares aspect ratios by cross-multiplying. For a 1000 x 500 container and 200
                // x 200 content the width ratio wins: scale 5 gives 1000 x 1000 and deltaY −250,
                // cropping top and bottom.
                if(container.height()*scaledWidth>container.width()*scaledHeight){
                    scale=container.height()/scaledHeight;
                    deltaX=(container.width()-scaledWidth*scale)*0.5F;
                }else{
                    scale=container.width()/scaledWidth;
                    deltaY=(container.height()-scaledHeight*scale)*0.5F;

                }
                Matrix matrix=MathUtils.matrixTake();
                RectF scaledBound= MathUtils.rectFTake(0,0,scaledWidth,scaledHeight);
                matrix.setScale(scale,scale);
                matrix.postTranslate(deltaX,deltaY);
                matrix.mapRect(out,scaledBound);
                MathUtils.rectFGiven(scaledBound);
                MathUtils.matrixGiven(matrix);

                out.left+=container.left;
                out.right+=container.left;
                out.top+=container.top;
                out.bottom+=container.top;
                return;
            }
            if(ImageView.ScaleType.CENTER_INSIDE.equals(scaleType)){
                float scale=1F;
                // Only shrinks: content that already fits keeps scale 1 and is centred.
                if(!(scaledWidth<=container.width()&&scaledHeight<=container.height())){
                    scale=Math.min(container.width()/scaledWidth, container.height() / scaledHeight);
                }
                float deltaX=(container.width()-scaledWidth*scale)*0.5F;
                float deltaY=(container.height()-scaledHeight*scale)*0.5F;
                Matrix matrix=MathUtils.matrixTake();
                RectF scaledBound= MathUtils.rectFTake(0,0,scaledWidth,scaledHeight);
                matrix.setScale(scale,scale);
                matrix.postTranslate(deltaX,deltaY);
                matrix.mapRect(out,scaledBound);
                MathUtils.rectFGiven(scaledBound);
                MathUtils.matrixGiven(matrix);

                out.left+=container.left;
                out.right+=container.left;
                out.top+=container.top;
                out.bottom+=container.top;
                return;
            }
            // FIT_CENTER, FIT_START and FIT_END differ only in the ScaleToFit alignment passed to
            // setRectToRect.
            if(ImageView.ScaleType.FIT_CENTER.equals(scaleType)){
                Matrix matrix=MathUtils.matrixTake();
                RectF scaledBound= MathUtils.rectFTake(0,0,scaledWidth,scaledHeight);
                RectF srcRangeRect= MathUtils.rectFTake(0,0,scaledWidth,scaledHeight);
                RectF dstRangeRect= MathUtils.rectFTake(0,0,container.width(),container.height());
                matrix.setRectToRect(srcRangeRect,dstRangeRect, Matrix.ScaleToFit.CENTER);
                matrix.mapRect(out,scaledBound);
                MathUtils.rectFGiven(dstRangeRect);
                MathUtils.rectFGiven(srcRangeRect);
                MathUtils.rectFGiven(scaledBound);
                MathUtils.matrixGiven(matrix);

                out.left+=container.left;
                out.right+=container.left;
                out.top+=container.top;
                out.bottom+=container.top;
                return;
            }
            if(ImageView.ScaleType.FIT_START.equals(scaleType)){
                Matrix matrix=MathUtils.matrixTake();
                RectF scaledBound= MathUtils.rectFTake(0,0,scaledWidth,scaledHeight);
                RectF srcRangeRect= MathUtils.rectFTake(0,0,scaledWidth,scaledHeight);
                RectF dstRangeRect= MathUtils.rectFTake(0,0,container.width(),container.height());
                matrix.setRectToRect(srcRangeRect,dstRangeRect, Matrix.ScaleToFit.START);
                matrix.mapRect(out,scaledBound);
                MathUtils.rectFGiven(dstRangeRect);
                MathUtils.rectFGiven(srcRangeRect);
                MathUtils.rectFGiven(scaledBound);
                MathUtils.matrixGiven(matrix);

                out.left+=container.left;
                out.right+=container.left;
                out.top+=container.top;
                out.bottom+=container.top;
                return;
            }
            if(ImageView.ScaleType.FIT_END.equals(scaleType)){
                Matrix matrix=MathUtils.matrixTake();
                RectF scaledBound= MathUtils.rectFTake(0,0,scaledWidth,scaledHeight);
                RectF srcRangeRect= MathUtils.rectFTake(0,0,scaledWidth,scaledHeight);
                RectF dstRangeRect= MathUtils.rectFTake(0,0,container.width(),container.height());
                matrix.setRectToRect(srcRangeRect,dstRangeRect, Matrix.ScaleToFit.END);
                matrix.mapRect(out,scaledBound);
                MathUtils.rectFGiven(dstRangeRect);
                MathUtils.rectFGiven(srcRangeRect);
                MathUtils.rectFGiven(scaledBound);
                MathUtils.matrixGiven(matrix);

                out.left+=container.left;
                out.right+=container.left;
                out.top+=container.top;
                out.bottom+=container.top;
                return;
            }
            out.set(container);
        }
    }

    private static class MatrixPool extends ObjectsPool<Matrix>{
        public MatrixPool(int size) {
            super(size);
        }

        @Override
        protected Matrix newInstance() {
            return new Matrix();
        }

        @Override
        protected Matrix resetInstance(Matrix object) {
            // Pooled matrices come back as identity, so takers can build transforms with post
            // calls directly.
            if(object!=null) object.reset();
            return object;
        }
    }
    private static class RectFPool extends ObjectsPool<RectF>{
        public RectFPool(int size) {
            super(size);
        }

        @Override
        protected RectF newInstance() {
            return new RectF();
        }

        @Override
        protected RectF resetInstance(RectF object) {
            // Pooled rectangles come back empty.
            if(object!=null) object.setEmpty();
            return object;
        }
    }
    /**
     * 对象池，大量频繁使用的对象在newInstance和resetInstance可直接引用
     */
    private static abstract class ObjectsPool<T>{
        /**
         * mSize caps how many returned objects are kept; the queue is a plain LinkedList with no
         * locking.
         */
        private int mSize;
        private Queue<T> mQueue;

        public ObjectsPool(int size){
            mSize=size;
            mQueue=new LinkedList<T>();
        }

        /**
         * Creates a new object when the pool is empty, otherwise resets a returned one before
         * handing it out.
         */
        public T take(){
            if(mQueue.size()==0){
                return newInstance();
            }
            return resetInstance(mQueue.poll());
        }

        /**
         * Nulls are ignored, and objects beyond the cap are not kept.
         */
        public void given(T src){
            if(src!=null && mQueue.size()<mSize){
                mQueue.offer(src);
            }
        }

        protected abstract T newInstance();
        protected abstract T resetInstance(T object);
    }

    /**
     * 缩放动画
     */
    private class ScaleAnimator extends ValueAnimator implements ValueAnimator.AnimatorUpdateListener{
        /**
         * Both matrices are copied into arrays when constructed, so later changes to the matrices
         * passed in do not affect the animation.
         */
        private float[] mStart=new float[9];
        private float[] mEnd=new float[9];
        private float[] mResult=new float[9];

        public ScaleAnimator(Matrix start,Matrix end,long time){
            setFloatValues(0F,1F);
            setDuration(time);
            addUpdateListener(this);

            start.getValues(mStart);
            end.getValues(mEnd);
        }

        public ScaleAnimator(Matrix start,Matrix end){
            this(start,end,SCALE_ANIMATOR_DURATION);
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // Each of the nine matrix entries moves linearly from start to end by the animated
            // value; a scale entry going from 5 to 4 reads 4.5 at value 0.5. Every frame is
            // written into mOuterMatrix and listeners are notified.
            float value=(Float)animation.getAnimatedValue();
            for(int i=0;i<9;i++){
                mResult[i]=mStart[i]+(mEnd[i]-mStart[i])*value;
            }
            mOuterMatrix.setValues(mResult);
            dispatchOuterMatrixChanged();
            invalidate();
        }
    }

    private class FlingAnimator extends ValueAnimator implements ValueAnimator.AnimatorUpdateListener{
        private float[] mVector;
        public FlingAnimator(float vectorX,float vectorY){
            setFloatValues(0F,1F);
            // The long duration is only a ceiling; the update callback cancels the animation once
            // the pan stops or slows down.
            setDuration(1000000);
            addUpdateListener(this);
            mVector=new float[]{vectorX,vectorY};
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // Each frame pans by the vector and shrinks it by FLING_DAMPING_FACTOR; a 100 px step
            // falls below 1 after 44 frames. A frame where scrollBy moves nothing ends the fling.
            boolean isScrollNotOverBound=scrollBy(mVector[0],mVector[1]);
            mVector[0]*=FLING_DAMPING_FACTOR;
            mVector[1]*=FLING_DAMPING_FACTOR;
            if(!isScrollNotOverBound
                    ||MathUtils.getDistance(0,0,mVector[0],mVector[1])<1){
                animation.cancel();
            }
        }
    }

    /**矩阵变化监听监听类**/
    public interface OuterMatrixChangedListener {
        /**
         * Called from dispatchOuterMatrixChanged after scrollBy, scale, reset and each
         * ScaleAnimator frame.
         */
        void onOuterMatrixChanged(PinchImageView pinchImageView);
    }


}
