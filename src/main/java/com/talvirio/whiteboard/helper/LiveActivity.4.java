package com.talvirio.whiteboard.helper;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.talvirio.whiteboard.helper.bean.newer.ArtClearLineBean;
import com.talvirio.whiteboard.helper.bean.newer.ArtDrawLineBean;
import com.talvirio.whiteboard.helper.bean.newer.ArtPicChangeBean;
import com.talvirio.whiteboard.helper.bean.newer.ArtPicImageInfoBean;
import com.talvirio.whiteboard.helper.bean.newer.ArtSyncScreenBean;
import com.talvirio.whiteboard.helper.greendao.HistoryCameraDB;
import com.talvirio.whiteboard.helper.im.viewfeatures.ChatView;
import com.talvirio.whiteboard.helper.live.AgoraContract;
import com.talvirio.whiteboard.helper.live.MyZoomScroll;
import com.talvirio.whiteboard.helper.live.SingleScaleView;
import com.talvirio.whiteboard.helper.live.home.presenter.IHomePresenter;
import com.talvirio.whiteboard.helper.live.home.view.IHomeView;
import com.talvirio.whiteboard.helper.net.RxUtil;
import com.talvirio.whiteboard.helper.picmovescale.viewfeatures.PicMoveScaleView;
import com.talvirio.whiteboard.helper.point.viewfeatures.PointView;
import com.talvirio.whiteboard.helper.utils.ShowUtils;
import com.talvirio.whiteboard.helper.utils.Util;
import com.talvirio.whiteboard.helper.videojni.VideoPreProcessing;
import com.talvirio.whiteboard.helper.view.CameraAlertDialog;
import com.talvirio.whiteboard.helper.view.CourseAuthDialog;
import com.talvirio.whiteboard.helper.view.CourseDialog;
import com.talvirio.whiteboard.helper.view.HintDialog;
import com.talvirio.whiteboard.helper.view.PinchImageView;

import io.agora.rtc.RtcEngine;
import java.util.ArrayList;
import java.util.List;

/**
 * Live-class screen. One click handler drives the whiteboard tools, the page buttons, full screen,
 * the microphone, the camera, and perspective correction of the local or remote video.
 */
public class LiveActivity extends AppCompatActivity implements View.OnClickListener, ChatView,
    Handler.Callback, PinchImageView.WbLoadListenter, PointView, PicMoveScaleView,
    CameraAlertDialog.OnItemClick, AgoraContract.View, IHomeView, CourseAuthDialog.Checked, CourseDialog.Choose {

  /**
   * 是否放大
   */
  public static boolean isZoom = false;
  public ImageView paintIv;
  public ImageView eraserIv;
  public ImageView clearIv;
  public ImageView voiceOpenIv;
  public ImageView selectPicturesIv;
  public TextView roomTv;
  public TextView timeTv;
  public ImageView perspectiveIv;
  public ImageView reverseCameraIv;
  private ImageView exitSystemIv;
  private boolean isChangPage = false;
  public boolean isUploadHistory = false;
  public RelativeLayout previous_page;
  public RelativeLayout next_page;
  private IHomePresenter homePresenter;
  public boolean doneLockScreen = false;
  private PinchImageView imageSketchView;
  private CameraAlertDialog dialog;
  public int currentStrokeType = 0;
  private List<ArtPicImageInfoBean> allImageInfos = new ArrayList<>();
  public boolean isExistMsg = true;
  private ImageView waterMarkIv;
  private int clickcount;
  private long showCpu;
  private LinearLayout localInformationLl;
  private boolean isPaintChoice = false;
  private boolean isEraserChoice = false;
  private AgoraContract.Presenter agoraPresenter;
  private TextView oldOrNewTv;
  private boolean isOldReverse = false;
  private RtcEngine mRtcEngine;
  private boolean openRemotePerformance = false;
  private TextView sureTv;
  private TextView restoreTv;
  private TextView reverseTv;
  private TextView cancelTv;
  private SingleScaleView mainVideoFl;
  private MyZoomScroll myVideoFl;
  private MyZoomScroll remoteVideoFl;
  private MyZoomScroll whiteVideoFl;
  private SurfaceView localVideo;
  private SurfaceView remoteVideo;
  private PinchImageView localVideoSketchView;
  boolean voiceOpen = true;
  public boolean isPerspective = false;
  public boolean isFullScreen = false;
  private boolean isFrontCamera = true;
  /**
   * Reverse state of the local camera: 1 is neutral, 2 is the old-mode flip and 3 is the new-mode
   * flip (see reverseTv).
   */
  private int isReverse = 1;
  private int isReverseRemote = 1;
  private boolean restoreIcon = false;
  private ImageView zoomIv;

  /**
   * Snapshots taken when a correction is saved. Choosing "否" restores isReverse and
   * isReverseRemote from them.
   */
  private int oldIsReverse = 1;
  private int oldIsReverseRemote = 1;

  VideoPreProcessing videoPreProcessing;

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.perspectiveIv:
        setClickDelayed(view, 1000);
        writePointLog("devuser-->按键点击：透视变幻");
        // Correction is allowed only when the local video is the big window, or the remote video
        // is big and in LIVING mode. Any other layout shows a toast and leaves.
        if (myVideoFl.isBigWindow()) {

        } else if (remoteVideoFl.isBigWindow()) {
          if (remoteVideoFl.getVideoModel() != MyZoomScroll.VIDEO_MODEL.LIVING) {
            ShowUtils.showCustomToast(this, "请保持摄像头画面为主窗口后再使用透视矫正");
            return;
          }
        } else {
          ShowUtils.showCustomToast(this, "请保持摄像头画面为主窗口后再使用透视矫正");
          return;
        }

        // The preprocessor is created lazily and video processing is switched on once, on first
        // entry to correction.
        if (videoPreProcessing == null) {
          videoPreProcessing = new VideoPreProcessing();
          videoPreProcessing.enableVideoProcess(true);
        }
        // isPerspective decides which dialog appears: the start dialog when it is off, the
        // save/discard dialog when it is on.
        if (!isPerspective) {
          HintDialog dialog = new HintDialog(this);
          dialog.setTitle(myVideoFl.isBigWindow() ? "开始透视矫正" : "开始帮助对方透视矫正");
          dialog.setMessage(myVideoFl.isBigWindow() ? "为保证最佳效果，请将手机放于支架上，并将绘星专用镜头夹与手机摄像头之上"
              : "为保证最佳效果，请通知学生将画摆在中间");
          dialog.setYesOnclickListener("确定", new HintDialog.OnYesOnclickListener() {
            @Override
            public void onYesClick() {
              writePointLog("devuser-->按键点击：透视开始确定键");
              showTopTip("透视矫正开始");
              mainVideoFl.setVisibility(View.VISIBLE);
              mainVideoFl.setRemote(!myVideoFl.isBigWindow());
              //让透视矫正生效
              isPerspective = true;
              mainVideoFl.setEnable(true);
              if (localVideoSketchView != null) {
                localVideoSketchView.setVisibility(View.GONE);
              }

              Glide.with(LiveActivity.this).
                  load(R.mipmap.icon_perspective_light).skipMemoryCache(true).
                  diskCacheStrategy(DiskCacheStrategy.ALL).into(perspectiveIv);
              setPerspectiveStatus(isPerspective);
              // For the remote feed, the reverse is reset to 1, the scale is reset, and the peer
              // gets scale data built with (3, 1).
              if (remoteVideoFl.isBigWindow()) {
                restoreIcon = false;
                isReverseRemote = 1;
                videoPreProcessing.enablePreProcessingReverse(myVideoFl.isBigWindow() ? isReverse : isReverseRemote,
                    !myVideoFl.isBigWindow());
                mainVideoFl.resetScale(myVideoFl.isBigWindow() ? false : true);
                sendVideoPerspective(mainVideoFl.getVideoScaleData(3, 1));

                oldOrNewTv.setText("旧版");
                isOldReverse = true;
              } else {
                // For the local feed, the mode label follows the current reverse: 3 only exists in
                // new mode, so any other value shows old mode.
                if (isReverse == 3) {
                  oldOrNewTv.setText("新版");
                  isOldReverse = false;
                } else {
                  oldOrNewTv.setText("旧版");
                  isOldReverse = true;
                }
              }
            }
          });
          dialog.show();
        } else {
          HintDialog hint = new HintDialog(this);
          hint.setTitle("提醒");
          hint.setMessage("是否保存本次矫正结果");
          hint.setYesOnclickListener("是", new HintDialog.OnYesOnclickListener() {
            @Override
            public void onYesClick() {
              writePointLog("devuser-->按键点击：透视保存窗口----是");
              if (videoPreProcessing == null) {
                videoPreProcessing = new VideoPreProcessing();
              }
              videoPreProcessing.openRemoteVideoAdjust(false);
              mainVideoFl.saveScaleData();
              if (localVideoSketchView != null) {
                localVideoSketchView.setVisibility(View.VISIBLE);
              }
              mainVideoFl.setEnable(false);
              Glide.with(LiveActivity.this).
                  load(R.mipmap.icon_perspective).skipMemoryCache(true).
                  diskCacheStrategy(DiskCacheStrategy.ALL).into(perspectiveIv);
              isPerspective = false;
              setPerspectiveStatus(isPerspective);
              // Saving stores the current reverse as the restore point, so a later "否" falls back
              // to this value. Only the remote side sends data to the peer.
              if (remoteVideoFl.isBigWindow()) {
                oldIsReverseRemote = isReverseRemote;
                sendVideoPerspective(mainVideoFl.getVideoScaleData(2, isReverseRemote));
              } else {
                oldIsReverse = isReverse;
              }
              mainVideoFl.setVisibility(View.GONE);
            }
          });
          hint.setCancelOnclickListener("否", new HintDialog.OnCancelOnclickListener() {
            @Override
            public void onCancelClick() {
              writePointLog("devuser-->按键点击：透视保存窗口---否");
              if (localVideoSketchView != null) {
                localVideoSketchView.setVisibility(View.VISIBLE);
              }
              mainVideoFl.setEnable(false);

              Glide.with(LiveActivity.this).
                  load(R.mipmap.icon_perspective).skipMemoryCache(true).
                  diskCacheStrategy(DiskCacheStrategy.ALL).into(perspectiveIv);
              isPerspective = false;
              setPerspectiveStatus(isPerspective);
              // Discard restores the saved scale and reapplies the reverse before the old value is
              // copied back. The remote side then resends with code 3 and the restored reverse.
              mainVideoFl.restoreSaveData(myVideoFl.isBigWindow() ? false : true);
              if (videoPreProcessing == null) {
                videoPreProcessing = new VideoPreProcessing();
              }
              videoPreProcessing.enablePreProcessingReverse(myVideoFl.isBigWindow() ? isReverse : isReverseRemote,
                  myVideoFl.isBigWindow() ? false : true);
              videoPreProcessing.openRemoteVideoAdjust(false);
              if (remoteVideoFl.isBigWindow()) {
                isReverseRemote = oldIsReverseRemote;
                sendVideoPerspective(mainVideoFl.getVideoScaleData(3, isReverseRemote));
              } else {
                isReverse = oldIsReverse;
              }
              mainVideoFl.setVisibility(View.GONE);
            }
          });
          // No callback is given here, so isPerspective stays true and correction continues.
          hint.setKeepOnclickListener("继续调整", null);
          hint.show();
        }
        break;
      case R.id.reverseCameraIv:
        writePointLog("devuser-->按键点击：翻转摄像头");
        setClickDelayed(view, 1000);
        //翻转摄像头
        isFrontCamera = !isFrontCamera;
        if (videoPreProcessing == null) {
          videoPreProcessing = new VideoPreProcessing();
        }
        videoPreProcessing.setCameraFront(isFrontCamera);
        mRtcEngine.switchCamera();
        break;
      case R.id.zoomIv://全屏不全屏切换
        writePointLog("devuser-->按键点击：zoomIv--放大 缩小");
        setClickDelayed(view, 1000);
        isFullScreen = !isFullScreen;
        if (isFullScreen) {//全屏
          Glide.with(this).load(R.mipmap.icon_shrink).skipMemoryCache(true).
              diskCacheStrategy(DiskCacheStrategy.ALL).into(zoomIv);
          // Full screen hides only the small windows. Whichever window is big stays visible.
          if (!myVideoFl.isBigWindow()) {
            myVideoFl.setVisibility(View.INVISIBLE);
            localVideo.setVisibility(View.INVISIBLE);
          }
          if (!remoteVideoFl.isBigWindow()) {
            remoteVideoFl.setVisibility(View.INVISIBLE);
            remoteVideo.setVisibility(View.INVISIBLE);
          }
          if (!whiteVideoFl.isBigWindow()) {
            whiteVideoFl.setVisibility(View.INVISIBLE);
          }
          roomTv.setVisibility(View.INVISIBLE);
          timeTv.setVisibility(View.INVISIBLE);
          reverseCameraIv.setVisibility(View.INVISIBLE);
          voiceOpenIv.setVisibility(View.INVISIBLE);
          selectPicturesIv.setVisibility(View.INVISIBLE);
          paintIv.setVisibility(View.INVISIBLE);
          eraserIv.setVisibility(View.INVISIBLE);
          clearIv.setVisibility(View.INVISIBLE);
          perspectiveIv.setVisibility(View.INVISIBLE);
          // The full-screen state is sent to the peer only when isValidSendScaleComCmd allows it.
          // The same check guards the exit path below.
          if (isValidSendScaleComCmd()) {
            ArtSyncScreenBean artSyncScreenBean = obtainSyncScreen(5);
            sendLockScreenCom(artSyncScreenBean);
          }
        } else {
          Glide.with(this).load(R.mipmap.icon_shrink_full).skipMemoryCache(true).
              diskCacheStrategy(DiskCacheStrategy.ALL).into(zoomIv);
          if (!myVideoFl.isBigWindow()) {
            myVideoFl.setVisibility(View.VISIBLE);
            localVideo.setVisibility(View.VISIBLE);
          }
          if (!remoteVideoFl.isBigWindow()) {
            remoteVideoFl.setVisibility(View.VISIBLE);
            remoteVideo.setVisibility(View.VISIBLE);
          }
          if (!whiteVideoFl.isBigWindow()) {
            whiteVideoFl.setVisibility(View.VISIBLE);
          }
          roomTv.setVisibility(View.VISIBLE);
          timeTv.setVisibility(View.VISIBLE);
          reverseCameraIv.setVisibility(View.VISIBLE);
          voiceOpenIv.setVisibility(View.VISIBLE);
          selectPicturesIv.setVisibility(View.VISIBLE);
          paintIv.setVisibility(View.VISIBLE);
          eraserIv.setVisibility(View.VISIBLE);
          clearIv.setVisibility(View.VISIBLE);
          perspectiveIv.setVisibility(View.VISIBLE);

          if (isValidSendScaleComCmd()) {
            ArtSyncScreenBean artSyncScreenBean = obtainSyncScreen(6);
            sendLockScreenCom(artSyncScreenBean);
          }
        }
        break;
      case R.id.voiceOpenIv:
        setClickDelayed(view, 1000);

        voiceOpen = !voiceOpen;
        Util.mapPoit(voiceOpen ? "用户打开麦克风" : "用户关闭麦克风");
        if (mRtcEngine != null) {
          // The local audio stream is muted exactly when voiceOpen is false. Without an engine,
          // only the icon and the flag change.
          mRtcEngine.muteLocalAudioStream(voiceOpen ? false : true);
        }
        Glide.with(this).load(voiceOpen ? R.mipmap.icon_voice_open : R.mipmap.icon_voice_close)
            .skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.ALL).into(voiceOpenIv);
        break;
      case R.id.paintIv:
        setClickDelayed(view, 1000);
        isUploadHistory = false;
        PinchImageView paintImageView = obtainOperationPinchImageView();
        // The flag is flipped before the dialog opens. "取消" flips it back, so a dismissed dialog
        // leaves paint mode off.
        isPaintChoice = !isPaintChoice;
        if (isPaintChoice) {
          Util.mapPoit("用户点击画笔");
          currentStrokeType = 2;
          HintDialog hintdialog = new HintDialog(this);
          hintdialog.setTitle("开启师生同屏和同屏书写");
          hintdialog.setMessage("开启后，双方屏幕同步显示，且可在屏幕上进行圈选批改等教学操作");
          hintdialog.setNoOnclickListener("取消", new HintDialog.OnNoOnclickListener() {
            @Override
            public void onNoClick() {
              isPaintChoice = !isPaintChoice;
            }
          });
          hintdialog.setYesOnclickListener("确认", () -> {
            showTopTip("正在使用师生同屏");
            if (paintImageView != null) {
              // Paint and eraser exclude each other. Confirming paint turns the eraser off first.
              if (isEraserChoice) {
                isEraserChoice = !isEraserChoice;
                eraserIv.setImageDrawable(getResources().getDrawable(R.drawable.eraser_unselected));
              }
              doneLockScreen = true;
              setIsLockScreen(false);
              paintIv.setImageDrawable(getResources().getDrawable(R.drawable.paint_selected));
              isZoom = true;
              paintImageView.setStrokeType(2);
              ArtSyncScreenBean artSyncScreenBean = obtainSyncScreen(2);
              sendLockScreenCom(artSyncScreenBean);

              if (whiteVideoFl != null) {
                PinchImageView currentPinchImageView = whiteVideoFl.getCurrentPinchImageView();
                // The "default_disImage" placeholder has no stored page, so no page change is sent
                // for it.
                if (currentPinchImageView != null
                    && !"default_disImage".equals(currentPinchImageView.getViewid())) {
                  ArtPicChangeBean artPicChangeBean = new ArtPicChangeBean();
                  // The stored strokes for the current picture are loaded in opDb, off the UI
                  // thread. Every stroke rebuilds its touch-point list before it is filtered
                  // through obtainLinesInwb and attached to the view's image info.
                  RxUtil.opDb(() -> {
                    ArtPicImageInfoBean loadArtDrawLineData = HistoryCameraDB
                        .getInstance()
                        .loadArtDrawLineData(currentPinchImageView.getPicImageInfo()
                            .getPicId());
                    List<ArtDrawLineBean> list = new ArrayList<>();
                    // With no stored record, artPicChangeBean is left empty. The page change goes
                    // out only when the emitted flag is true, on the UI scheduler.
                    if (loadArtDrawLineData != null) {
                      loadArtDrawLineData.resetMArtDrawLineBeanList();
                      List<ArtDrawLineBean> artDrawLineBeanList = loadArtDrawLineData
                          .getMArtDrawLineBeanList();
                      if (artDrawLineBeanList != null) {
                        for (ArtDrawLineBean artDrawLineBean : artDrawLineBeanList) {
                          artDrawLineBean.resetMArtTouchPointBeanList();
                          artDrawLineBean.setArtTouchPointBeanList(
                              artDrawLineBean.getMArtTouchPointBeanList());
                          list.add(artDrawLineBean);
                        }
                      }
                      List<ArtDrawLineBean> listW = obtainLinesInwb(
                          list, loadArtDrawLineData.getPicId());
                      currentPinchImageView.getArtPicImageInfoBean()
                          .setArtDrawLineBeanList(listW);
                      artPicChangeBean.setArtPicImageInfoBean(
                          currentPinchImageView.getArtPicImageInfoBean());
                    }
                  }).compose(RxUtil.netUI()).subscribe(aBoolean -> {
                    if (aBoolean) {
                      sendPageChage(artPicChangeBean);
                    }
                  }, throwable -> {
                    // A failed load is only logged, while paint mode stays on.
                    Util.mapPoit("用户点击画笔,发送切换页数据封装失败" + throwable.getMessage());
                    throwable.printStackTrace();
                  });
                }
              }
            }
          });
          hintdialog.show();
        } else {
          Util.mapPoit("用户取消画笔");
          currentStrokeType = 0;
          if (paintImageView != null) {
            doneLockScreen = false;
            paintIv.setImageDrawable(getResources().getDrawable(R.drawable.paint_unselected));
            isZoom = false;
            ArtSyncScreenBean artSyncScreenBean = obtainSyncScreen(1);
            sendLockScreenCom(artSyncScreenBean);
          }
        }

        break;
      case R.id.eraserIv:
        setClickDelayed(view, 1000);
        PinchImageView eraserImageView = obtainOperationPinchImageView();
        isEraserChoice = !isEraserChoice;
        if (isEraserChoice) {
          Util.mapPoit("用户点击橡皮");
          currentStrokeType = 1;
          showTopTip("正在使用师生同屏");
          if (eraserImageView != null) {
            // The eraser turns paint off in the same way paint turns the eraser off.
            if (isPaintChoice) {
              paintIv.setImageDrawable(getResources().getDrawable(R.drawable.paint_unselected));
              isPaintChoice = !isPaintChoice;
            }
            doneLockScreen = true;
            eraserIv.setImageDrawable(getResources().getDrawable(R.drawable.eraser_selected));
            isZoom = true;
            eraserImageView.setStrokeType(1);
            ArtSyncScreenBean artSyncScreenBean = obtainSyncScreen(3);
            sendLockScreenCom(artSyncScreenBean);
            if (whiteVideoFl != null) {
              PinchImageView currentPinchImageView = whiteVideoFl.getCurrentPinchImageView();
              if (currentPinchImageView != null
                  && !"default_disImage".equals(currentPinchImageView.getViewid())) {
                ArtPicChangeBean artPicChangeBean = new ArtPicChangeBean();
                // This repeats the paint branch: it loads the stored strokes and sends the page
                // change so the peer shows the same picture.
                RxUtil.opDb(() -> {
                  ArtPicImageInfoBean loadArtDrawLineData = HistoryCameraDB
                      .getInstance()
                      .loadArtDrawLineData(
                          currentPinchImageView.getPicImageInfo().getPicId());
                  List<ArtDrawLineBean> list = new ArrayList<>();
                  if (loadArtDrawLineData != null) {
                    loadArtDrawLineData.resetMArtDrawLineBeanList();
                    List<ArtDrawLineBean> artDrawLineBeanList = loadArtDrawLineData
                        .getMArtDrawLineBeanList();
                    if (artDrawLineBeanList != null) {
                      for (ArtDrawLineBean artDrawLineBean : artDrawLineBeanList) {
                        artDrawLineBean.resetMArtTouchPointBeanList();
                        artDrawLineBean.setArtTouchPointBeanList(
                            artDrawLineBean.getMArtTouchPointBeanList());
                        list.add(artDrawLineBean);
                      }
                    }
                    List<ArtDrawLineBean> listW = obtainLinesInwb(
                        list, loadArtDrawLineData.getPicId());
                    currentPinchImageView.getArtPicImageInfoBean()
                        .setArtDrawLineBeanList(listW);
                    artPicChangeBean.setArtPicImageInfoBean(
                        currentPinchImageView.getArtPicImageInfoBean());
                  }
                }).compose(RxUtil.netUI()).subscribe(aBoolean -> {
                  if (aBoolean) {
                    sendPageChage(artPicChangeBean);
                  }
                }, throwable -> {
                  Util.mapPoit("用户点击橡皮,发送切换页数据封装失败" + throwable.getMessage());
                  throwable.printStackTrace();
                });
              }
            }
          }
        } else {
          Util.mapPoit("用户取消橡皮");
          currentStrokeType = 0;
          if (eraserImageView != null) {
            doneLockScreen = false;
            eraserIv.setImageDrawable(getResources().getDrawable(R.drawable.eraser_unselected));
            isZoom = false;
            ArtSyncScreenBean artSyncScreenBean = obtainSyncScreen(1);
            sendLockScreenCom(artSyncScreenBean);
          }
        }
        break;
      case R.id.clearIv:
        Util.mapPoit("用户点击清屏");
        setClickDelayed(view, 1000);
        PinchImageView clearImageView = obtainOperationPinchImageView();
        if (clearImageView != null) {
          ArtClearLineBean artClearLineBean = new ArtClearLineBean();
          // The clear command goes to the peer first, tagged with this user and window. Then the
          // local stroke list and the drawing are cleared.
          artClearLineBean.setUserId(GlobalConstants.userId);
          artClearLineBean.setWindowId(clearImageView.getViewid());
          sendCleanScreen(artClearLineBean);
          clearImageView.getArtPicImageInfoBean().getArtDrawLineBeanList().clear();
          clearImageView.erase();
        }

        break;
      case R.id.selectPicturesIv:
        writePointLog("devuser-->按键点击：图片选择");
        setClickDelayed(view, 1000);
        // The picker opens only while isExistMsg is true. Otherwise the mutex toast is shown.
        if (isExistMsg) {
          if (dialog != null) {
            dialog.show();
          }
        } else {
          ShowUtils.toast(R.string.msg_send_mutex_image_upload);
        }
        break;
      case R.id.previous_page://上一页
        Util.mapPoit("用户点击了下一页按钮");
        setClickDelayed(view, 1000);
        if (allImageInfos != null && allImageInfos.size() > 0) {
          // The current picture is located by matching its view id against the pic ids. When the
          // first picture is current, nothing happens. No match, or an empty view id, also does
          // nothing.
          for (int i = 0; i < allImageInfos.size(); i++) {
            if (imageSketchView != null
                && !TextUtils.isEmpty(imageSketchView.getViewid())
                && imageSketchView.getViewid().equals(allImageInfos.get(i).getPicId())) {
              if (i == 0) {
                return;
              }
              if (homePresenter != null) {
                homePresenter.changePage(allImageInfos.get(i - 1), imageSketchView);
              }
              isChangPage = true;
              changeImage(allImageInfos.get(i - 1));
              return;
            }
          }
        }
        break;
      case R.id.next_page://下一页
        Util.mapPoit("用户点击了上一页按钮");
        setClickDelayed(view, 1000);
        if (allImageInfos == null || allImageInfos.size() <= 0) {
          return;
        }
        // count is raised before the check, so when the current picture is last, count equals size
        // and the method returns before a match. Example: with 3 pictures and index 1 current,
        // count is 2 at the match and get(2) is shown. With index 2 current, count hits 3 and the
        // method returns.
        int count = 0;
        for (ArtPicImageInfoBean bean : allImageInfos) {
          count++;
          if (count == allImageInfos.size()) {
            return;
          }
          if (imageSketchView != null
              && !TextUtils.isEmpty(imageSketchView.getViewid())
              && imageSketchView.getViewid().equals(bean.getPicId())) {
            if (homePresenter != null) {
              homePresenter.changePage(allImageInfos.get(count), imageSketchView);
            }
            isChangPage = true;
            changeImage(allImageInfos.get(count));
            return;
          }
        }
        break;
      case R.id.oldOrNewTv://新旧切换
        writePointLog("devuser-->按键点击：透视变换---新旧切换");
        setClickDelayed(view, 1000);
        // Switching mode resets only the side in the big window to 1, because 2 belongs to old
        // mode and 3 to new mode.
        isOldReverse = !isOldReverse;
        oldOrNewTv.setText(isOldReverse ? "旧版" : "新版");
        if (myVideoFl.isBigWindow()) {
          isReverse = 1;
        } else {
          isReverseRemote = 1;
        }
        // The preprocessor is created only in the start-correction path and a few handlers, so
        // this call assumes correction was started first.
        videoPreProcessing.enablePreProcessingReverse(myVideoFl.isBigWindow() ? isReverse : isReverseRemote,
            !myVideoFl.isBigWindow());
        mainVideoFl.resetScale(myVideoFl.isBigWindow() ? false : true);
        break;
      case R.id.reverseTv://翻转
        writePointLog("devuser-->按键点击：透视变换---翻转");
        setClickDelayed(view, 1000);
        if (videoPreProcessing == null) {
          videoPreProcessing = new VideoPreProcessing();
        }
        // Remote adjustment is switched on before the reverse is changed, so the flip applies to
        // the remote feed.
        if (remoteVideoFl.isBigWindow()) {
          videoPreProcessing.openRemoteVideoAdjust(true);
        }
        // Each tap toggles between 1 and the current mode's flip value: 1↔2 in old mode, 1↔3 in
        // new mode.
        if (myVideoFl.isBigWindow()) {
          if (isOldReverse) {
            if (isReverse == 1) {
              isReverse = 2;
            } else {
              isReverse = 1;
            }
          } else {
            if (isReverse == 1) {
              isReverse = 3;
            } else {
              isReverse = 1;
            }
          }
        } else {
          if (isOldReverse) {
            if (isReverseRemote == 1) {
              isReverseRemote = 2;
            } else {
              isReverseRemote = 1;
            }
          } else {
            if (isReverseRemote == 1) {
              isReverseRemote = 3;
            } else {
              isReverseRemote = 1;
            }
          }
        }
        videoPreProcessing.enablePreProcessingReverse(myVideoFl.isBigWindow() ? isReverse : isReverseRemote,
            myVideoFl.isBigWindow() ? false : true);
        break;
      case R.id.restoreTv://还原
        writePointLog("devuser-->按键点击：透视变换---还原");
        setClickDelayed(view, 1000);
        // Restore does nothing until a preprocessor exists.
        if (videoPreProcessing == null) {
          return;
        }
        // Only the side in the big window is reset to 1, along with its scale.
        if (myVideoFl.isBigWindow()) {
          isReverse = 1;
        } else {
          isReverseRemote = 1;
        }
        videoPreProcessing.enablePreProcessingReverse(myVideoFl.isBigWindow() ? isReverse : isReverseRemote,
            !myVideoFl.isBigWindow());
        mainVideoFl.resetScale(myVideoFl.isBigWindow() ? false : true);
        break;
      // Confirming does the same as "是" in the save dialog: the remote side sends scale data with
      // code 2 and the current reverse, and the reverse becomes the new restore point.
      case R.id.sureTv://确定
        writePointLog("devuser-->按键点击：透视变换---确定");
        if (videoPreProcessing == null) {
          videoPreProcessing = new VideoPreProcessing();
        }
        videoPreProcessing.openRemoteVideoAdjust(false);
        setClickDelayed(view, 1000);
        PinchImageView sureImageView = obtainOperationPinchImageView();
        if (localVideoSketchView != null) {
          localVideoSketchView.setVisibility(View.VISIBLE);
        }
        if (sureImageView != null) {
          sureImageView.setVisibility(View.VISIBLE);
        }
        mainVideoFl.setEnable(false);
        if (remoteVideoFl.isBigWindow()) {
          sendVideoPerspective(mainVideoFl.getVideoScaleData(2, isReverseRemote));
          oldIsReverseRemote = isReverseRemote;
        } else {
          oldIsReverse = isReverse;
        }
        mainVideoFl.saveScaleData();
        mainVideoFl.setVisibility(View.GONE);
        //透视矫正生效
        isPerspective = false;
        Glide.with(this).load(R.mipmap.icon_perspective)
            .skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.ALL).into(perspectiveIv);
        setPerspectiveStatus(isPerspective);
        break;
      case R.id.cancelTv://取消
        writePointLog("devuser-->按键点击：透视变换---取消");
        setClickDelayed(view, 1000);
        closePerspective();
        break;
      case R.id.waterMarkIv:
        writePointLog("devuser-->按键点击：水印log点击");
        // The first tap outside a 3-second window starts a new window. Five more taps inside that
        // window toggle the performance panel. After a toggle the counter returns to 0 but the
        // window start stays the same, so further taps within it keep counting.
        if (System.currentTimeMillis() - showCpu < 3 * 1000) {
          clickcount++;
          if (clickcount == 5) {
            clickcount = 0;
            agoraPresenter.updateShowStatus();
            if (agoraPresenter.getShowStatus()) {
              localInformationLl.setVisibility(View.VISIBLE);
            } else {
              localInformationLl.setVisibility(View.GONE);
            }
            // The new state is also sent to the peer and applied to the remote information view.
            openRemotePerformance = agoraPresenter.getShowStatus();
            sendOpenRemotePerformance();
            updateRemoteInformation();
          }
        } else {
          showCpu = System.currentTimeMillis();
          clickcount = 0;
        }
        break;
      case R.id.exitSystemIv:
        writePointLog("devuser-->按键点击：退出");
        // Exit is debounced for 5 seconds, not 1, so one exit cannot start twice.
        setClickDelayed(view, 1000 * 5);
        exitRoom();
        break;
    }
  }
}
