/*
 * Full-screen pager for previewing images handed over by start(), where the user can mark images
 * and send a selection back through setResult. The intent extras supply the image list, the
 * starting page, a mode int stored under "image", and any images already selected. initDatas reads
 * these after initViews has built the pager and its empty adapter, and initEvents then wires the
 * select toggle. In mode 1 the select control is hidden and a photo is rotated by its EXIF
 * orientation on a background thread before it is shown. In other modes the user can toggle up to
 * nine images. num drives the confirm button text, and selectImageList is what gets returned.
 */
package com.talvirio.classroom.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieAnimationView;
import com.welravel.base.constant.BaseRxbusTag;
import com.welravel.base.rx.RxBus;
import com.welravel.base.utils.Dimensions;
import com.welravel.base.utils.ImgUtils;
import com.welravel.base.utils.MergeVideoFileUtils;
import com.welravel.base.utils.ShowUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.umeng.analytics.MobclickAgent;
import com.talvirio.classroom.R;
import com.talvirio.classroom.adapter.PictureUploadAdapter;
import com.talvirio.classroom.bean.ImageResult;
import com.talvirio.classroom.utils.Util;
import com.talvirio.classroom.view.photoview.HackyViewPager;
import com.talvirio.imageloader.base.ImageLoader;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PictureViewActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener {
    public static final String IMAGE_RESULTS = "images";

    public static final String POSITION = "position";

    public static final String SELECTED_IMAGES = "selectedImages";

    public static final String ROOMID = "roomId";

    /**
     * Launches for result with all arguments as extras. Both lists are cast to Serializable, so
     * they must be serializable list types such as ArrayList. selectImages must not be null,
     * because initDatas passes the extra straight to addAll.
     */
    public static void start(
            Activity activity,
            List<ImageResult> imageResults,
            int position,
            int type,
            int requestCode,
            List<ImageResult> selectImages,
            String roomId) {

        Intent CalendarIntent = new Intent(activity, PictureViewActivity.class);
        CalendarIntent.putExtra(IMAGE_RESULTS, (Serializable) imageResults);
        CalendarIntent.putExtra(POSITION, position);
        // The mode uses the same "image" key that the result intent uses for its mode value.
        CalendarIntent.putExtra("image", type);
        CalendarIntent.putExtra(SELECTED_IMAGES, (Serializable) selectImages);
        CalendarIntent.putExtra(ROOMID, roomId);
        activity.startActivityForResult(CalendarIntent, requestCode);
    }

    HackyViewPager viewPager;
    TextView cancel;
    TextView uploadPic;
    ImageView selectIv;
    LottieAnimationView loading;
    RelativeLayout layout_2;

    private List<ImageResult> results;
    private PictureUploadAdapter adapter;

    /**
     * Index of the page on screen, updated by onPageSelected and read by the upload click.
     */
    private int position;
    /**
     * Count of images flagged isSelect, shown on the confirm button; it is tracked separately from
     * selectImageList.size().
     */
    private int num;
    private int type;
    private String roomId;


    private List<ImageResult> selectImageList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, otherwise the framework throws; the
        // fullscreen and keep-screen-on flags are set at the same point.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.classroom_activity_picture_view);
        // Order matters: initDatas uses the adapter, layout_2 and cancel created in initViews, and
        // initEvents attaches to views that already exist.
        initViews();
        initDatas();
        initEvents();

    }


    private void initViews() {
        viewPager = findViewById(R.id.viewpager);
        cancel = findViewById(R.id.tv_pic_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In mode 1 cancel is labelled "重拍" and returns RESULT_OK with image=3 so the
                // caller can tell it apart. Other modes finish with the default RESULT_CANCELED.
                if (type == 1) {
                    Intent intent = new Intent();
                    intent.putExtra("image", 3);
                    setResult(RESULT_OK, intent);
                }
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        uploadPic = findViewById(R.id.tv_pic_upload);
        uploadPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every mode other than 0 and 2 appends the page now on screen. For example, mode
                // 1 with one photo and no preselection returns a one-element list holding that
                // photo.
                if (type != 0 && type != 2) {
                    if (results != null && !results.isEmpty()) {
                        selectImageList.add(results.get(position));
                    }
                }

                // With nothing selected, a toast is shown and the screen stays open; the click is
                // still tracked before the early return.
                if (selectImageList == null || selectImageList.isEmpty()) {
                    ShowUtils.toast("请选择图片");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }

                if (type == 0) {
                    Map<String, String> map = new HashMap<>();
                    map.put("fanghao", roomId);
                } else {
                    Map<String, String> map = new HashMap<>();
                    map.put("fanghao", roomId);
                }

                // The result carries the selection under IMAGE_RESULTS and echoes the mode under
                // "image".
                Intent intent = new Intent();
                intent.putExtra(IMAGE_RESULTS, (Serializable) selectImageList);
                intent.putExtra("image", type);
                setResult(RESULT_OK, intent);
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);

            }
        });

        selectIv = findViewById(R.id.selectIv);
        loading = findViewById(R.id.loading);
        layout_2 = findViewById(R.id.rl_select_image);

        // The adapter starts empty; initDatas fills it once the intent has been read.
        adapter = new PictureUploadAdapter(this);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(this);
    }

    private void initDatas() {
        num = 0;

        // This may be null when the extra is absent, which is why each later use checks results
        // first.
        results = (List<ImageResult>) getIntent().getSerializableExtra(IMAGE_RESULTS);
        position = getIntent().getIntExtra(POSITION, 0);
        type = getIntent().getIntExtra("image", 0);
        roomId = getIntent().getStringExtra(ROOMID);

        selectImageList.addAll((List<ImageResult>) getIntent().getSerializableExtra(SELECTED_IMAGES));


        if (results != null && results.size() > 0) {

            if (type == 1) {

                layout_2.setVisibility(View.GONE);
                //如果为拍照图片，则判断是否旋转图片，旋转之后重新插入图片数据
                final String path = results.get(0).path;
                // Only the first entry's orientation is read, so this branch expects a
                // single-photo list. A value of 0 shows the list unchanged.
                int digree = ImgUtils.getExifOrientation(path);

                if (digree == 0) {
                    adapter.setDatas(results);
                    viewPager.setCurrentItem(position);
                } else {
                    File file = new File(path);
                    // If the file is missing or empty, nothing is loaded and the pager stays
                    // empty.
                    if (file.exists() && file.length() > 0) {

                        startLoad();

                        final int degree = digree;
                        // Decoding, rotating and writing the bitmap run on a new thread. The
                        // result is delivered on the main thread so the views can be touched
                        // there.
                        Observable.create(new ObservableOnSubscribe<Boolean>() {
                            @Override
                            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                                Bitmap bitmap = ImgUtils.rotaingImageView(degree, BitmapFactory.decodeFile(path));
                                if (bitmap != null) {
                                    File file = MergeVideoFileUtils.createNewFile(path, bitmap);
                                    if (file.exists() && file.length() > 0) {
                                        emitter.onNext(true);
                                    } else {
                                        emitter.onNext(false);
                                    }
                                } else {
                                    emitter.onNext(false);
                                }
                            }
                        }).subscribeOn(Schedulers.newThread())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(aBoolean -> {
                                    stopLoad();
                                    if (aBoolean) {

                                        // The list is replaced by one fresh ImageResult for the
                                        // same path, which drops the original entry's fields. This
                                        // runs after the counting loop below has already used the
                                        // original list.
                                        results.clear();
                                        results.add(new ImageResult(path));

                                        adapter.setDatas(results);
                                        viewPager.setCurrentItem(position);
                                    } else {
                                        ShowUtils.toast("文件不存在");
                                    }
                                }, throwable -> {
                                    stopLoad();
                                    ShowUtils.toast("文件不存在");
                                });
                    }
                }
            } else {
                // ViewPager does not report a page change when it is set to the page it already
                // starts on, so for page 0 the select icon is set by hand.
                if (position == 0) {
                    onPageSelected(position);
                }

                adapter.setDatas(results);
                viewPager.setCurrentItem(position);
            }
        }

        // Counts entries that arrive already flagged; for example, three flagged entries make the
        // button read "确定(3)".
        if (results != null && results.size() > 0) {
            for (int i = 0; i < results.size(); i++) {
                if (results.get(i).isSelect) {
                    num += 1;
                }
            }
            updateSendBtn();
        }

        cancel.setText(type == 1 ? "重拍" : "取消");
    }

    //更新发送按钮显示
    public void updateSendBtn() {
        // A count of zero shows the plain label, which differs in mode 1; otherwise the count is
        // appended, so 2 gives "确定(2)".
        if (num == 0) {
            uploadPic.setText(type == 1 ? "使用照片" : "确定");
        } else {
            uploadPic.setText("确定" + "(" + num + ")");
        }
    }

    private void initEvents() {
        layout_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the pager's current item directly rather than the position field.
                final int pos = viewPager.getCurrentItem();
                ImageResult mImageResult = results.get(pos);

                //只允许选择png或jpg格式图片
                if (type == 0) {
                    if (!Util.isRealImage(mImageResult.path)) {
                        ShowUtils.toast("请上传jpg或者png格式图片");
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                } else {
                    if (!TextUtils.isEmpty(mImageResult.path)) {
                        if (!Util.isRealImage(mImageResult.path)) {
                            ShowUtils.toast("请上传jpg或者png格式图片");
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            return;
                        }
                    }
                }


                // The nine-image cap blocks only adding; deselecting is still allowed at the
                // limit.
                if (!mImageResult.isSelect && num >= 9) {
                    ShowUtils.toast("最多只能选择9张图片");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }

                // The flag is flipped on the shared entry in results, so onPageSelected shows the
                // matching icon when the user pages back.
                mImageResult.isSelect = !mImageResult.isSelect;
                if (mImageResult.isSelect) {
                    selectImageList.add(mImageResult);
                    num += 1;
                    ImageLoader.with(PictureViewActivity.this).load(R.drawable.classroom_icon_select).override(Dimensions.dip2px(40), Dimensions.dip2px(40)).scaleType("CenterCrop").into(selectIv);
                } else {

                    // Entries are matched by path, not identity; entries with an empty path are
                    // matched by their remote URL.
                    for (int i = 0; i < selectImageList.size(); i++) {
                        ImageResult item = selectImageList.get(i);
                        if (TextUtils.isEmpty(item.path) ? TextUtils.isEmpty(mImageResult.path) && TextUtils.equals(item.aliossPath, mImageResult.aliossPath) : item.path.equals(mImageResult.path)) {
                            // Stepping i back after a removal stops the loop from skipping the
                            // element that shifts into slot i, so every matching duplicate is
                            // removed.
                            selectImageList.remove(selectImageList.get(i));
                            i--;
                        }
                    }

                    // num drops by exactly one, however many entries the loop removed.
                    num -= 1;
                    ImageLoader.with(PictureViewActivity.this).load(R.drawable.classroom_icon_unselect).override(Dimensions.dip2px(40), Dimensions.dip2px(40)).scaleType("CenterCrop").into(selectIv);
                }

                updateSendBtn();


                // Bus listeners on the "common" channel receive the new count, the page index and
                // the toggled entry as a SELECT_IMG event.
                Bundle bundle = new Bundle();
                bundle.putInt("selectCounts", num);
                bundle.putInt("position", pos);
                bundle.putSerializable("imageResult", mImageResult);
                RxBus.getDefault().post("common", new BaseRxbusTag("SELECT_IMG", bundle));
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        this.position = position;

        // This expects results to be non-null and to contain position, which holds when it is
        // called from initDatas or by the pager.
        if (results.get(position).isSelect) {
            selectIv.setImageResource(R.drawable.classroom_icon_select);
        } else {
            selectIv.setImageResource(R.drawable.classroom_icon_unselect);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    /**
     * Shows and runs the loading animation while the rotation job is in progress; stopLoad undoes
     * both.
     */
    public void startLoad() {
        loading.setVisibility(View.VISIBLE);
        loading.playAnimation();
    }

    public void stopLoad() {
        loading.setVisibility(View.GONE);
        loading.cancelAnimation();
    }

    @Override
    protected void onResume() {
        // Page analytics start here and end in onPause, so each resume is paired with one pause.
        MobclickAgent.onPageStart(PictureViewActivity.class.getName());
        super.onResume();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPageEnd(PictureViewActivity.class.getName());
        super.onPause();
    }
}
