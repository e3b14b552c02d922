/*
 * A manual test screen that repeatedly composes report images. A Start/Stop button posts or
 * removes a Handler runnable. The runnable runs ivClick and then reposts itself 1.5 seconds later.
 * Each run decodes a random photo and a nine-patch frame from external storage, composes them with
 * a background, logo and QR code through ReportImgComposeUtil, and shows the result.
 */
package com.talvirio.basebusiness.activity.report;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.welravel.base.utils.ShowUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.talvirio.basebusiness.BasebusinessApp;
import com.talvirio.basebusiness.R;
import com.talvirio.basebusiness.utils.ReportImgComposeUtil;
import com.talvirio.imageloader.base.ImageLoader;
import com.talvirio.imageloader.base.callback.LoadCallBack;
import com.talvirio.imageloader.base.config.InitConfig;

import java.io.File;
import java.util.Random;

public class BmpCombineTestAct extends AppCompatActivity {

    private ImageView mShowIv;
    private Button mStopBtn;
    private int count = 0;
    Handler handler = new Handler();
    private boolean mIsRunning = false;
    /**
     * Names are relative to the external storage root. Repeated names are picked more often;
     * "photo.png" is 3 of the 9 entries.
     */
    String[] files = new String[]{"photo.png","photo2.jpeg","photo3.png","photo3.png", "photo2.jpeg","photo.png","photo2.jpeg","photo.png","photo3.png"};
    Random random = new Random();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bmp_conbine_test);
        mShowIv = findViewById(R.id.cmb_iv);
        mStopBtn = findViewById(R.id.cmb_btn);
        mShowIv.setOnClickListener(v -> {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        initBtn();
        mStopBtn.setOnClickListener(v -> {
            if (mIsRunning){
                Log.d("lhq", "onClick: stop");
                stopCombineImg();
            }else{
                Log.d("lhq", "onClick: start");
                startCmb();
            }
            // Flipped after the branch above, which acts on the old value; initBtn then shows the
            // label for the new state.
            mIsRunning = !mIsRunning;
            initBtn();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    private void ivClick() {
        String path = Environment.getExternalStorageDirectory().getPath();
        String folder = path + File.separator;
        // decodeFile returns null when the file is missing or cannot be decoded.
        Bitmap middle = BitmapFactory.decodeFile(folder  + files[random.nextInt(files.length)]);
        Bitmap logo = BitmapFactory.decodeResource(getResources(), R.mipmap.basebusiness_msb_1v1_logo);
        // 判断.9图是否合法
        Bitmap nineBit = BitmapFactory.decodeFile(folder + "hk34a.png");
        // A missing frame file gives a null chunk, which fails the nine-patch check, so that round
        // shows a toast and ends early.
        byte[] chunk = nineBit == null ? null : nineBit.getNinePatchChunk();
        boolean result = NinePatch.isNinePatchChunk(chunk);
        if (!result){
            ShowUtils.makeText(this,".9图不合法",Toast.LENGTH_SHORT);
            return;
        }
        NinePatchDrawable drawable = new NinePatchDrawable(getResources(), nineBit, chunk, new Rect(), "");
        Bitmap reportBmp = ReportImgComposeUtil.composeFrameAndImg2(Drawable.createFromPath(folder+"bg17.png"), drawable, middle, "在线少儿美术",logo,this);
        // count appears in the QR caption and increases only after an image has been composed and
        // shown.
        Bitmap qrCodeBmp = ReportImgComposeUtil.createQrCodeBmp("https://vip.example/ref/works_info?workid=1477130", reportBmp.getWidth(), count + "的艺术作品集", "（扫码查看详情）", this);
        Bitmap finalReportBmp = ReportImgComposeUtil.composeFullImg(reportBmp, qrCodeBmp);
        mShowIv.setImageBitmap(finalReportBmp);
        ShowUtils.makeText(this,"合成成功",Toast.LENGTH_SHORT);
        count++;
    }

    void stopCombineImg(){
        // Removes only the pending post; a run already in progress finishes and reposts itself.
        handler.removeCallbacks(cmbCbk);
    }
    void startCmb() {
        // Each call schedules one run 1500 ms later.
        handler.postDelayed(cmbCbk,1500);
    }

    void initBtn(){
        if (!mIsRunning){
            mStopBtn.setText("Start");
        }else{
            mStopBtn.setText("Stop");
        }
    }
    Runnable cmbCbk = new Runnable() {
        @Override
        public void run() {
            ivClick();
            // Reschedules even when ivClick returned early, so the loop continues until stopped.
            startCmb();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the pending run so the loop stops once the activity is destroyed.
        stopCombineImg();
    }

    void testGlide() {
        try {
            ImageLoader.with(this).load("").into(new LoadCallBack<Drawable>() {
                @Override
                public void onProgress(int progress, String url) {

                }

                @Override
                public void onLoadStarted(Drawable placeholder) {

                }

                @Override
                public void onLoadError(Drawable errorPlaceholder, Exception e) {

                }

                @Override
                public void onLoadSuccess(Drawable result) {

                }
            });

            // get() loads synchronously at original size; any exception from either load is caught
            // and logged below.
            Bitmap bitmap = (Bitmap) ImageLoader.with(this).load("").asBitmap().into(InitConfig.IMAGE_SIZE_ORIGINAL,InitConfig.IMAGE_SIZE_ORIGINAL).get();
        } catch (Exception e) {
            BasebusinessApp.logger.error(this.getClass().getName(), e);
        }
    }
}
