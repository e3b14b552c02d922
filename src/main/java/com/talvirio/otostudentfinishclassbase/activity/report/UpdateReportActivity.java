/*
 * Runs the report-upload screen. Once the report title data arrives, it downloads a nine-patch
 * frame, a background, a QR image and a description image, then shows the report header and the
 * existing report picture. When the user picks a work photo, a background job combines it with the
 * frame and background into one image. The job then waits until both small downloads have finished
 * and joins a QR strip to that image to make a second one. The three registered images are
 * uploaded by the parent class, and their URLs plus the composite sizes are posted to the report
 * API before the screen closes and signals over the event bus.
 */
package com.talvirio.otostudentfinishclassbase.activity.report;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.welravel.base.constant.BaseRxbusTag;
import com.welravel.base.files.FileManager;
import com.welravel.base.net.bean.BaseRxBean;
import com.welravel.base.net.excepiton.RxCompatException;
import com.welravel.base.net.request.IRequest;
import com.welravel.base.net.request.RequestImpl;
import com.welravel.base.net.utils.RxUtil;
import com.welravel.base.rx.RxBus;
import com.welravel.base.utils.LoggerUtil;
import com.welravel.base.utils.ShowUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.talvirio.basebusiness.bean.report.UploadTitleBean;
import com.talvirio.basebusiness.utils.ReportImgComposeUtil;
import com.talvirio.imageloader.base.ImageLoader;
import com.talvirio.otostudentfinishclassbase.R;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;

public class UpdateReportActivity extends UploadWorkActivity {


    private FrameLayout mTipFl;
    private String mFrameUrl;
    private UploadTitleBean.UpLoadTitle mTitleData;
    /**
     * Default "0" is replaced by the intent extra in onCreate, which may be null.
     */
    private String lessonType = "0";
    private String mBgUrl;
    private String mFrameId;

    /**
     * Local copies of the frame and background, written by loadFrameImg and decoded by
     * combineImgThread; the frame path ends in .9.png.
     */
    private String mFrameLocalPath;
    private String mBgLocalPath;
    //拼合后图片参数
    private String frameImageWidth, frameImageHeight, fullImageWidth, fullImageHeight;
    //二维码和描述图下载完成计数
    private final CountDownLatch mDesQRLatch = new CountDownLatch(2);
    //上次合成是否失败
    private boolean mCombineFailed;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Extras are read before super.onCreate so these fields already hold their values while
        // the parent's creation code runs.
        mReportId = getIntent().getStringExtra("reportid");
        lessonType = getIntent().getStringExtra("lessonType");
        mEvaluationId = getIntent().getStringExtra("evaluationId");
        super.onCreate(savedInstanceState);

        mBottomRightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomClick();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // TextUtils.equals tolerates null, so a missing lessonType extra selects the
        // learning-report title; only the exact string "0" gives the evaluation title.
        if (TextUtils.equals(lessonType, "0")) {
            setTitle("测评报告");
        } else {
            setTitle("学习报告");
        }

        initNewView();

    }

    /**
     * Shows the tip area, turns the left button into a cancel that just finishes the screen, and
     * lets the replace text reopen image selection.
     */
    void initNewView() {
        mTipFl = findViewById(R.id.upload_tip_fl);
        mTipFl.setVisibility(View.VISIBLE);

        mBottomLefttBtn.setVisibility(View.VISIBLE);
        mBottomLefttBtn.setText("取消");
        mBottomLefttBtn.setOnClickListener(v -> {
            finish();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        mReplaceTv.setVisibility(View.VISIBLE);
        mReplaceTv.setOnClickListener(v -> {
            selectAndShowImg();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    void bottomClick() {
        // Title data arrives asynchronously through getTitleSucc; until then there is no frame or
        // report info, so a tap only shows an error toast.
        if (mTitleData == null) {
            ShowUtils.toast("数据错误");
            return;
        }
        // Submission happens only in mode 12, the same mode for which showMode relabels this
        // button.
        if (mMode == 12) {
            submitWorks();
        }
    }

    @Override
    void showMode() {
        super.showMode();
        if (mMode == 12) {
            mBottomRightBtn.setText("重新上传");
        }

        mTipLayout.setVisibility(View.GONE);

    }

    @Override
    void getTitleSucc(UploadTitleBean data) {
        // The title is stored first because every download and setAllData read URLs and ids from
        // mTitleData. The three jobs run separately in the background, so they may finish in any
        // order.
        mTitleData = data.title;
        mFrameUrl = data.title.frameImage;
        mBgUrl = data.title.backGroundImage;
        loadFrameBgImgs();

        // The QR and description jobs have no result handler; the combine step learns that they
        // are done only through mDesQRLatch.
        RxUtil.opDb(() -> loadQRImg())
                .compose(RxUtil.netUI())
                .subscribe();

        RxUtil.opDb(() -> loadDesImg())
                .compose(RxUtil.netUI())
                .subscribe();
    }

    void loadFrameBgImgs() {
        // setAllData runs on success and on failure, so the header and report picture appear even
        // when the frame could not be fetched; a failure only adds a toast.
        RxUtil.opDb(() -> loadFrameImg())
                .compose(RxUtil.netUI())
                .subscribe(data -> setAllData(), new RxCompatException(e -> {
                    setAllData();
                    ShowUtils.toast("加载相框失败");
                }));
    }

    protected void loadQRImg() {
        File dir = FileManager.getImageCacheDir(this);
        String tempName = "_" + System.currentTimeMillis();
        File imgFile = new File(dir + File.separator + tempName + "xiaochengxuImage.png");
        // The path is set before the download so combineImgThread can decode it once the latch
        // opens.
        mLocalQRImgPath = imgFile.getPath();
        try {
            FileManager.downloadFile(mTitleData.xiaochengxuImage, imgFile.getPath());
        } finally {
            mDesQRLatch.countDown();
        }
    }

    /**
     * Same steps as loadQRImg for the text image; it supplies the latch's second countdown.
     */
    protected void loadDesImg() {
        File dir = FileManager.getImageCacheDir(this);
        String tempName = "_" + System.currentTimeMillis();
        File imgFile = new File(dir + File.separator + tempName + "textLeftImage.png");
        mLocalDesImgPath = imgFile.getPath();
        try {
            FileManager.downloadFile(mTitleData.textLeftImage, imgFile.getPath());
        } finally {
            mDesQRLatch.countDown();
        }
    }

    //设置标题和头像数据
    void setAllData() {
        // Closes the loading indicator and shows the report's current image from imageUrl.
        // mFrameId is copied here and later sent as frameId.
        closeLoading();
        mFrameId = mTitleData.frameId;
        setTitleData(mTitleData);
        mWorksShowIv.setVisibility(View.VISIBLE);
        mWorksShowEmptyIv.setVisibility(View.GONE);
        mWorksShowIv.setAdjustViewBounds(true);
        ImageLoader.with(this).load(mTitleData.imageUrl).placeholder(R.mipmap.basebusiness_report_loading).into(mWorksShowIv);
    }

    void loadFrameImg() {
        File dir = FileManager.getWorkFrameTempDir(this);
        LoggerUtil.e("dbg", "readyLoadFrame: " + mFrameUrl);
        String tempName = "_" + System.currentTimeMillis();
        // Frame and background are named by frameId plus a timestamp. For example, frameId 7 at
        // time 1000 gives 7_1000.9.png for the frame and a plain .png for the background.
        File frameFile = new File(dir + File.separator + mTitleData.frameId + tempName + ".9.png");
        mFrameLocalPath = frameFile.getPath();
        FileManager.downloadFile(mFrameUrl, frameFile.getPath());

        tempName = "_" + System.currentTimeMillis();
        File bgFile = new File(dir + File.separator + mTitleData.frameId + tempName + ".png");
        mBgLocalPath = bgFile.getPath();
        FileManager.downloadFile(mBgUrl, bgFile.getPath());

    }

    @Override
    void setTitleData(UploadTitleBean.UpLoadTitle data) {
        mClassNameTv.setText(data.title);
        mTeacherNameTv.setText(data.teacherName);
        // Month, week and time are joined with no separator.
        mClassTimeTv.setText(data.month + data.week + data.time);
        mClassTypeTv.setText(data.subject);

        ImageLoader.with(this).load(data.userHead).into(mHeadIconCiv);

        mStudentNameTv.setText(data.userName);
        mStudentIdTv.setText("ID:" + data.userId);
    }


    @Override
    protected void getImageSuccess() {
        // Registers the chosen photo under IMG_ORIGIN; submitWorks checks this key to know that a
        // photo was picked.
        addImageFileFroUpload("IMG_ORIGIN", mWorksPath);
        //显示作品照片，准备合成
        mWorksShowIv.setVisibility(View.VISIBLE);
        mWorksShowEmptyIv.setVisibility(View.GONE);
        mWorksAddTipTv.setVisibility(View.GONE);
        mWorksUploadBtnTv.setVisibility(View.GONE);
        mBottomTipTv.setVisibility(View.GONE);
        mEmptyTipIv.setVisibility(View.GONE);

        mTipSpace.setVisibility(View.VISIBLE);
        mBottomRightBtn.setVisibility(View.VISIBLE);

        mWorksShowEmptyIv.setVisibility(View.GONE);
        // The loading indicator stays up until combineSucc or combineFailed closes it.
        showLoading();
        combineImg();
    }


    //开始合成
    void combineImg() {
        // The flag is cleared before each attempt so a new photo can succeed after an earlier
        // failure; submitWorks refuses to submit while it is set.
        mCombineFailed = false;
        RxUtil.opDb(() -> combineImgThread())
                .compose(RxUtil.netUI())
                .subscribe(data -> combineSucc(), new RxCompatException(e -> {
                    combineFailed();
                }));
    }

    //合成数据
    void combineImgThread() {
        File dir = FileManager.getWorkCombineTempDir(this);
        // Runs off the main thread and reads the frame file written by loadFrameImg.
        Bitmap frameImg = BitmapFactory.decodeFile(mFrameLocalPath);
        byte[] ninePatchChunk = frameImg.getNinePatchChunk();
        // When the decoded frame carries no valid nine-patch chunk, such as a plain PNG, the fixed
        // DEFAULTCHUNK is used so the drawable can still be built.
        if (!NinePatch.isNinePatchChunk(ninePatchChunk)) {
            ninePatchChunk = DEFAULTCHUNK;
        }
        // An empty Rect gives the drawable zero padding.
        Drawable frame = new NinePatchDrawable(getResources(), frameImg, ninePatchChunk, new Rect(), "");
        LoggerUtil.e("dbg", "showWorks: bgPath " + mFrameLocalPath);
        Drawable bg = Drawable.createFromPath(mBgLocalPath);

        LoggerUtil.e("dbg", "showWorks: frame == null? " + (frame == null) + " <> bg == null ? " + (bg == null));
        Bitmap origin_bitmap = BitmapFactory.decodeFile(mWorksPath);
        Bitmap viewBitMap = ReportImgComposeUtil.composeFrameAndImg2(
                bg,
                frame,
                origin_bitmap,
                "在线少儿美术",
                BitmapFactory.decodeResource(getResources(), R.mipmap.basebusiness_msb_1v1_logo), this);
        String frameNoQRCodeFileName = "" + System.currentTimeMillis();
        String frameNoQRCodePath = dir.getPath() + File.separator + frameNoQRCodeFileName + ".png";
        // The path is registered under IMG_NO_QRCODE before the file is written; combineSucc later
        // reads the same key to display it.
        addImageFileFroUpload("IMG_NO_QRCODE", frameNoQRCodePath);
        FileManager.createNewFile(frameNoQRCodePath, viewBitMap, Bitmap.CompressFormat.PNG);
        // Sizes are kept as decimal strings and sent unchanged by getSubmitData; for example, a
        // 1080-pixel-wide composite gives "1080".
        frameImageWidth = "" + viewBitMap.getWidth();
        frameImageHeight = "" + viewBitMap.getHeight();
        origin_bitmap.recycle();

        try {
            // Blocks this background thread until loadQRImg and loadDesImg have both counted down.
            // A CountDownLatch cannot be reset, so later combines pass straight through.
            mDesQRLatch.await();
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        Bitmap desLeft = BitmapFactory.decodeFile(mLocalDesImgPath);
        Bitmap iconQRImg = BitmapFactory.decodeFile(mLocalQRImgPath);
        // The strip is given viewBitMap's width, matching the image it is joined to in
        // composeFullImg.
        Bitmap bottom = ReportImgComposeUtil.composeDesQRImg(desLeft, iconQRImg, viewBitMap.getWidth(), getBaseContext());
        //合成结果再合一起
        Bitmap fullBitMap = ReportImgComposeUtil.composeFullImg(viewBitMap, bottom);
        String frameQRCodeFileName = "" + System.currentTimeMillis();
        String frameQRCodePath = dir.getPath() + File.separator + frameQRCodeFileName + ".png";
        // This full image with the QR strip is uploaded alongside the plain composite.
        addImageFileFroUpload("IMG_QRCODE", frameQRCodePath);
        FileManager.createNewFile(frameQRCodePath, fullBitMap, Bitmap.CompressFormat.PNG);
        fullImageWidth = "" + fullBitMap.getWidth();
        fullImageHeight = "" + fullBitMap.getHeight();

        // Bitmaps are recycled only after their sizes have been read. viewBitMap has to stay alive
        // until composeDesQRImg and composeFullImg have used it.
        bottom.recycle();
        viewBitMap.recycle();
        fullBitMap.recycle();
    }

    void combineSucc() {
        // Decodes the saved plain composite from disk again because combineImgThread recycled its
        // in-memory bitmap.
        String frameNoQRCodePath = getImageFilePath("IMG_NO_QRCODE");
        mWorksShowIv.setAdjustViewBounds(true);
        Bitmap origin_bitmap = BitmapFactory.decodeFile(frameNoQRCodePath);
        mWorksShowIv.setImageBitmap(origin_bitmap);
        closeLoading();
    }

    void combineFailed() {
        ShowUtils.toast("合成作品失败");
        mCombineFailed = true;
        closeLoading();
    }


    @Override
    public void submitWorks() {

        String originImg = getImageFilePath("IMG_ORIGIN");
        // An empty IMG_ORIGIN path means no photo has been chosen yet.
        if (TextUtils.isEmpty(originImg)) {
            ShowUtils.makeText(this, "请选择作品照片", Toast.LENGTH_SHORT);
            return;
        }
        if (mCombineFailed) {
            ShowUtils.toast("合成作品失败");
            return;
        }
        showLoading();

        // Loading stays visible until updateSucc closes it after the report request succeeds.
        uploadFile();
    }

    @Override
    protected void getImageFailed() {
        super.getImageFailed();
    }

    @Override
    public void uploadSucc(HashMap<String, String> imgNames, HashMap<String, String> lessonUrls) {
        IRequest request = RequestImpl.getInstance();
        String url = "https://onlineapi.example/api/uploadWork2";
        // Posts the report fields and uploaded image URLs. Success closes the screen through
        // updateSucc; failure passes the message to uploadWorkFailed.
        request.postForCustomBean(url, getSubmitData(), BaseRxBean.class, new IRequest.CallBack<BaseRxBean>() {
            @Override
            public void success(BaseRxBean data) {
                updateSucc();
            }

            @Override
            public void failed(String errorCode, String errorMsg) {
                uploadWorkFailed(errorMsg);
            }

            @Override
            public void complete() {

            }

            @Override
            public void start(Disposable disposable) {

            }
        });
    }

    @Override
    protected void uploadFile() {
        super.uploadFile();
    }

    @Override
    public void playStopCallBack(Uri uri) {

    }

    @Override
    public void playCompletedCallBack(Uri uri) {

    }

    void updateSucc() {
        closeLoading();
        Bundle bundle = new Bundle();
        // Type -1 travels in a BACK_CLOSE event on the common channel, so subscribers on that
        // channel can react to the finished upload.
        bundle.putInt("type", -1);
        RxBus.getDefault().post("common", new BaseRxbusTag("BACK_CLOSE", bundle));
        finish();
    }

    private HashMap<String, Object> getSubmitData() {
        HashMap<String, Object> map = new HashMap<>();
        // The four sizes stay null if no composition has completed.
        map.put("frameImageWidth", frameImageWidth);
        map.put("frameImageHeight", frameImageHeight);
        map.put("fullImageWidth", fullImageWidth);
        map.put("fullImageHeight", fullImageHeight);

        map.put("lessonId", mLessonId);
        map.put("workId", mWorkId);
        map.put("reportId", mReportId);
        map.put("evaluationId", mEvaluationId);
        map.put("lessonType", mLessonType);
        //原作品
        map.put("originImage", getImageFileUrl("IMG_ORIGIN"));
        //拼合后的图片
        map.put("frameImage", getImageFileUrl("IMG_NO_QRCODE"));
        map.put("fullImage", getImageFileUrl("IMG_QRCODE"));
        map.put("frameId", mFrameId);
        return map;
    }


}
