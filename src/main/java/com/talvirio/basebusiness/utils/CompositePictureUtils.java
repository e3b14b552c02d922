/*
 * Composites layered images onto a Canvas backed by a new ARGB_8888 bitmap. The static
 * composeFrameAndImg reads the on-screen positions of a laid-out layout and its ImageView, and
 * draws the background, frame, works picture and logo at those positions. It then posts a task
 * that reuses the frame as the ImageView's background. The instance path runs in order:
 * setBitmapFromWorks fills the worksBitmap, frameBitmap and bgDrawable fields, getCombileInfoPic
 * sizes and draws its output from bgDrawable, and the instance composeFrameAndImg stores that
 * output in combileInfoPic.
 */
package com.talvirio.basebusiness.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.welravel.base.net.utils.RxUtil;
import com.welravel.base.utils.LoggerUtil;
import com.welravel.base.utils.ShowUtils;
import com.welravel.uicommon.utils.DensityUtil;
import com.talvirio.basebusiness.R;
import com.talvirio.imageloader.base.ImageLoader;
import com.talvirio.imageloader.base.config.InitConfig;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.util.concurrent.ExecutionException;

/**
 * 合成图片的工具类
 */
public class CompositePictureUtils {

    /**
     * Assigned only by the success consumer in the instance composeFrameAndImg.
     */
    Bitmap combileInfoPic = null;
    public Bitmap bgBitmap;
    /**
     * Stays null until setBitmapFromWorks succeeds, and getCombileInfoPic reads it without a null
     * check.
     */
    public Drawable bgDrawable;
    public Bitmap worksBitmap;
    public Bitmap frameBitmap;

    /**
     * 将画框和作品合成到一张图中
     */
    public static synchronized Bitmap composeFrameAndImg(Drawable bgDrawable, Drawable frameBitmap, Bitmap worksBitmap, String worksPath, ConstraintLayout constraintLayout, ImageView civWorks, Context context) {
        int screenWidth = DensityUtil.getScreenWidth(context);
        // The product and division run in int arithmetic before widening, so the result is
        // truncated: a 1080px screen gives 266760 / 375 = 711, not 711.36.
        float childHeight = screenWidth * 247 / 375;

        float civWorksTop = civWorks.getTop();
        float civWorksBottom = civWorks.getBottom();
        float civWorksLeft = civWorks.getLeft();
        float civWorksRight = civWorks.getRight();
        float layoutTop = constraintLayout.getTop();
        float layoutBottom = constraintLayout.getBottom();
        float layoutLeft = constraintLayout.getLeft();
        float layoutRight = constraintLayout.getRight();
        int w = constraintLayout.getWidth();
        int h = constraintLayout.getHeight();
        // Before layout the width and height are 0, and Bitmap.createBitmap throws
        // IllegalArgumentException for a zero size.
        Bitmap newBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newBitmap);

        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        //将背景图片画到图中
        bgDrawable.setBounds(0, 0, (int) (layoutRight - layoutLeft), (int) (layoutBottom - layoutTop));
        bgDrawable.draw(canvas);
        canvas.save();
        canvas.restore();

        // The frame starts at the ImageView's top-left, taken from the view's position in its
        // parent, and reaches 25dp past the view's right and bottom edges.
        frameBitmap.setBounds((int) civWorksLeft, (int) civWorksTop, (int) (civWorksRight + DensityUtil.dip2px(context, 25)), (int) (civWorksBottom + DensityUtil.dip2px(context, 25)));
        frameBitmap.draw(canvas);
        canvas.save();
        canvas.restore();

        // The works picture is inset 25dp at the left and top but ends at the view's right and
        // bottom, so it sits inside the larger frame. With the view at 0..300px and 25dp = 75px,
        // the frame spans 0..375 and the works 75..300 on each axis.
        RectF rectF = new RectF(civWorksLeft + DensityUtil.dip2px(context, 25), civWorksTop + DensityUtil.dip2px(context, 25), civWorksRight, civWorksBottom);
        canvas.drawBitmap(worksBitmap, null, rectF, paint);
        canvas.save();
        canvas.restore();

        // Runs after the drawing above, so resetting the shared frame drawable's bounds to the
        // view's own size does not alter the pixels already in newBitmap.
        civWorks.post(new Runnable() {
            @Override
            public void run() {
                float width = civWorksRight - civWorksLeft;
                float height = civWorksBottom - civWorksTop;
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) civWorks.getLayoutParams();

                frameBitmap.setBounds((int) 0F, (int) 0F, (int) width, (int) (height));
                civWorks.setBackground(frameBitmap);
            }
        });

        Bitmap logoBitmapSrc = BitmapFactory.decodeResource(context.getResources(), R.mipmap.basebusiness_msb_1v1_logo);
        int logoMaxWidth = (int) (childHeight * 0.094f);
        int logoMaxHeight = logoMaxWidth / 2;

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);

        int rectWidth = logoMaxWidth / 2;
        // The logo scales with the space above the works: its height is 40% of civWorksTop, its
        // width keeps the logo's aspect ratio, its top sits at 47.5% of civWorksTop, and it is
        // centred across w. With civWorksTop = 200, a 300x100 logo and w = 1080, the height is 80,
        // width 240, left 420, right 660, top 95 and bottom 175.
        float logoHeight = civWorksTop * 0.4f;
        float logoWidth = logoBitmapSrc.getWidth() * 1f / logoBitmapSrc.getHeight() * logoHeight;
        float logoT = civWorksTop * 0.475f;
        float logoL = (w - logoWidth) / 2;
        float logoR = logoL + logoWidth;
        float logoB = logoHeight + civWorksTop * 0.475f;
        canvas.drawBitmap(logoBitmapSrc, null, new RectF(logoL, logoT, logoR, logoB), paint);
        LoggerUtil.e("lhq", "composeFrameAndImg2 logo: logoL = " + logoL + " logoR = " + logoR + " logoW = " + logoWidth + " logoH = " + logoHeight);
        canvas.save();
        canvas.restore();

        return newBitmap;
    }

    /**
     * 将画框和作品合成到一张图中
     */
    public synchronized Bitmap composeFrameAndImg(Context context, String worksUrl, String frameUrl, String bgUrl) {

        // Returns null only when all three URLs are empty; any one non-empty URL starts the load.
        if (TextUtils.isEmpty(worksUrl) && TextUtils.isEmpty(frameUrl) && TextUtils.isEmpty(bgUrl)) {
            return null;
        } else {

            // The action fills the three image fields through setBitmapFromWorks. On success the
            // consumer builds combileInfoPic from them, and any failure, even from a single image,
            // is shown as a toast with the throwable's message.
            RxUtil.opDb(new Action() {
                @Override
                public void run() throws Exception {
                    setBitmapFromWorks(context, worksUrl, frameUrl, bgUrl);
                }
            }).compose(RxUtil.netUI())
                    .subscribe(new Consumer<Boolean>() {
                                   @Override
                                   public void accept(Boolean aBoolean) throws Exception {
                                       combileInfoPic = getCombileInfoPic(context);
                                   }
                               },
                            new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    ShowUtils.toast("11图片下载失败" + throwable.getMessage());
                                }
                            });

            // Returns whatever combileInfoPic holds once subscribe has returned: a bitmap from an
            // earlier call, or null unless the success consumer has already run.
            return combileInfoPic;
        }
    }

    public Bitmap getCombileInfoPic(Context context) {
        int screenWidth = DensityUtil.getScreenWidth(context);
        float childHeight = screenWidth * 247 / 375;

        // The output size is the background's, which setBitmapFromWorks loads into bgDrawable.
        int w = bgDrawable.getIntrinsicWidth();
        int h = bgDrawable.getIntrinsicHeight();
        // A background with no intrinsic size reports -1, which makes createBitmap throw.
        Bitmap newBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newBitmap);

        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        //将背景图片画到图中
        int bgHeight = bgDrawable.getIntrinsicHeight();
        int bgWidth = bgDrawable.getIntrinsicWidth();
        // Float division: 1334 / 750 gives about 1.78 and 500 / 750 about 0.67; an intrinsic width
        // of 0 gives no usable ratio.
        float bgMultiple = (float) bgHeight / bgWidth;
        // The background is drawn childHeight wide and keeps its aspect ratio, plus 50dp of
        // height. With childHeight 711, a 750x1334 background and 50dp = 150px, the bounds are 711
        // by (int) 1414.6 = 1414, and anything outside the w x h canvas is clipped.
        bgDrawable.setBounds(0, 0, (int) (childHeight), (int) (bgMultiple * childHeight + DensityUtil.dip2px(context, 50)));
        bgDrawable.draw(canvas);
        canvas.save();
        canvas.restore();

        return newBitmap;
    }

    /**
     * Each get() blocks until its image is loaded, in the order works, frame, background, so this
     * must run off the main thread. If one load throws, the exception propagates and the fields
     * after it keep their previous values.
     */
    public synchronized void setBitmapFromWorks(Context context, String worksUrl, String frameUrl, String bgUrl) throws ExecutionException, InterruptedException {
        worksBitmap = (Bitmap) ImageLoader.with(context).asBitmap().load(worksUrl).into(InitConfig.IMAGE_SIZE_ORIGINAL, InitConfig.IMAGE_SIZE_ORIGINAL).get();
        frameBitmap = (Bitmap) ImageLoader.with(context).asBitmap().load(frameUrl).into(InitConfig.IMAGE_SIZE_ORIGINAL, InitConfig.IMAGE_SIZE_ORIGINAL).get();
        bgDrawable = (Drawable) ImageLoader.with(context).load(bgUrl).into(InitConfig.IMAGE_SIZE_ORIGINAL, InitConfig.IMAGE_SIZE_ORIGINAL).get();
    }
}
