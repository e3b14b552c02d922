/*
 * Shows a student's work image inside a chosen frame and background, lets the user pick a
 * replacement image from the device, and reports the outcome through ReportWorksListener.
 * setWorksResource seeds the state from a ReportTitleImgAndFramesBean, and loadStudentWork then
 * runs _loadStudentWork to fetch the work bitmap, background and frame before loadStudentWorkSucc
 * applies them to the views. The frame list, frameIndex, the three paths and the flags
 * isChangeWorks, isCombilePic and isCanvasWorks are shared by all these steps. A frame tap or a
 * newly picked image rewrites that state before calling loadStudentWork again. setListener has to
 * be called before any load succeeds, since the success path calls mListener without a null check.
 */
package com.talvirio.basebusiness.widget.report;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welravel.base.constant.BaseRxbusTag;
import com.welravel.base.datatrace.UmengEventBean;
import com.welravel.base.files.FileManager;
import com.welravel.base.net.excepiton.RxCompatException;
import com.welravel.base.net.utils.RxUtil;
import com.welravel.base.rx.RxBus;
import com.welravel.base.utils.LoggerUtil;
import com.welravel.base.utils.ShowUtils;
import com.welravel.uicommon.RoundLayout;
import com.welravel.uicommon.dialog.LoadingDialog;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.talvirio.basebusiness.R;
import com.talvirio.basebusiness.adapter.report.EvaluationFrameAdapter;
import com.talvirio.basebusiness.bean.report.ReportTitleImgAndFramesBean;
import com.talvirio.basebusiness.bean.report.WorkFrameInfo;
import com.talvirio.basebusiness.utils.FilesUtils;
import com.talvirio.imageloader.base.ImageLoader;
import com.talvirio.imageloader.base.callback.LoadCallBack;
import com.talvirio.imageloader.base.config.InitConfig;
import com.talvirio.imageselector.ImageSelector;
import com.talvirio.runtimepermission.YQPermission;
import com.talvirio.runtimepermission.YQPermissionUtil;

import java.io.File;
import java.util.List;
import java.util.concurrent.ExecutionException;

/**
 * 作品
 */
public class ReportWorksLayout extends LinearLayout implements View.OnClickListener {


    private static final String TAG = "ReportWorksLayout";
    /**
     * Position in mWorkFrameInfo of the frame in use; _loadStudentWork and loadStudentWorkSucc
     * index the list with it, so it must stay below the list size.
     */
    private int frameIndex = 0;
    /**
     * 标记是否替换作品，如果是自带，默认为false反之，替换为true；
     */
    private boolean isChangeWorks = false;
    /**
     * 标记是否合成照片
     */
    private boolean isCombilePic = false;
    /**
     * 标记画布是否存在作品
     * 有作品，true,反之无作品，false
     */
    private boolean isCanvasWorks = false;

    /**
     * Keys under which image paths are registered with FilesUtils; showWorksView and
     * getImageSuccess register the original work path under key_img_origin.
     */
    public static final String key_img_noqrcode = "IMG_NO_QRCODE";
    public static final String key_img_origin = "IMG_ORIGIN";
    public static final String key_img_qrcode = "IMG_QRCODE";

    private Context context;
    public ReportTitleImgAndFramesBean mWorkInfo;

    public ReportWorksListener mListener;
    public RoundLayout flWorks;
    /**
     * 框架布局（上传的作品展示布局）
     */
    public ConstraintLayout frameWorks;
    /**
     * 没有作品，点击上传
     */
    private TextView uploadWorks;
    /**
     * 框背景选择列表
     */
    private RecyclerView mFrameSelectRcv;
    /**
     * 没有作品时显示的布局
     */
    private LinearLayout llNoWorksType;
    /**
     * 点击更换（有作品时显示）
     */
    private TextView changeWorks;
    /**
     * 上传的作品
     */
    public AutoImageView works;
    private Activity activity;
    private Bitmap worksBitmap;

    /**
     * Frame choices taken from mWorkInfo.frameList; this stays null when the bean or its list is
     * null.
     */
    protected List<WorkFrameInfo> mWorkFrameInfo;
    /**
     * Frame id the bean arrived with; loadStudentWorkSucc compares the current id against it to
     * decide isCombilePic.
     */
    private String oldFrameId;

    public interface ReportWorksListener {
        /**
         * 加载作品图片完成后回调
         *
         * @param worksPath   作品图片
         * @param photoFrame  框的背景
         * @param photoImg    作品的背景
         * @param frameId     框ID
         * @param isCombilePic 是否需要合成图片
         */
        void getWorksDataNew(String worksPath, String photoFrame, String photoImg, String frameId, boolean isCombilePic);
    }

    public ReportWorksLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(final Context context) {
        this.context = context;
        // activity stays null when the view is built with a non-Activity context; the picker
        // callbacks and the permission request read it.
        if (context instanceof Activity) {
            this.activity = (Activity) context;
        }
        LayoutInflater.from(context).inflate(R.layout.basebusiness_layout_report_works, this, true);
        //有作品，点击更换
        changeWorks = findViewById(R.id.report_class_work_replce);
        changeWorks.setOnClickListener(this);
        //作品
        works = findViewById(R.id.report_class_work_img);
        //点击上传
        uploadWorks = findViewById(R.id.report_class_work_upload);
        uploadWorks.setOnClickListener(this);
        //没有作品，可选框背景
        llNoWorksType = findViewById(R.id.llNoWorksType);
        //框背景RecyclerView
        mFrameSelectRcv = findViewById(R.id.report_class_work_frames);
        //作品区域
        flWorks = findViewById(R.id.flWorks);
        //框布局
        frameWorks = findViewById(R.id.frameWorks);
        // Frames are listed in one horizontal row.
        mFrameSelectRcv.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
    }


    /**
     * Takes the frame list and starting frame id from the bean and sets isCanvasWorks, so the next
     * successful load redraws the work image as well as the frame and background.
     */
    public void setWorksResource(ReportTitleImgAndFramesBean reportFrameBean) {
        mWorkInfo = reportFrameBean;
        if (mWorkInfo != null && mWorkInfo.frameList != null) {
            mWorkFrameInfo = mWorkInfo.frameList;
            oldFrameId = mWorkInfo.mFrameId;
        }
        isCanvasWorks = true;
        showWorksView();
    }

    private String worksPath, framePath, bgPath;

    /**
     * 有作品
     */
    private void showWorksView() {
        // With an empty orgurl nothing is loaded or shown, and worksPath keeps its previous value.
        if (!TextUtils.isEmpty(mWorkInfo.orgurl)) {
            worksPath = mWorkInfo.orgurl;
            /**
             * 针对是否有自带作品
             1代表存在
             2代表替换*/
            if (TextUtils.equals("1", mWorkInfo.isDefaultPic)) {
                //显示「没有作品，点击上传」
                frameIndex = 0;
                // Built-in work ("1"): the upload placeholder is shown and the first frame is
                // used.
                setNoWorksView(true);
            } else if (TextUtils.equals("2", mWorkInfo.isDefaultPic)) {
                //有作品，可替换框的背景，
                setNoWorksView(false);
                setAdapter();

                if (mWorkFrameInfo != null) {
                    // Finds the frame whose id matches mFrameId; for example ids [3, 7, 9] and
                    // mFrameId "7" give frameIndex 1. With no match, frameIndex keeps its last
                    // value.
                    for (int index = 0; index < mWorkFrameInfo.size(); index++) {
                        WorkFrameInfo info = mWorkFrameInfo.get(index);
                        if (TextUtils.equals(mWorkInfo.mFrameId, "" + info.id)) {
                            frameIndex = index;
                            break;
                        }
                    }
                }
            }
            //加载图片框背景
            loadStudentWork();
            Log.e("================", "图片地址：" + mWorkInfo.orgurl);
            // The original image path is registered for upload whichever branch ran.
            FilesUtils.getInstance().addWorksForUpload(key_img_origin, mWorkInfo.orgurl);
        }
    }

    /**
     * Downloads the QR image to the fixed name qr_image.png in the work-frame temp directory and
     * stores that local path on mWorkInfo, so every call targets the same file.
     */
    public void loadQRImage(String url) {
        File file = FileManager.getWorkFrameTempDir(context);
        File sourceFile = new File(file + File.separator + "qr_image.png");
        mWorkInfo.localQRPath = sourceFile.getPath();
        FileManager.downloadFile(url, sourceFile.getPath());
    }

    public void closeLoading() {
        LoadingDialog.getInstance().closeDialog();
    }

    /**
     * 设置 RecyclerView 选择框背景
     */
    void setAdapter() {
        // A new adapter is built on each call over the current mWorkFrameInfo.
        EvaluationFrameAdapter evaluationFrameAdapter = new EvaluationFrameAdapter(context);
        evaluationFrameAdapter.setDatas(mWorkFrameInfo);
        evaluationFrameAdapter.setOnFrameClickListener(index -> {
            // Tapping the frame already selected does nothing. Another frame records an analytics
            // event, updates frameIndex and mFrameId, and clears isCanvasWorks, so the reload
            // swaps only the frame and background and leaves the work image as it is.
            if (frameIndex != index) {
                UmengEventBean.getInstance().umengEvent(context, "1_4_6_change_huakuang");
                frameIndex = index;
                mWorkInfo.mFrameId = mWorkFrameInfo.get(index).id + "";
                isCanvasWorks = false;
                loadStudentWork();
            }
        });
        mFrameSelectRcv.setAdapter(evaluationFrameAdapter);
    }

    /**
     * 没有作品，框背景可变；或者有作品，点击更换
     *
     * @param ishow
     */
    private void setNoWorksView(boolean ishow) {
        // true shows the upload placeholder and hides the work area and the change button; false
        // does the reverse.
        if (ishow) {
            flWorks.setVisibility(GONE);
            llNoWorksType.setVisibility(VISIBLE);
            changeWorks.setVisibility(GONE);
        } else {
            flWorks.setVisibility(VISIBLE);
            llNoWorksType.setVisibility(GONE);
            changeWorks.setVisibility(VISIBLE);
        }
    }

    /**
     * 加载上传的学生图片（包括无作品选择框背景，或者点击更换框背景）
     */
    protected void loadStudentWork() {
        // _loadStudentWork is wrapped by RxUtil.opDb and composed with RxUtil.netUI; success goes
        // to loadStudentWorkSucc and any thrown error to loadStudentWorkFailed.
        RxUtil.opDb(() -> {
            _loadStudentWork();
        }).compose(RxUtil.netUI())
                .subscribe(s -> {
                    loadStudentWorkSucc();
                }, new RxCompatException(e -> {
                    loadStudentWorkFailed(e);
                }));
    }

    /**
     * 加载资源
     */
    private Drawable bgDrawable, frameDrawable;

    /**
     * Fetches the work bitmap, the background drawable and the frame bitmap at original size with
     * blocking get() calls, which is where the declared exceptions come from. It needs a frame at
     * frameIndex. With an empty worksPath nothing loads, and the drawables keep their earlier
     * values.
     */
    protected void _loadStudentWork() throws ExecutionException, InterruptedException {
        if (!TextUtils.isEmpty(worksPath)) {
            worksBitmap = (Bitmap) ImageLoader.with(context).asBitmap().load(worksPath)
                    .into(InitConfig.IMAGE_SIZE_ORIGINAL, InitConfig.IMAGE_SIZE_ORIGINAL).get();
            bgDrawable = (Drawable) ImageLoader.with(context).load(mWorkFrameInfo.get(frameIndex).photo_img)
                    .into(InitConfig.IMAGE_SIZE_ORIGINAL, InitConfig.IMAGE_SIZE_ORIGINAL).get();

            Bitmap frameBitmap = (Bitmap) ImageLoader.with(context).asBitmap().load(mWorkFrameInfo.get(frameIndex).photo_frame)
                    .into(InitConfig.IMAGE_SIZE_ORIGINAL, InitConfig.IMAGE_SIZE_ORIGINAL).get();
            //框图不带九宫格信息时使用默认的
            byte[] chunk = frameBitmap.getNinePatchChunk();
            // getNinePatchChunk returns null for an ordinary bitmap and isNinePatchChunk rejects
            // null, so a plain frame image falls back to DEFAULTCHUNK.
            if (!NinePatch.isNinePatchChunk(chunk)) {
                chunk = DEFAULTCHUNK;
            }
            // The empty Rect gives the frame drawable zero padding.
            frameDrawable = new NinePatchDrawable(getResources(), frameBitmap, chunk, new Rect(), "");
        }
    }

    /**
     * Applies the loaded images and tells mListener which work, frame and background are in use.
     */
    public void loadStudentWorkSucc() {
        // Order of steps: sync the frame fields, compute isCombilePic (true when a new image was
        // picked or the frame id differs from oldFrameId, e.g. old "5" and now "7"), then either
        // report a built-in work unchanged and stop, or apply the images. With a null or empty
        // frame list, framePath and bgPath keep their earlier values.
        if (mWorkFrameInfo != null && mWorkFrameInfo.size() > 0) {
            mWorkInfo.mFrameId = mWorkFrameInfo.get(frameIndex).id + "";
            framePath = mWorkFrameInfo.get(frameIndex).photo_frame;
            bgPath = mWorkFrameInfo.get(frameIndex).photo_img;
        }
        //标记是否替换了作品或者框
        isCombilePic = isChangeWorks || !TextUtils.equals(oldFrameId, mWorkInfo.mFrameId);
        //是否存在作品
        if (TextUtils.equals("1", mWorkInfo.isDefaultPic) && !isChangeWorks) {
            //如果图片是自带的，并代表不是替换，设置为原先的照片即可
            mListener.getWorksDataNew(worksPath, framePath, bgPath, mWorkFrameInfo.get(0).id + "", isCombilePic);
            // The built-in branch returns before any background or frame is applied, and it
            // reports the first frame's id.
            closeLoading();
            return;
        }
        if (TextUtils.equals("1", mWorkInfo.isDefaultPic) && isChangeWorks) {
            //如果图片为自带的，代表存在，并刚才替换了图片，需要重新按合成生成图片
            setNoWorksView(false);
            setAdapter();
            // Marking the work as "2" sends later loads through the replaced-work branches.
            mWorkInfo.isDefaultPic = "2";
        }

        if (isCanvasWorks) {
            //重新加载作品
            float width = worksBitmap.getWidth(); //原始图片宽度
            float height = worksBitmap.getHeight();//原始图片高度
            // ratio is height over width; an 800 wide, 1200 high bitmap gives 1.5, which is passed
            // to works.setRatio.
            float ratio = height / width;
            works.setRatio(ratio);
            // The same path is loaded again for display, fit-centered with a placeholder; the
            // loading dialog closes on either success or error.
            ImageLoader.with(context)
                    .scaleType("FitCenter")
                    .asBitmap()
                    .load(worksPath)
                    .placeholder(R.mipmap.basebusiness_report_loading)
                    .into(new LoadCallBack() {
                        @Override
                        public void onLoadSuccess(Object object) {
                            works.setImageBitmap((Bitmap) object);
                            closeLoading();
                        }

                        @Override
                        public void onLoadStarted(Drawable placeholder) {

                        }

                        @Override
                        public void onLoadError(Drawable error, Exception e) {
                            closeLoading();
                        }

                        @Override
                        public void onProgress(int progress, String id) {

                        }
                    });
        }

        //设置作品背景
        flWorks.setBackground(bgDrawable);
        //设置框背景
        frameWorks.setBackground(frameDrawable);
        // Reports the current frame id, unlike the built-in branch, then posts
        // CHANGE_PREVIEW_ENABLE on the "common" RxBus channel.
        mListener.getWorksDataNew(worksPath, framePath, bgPath, mWorkInfo.mFrameId, isCombilePic);
        RxBus.getDefault().post("common", new BaseRxbusTag("CHANGE_PREVIEW_ENABLE"));

    }

    /**
     * Logs and toasts the error message; state and views stay as they were.
     */
    public void loadStudentWorkFailed(Throwable error) {
        LoggerUtil.e(TAG, "下载学生作品：" + error.getMessage());
        ShowUtils.toast("学生作品下载失败" + error.getMessage());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The upload and change buttons both open the image picker.
        if (id == R.id.report_class_work_upload) {
            //上传作品
            selectAndShowImg();
        } else if (id == R.id.report_class_work_replce) {
            //替换作品
            selectAndShowImg();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void selectAndShowImg() {
        // If any of the four permissions is missing, a dialog asks for them and the request
        // carries no listener, so the picker opens only on a later click once they are granted.
        if (!YQPermissionUtil.isGranted(context, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            YQPermissionUtil.showForcePermission(context, view -> {
                YQPermission.getInstance(activity)
                        .permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.RECORD_AUDIO,
                                Manifest.permission.CAMERA)
                        .withListener(null)
                        .start();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            });
        } else {
            ImageSelector.create(context, new ImageSelector.SelectorListener() {
                @Override
                public void onSuccess(String uri) {
                    // Results are ignored once the host activity is finishing or destroyed.
                    if (!activity.isFinishing() && !activity.isDestroyed()) {
                        // A new image sets isChangeWorks, which makes isCombilePic true, and sets
                        // isCanvasWorks, so the work image is redrawn.
                        worksPath = uri;
                        isChangeWorks = true;
                        isCanvasWorks = true;
                        getImageSuccess(uri);
                    }
                }

                @Override
                public void onFail() {
                    if (!activity.isFinishing() && !activity.isDestroyed()) {
                        // A cancelled or failed pick keeps the current work, its path and flags.
                        getImageFailed();
                    }
                }
            });
        }
    }
    private void getImageSuccess(String path) {
        // Resets to the first frame before registering the new path and reloading.
        frameIndex = 0;
        FilesUtils.getInstance().addWorksForUpload(key_img_origin, path);
        loadStudentWork();
    }

    public void setListener(ReportWorksListener reportWorksListener) {
        this.mListener = reportWorksListener;
    }

    private void getImageFailed() {

    }

    /*** 88888888888888888888            框背景资源 88888888888888888888888888888888888888888*/

    public static byte[] DEFAULTCHUNK = new byte[]{
            0x01, 0x02, 0x02, 0x09, 0x20, 0x00, 0x00, 0x00, 0x28, 0x00,
            0x00, 0x00, 0x4d, 0x00, 0x00, 0x00, 0x4e, 0x00, 0x00, 0x00,
            0x4d, 0x00, 0x00, 0x00, 0x4e, 0x00, 0x00, 0x00, 0x30, 0x00,
            0x00, 0x00, 0x4c, 0x00, 0x00, 0x00, (byte) 0xd0, 0x01, 0x00, 0x00,
            0x4c, 0x00, 0x00, 0x00, (byte) 0xcf, 0x01, 0x00, 0x00, 0x01, 0x00,
            0x00, 0x00, 0x01, 0x00, 0x00, 0x00, 0x01, 0x00, 0x00, 0x00,
            0x01, 0x00, 0x00, 0x00, 0x01, 0x00, 0x00, 0x00, 0x01, 0x00,
            0x00, 0x00, 0x01, 0x00, 0x00, 0x00, 0x01, 0x00, 0x00, 0x00,
            0x01, 0x00, 0x00, 0x00
    };


}
