/*
 * Builds share and report images by drawing onto new ARGB_8888 bitmaps with an Android Canvas.
 * composeFrameAndImg2 layers a background, a frame drawable, the user photo and a logo on a canvas
 * sized from a fixed 600-pixel base and the photo's aspect ratio. composeFullImg stacks two
 * bitmaps vertically, and composeDesQRImg puts a QR bitmap beside a draft image on a white strip.
 * createQrCodeBmp encodes text into a QR code, while createNewQrCodeBmp takes a ready QR bitmap;
 * both draw it at the right edge of a white strip with two right-aligned text lines to its left.
 * Every method is synchronized static, so concurrent calls run one at a time on the class lock,
 * and each returns a newly created bitmap that the caller owns.
 */
package com.talvirio.basebusiness.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import com.welravel.base.qrcode.QrCodeCreateUtil;
import com.welravel.base.qrcode.writes.WriterException;
import com.welravel.base.utils.DPUtil;
import com.welravel.base.utils.LoggerUtil;
import com.talvirio.basebusiness.BasebusinessApp;

/**
 * 合成图片，生成相框+图片大图
 */
public class ReportImgComposeUtil {

    /**
     * 合成相框图片
     */
    public synchronized static Bitmap composeFrameAndImg2(Drawable bgDrawable, Drawable frameDrawable, Bitmap userImgBmp, String txt, Bitmap logoBmp, Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // 用户上传图片高宽比
        float userImgRatio = (userImgBmp.getHeight() * 1.0f) / userImgBmp.getWidth();

        // Reference size in pixels: the photo is drawn 600 wide, and the canvas height adds 0.624
        // of this to the photo's scaled height, so a square photo gives a height of (int)(600 +
        // 374.39997) = 974.
        float baseSize = 600;

        // 最终要合成的图
        int cH = (int) (baseSize * userImgRatio + baseSize * 0.62399995f);
        // The width does not depend on the photo: (int)(600 + 574.8) = 1174. The photo then spans
        // x = 287.4 to 887.4, leaving about 287 pixels on each side. At 1174 x 974 the ARGB_8888
        // bitmap takes about 4.6 MB.
        int cW = (int) (baseSize + baseSize * 0.958f);

        final Bitmap canvasBmp = Bitmap.createBitmap(cW, cH,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(canvasBmp);
        // The draw filter turns on anti-aliasing and bitmap filtering for every draw on this
        // canvas, so bitmaps that are scaled into a RectF come out smoothed.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        Paint paint = new Paint();
        paint.setAntiAlias(true);

        // 合成的背景图
        bgDrawable.setBounds(0, 0, cW, cH);
        // The background is stretched over the whole canvas and drawn first, so later layers cover
        // it. setBounds changes the bounds stored in the caller's drawable.
        bgDrawable.draw(canvas);

        // 相框 参数
        float frameL = cW / 2 - baseSize / 2 - baseSize / 8;
        float frameT = baseSize * 0.39f - baseSize / 8;
        float frameR = cW - frameL;
        float frameB = cH - baseSize * 0.234f + baseSize / 8;

        // With baseSize fixed at 600, frameT comes to about 159, inside the accepted 150–170 band.
        // The fallback only applies if the constants above change; it then pins frameT to 159 and
        // logs the value. frameT also sizes and places the logo below.
        int temp = (int) frameT;
        if (temp < 150 || temp > 170) {
            LoggerUtil.d("imgc", "composeFrameAndImg2: frameT 计算出问题： " + frameT);
            frameT = 159;
        }
        // The bounds are truncated to ints. The frame is drawn before the photo, so the photo
        // covers its middle.
        frameDrawable.setBounds((int) frameL, (int) frameT, (int) frameR, (int) frameB);
        frameDrawable.draw(canvas);

        // 用户照片
        float userImgRatioRatio = baseSize * 0.479f;
        // The photo is stretched to x 287.4–887.4 and y 234 to cH − 140.4. That height is cH −
        // 374.4, about 600 × ratio, so the aspect ratio holds up to the int truncation of cH.
        canvas.drawBitmap(userImgBmp, null, new RectF(userImgRatioRatio, baseSize * 0.39f, baseSize * 0.479f + baseSize, cH - baseSize * 0.234f), paint);

        // 文字大小
        int txtH = (int) (baseSize * 0.094f);
        // With frameT about 159 and txtH = (int)56.4 = 56, txtT ≈ 79.5 − 28 + 15 = 66.5.
        // lineHeight is 28 by integer division.
        float txtT = (frameT / 2 - txtH / 2) + 15;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        int lineHeight = txtH / 2;

        // logo图
        float hetL = logoBmp.getWidth() * 1.0f / logoBmp.getHeight();
        float logoH = frameT * 0.4f;
        float logoW = hetL * logoH;
        float logoT = frameT * 0.475f;
        float logoL = (cW - logoW) / 2;
        float logoR = logoL + logoW;
        canvas.drawBitmap(logoBmp, null, new RectF(logoL, logoT, logoR, logoT + logoH), paint);
        LoggerUtil.e("imgc", "composeFrameAndImg2 logo: logoL = " + logoL + " logoR = " + logoR + " logoW = " + logoW + " logoH = " + logoH);

        LoggerUtil.e("imgc", "composeFrameAndImg2: lineT = " + txtT + " lineHeight = " + txtH + " frameT = " + frameT + " txtHeigh = ");

        return canvasBmp;
    }


    /**
     * 上下循环合成
     */
    public synchronized static Bitmap composeFullImg(Bitmap topBmp, Bitmap downBmp) {
        // The output is as wide as topBmp and as tall as both bitmaps together.
        final Bitmap cavsBmp = Bitmap.createBitmap(topBmp.getWidth(),
                topBmp.getHeight() + downBmp.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(cavsBmp);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        Paint paint = new Paint();
        paint.setAntiAlias(true);

        // 绘制上图
        canvas.drawBitmap(topBmp, null, new RectF(0, 0, topBmp.getWidth(), topBmp.getHeight()), paint);


        // downBmp keeps its own height but is stretched or squeezed to topBmp's width, so bitmaps
        // of different widths are scaled only horizontally. topBmp is drawn at its natural size.
        canvas.drawBitmap(downBmp, null, new RectF(0, topBmp.getHeight(), topBmp.getWidth(), topBmp.getHeight() + downBmp.getHeight()), paint);
        return cavsBmp;
    }

    /**
     * 合成二维码和课后练习小图
     */
    public synchronized static Bitmap composeDesQRImg(Bitmap qrMapBmp, Bitmap draftImg, int bitmapW, Context context) {

        // The spacings below come from DPUtil.dp2px, so they vary with the device display.
        int padding = (int) DPUtil.dp2px(context, 24);
        //二维码距离圆角草稿图间距
        int qrDistance = (int) DPUtil.dp2px(context, 13);
        //评价距离右边距
        int evalRight = (int) DPUtil.dp2px(context, 20);
        //作品距离底部像素
        int workBottomDistance = (int) DPUtil.dp2px(context, 20);

        // The draft image is a square whose side is 25% of the output width (1080 gives 270).
        // draftImgRatio scales the QR bitmap so that its height matches that side.
        int draftSide = (int) (bitmapW * 0.25f);
        //草稿图
        int draftH = (int) (draftSide * 1.0f);
        int newDraftW = draftH;
        float draftImgRatio = (newDraftW * 1.0f) / qrMapBmp.getHeight();

        //最终要合成的图
        int cH = padding + draftH + workBottomDistance;
        // The strip height is the top padding, plus the draft side, plus the bottom gap.
        int cW = bitmapW;

        final Bitmap canvasBmp = Bitmap.createBitmap(cW, cH,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(canvasBmp);
        // The white fill covers every area the two images leave empty; a newly created bitmap
        // starts transparent.
        canvas.drawColor(Color.WHITE);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        Paint paint = new Paint();
        paint.setAntiAlias(true);

        //画草稿图
        float draftL = bitmapW - draftSide - evalRight;
        float draftR = bitmapW - evalRight;
        float draftT = padding;
        float draftB = draftT + draftSide;
        canvas.drawBitmap(draftImg, null, new RectF(draftL, draftT, draftR, draftB), paint);
        //画二维码
        float qrMapL = draftL - qrMapBmp.getWidth() * draftImgRatio - qrDistance;
        float qrMapR = draftL - qrDistance;
        float qrMapT = draftT;
        float qrMapB = draftB;
        canvas.drawBitmap(qrMapBmp, null, new RectF(qrMapL, qrMapT, qrMapR, qrMapB), paint);

        return canvasBmp;
    }

    /**
     * 生成二维码图片
     *
     * @param qrCodeTxt   二维码内容
     * @param qrMapBmpW   二维码图片大小
     * @param authorSz    ***的作品集
     */
    public synchronized static Bitmap createQrCodeBmp(String qrCodeTxt, int qrMapBmpW, String authorSz, String share, Context context) {
        LoggerUtil.e("imgc", "createQrCodeBmp: qrCodeTxt = " + qrCodeTxt);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();

        //二维码图片占整体的比例
        float qrRatio = 0.197f;
        // The QR side is 19.7% of the width, and any result outside 200–240 becomes 231. A width
        // of 1080 gives 212 and keeps it; a width of 720 gives 141 and so uses 231.
        int temp = (int) (qrMapBmpW * qrRatio);
        if (temp < 200 || temp > 240) {
            temp = 231;
        }
        //二维码图片
        int qrm = temp;

        //二维码距离上边距，距离右边距
        int distance = 3;
        // Height is the QR side plus a 3-pixel margin above and below. Any total under 230 becomes
        // 237, so every qrm below 224, such as 212 (218), gives 237.
        int imgH = (int) (distance + qrm * 1f + distance);
        if (imgH < 230) {
            imgH = 237;
        }

        Paint paint = new Paint();
        //最终要合成的图
        int cH = imgH;
        int cW = qrMapBmpW;

        final Bitmap canvasBmp = Bitmap.createBitmap(cW, cH,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(canvasBmp);
        canvas.drawColor(Color.WHITE);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        paint.setAntiAlias(true);

        //画二维
        Bitmap qrMapBmp = null;
        try {
            // The text is encoded at size imgH. On a WriterException the error is logged and the
            // method returns null, so callers must handle a null result.
            qrMapBmp = QrCodeCreateUtil.encodeAsBitmap(qrCodeTxt, imgH);
        } catch (WriterException e) {
            BasebusinessApp.logger.error(ReportImgComposeUtil.class.getName(), e);
            return null;
        }
        // The QR code is placed 3 pixels from the top and right edges. The source rectangle takes
        // the top-left qrm × qrm area of the encoded bitmap and draws it at the same size. For a
        // width of 1080 and qrm 212 the box is x 865–1077, y 3–215.
        float qrMapL = qrMapBmpW - qrm - distance;
        float qrMapT = distance;
        float qrMapR = qrMapL + qrm;
        float qrMapB = qrMapT + qrm;
        LoggerUtil.i("imgc", "createQrCodeBmp: qrT = " + qrMapT + " qrL = " + qrMapL + " qrR =" + qrMapR + " qrB = " + qrMapB + "  <> " + qrm + " qrImgH = " + imgH);
        canvas.drawBitmap(qrMapBmp, new Rect(0, 0, qrm, qrm), new RectF(qrMapL, qrMapT, qrMapR, qrMapB), paint);

        //开始画文字,先算偏离值
        paint.reset();
        float strokeW = paint.getStrokeWidth();
        float space = 11;
        // The first line's text size is qrm / 5 with integer division (212 gives 42), and the
        // second line's is 10 smaller.
        int txtSize1 = qrm / 5;
        paint.setTextSize(txtSize1);
        paint.setStrokeWidth(strokeW * 2);
        paint.setColor(Color.BLACK);
        // 第一行文字的行高
        float txtH1 = paint.getFontMetrics().bottom - paint.getFontMetrics().top;
        // The text is right-aligned so that it ends space × density pixels left of the QR code;
        // with density 3 that gap is 33. Long text can start at a negative x and be cut off at the
        // left edge.
        float sl = qrMapL - space * dm.density - paint.measureText(authorSz);
        float sb = imgH - qrMapBmpW * 0.144f + (paint.getFontMetrics().bottom - paint.getFontMetrics().top) / 2;
        LoggerUtil.e("imgc", "createQrCodeBmp: ***的作品集 sl = " + sl + " sb = " + sb);
        temp = (int) sb;
        // Any first-line baseline past 110 is replaced by the fixed 98.464 and logged.
        if (temp > 110) {
            LoggerUtil.d("imgc", "createQrCodeBmp: sb 计算出问题： " + sb);
            sb = 98.464f;
        }
        canvas.drawText(authorSz, sl, sb, paint);

        int txtSize2 = qrm / 5 - 10;
        paint.setTextSize(txtSize2);
        paint.setStrokeWidth(strokeW * 1.5f);
        paint.setColor(Color.parseColor("#999999"));
        // 计算x坐标偏离值
        float splitSpace = 1.2f;
        float tl = qrMapL - space * dm.density - paint.measureText(share);
        // The second, grey line sits 1.2 of the first line's line heights below the first
        // baseline. Any result past 180 is replaced by 171.73.
        float tb = sb + txtH1 * splitSpace;
        LoggerUtil.e("imgc", "createQrCodeBmp: 扫码查看详情 tl = " + tl + " tb = " + tb);

        temp = (int) tb;
        if (temp > 180) {
            LoggerUtil.d("imgc", "createQrCodeBmp: tb 计算出问题： " + tb);
            tb = 171.73f;
        }
        canvas.drawText(share, tl, tb, paint);

        return canvasBmp;
    }

    /**
     * 生成二维码图片
     *
     * @param qrMapBmp    二维码bitmap
     * @param qrMapBmpW   二维码图片大小
     * @param authorSz    ***的作品集
     */
    public synchronized static Bitmap createNewQrCodeBmp(Bitmap qrMapBmp, int qrMapBmpW, String authorSz, String share, Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();

        //二维码图片占整体的比例
        float qrRatio = 0.197f;
        // As in createQrCodeBmp, the side is 19.7% of the width, but the accepted range is 150–240
        // and the fallback is 200.
        int temp = (int) (qrMapBmpW * qrRatio);
        if (temp < 150 || temp > 240) {
            temp = 200;
        }
        //二维码图片
        int qrm = temp;

        //二维码距离上边距，距离右边距
        int distance = 3;
        // After the clamp qrm is at least 150, so imgH is at least 156 and the fallback to 200
        // cannot trigger with the current bounds.
        int imgH = (int) (distance + qrm * 1f + distance);
        if (imgH < 150) {
            imgH = 200;
        }

        Paint paint = new Paint();
        //最终要合成的图
        int cH = imgH;
        int cW = qrMapBmpW;

        final Bitmap canvasBmp = Bitmap.createBitmap(cW, cH,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(canvasBmp);
        canvas.drawColor(Color.WHITE);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        paint.setAntiAlias(true);

        //画二维
        float qrMapL = qrMapBmpW - qrm - distance;
        float qrMapT = distance;
        float qrMapR = qrMapL + qrm;
        float qrMapB = qrMapT + qrm;
        LoggerUtil.i("imgc", "createQrCodeBmp: qrT = " + qrMapT + " qrL = " + qrMapL + " qrR =" + qrMapR + " qrB = " + qrMapB + "  <> " + qrm + " qrImgH = " + imgH);
        canvas.drawBitmap(qrMapBmp, new Rect(0, -20, qrm, qrm), new RectF(qrMapL, qrMapT, qrMapR, qrMapB), paint);

        //开始画文字,先算偏离值
        paint.reset();
        float strokeW = paint.getStrokeWidth();
        float space = 11;
        int txtSize1 = qrm / 5;
        paint.setTextSize(txtSize1);
        paint.setStrokeWidth(strokeW * 2);
        paint.setColor(Color.BLACK);
        // 第一行文字的行高
        float txtH1 = paint.getFontMetrics().bottom - paint.getFontMetrics().top;
        float sl = qrMapL - space * dm.density - paint.measureText(authorSz);
        float sb = imgH - qrMapBmpW * 0.144f + (paint.getFontMetrics().bottom - paint.getFontMetrics().top) / 2;
        LoggerUtil.e("imgc", "createQrCodeBmp: ***的作品集 sl = " + sl + " sb = " + sb);
        temp = (int) sb;
        if (temp > 110) {
            LoggerUtil.d("imgc", "createQrCodeBmp: sb 计算出问题： " + sb);
            sb = 98.464f;
        }
        canvas.drawText(authorSz, sl, sb, paint);

        int txtSize2 = qrm / 5 - 10;
        paint.setTextSize(txtSize2);
        paint.setStrokeWidth(strokeW * 1.5f);
        paint.setColor(Color.parseColor("#999999"));
        // 计算x坐标偏离值
        float splitSpace = 1.2f;
        float tl = qrMapL - space * dm.density - paint.measureText(share);
        float tb = sb + txtH1 * splitSpace;
        LoggerUtil.e("imgc", "createQrCodeBmp: 扫码查看详情 tl = " + tl + " tb = " + tb);

        temp = (int) tb;
        if (temp > 180) {
            LoggerUtil.d("imgc", "createQrCodeBmp: tb 计算出问题： " + tb);
            tb = 171.73f;
        }
        canvas.drawText(share, tl, tb, paint);

        return canvasBmp;
    }
}
