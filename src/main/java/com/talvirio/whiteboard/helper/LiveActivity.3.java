package com.talvirio.whiteboard.helper;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import com.talvirio.whiteboard.helper.bean.ArtConResolutionBean;
import com.talvirio.whiteboard.helper.bean.newer.ArtPicImageInfoBean;
import com.talvirio.whiteboard.helper.im.viewfeatures.ChatView;
import com.talvirio.whiteboard.helper.live.AgoraContract;
import com.talvirio.whiteboard.helper.live.home.view.IHomeView;
import com.talvirio.whiteboard.helper.net.RxUtil;
import com.talvirio.whiteboard.helper.picmovescale.viewfeatures.PicMoveScaleView;
import com.talvirio.whiteboard.helper.point.viewfeatures.PointView;
import com.talvirio.whiteboard.helper.utils.FileUtils;
import com.talvirio.whiteboard.helper.utils.LogBuryPointUtil;
import com.talvirio.whiteboard.helper.utils.ServiceUtils;
import com.talvirio.whiteboard.helper.view.CameraAlertDialog;
import com.talvirio.whiteboard.helper.view.CourseAuthDialog;
import com.talvirio.whiteboard.helper.view.CourseDialog;
import com.talvirio.whiteboard.helper.view.PinchImageView;
import com.talvirio.whiteboard.helper.view.VideoDefinitionAlertDialog;

import io.agora.rtc.RtcEngine;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class LiveActivity extends AppCompatActivity
        implements View.OnClickListener, ChatView, Handler.Callback,
        PinchImageView.WbLoadListenter, PointView, PicMoveScaleView, CameraAlertDialog.OnItemClick,
        AgoraContract.View, IHomeView,
        CourseAuthDialog.Checked, CourseDialog.Choose {
    private RtcEngine mRtcEngine;
    private long myUid = 0;
    private String room;
    private List<ArtPicImageInfoBean> localImageInfos = new ArrayList<>();
    private boolean isRemoteVidClose;// 远端视频是否关闭
    private boolean isLocalVideoClose;//本地视频是否关闭
    private String videoServicePath;
    private CameraAlertDialog dialog;
    private int videoProfile = 3;
    private AgoraContract.Presenter agoraPresenter;

    private void createLogFile() {
        LogBuryPointUtil.getInstance().createLogFile(myUid, room);
    }

    //生成语音文件和片尾水印
    private void outputMp3AndLogoImg() {
        String videoUri = FileUtils.obtainVideoUri();
        boolean serviceRunning = ServiceUtils.isServiceRunning(this, "com.talvirio.whiteboard.helper.ExecuteVideoService");
        // The video directory is deleted only while that service is not running. A running service
        // keeps its files.
        if (!serviceRunning) {
            FileUtils.delete(this, videoUri);
        }
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.parse("file://" + videoUri));
        sendBroadcast(intent);

        // Each call gets a fresh random subdirectory, so earlier output is never overwritten.
        videoServicePath = videoUri + File.separator + UUID.randomUUID();
        //开线程去生成音频文件, 写logo水印
        RxUtil.opDb(() -> {
            FileUtils.createVideoDirAndCpRes(this);

            String vidDir = videoServicePath + File.separator + "camera";
            File dirFile = new File(vidDir);
            if (!dirFile.exists()) {
                dirFile.mkdirs();
            }

            // The cover is saved as frame 000 and the frames follow the %03d.png pattern, so frame
            // 7 becomes 007.png and the cover always sorts first.
            String coverImgPath = vidDir + File.separator + "000.png";
            FileUtils.copyCover(this, coverImgPath);
            setVideoPath(vidDir + File.separator + "%03d.png");
        }).compose(RxUtil.net()).subscribe();
    }

    //设置分辨率切换对话框
    private void initVideoDefinitionAlertDialog() {
        VideoDefinitionAlertDialog videoDefinitionAlertDialog = new VideoDefinitionAlertDialog(this).builder();
        videoDefinitionAlertDialog.setOnItemClickListener(new VideoDefinitionAlertDialog.OnItemClick() {
            @Override
            public void selectDefinition(int definition) {
                writePointLog("devuser-->分辨率切换dialog---selectDefinition---definition=" + definition);
                // Picking the current profile only dismisses the dialog, with no profile change
                // and no message sent.
                if (videoProfile == definition) {
                    videoDefinitionAlertDialog.dimiss();
                    return;
                }
                setVideoProfile(definition);
                // The new profile is applied locally first and only sent to the other side when
                // the presenter is online.
                if (!agoraPresenter.isOffLine()) {
                    sendVedioProfile();
                }
                videoDefinitionAlertDialog.dimiss();
            }

            @Override
            public void closeOtherVideo(boolean close) {
                writePointLog("devuser-->分辨率切换dialog---closeOtherVideo---close=" + close);
                ArtConResolutionBean artConResolutionBean1 = new ArtConResolutionBean();
                // The stored flag is the negation of the argument, so close == true leaves the
                // remote video marked as open.
                isRemoteVidClose = !close;
                if (!agoraPresenter.isOffLine()) {
                    if (isRemoteVidClose) {
                        artConResolutionBean1.setType(1);//close
                    } else {
                        artConResolutionBean1.setType(8);//open
                    }
                    sendConResolution(artConResolutionBean1);
                }
                videoDefinitionAlertDialog.dimiss();
                updateVideo(false);
            }

            @Override
            public void closeSelfVideo(boolean close) {
                writePointLog("devuser-->分辨率切换dialog---closeSelfVideo---close=" + close);
                // This uses the same inverted sense as closeOtherVideo: isLocalVideoClose is the
                // negation of close.
                isLocalVideoClose = !close;
                if (!agoraPresenter.isOffLine()) {
                    ArtConResolutionBean artConResolutionBean2 = new ArtConResolutionBean();
                    // Type 7 is sent when the local video closes and type 9 when it reopens.
                    artConResolutionBean2.setType(isLocalVideoClose ? 7 : 9);
                    sendConResolution(artConResolutionBean2);
                }
                // The local stream is muted or unmuted even offline. Only the message to the other
                // side depends on being online.
                mRtcEngine.muteLocalVideoStream(isLocalVideoClose);
                videoDefinitionAlertDialog.dimiss();
                updateVideo(true);
            }

            @Override
            public void cancel() {
                writePointLog("devuser-->分辨率切换dialog---cancel");
                videoDefinitionAlertDialog.dimiss();
            }
        });
        // The dialog opens showing the current remote and local video states.
        videoDefinitionAlertDialog.show(isRemoteVidClose, isLocalVideoClose);
    }


    private void clearImageInfos() {
        localImageInfos.clear();
    }

}
