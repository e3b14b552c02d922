/*
 * Full-screen pager that previews a list of ImageResult items passed in by start, lets the user
 * toggle a selection on each page, and returns the chosen items to the caller as the activity
 * result. onCreate binds the views, then initDatas reads the extras, fills the adapter and counts
 * the items that arrive already selected, and only then does initEvents wire the selection toggle.
 * The count in num, the list selectImageList and each item's isSelect flag change together on
 * every toggle, and each toggle is also posted on EventBus as a SelectStatusEvent. In type 1 the
 * first photo is rotated upright from its EXIF orientation on a background thread while a loading
 * animation plays.
 */
package com.talvirio.whiteboard.helper.teacherassistant;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;
import androidx.appcompat.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.talvirio.whiteboard.helper.R;
import com.talvirio.whiteboard.helper.adapter.PictureUploadAdapter;
import com.talvirio.whiteboard.helper.event.SelectStatusEvent;
import com.talvirio.whiteboard.helper.utils.Dimensions;
import com.talvirio.whiteboard.helper.utils.FileUtils;
import com.talvirio.whiteboard.helper.utils.ImgUtils;
import com.talvirio.whiteboard.helper.utils.ShowUtils;
import com.talvirio.whiteboard.helper.utils.Util;

import de.greenrobot.event.EventBus;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.bean.ImageResult;
import me.nereo.multi_image_selector.photoview.HackyViewPager;

public class PictureViewActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener {

    public static final String POSITION       = "position";//当前选择图片的下标
    public static final String IMAGE_RESULTS  = "images";//从上个页面传递过来的图片集合
    public static final String SELECTED_IMAGES = "selectedImages";//已经选择过的图片
    private PictureUploadAdapter adapter;
    @BindView(R.id.viewpager)
    HackyViewPager viewPager;
    @BindView(R.id.tv_pic_cancel)
    TextView cancel;
    @BindView(R.id.tv_pic_upload)
    TextView uploadPic;
    @BindView(R.id.selectIv)
    ImageView selectIv;
    @BindView(R.id.loading)
    ImageView loading;
    private AnimationDrawable animation;
    @BindView(R.id.rl_select_image)
    RelativeLayout layout;
    /**
     * Number of items with isSelect set. initDatas counts it from the incoming list, each toggle
     * moves it by one, and the confirm button shows it.
     */
    private int num;
    /**
     * Also updated by onPageSelected, so uploadImage knows which page is on screen.
     */
    private int position;//当前选择图片的下标
    private List<ImageResult> results;//所有的图片
    private List<ImageResult> selectImageList = new ArrayList<>();//已经选择过的图片
    private Unbinder unbinder;
    /**
     * Read from the "image" extra and sent back under the same key. It decides the button labels,
     * the format check and whether the shown image is added on confirm.
     */
    private int type;//操作方式 0、1、2，1 为照片预览
    /**
     * Held so onDestroy can stop the rotation before its callback touches released views.
     */
    private Disposable rotateDisposable;

    /**
     * Both lists are cast to Serializable, so callers must pass a serializable List such as
     * ArrayList or the cast throws ClassCastException. The caller gets the outcome in
     * onActivityResult under requestCode.
     */
    public static void start(Activity activity, List<ImageResult> images, int selectedPosition, int type, int requestCode,List<ImageResult> selectimages) {
        Intent intent = new Intent(activity, PictureViewActivity.class);
        intent.putExtra(IMAGE_RESULTS, (Serializable) images);
        intent.putExtra(POSITION, selectedPosition);
        intent.putExtra("image", type);
        intent.putExtra(SELECTED_IMAGES,(Serializable) selectimages);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing first keeps the main-thread subscriber from calling stopLoad or the adapter
        // after the views are released below.
        if (rotateDisposable != null) {
            rotateDisposable.dispose();
        }
        if (animation != null) {
            if (animation.isRunning()) {
                animation.stop();
            }
            // Clearing the callback drops the drawable's reference back to its view.
            animation.setCallback(null);
        }
        if(unbinder != null){
            unbinder.unbind();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // requestWindowFeature has to come before setContentView, because the window rejects
        // feature requests once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_picture_view);
        // Binding must come before initViews, which uses the bound viewPager.
        unbinder = ButterKnife.bind(this);
        initViews();
        initDatas();
        initEvents();
    }
    private void initViews() {
        adapter = new PictureUploadAdapter(this);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(this);
    }

    private void initDatas() {
        num = 0;
        results =  (List) getIntent().getSerializableExtra(IMAGE_RESULTS);
        position = getIntent().getIntExtra(POSITION,0);
        type = getIntent().getIntExtra("image",0);
        // The earlier selection is copied into this activity's own ArrayList, so toggles here edit
        // that list rather than the caller's.
        selectImageList.addAll((List) getIntent().getSerializableExtra(SELECTED_IMAGES));
        if (results != null && results.size() > 0){
            //照片预览的时候旋转一下图片
            if(type == 1){
                // In preview mode the selection toggle is hidden, and only the first item's file
                // is checked for rotation.
                layout.setVisibility(View.GONE);
                final String path = results.get(0).path;
                // Only a non-zero EXIF angle triggers the rewrite. For example, 90 rotates the
                // file, while 0 goes to the else branch and shows the file as it is.
                int degree = ImgUtils.getExifOrientation(path);
                if(degree != 0){
                    File f = new File(path);
                    if(f.exists() && f.length() > 0){
                        startLoad();
                        // Decoding, rotating and writing run on a new thread. The emitter reports
                        // true only when the written file exists and is non-empty.
                        rotateDisposable = Observable.create(new ObservableOnSubscribe<Boolean>() {
                            @Override
                            public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                                Bitmap result = ImgUtils.rotaingImageView(degree,BitmapFactory.decodeFile(path));
                                if(result != null){
                                    File newFile = FileUtils.createNewFile(path,result);
                                    if(newFile.exists() && newFile.length() > 0){
                                        e.onNext(true);
                                    }else{
                                        e.onNext(false);
                                    }
                                }else{
                                    e.onNext(false);
                                }
                            }
                        }).subscribeOn(Schedulers.newThread())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(changed ->{
                                    stopLoad();
                                    if(changed){
                                        results.clear();
                                        results.add(new ImageResult(path));
                                        adapter.setDatas(results);
                                        viewPager.setCurrentItem(position);
                                    }else{
                                        ShowUtils.toast("文件不存在");
                                    }
                                }, throwable -> {
                                    stopLoad();
                                    ShowUtils.toast("文件不存在");
                                });
                    }
                }else{
                    adapter.setDatas(results);
                    viewPager.setCurrentItem(position);
                }
            }else{
                // onPageSelected reads from results rather than from the adapter, so it can set
                // the toggle icon before setDatas. For any other start position, setCurrentItem
                // changes the page and the listener fires by itself.
                if(position == 0)//滑动监听不会监听初始页面
                    this.onPageSelected(position);
                adapter.setDatas(results);
                viewPager.setCurrentItem(position);
            }
        }
        // This runs for every type, so num starts at the number of items that arrive with isSelect
        // true. For example, two flagged items make the button label end in (2).
        if(results != null && results.size() > 0){
            for(int i = 0;i<results.size();i++){
                if(results.get(i).isSelect){
                    num++;
                }
            }
            updateSendBtn();
        }
        cancel.setText(type == 1 ? "重拍" : "取消");
    }
    /**
     * With nothing selected, type 1 gets its own label and other types a plain confirm label.
     * Otherwise the count is appended, so num 3 gives a label ending in (3).
     */
    public void updateSendBtn(){
        uploadPic.setText(num == 0 ? (type == 1 ? "使用照片": "确定") : "确定(" + num + ")");
    }
    private void initEvents(){
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the pager rather than position, so the toggle always acts on the visible
                // page.
                int curPosition = viewPager.getCurrentItem();//当前选择的图片
                ImageResult imageResult = results.get(curPosition);
                // Type 0 requires a path that passes Util.isRealImage. Other types let an empty
                // path through and reject only a non-empty path that is not an image.
                if(type == 0){
                    if(!Util.isRealImage(imageResult.path)){
                        ShowUtils.toast("请上传jpg或者png格式图片");
                        return;
                    }
                }else{
                    if(!TextUtils.isEmpty(imageResult.path) && !Util.isRealImage(imageResult.path)){
                        ShowUtils.toast("请上传jpg或者png格式图片");
                        return;
                    }
                }
                // The cap of 9 blocks only new selections; deselecting is always allowed.
                if(!imageResult.isSelect && num >= 9){
                    ShowUtils.toast("最多只能选择9张图片");
                    return;
                }
                // The flag is flipped on the shared ImageResult, so the adapter and onPageSelected
                // see the new state.
                imageResult.isSelect = !imageResult.isSelect;
                if(imageResult.isSelect){
                    selectImageList.add(imageResult);
                    num = num + 1;
                    Glide.with(PictureViewActivity.this)
                            .load(R.drawable.select)
                            .override(Dimensions.dip2px(40), Dimensions.dip2px(40))
                            .centerCrop()
                            .into(selectIv);
                }else{
                    // The selection came in a separate extra, so its entries are matched by
                    // path, or by remote URL where the path is empty, not by identity.
                    for (int i = selectImageList.size() - 1; i >= 0; i--) {
                        ImageResult item = selectImageList.get(i);
                        if (TextUtils.isEmpty(item.path) ? TextUtils.isEmpty(imageResult.path) && TextUtils.equals(item.aliossPath, imageResult.aliossPath) : item.path.equals(imageResult.path)) {
                            selectImageList.remove(i);
                        }
                    }
                    num = num - 1;
                    Glide.with(PictureViewActivity.this)
                            .load(R.drawable.unselect)
                            .override(Dimensions.dip2px(40), Dimensions.dip2px(40))
                            .centerCrop()
                            .into(selectIv);
                }
                updateSendBtn();
                // Listeners receive the item, the new count and the item's page index.
                SelectStatusEvent selectStatusEvent = new SelectStatusEvent(imageResult,num,curPosition);
                EventBus.getDefault().post(selectStatusEvent);
            }
        });
    }
    @OnClick(R.id.tv_pic_upload)
    public void uploadImage() {
        //选择图片就要选择最后当前的那张图片
        if(type != 0 && type !=2){
            // For types other than 0 and 2, the item on the current page is appended to whatever
            // was toggled. Confirming in type 1 therefore returns the previewed photo even without
            // a toggle.
            if(results != null && !results.isEmpty()){
                selectImageList.add(results.get(position));
            }
        }
        // An empty selection keeps the screen open and shows a toast.
        if(selectImageList == null || selectImageList.isEmpty()){
            ShowUtils.toast("请选择图片");
            return;
        }
        Intent intent = new Intent();
        // The list goes back under the same key used for the input, with type echoed so the caller
        // can tell the modes apart.
        intent.putExtra(PictureViewActivity.IMAGE_RESULTS,(Serializable)selectImageList);
        intent.putExtra("image",type);
        setResult(Activity.RESULT_OK,intent);
        finish();
    }
    @OnClick(R.id.tv_pic_cancel)
    public void cancel() {
        // Only type 1 reports back, with RESULT_OK and 3 under the "image" key. Other types finish
        // without setResult, so the caller sees RESULT_CANCELED.
        if(type == 1){
            Intent intent = new Intent();
            intent.putExtra("image",3);
            setResult(Activity.RESULT_OK,intent);
        }
        finish();
    }
    /**
     * This method will be invoked when a new page becomes selected. Animation is not
     * necessarily complete.
     *
     * @param position Position index of the new selected page.
     */
    @Override
    public void onPageSelected(int position) {
        // Stored for uploadImage; the icon then mirrors the page's isSelect flag.
        this.position = position;
        selectIv.setImageResource(results.get(position).isSelect ? R.drawable.select : R.drawable.unselect);
    }
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
    /**
     * The loading view's drawable must be an AnimationDrawable or the cast throws. The field is
     * kept so onDestroy can stop the animation.
     */
    public void startLoad(){
        loading.setVisibility(View.VISIBLE);
        animation = (AnimationDrawable) loading.getDrawable();
        animation.start();
    }
    public void stopLoad(){
        loading.setVisibility(View.GONE);
        // Re-reading the drawable means stopLoad works even if startLoad never ran.
        animation = (AnimationDrawable) loading.getDrawable();
        animation.stop();
    }
}
