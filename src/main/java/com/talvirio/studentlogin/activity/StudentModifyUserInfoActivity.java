/*
 * Lets a student edit their profile: avatar, nickname, gender and birth date. The record comes in
 * through the "userinfo" intent extra and is shown first, so getData must run after anchor has
 * bound the views. The nickname row hands off to a separate activity and reads the new name back
 * as a result. Gender and birth each post an update request and roll the labels back if it fails.
 * The avatar goes through gallery or camera, then crop, then compression on a worker thread, then
 * object-storage upload, then a request that saves the returned URL, with currenttype choosing
 * file names and crop shape along the way.
 */
package com.talvirio.studentlogin.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.welravel.base.BaseApp;
import com.welravel.base.application.BaseApplication;
import com.welravel.base.constant.BaseRxbusTag;
import com.welravel.base.files.FileManager;
import com.welravel.base.net.bean.BaseRxBean;
import com.welravel.base.net.request.IRequest;
import com.welravel.base.net.request.RequestImpl;
import com.welravel.base.rx.RxBus;
import com.welravel.base.user.UserEntity;
import com.welravel.base.user.UserManager;
import com.welravel.base.utils.AppUtils;
import com.welravel.base.utils.Commons;
import com.welravel.base.utils.DeviceInfoUtil;
import com.welravel.base.utils.ImgUtils;
import com.welravel.base.utils.LoggerUtil;
import com.welravel.base.utils.ShowUtils;
import com.welravel.base.utils.ThreadUtils;
import com.welravel.uicommon.popupwindow.DialogButtomPopuwindow;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.umeng.analytics.MobclickAgent;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.talvirio.basebusiness.bean.MyInfoBean;
import com.talvirio.basebusiness.utils.ModifyUserInfoUtils;
import com.talvirio.imageloader.base.ImageLoader;
import com.talvirio.oss.sts.bean.OssFileEntity;
import com.talvirio.oss.sts.oss.OSSControl;
import com.talvirio.oss.sts.utils.OSSSTSCallBack;
import com.talvirio.studentlogin.R;
import com.talvirio.studentlogin.bean.ModifyHeadBean;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
* 学生个人资料修改
* */
@Route(path = "/studentlogin/StudentModifyUserInfoActivity")
public class StudentModifyUserInfoActivity extends AppCompatActivity implements View.OnClickListener, ModifyUserInfoUtils.TimePickerByBirth {
    /**
     * All capture, crop and compressed file names are resolved under ImgUtils.getSDPath; the two
     * prefixes are appended to that path as complete file names, so the compressed avatar is
     * written to path plus "b_".
     */
    String headCaptureFileName= "b.jpg";
    String compressedHeadFilePrefix= "b_";
    String bgCaptureFileName= "c.jpg";
    private RelativeLayout rl_modify_head;
    private RelativeLayout rl_name;
    private TextView barTitle;
    private ImageView iv_myicon;
    String cropOutputFileName= "s3.jpg";
    String compressedBgFilePrefix= "c_";
    /**
     * Request code for the nickname screen, kept apart from the 9, 10 and 11 codes used by the
     * image flow in onActivityResult.
     */
    private final int RESULT_CODE=9999;
    private TextView tv_nickname,tv_birth,tv_gender;
    /**
     * Filled from the launching intent in getData and updated only after a successful gender or
     * birth request, so a failed request can restore the labels from it.
     */
    private MyInfoBean.ChildrenEntity.UserInfoEntity userInfoEntity;
    private ModifyUserInfoUtils modifyUserInfoUtils;
    private RelativeLayout rl_birth, rl_gender;
    /**
     * Last birth and gender values sent to the server, null until the first request; they suppress
     * duplicate requests and are reset from snapshots when a request fails.
     */
    private String birthStr;
    private String tempSex;
    /**
     * Sentinel telling modifyUserInfoNetwork that gender is not part of the request.
     */
    private final int DEFAULT_SEX=-1;
    private int myicontype=1;
    private int mybgtype=2;//个人背景
    /**
     * Chooses between avatar (1) and background (2) handling: which capture file is used, the crop
     * aspect ratio, and whether a finished crop gets uploaded. Only the avatar row sets it here.
     */
    private int currenttype=1;
    private Button takePhotoButton=null;
    private Button pickPhotoButton=null;
    private Button b_fromgallery;
    private Button cannel;
    private android.widget.ImageView leftBarIcon;

    /**
     * The entity must be Serializable because getData reads it back with getSerializableExtra
     * under the same "userinfo" key.
     */
    public static void start(Context mContext, MyInfoBean.ChildrenEntity.UserInfoEntity entity) {
        Intent intent = new Intent(mContext, StudentModifyUserInfoActivity.class);
        intent.putExtra("userinfo", entity);
        mContext.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: anchor binds the views, initView attaches the listeners, and getData
        // then writes into those views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stulogin_activity_modify_user_info);
        anchor();
        initView();
        getData();
    }
    private void getData() {
        // Sets up the storage client with its STS endpoint before any upload in
        // chooseImageDataSelect can run.
        OSSControl.Companion.get().initOss(BaseApp.getApplication(), "https://onlineapi.example/api/oss/sts");
        userInfoEntity = (MyInfoBean.ChildrenEntity.UserInfoEntity) getIntent().getSerializableExtra("userinfo");
        ImageLoader.with(this).load(userInfoEntity.avatar).scaleType("FitCenter").transform("Circle").placeholder(R.drawable.uicommon_icon_mine_head).error(R.drawable.uicommon_icon_mine_head).into(iv_myicon);
        // "0" shows unknown and "1" shows male; every other value, null included, shows female, so
        // "2" shows 女.
        String gender = userInfoEntity.gender;
        if ("0".equals(gender)){
            tv_gender.setText("未知");
        }else if ("1".equals(gender)){
            tv_gender.setText("男");
        }else {
            tv_gender.setText("女");
        }
        tv_birth.setText(userInfoEntity.birth);
        tv_nickname.setText(userInfoEntity.username);
    }

    private void anchor(){
        leftBarIcon = findViewById(R.id.baselib_leftBarIcon);
        leftBarIcon.setOnClickListener(this);
        barTitle=  findViewById(R.id.baselib_barTitle);
        barTitle.setText("修改个人资料");
        iv_myicon=findViewById(R.id.iv_myicon);
        tv_nickname=findViewById(R.id.tv_nickname);
        tv_birth=findViewById(R.id.tv_birth);
        tv_gender=findViewById(R.id.tv_gender);
        rl_modify_head=findViewById(R.id.rl_modify_head);
        rl_name=findViewById(R.id.rl_name);
        rl_gender=findViewById(R.id.rl_gender);
        rl_birth=findViewById(R.id.rl_birth);
    }

    private void initView() {
        rl_modify_head.setOnClickListener(this);
        rl_name.setOnClickListener(this);
        rl_gender.setOnClickListener(this);
        rl_birth.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each branch falls through to the click tracking at the end, so every handled click is
        // recorded.
        int id = v.getId();
        if (id == R.id.baselib_leftBarIcon) {
            finish();
        } else if (id == R.id.rl_modify_head) {
            // The avatar upload sends userInfoEntity.id as "id", so a missing record or an id of 0
            // stops the flow before the dialog opens.
            if (userInfoEntity==null||userInfoEntity.id==0){
                ShowUtils.toast("ID不能为空");
            } else {
                currenttype=myicontype;
                useDialogselect();
            }
        } else if (id == R.id.rl_name) {
            // Passes the trimmed current name and the id as a string; the new name comes back
            // under RESULT_CODE in the "username" extra.
            Intent intent=new Intent(this,StuModifyUserNameActivity.class);
            intent.putExtra("old_name",tv_nickname.getText().toString().trim());
            intent.putExtra("userId",String.valueOf(userInfoEntity.id));
            startActivityForResult(intent,RESULT_CODE);
        } else if (id == R.id.rl_gender) {
            selectSex();
        } else if (id == R.id.rl_birth) {
            String birth = tv_birth.getText().toString().trim();
            //未设置生日时默认传2012-11
            modifyUserInfoUtils=new ModifyUserInfoUtils(this,TextUtils.isEmpty(birth)? "2012-11":birth);
            modifyUserInfoUtils.setTimePickerByBirth(this);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void selectSex() {
        // Both choices run the same check, so picking the gender already shown costs no request.
        DialogButtomPopuwindow dialogButtomPopuwindow=new DialogButtomPopuwindow();
        dialogButtomPopuwindow.show(this);

        dialogButtomPopuwindow.setDialogButtomClick(new DialogButtomPopuwindow.DialogButtomClick() {
            @Override
            public void manClick(int type, String sex) {
                // Skips the request when the label already shows this value or it was the last one
                // sent; with the label reading "男", picking "男" again does nothing.
                if (!tv_gender.getText().toString().equals(sex)&&!sex.equals(tempSex)){
                    tv_gender.setText(sex);
                    modifyUserInfoNetwork(null,type);
                }
            }

            @Override
            public void womenClick(int type, String sex) {
                if (!tv_gender.getText().toString().equals(sex)&&!sex.equals(tempSex)){
                    tv_gender.setText(sex);
                    modifyUserInfoNetwork(null,type);
                }
            }
        });
    }
    @Override
    public void timePickerByBirth(String dateStr) {
        // Same duplicate check as gender: a date equal to the label or to birthStr sends nothing.
        if (!tv_birth.getText().toString().equals(dateStr)&&!dateStr.equals(birthStr)){
            tv_birth.setText(dateStr);
            modifyUserInfoNetwork(dateStr,DEFAULT_SEX);
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void modifyUserInfoNetwork(String dateStr,int sex) {
        // Sends only the changed field plus userId; picking 2010-05 for user 123 gives
        // {birth:"2010-05", userId:"123"}, and choosing female gives {sex:"2", userId:"123"}.
        Map map=new HashMap<>(16);
        // Snapshots of the remembered values, taken before they are overwritten below, so the
        // failure callback can restore them.
        final String lastBirth=birthStr, lastSex=tempSex;
        if (!TextUtils.isEmpty(dateStr)){
            map.put("birth",dateStr);
            // birthStr is updated before any response comes back, which lets a quick second tap
            // with the same date be ignored.
            birthStr=dateStr;
        }
        if (sex!=DEFAULT_SEX){
            // Only 1 and 2 change tempSex; any other non-sentinel value is still sent as "sex" but
            // leaves tempSex as it was.
            if(sex == 1){
                tempSex="男";
            }else if(sex == 2){
                tempSex="女";
            }
            map.put("sex",""+sex);
        }
        map.put("userId", String.valueOf(userInfoEntity.id));

        String url= "https://onlineapi.example/api/app/user/update";
        RequestImpl.getInstance().postForCustomBean(url, map, BaseRxBean.class, new IRequest.CallBack<BaseRxBean>() {
            @Override
            public void success(BaseRxBean baseRxBean) {
                // Other screens are told to refresh, then the confirmed values go into
                // userInfoEntity so that later rollbacks use them.
                RxBus.getDefault().post("onRefreshData",true);
                if (!TextUtils.isEmpty(dateStr)) userInfoEntity.birth = dateStr;
                if (sex!=DEFAULT_SEX) userInfoEntity.gender = ""+sex;
                ShowUtils.toast("修改成功");
            }

            @Override
            public void failed(String errorCode, String msg) {
                ShowUtils.toast(TextUtils.isEmpty(msg)?"修改失败":msg);
                // Restores the snapshots, then rebuilds only the label this request touched from
                // userInfoEntity, which still holds the last confirmed values.
                birthStr=lastBirth;
                tempSex=lastSex;
                if (!TextUtils.isEmpty(dateStr)) tv_birth.setText(userInfoEntity.birth);
                if (sex!=DEFAULT_SEX) {
                    String g = userInfoEntity.gender;
                    // Uses the same mapping as getData, so a failed change shows exactly what was
                    // displayed before it.
                    tv_gender.setText("0".equals(g) ? "未知" : "1".equals(g) ? "男" : "女");
                }
            }

            @Override
            public void complete() {

            }

            @Override
            public void start(Disposable disposable) {

            }
        });
    }

    private void useDialogselect() {

        // Builds a borderless, untitled dialog with a transparent background to hold the photo
        // choices.
        final Dialog dialog = new Dialog(this);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        ViewGroup contentView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.stulogin_main_problem_select, null);

        takePhotoButton = contentView.findViewById(R.id.b);
        pickPhotoButton = contentView.findViewById(R.id.b1);
        cannel = contentView.findViewById(R.id.cannel);
        b_fromgallery = contentView.findViewById(R.id.b_fromgallery);
        // The third option is hidden, leaving take photo, pick photo and cancel.
        b_fromgallery.setVisibility(View.GONE);
        pickPhotoButton.setBackgroundResource(R.drawable.uicommon_actionsheet_bottom_selector);
        cannel.setOnClickListener(v -> {
            dialog.cancel();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        pickPhotoButton.setOnClickListener(v -> {
            dialog.dismiss();
            // Gallery pick uses request 9; when no app can handle the intent, nothing is started
            // and no message is shown.
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.getContentUri("external"));
            if (Commons.isIntentAvailable(this, intent)) {
                startActivityForResult(intent, 9);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        takePhotoButton.setOnClickListener(v -> {
            dialog.dismiss();
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The photo is written to a fixed file chosen by currenttype; onActivityResult
            // rebuilds the same file and URI under request 10 to read it back.
            File e = new File(ImgUtils.getSDPath(this), currenttype == myicontype ? headCaptureFileName : bgCaptureFileName);
            //目图片被分享给另外一个应用程序，该文件的权限要通过intent传递到这个目标的应用程序
            Uri tempuri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? FileProvider.getUriForFile(this, getPackageName() + ".fileProvider", e) : Uri.fromFile(e);
            intent.putExtra(MediaStore.EXTRA_OUTPUT,tempuri);
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            // Passed with a value of 0 together with the output URI and JPEG format extras.
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
            if (Commons.isIntentAvailable(this, intent)) {
                startActivityForResult(intent, 10);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        dialog.setContentView(contentView);
        dialog.show();
    }

    /**
     * Wraps the single path in a list for the batch uploader; on success the returned URL goes to
     * getImageUrlDone, while a failure only shows a toast.
     */
    protected void chooseImageDataSelect(String path, final Bitmap bitmap, final String width, final String height) {
        List<OssFileEntity> ossFiles=new ArrayList<>();
        OssFileEntity ossFile=new OssFileEntity();
        ossFile.setFileType(".jpg");
        ossFile.setPath(path);
        ossFiles.add(ossFile);
        LoggerUtil.i("fkj","开始上传图片");
        OSSControl.Companion.get().asyncUploadFile(ossFiles, new OSSSTSCallBack(){
            @Override
            public void onFailuer(int code, String msg, int currentPosition) {
                ShowUtils.toast(getApplicationContext(), "上传失败");
            }

            @Override
            public void onProgress(int progress, int currentPosition) {
            }

            @Override
            public void onSuccess(String url, int currentPosition) {
                getImageUrlDone( url, bitmap, width, height);
            }
        });

    }

    public void getImageUrlDone(String url, final Bitmap bitmap, final String width, final String height) {
        // An empty URL from the uploader counts as a failure, and no save request is sent.
        if (TextUtils.isEmpty(url)) {
            ShowUtils.toast("图片上传失败，请重试");
            return;
        }
        HashMap<String, Object> params=new HashMap<>();
        params.put("id",String.valueOf(userInfoEntity.id));
        params.put("head",url);
        String Api= "https://onlineapi.example/api/modifyHead";
        RequestImpl.getInstance().postForCustomBean(Api, params, ModifyHeadBean.class, new IRequest.CallBack<ModifyHeadBean>() {
            @Override
            public void success(ModifyHeadBean modifyHeadBean) {
                // Status 0 means saved: the cached current user's avatar is replaced and stored,
                // the icon reloads, and refresh plus "HEAD_FLUSH" events go out. Any other status
                // shows the server message or a default one.
                if (modifyHeadBean.status==0){
                    ShowUtils.toast(TextUtils.isEmpty(modifyHeadBean.msg)?"更改成功":modifyHeadBean.msg);
                    UserEntity.DataBean.ChildsBean currentUser = UserManager.getInstance().getCurrentUser();
                    currentUser.setAvatar(modifyHeadBean.getHead());
                    UserManager.getInstance().putCurrentUser(currentUser);
                    ImageLoader.with(StudentModifyUserInfoActivity.this).load(modifyHeadBean.getHead()).scaleType("FitCenter").transform("Circle").error(R.drawable.uicommon_icon_mine_head).into(iv_myicon);
                    RxBus.getDefault().post("onRefreshData", true);
                    RxBus.getDefault().post("common", new BaseRxbusTag("HEAD_FLUSH"));
                }else {
                    ShowUtils.toast(TextUtils.isEmpty(modifyHeadBean.msg)?"更改失败":modifyHeadBean.msg);
                }
            }


            @Override
            public void failed(String errorCode, String msg) {
                ShowUtils.toast(  "上传失败");
            }

            @Override
            public void complete() {

            }

            @Override
            public void start(Disposable d) {

            }
        });
    }

    @SuppressWarnings({"deprecation"})
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // Request flow: 9 (gallery) and 10 (camera) both open the crop screen under 11, 11 uploads
        // the cropped avatar, and RESULT_CODE brings back the nickname.
        if (requestCode == 9) {
            if (resultCode == RESULT_OK) {
                // The avatar crops 1:1 into s3.jpg, and the background crops 640:334 into c.jpg.
                File output = new File(ImgUtils.getSDPath(this), currenttype == myicontype ? cropOutputFileName : bgCaptureFileName);

                Uri tempUri = Uri.fromFile(output);
                Intent intent = new Intent("com.android.camera.action.CROP");
                intent.setDataAndType(data.getData(), "image/*");
                intent.putExtra("crop", "true");
                intent.putExtra("aspectX", currenttype == myicontype ? 1 : 640);
                intent.putExtra("aspectY", currenttype == myicontype ? 1 : 334);
                intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
                intent.putExtra(MediaStore.EXTRA_OUTPUT, tempUri);
                startActivityForResult(intent, 11);
            }
        } else if (requestCode == 10) {
            if (resultCode == RESULT_OK) {
                File e = new File(ImgUtils.getSDPath(this), currenttype == myicontype ? headCaptureFileName : bgCaptureFileName);
                // The captured file is opened through the same URI form used when capturing, with
                // read permission granted to the crop app; its output always goes to s3.jpg.
                Uri tempuri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? FileProvider.getUriForFile(this, getPackageName() + ".fileProvider", e) : Uri.fromFile(e);
                Uri outUri = Uri.fromFile(new File(ImgUtils.getSDPath(this), cropOutputFileName));

                Intent intent = new Intent("com.android.camera.action.CROP");
                intent.setDataAndType(tempuri, "image/*");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.putExtra("crop", "true");
                intent.putExtra("outputFormat", "JPEG");
                intent.putExtra(MediaStore.EXTRA_OUTPUT, outUri);
                startActivityForResult(intent, 11);
            }
        } else if (requestCode == 11 && resultCode == RESULT_OK) {
            // Network is checked before any compression work, so an offline tap exits early with a
            // toast.
            if (!DeviceInfoUtil.isNetworkAvailable(BaseApplication.getInstance())) {
                ShowUtils.toast("无网络连接");
                return;
            }

            // Only the avatar type gets uploaded; a finished background crop stops here.
            if (currenttype == myicontype && !AppUtils.isBlank(ImgUtils.getSDPath(this))){
                ShowUtils.toast("正在上传中...");

                // Decoding, compressing and writing the image run off the main thread; the
                // completion callback does nothing.
                ThreadUtils.doAsyncTask(
                        () -> {

                            //路径
                            String picPath = ImgUtils.getSDPath(this)  + cropOutputFileName;
                            int picAngle = ImgUtils.xk;
                            Bitmap bitmap = null;
                            // When not null, the result holds the Bitmap at index 0 and an Integer
                            // at index 1, and that Integer is handed to dumpBitmap.
                            final Object[] objarray = ImgUtils.getimage(null, picPath, 400, 400, picAngle);
                            if (objarray != null) {

                                bitmap = (Bitmap) objarray[0];
                                Integer reSize = (Integer) objarray[1];

                                // The compressed copy is written to path plus "b_", and the crop
                                // output is deleted only when a bitmap was produced.
                                ImgUtils.dumpBitmap(bitmap, ImgUtils.getSDPath(this) +compressedHeadFilePrefix, reSize);
                                if (bitmap != null) {
                                    FileManager.deleteFile(ImgUtils.getSDPath(this) + cropOutputFileName);
                                }

                            }
                            // A null bitmap, whether from a null result or from index 0, ends the
                            // flow before any upload.
                            if (bitmap == null) {
                                ShowUtils.toast("图片上传失败，请重试");
                                return;
                            }

                            // Uploads the compressed "b_" file, not the cropped original, along
                            // with the bitmap's width and height as strings.
                            chooseImageDataSelect(ImgUtils.getSDPath(StudentModifyUserInfoActivity.this)
                                    + compressedHeadFilePrefix, bitmap, bitmap.getWidth() + "", bitmap.getHeight() + "");
                        }, obj -> {
                        });
            }
        }else if (requestCode==RESULT_CODE&&resultCode==RESULT_OK){
            // When data is null the nickname label keeps its old text.
            if (data!=null)
            //刷新名字处理
            tv_nickname.setText(data.getStringExtra("username"));

        }
    }

    @Override
    protected void onResume() {
        // Page timing starts here and ends in onPause, so every visible stretch is recorded as one
        // pair.
        MobclickAgent.onPageStart(StudentModifyUserInfoActivity.class.getName());
        super.onResume();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPageEnd(StudentModifyUserInfoActivity.class.getName());
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the birth picker still held here when the activity is destroyed, then drops the
        // reference.
        if (modifyUserInfoUtils!=null){
            modifyUserInfoUtils.dismiss();
            modifyUserInfoUtils=null;
        }
    }
}
