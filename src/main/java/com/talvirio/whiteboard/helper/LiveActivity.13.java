package com.talvirio.whiteboard.helper;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.tencent.imsdk.TIMMessage;
import com.talvirio.whiteboard.helper.bean.newer.ArtDrawLineBean;
import com.talvirio.whiteboard.helper.bean.newer.ArtLineDicBean;
import com.talvirio.whiteboard.helper.bean.newer.ArtPicImageInfoBean;
import com.talvirio.whiteboard.helper.bean.newer.ArtTouchPointBean;
import com.talvirio.whiteboard.helper.greendao.HistoryCameraDB;
import com.talvirio.whiteboard.helper.im.viewfeatures.ChatView;
import com.talvirio.whiteboard.helper.live.AgoraContract;
import com.talvirio.whiteboard.helper.live.MyZoomScroll;
import com.talvirio.whiteboard.helper.live.home.presenter.IHomePresenter;
import com.talvirio.whiteboard.helper.live.home.view.IHomeView;
import com.talvirio.whiteboard.helper.net.RxCompatException;
import com.talvirio.whiteboard.helper.net.RxUtil;
import com.talvirio.whiteboard.helper.net.api.impl.UploadImageApiImpl;
import com.talvirio.whiteboard.helper.net.bean.UploadSelectResult;
import com.talvirio.whiteboard.helper.picmovescale.viewfeatures.PicMoveScaleView;
import com.talvirio.whiteboard.helper.point.viewfeatures.PointView;
import com.talvirio.whiteboard.helper.utils.AESUtils;
import com.talvirio.whiteboard.helper.utils.AppUtils;
import com.talvirio.whiteboard.helper.utils.LogBuryPointUtil;
import com.talvirio.whiteboard.helper.utils.LoggerUtil;
import com.talvirio.whiteboard.helper.utils.ShowUtils;
import com.talvirio.whiteboard.helper.utils.UploadUtils;
import com.talvirio.whiteboard.helper.utils.Util;
import com.talvirio.whiteboard.helper.view.CameraAlertDialog;
import com.talvirio.whiteboard.helper.view.CourseAuthDialog;
import com.talvirio.whiteboard.helper.view.CourseDialog;
import com.talvirio.whiteboard.helper.view.HintDialog;
import com.talvirio.whiteboard.helper.view.PinchImageView;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import me.nereo.multi_image_selector.bean.ImageResult;

public class LiveActivity extends AppCompatActivity implements View.OnClickListener, ChatView, Handler.Callback,
		PinchImageView.WbLoadListenter, PointView, PicMoveScaleView, CameraAlertDialog.OnItemClick, AgoraContract.View, IHomeView, CourseAuthDialog.Checked, CourseDialog.Choose {

	private AgoraContract.Presenter agoraPresenter;
	private CameraAlertDialog dialog;
	private IHomePresenter homePresenter;
	private List<ArtPicImageInfoBean> allImageInfos = new ArrayList<>();
	private String room;
	private MyZoomScroll whiteVideoFl;
	private MyZoomScroll myVideoFl;
	public boolean isUploadHistory = false;
	private long myUid = 0L;
	private int otherUid = 0;

/**
 * Returns null when the list is empty or null, or when picId is empty. Otherwise it returns a
 * one-element list holding a new line that concatenates, in order, the points of every line owned
 * by the current user. For example, lines A (mine, 3 points), B (other user, 2) and C (mine, 4)
 * give one line with 7 points.
 */
private List<ArtDrawLineBean> obtainLinesInwb(List<ArtDrawLineBean> lineBeanList, String picId){
  		List<ArtDrawLineBean> list = null;
  		if(lineBeanList == null || lineBeanList.isEmpty() || TextUtils.isEmpty(picId)){
  			return list;
  		}
  		ArtDrawLineBean insertBean;
  		list = new ArrayList<>();
  		insertBean = new ArtDrawLineBean();
  		insertBean.setId("line" + System.currentTimeMillis());
  		insertBean.setPicId(picId);
  		insertBean.setWindowId(picId);
  		insertBean.setUserId(GlobalConstants.userId);
  		List<ArtTouchPointBean> newPointList = new ArrayList<>();
  		insertBean.setArtTouchPointBeanList(newPointList);
  		list.add(insertBean);
  		for(ArtDrawLineBean line : lineBeanList) {//遍历手绘线条，只合并本人的点
  			if(!GlobalConstants.userId.equals(line.getUserId())){
  				continue;
  			}
  			newPointList.addAll(line.getArtTouchPointBeanList());
  		}
  		return list;
   }

	/**
	 * 上课加载历史页
	 */
	public void loadHistotyPage(final List<ArtPicImageInfoBean> historyImageInfoBeans){
		if(historyImageInfoBeans == null || historyImageInfoBeans.isEmpty()){
			return;
		}
		// Only the list is copied; the beans are shared, so setting the type through either list
		// changes the same objects.
		final List<ArtPicImageInfoBean> artPicImageInfoBeenSyn = new ArrayList<>();
		artPicImageInfoBeenSyn.addAll(historyImageInfoBeans);
		// Only the last page gets lines. Any line list it already had is replaced by one
		// placeholder line for the current user, filled from the local database below.
		final ArtPicImageInfoBean lastBean = artPicImageInfoBeenSyn.get(artPicImageInfoBeenSyn.size()-1);
		final List<ArtDrawLineBean> lineBeenList = new ArrayList<>();
		ArtDrawLineBean temp = new ArtDrawLineBean();
		temp.setId("line" + System.currentTimeMillis());
		temp.setPicId(lastBean.getPicId());
		temp.setWindowId(lastBean.getPicId());
		temp.setUserId(GlobalConstants.userId);
		lineBeenList.add(temp);
		lastBean.setArtDrawLineBeanList(lineBeenList);
		// Always 1 here, because lineBeenList holds exactly the placeholder line.
		final int size = lineBeenList.size();
		final AtomicInteger loadedCount = new AtomicInteger(0);
		// concatMap reads lines one after another in list order and emits the running count after
		// each read.
		Observable.fromIterable(lineBeenList).concatMap(new Function<ArtDrawLineBean, ObservableSource<Integer>>() {
			@Override
			public ObservableSource<Integer> apply(@NonNull ArtDrawLineBean artDrawLineBean) {
				// 从本地数据库读取该线条的历史点
				List<ArtTouchPointBean> touchPointBeen = HistoryCameraDB.getInstance()
						.loadTouchPointsByUserId(artDrawLineBean.getPicId(), artDrawLineBean.getUserId());
				artDrawLineBean.setArtTouchPointBeanList(touchPointBeen);
				loadedCount.incrementAndGet();
				return Observable.just(loadedCount.get());
			}
		}).onErrorResumeNext(new Function<Throwable, ObservableSource<Integer>>() {
			@Override
			public ObservableSource<Integer> apply(@NonNull Throwable e) {
				return Observable.just(-1);
			}
		}).compose(RxUtil.<Integer>netUI()).subscribe(new Consumer<Integer>() {
			@Override
			public void accept(@NonNull Integer count) {
				if(count == -1){
					sendHistoryPic(isValidSendScaleComCmd() ? newImage(artPicImageInfoBeenSyn, 1) : newImage(historyImageInfoBeans, 1));
					return;
				}
				// Intermediate counts are ignored; drawing happens only after every line has been
				// read.
				if(count != size){
					return;
				}
				sendHistoryPic(isValidSendScaleComCmd() ? newImage(artPicImageInfoBeenSyn, 1) : newImage(historyImageInfoBeans, 1));
				// Points are drawn directly only if the page already on the image board has the
				// last page's id. Otherwise they are kept in currentLineDic under that window id.
				if(imageSketchView != null && imageSketchView.getViewid()!=null && imageSketchView.getViewid().equals(lastBean.getPicId())){
					for(ArtDrawLineBean line : lineBeenList){
						if(line == null) {
							continue;
						}
						for(ArtTouchPointBean p : line.getArtTouchPointBeanList()){
							imageSketchView.setHistoryLinePoint(p);
						}
					}
				}else{
					ArtLineDicBean artLineDicBean = new ArtLineDicBean();
					artLineDicBean.setWindowId(lastBean.getPicId());
					artLineDicBean.setArtDrawLineBeanList(lineBeenList);
					currentLineDic = artLineDicBean;
				}
			}
		});
	}

	public static boolean isLockScreen = false;//屏幕锁定
	/**
	 * The field is static, so the lock state is shared by every instance. It is passed to each
	 * video container that currently exists.
	 */
	public void setIsLockScreen(boolean isLockScreen) {
		this.isLockScreen = isLockScreen;
		if(whiteVideoFl != null){
			whiteVideoFl.setScreenLocked(isLockScreen);
		}
		if(myVideoFl != null){
			myVideoFl.setScreenLocked(isLockScreen);
		}
		if(remoteVideoFl != null){
			remoteVideoFl.setScreenLocked(isLockScreen);
		}
	}

	private MyZoomScroll remoteVideoFl;
	private TextView remoteIpTv;
	private TextView remoteDeviceTv;
	private LinearLayout remoteInformationLl;//显示远端ip和设备信息

		@Override
		public void defaultWbCallback() {
			wbLoadComplete(PinchImageView.WB_STYLE.DEFAULT);
		}

		@Override
		public void defaultWbClick(PinchImageView defaultSketchView) {
			// A null argument keeps the previously stored view.
			if(defaultSketchView != null){
				this.defaultSketchView = defaultSketchView;
			}
			if(this.defaultSketchView != null){
				this.defaultSketchView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// The click is dropped whenever changed() reports true.
						if(LiveActivity.this.defaultSketchView.changed()){
							return;
						}
						// The dialog opens only when isExistMsg is set and the touch hit the
						// cross; when isExistMsg is false, a toast is shown instead.
						if(isExistMsg){
							if(LiveActivity.this.defaultSketchView.isTouchInCross() && dialog != null){
								dialog.show();
							}
						}else{
							ShowUtils.toast(R.string.msg_send_mutex_image_upload);
						}
					}
				});
			}
		}

		@Override
		public void localVideoWbCallback() {
			wbLoadComplete(PinchImageView.WB_STYLE.LOCAL);
		}

		@Override
		public void remoteVideoWbCallback() {
			wbLoadComplete(PinchImageView.WB_STYLE.REMOTE);
		}

		@Override
		public void imageWbAddCallback(String path, final int width, final String roomId, final String userId, final PinchImageView.WB_STYLE style) {
			// The style argument is not forwarded; IMAGE_ADD is always used.
			wbLoadComplete(path, width, roomId, userId, PinchImageView.WB_STYLE.IMAGE_ADD);
		}

		@Override
		public void imageWbChangeCallback(final ArtPicImageInfoBean bean, final String roomId, final String userId, final PinchImageView.WB_STYLE style) {
			wbLoadComplete(bean, roomId, userId, PinchImageView.WB_STYLE.IMAGE_CHANGE);
		}

	private PinchImageView defaultSketchView;
	private PinchImageView imageSketchView;

	@Override
	public void checked() {
		CourseDialog dialog = new CourseDialog(this);
		dialog.builder();
		dialog.setOnItemClickListener(this);
		dialog.show();
	}

	@Override
	public void choose(List<ImageResult> result) {
		if(result == null || result.isEmpty()){
			return;
		}
		List<ArtPicImageInfoBean> answers = new ArrayList<>();
		for(ImageResult r : result){
			ArtPicImageInfoBean answer = new ArtPicImageInfoBean();
			// The id is the MD5 of the OSS path, so the same remote image always gets the same
			// picId.
			answer.setPicId(AESUtils.getMD5Code(r.aliossPath));
			answer.setPath(r.path);
			answer.setPicUrl(r.aliossPath);
			answer.setRoomId(GlobalConstants.getRoomId());
			answers.add(answer);
		}
		List<ArtPicImageInfoBean> removedList = removeElementComCourse(answers);
		if(removedList==null || removedList.isEmpty()){
			return;
		}
		// Type 2 marks course pages; loadHistotyPage uses 1.
		List<ArtPicImageInfoBean> checkedImageInfo = newImage(removedList, 2);
		if(checkedImageInfo==null || checkedImageInfo.isEmpty()){
			return;
		}
		if(homePresenter != null){
			// Pages after the first are preloaded, at most three. For example, 6 pages preload
			// indices 1 to 3, 3 pages preload indices 1 and 2, and a single page preloads nothing.
			if(checkedImageInfo.size() > 4){
				// subList is a view backed by checkedImageInfo, not a separate list.
				homePresenter.downloadHistoryImage(checkedImageInfo.subList(1,4));//预先下载后面三张
			}else if(checkedImageInfo.size() > 1 && checkedImageInfo.size() <= 4){//一页时不用预先下载
				homePresenter.downloadHistoryImage(checkedImageInfo.subList(1,checkedImageInfo.size()));//预先下载其余各页
			}
		}
		// Set before changeImage so the first page is handled as an uploaded history page.
		isUploadHistory = true;
		changeImage(checkedImageInfo.get(0));
		sendHistoryPic(checkedImageInfo);
		clearImageInfos();
	}

	/**
	 * Changes the beans in place and returns the same list; null is returned unchanged.
	 */
	private List<ArtPicImageInfoBean> newImage(List<ArtPicImageInfoBean> beans, int type){
		 if(beans !=null && !beans.isEmpty()){
		 	for(ArtPicImageInfoBean b : beans){
		 		b.setType(type);
			}
		 }
		return beans;
	}

	public boolean isExistMsg = true;
	@Override
	public void updateImageInfo(ArtPicImageInfoBean imageInfoBean, String path) {
		if(allImageInfos == null){
			return;
		}
			if(allImageInfos.isEmpty()){
				return;
			}else{
				for(ArtPicImageInfoBean bean : allImageInfos){
					// Only the first bean with a matching picId is updated.
					if(imageInfoBean.getPicId().equals(bean.getPicId())){
						bean.setPath(path);
						// room must hold a decimal long; Long.parseLong throws on null or
						// non-numeric text.
						bean.setRoomId(Long.parseLong(room));
						return;
					}
				}
				return;
			}
	}

	public ArtLineDicBean currentLineDic = null;

	public void zipFiles(){
		// A zip error is turned into false, so it is logged as code 7 rather than reaching the
		// error consumer.
		LogBuryPointUtil.getInstance().zipFiles().onErrorResumeNext(new Observable<Boolean>() {
			@Override
			protected void subscribeActual(Observer<? super Boolean> observer) {
			observer.onNext(false);
			}
		}).compose(RxUtil.netUI()).subscribe(new Consumer<Boolean>() {
			@Override
			public void accept(Boolean aBoolean) {
				if(aBoolean){
					//通过网络上传日志文件
					String path = LogBuryPointUtil.getInstance().getZipLocalLogFilePath();
					//上传日志文件
					uploadLogFile(path, 2);
				}else{
					//日志压缩错误，日志上传失败！
					uploadLogFail(7);
				}
			}
		}, new Consumer<Throwable>() {
			@Override
			public void accept(final Throwable e) {
				new RxCompatException(new Consumer<RuntimeException>() {
					@Override
					public void accept(@NonNull RuntimeException e) {
						e.printStackTrace();

						//系统上传日志异常！日志上传失败!
						uploadLogFail(8);

					}
				});
			}
		});
	}

	public void zipAgoraFiles(){
		LogBuryPointUtil.getInstance().zipAgoraFiles().onErrorResumeNext(new Observable<Boolean>() {
			@Override
			protected void subscribeActual(Observer<? super Boolean> observer) {
				observer.onNext(false);
			}
		}).compose(RxUtil.netUI()).subscribe(new Consumer<Boolean>() {
			@Override
			public void accept(Boolean aBoolean) {
				if(aBoolean){
					//通过网络上传日志文件
					String path = LogBuryPointUtil.getInstance().getZipAgoraLogFilePath();
					//上传日志文件
					uploadLogFile(path, 1);
				}else{
					//日志压缩错误，日志上传失败！
					uploadLogFail(9);
				}
			}
		}, new Consumer<Throwable>() {
			@Override
			public void accept(Throwable e) {
				new RxCompatException(new Consumer<RuntimeException>() {
					@Override
					public void accept(@NonNull RuntimeException e) {
						e.printStackTrace();

						//系统上传日志异常！日志上传失败!
						uploadLogFail(10);

					}
				});

			}
		});
	}

	public void uploadLogFile(final String path, final int type){
		if(TextUtils.isEmpty(path)){
			return;
		}
		final UploadImageApiImpl uploadImageApi = new UploadImageApiImpl();
		// First asks the server for a storage target. Status 0, a master entry and a non-empty
		// storage are required; anything else logs code 1. Request errors are only printed.
		uploadImageApi.uploadselect("image").compose(RxUtil.<UploadSelectResult>netUI())
				.compose(RxUtil.<UploadSelectResult>handleResult())
				.subscribe(new Consumer<UploadSelectResult>() {
					@Override
					public void accept(UploadSelectResult uploadSelectResult) {
						if(uploadSelectResult != null && uploadSelectResult.status==0 && uploadSelectResult.master != null
							&&!TextUtils.isEmpty(uploadSelectResult.master.storage)){
							uploadLogFileToAliYun(path, uploadImageApi, uploadSelectResult, type);
						}else{
							uploadLogFail(1);
						}
					}
				}, new Consumer<Throwable>() {
					@Override
					public void accept(Throwable e) {
						e.printStackTrace();
					}
				});

	}

	private void uploadLogFileToAliYun(final String path, final UploadImageApiImpl uploadImageApi,
									   final UploadSelectResult uploadSelectResult, final int type) {
		LoggerUtil.i("file_log: log file upload start1:" + path);
		Observable.create(new ObservableOnSubscribe<String>() {
			@Override
			public void subscribe(ObservableEmitter<String> emitter) {
				// master.date is parsed as epoch milliseconds, and a non-numeric value throws into
				// onErrorResumeNext. The upload callbacks do nothing; only the returned string is
				// used.
				emitter.onNext(UploadUtils.uploadAlioss(0,
						uploadSelectResult.master.aid,
						uploadSelectResult.master.sid,
						uploadSelectResult.master.bucket,
						path,
						uploadSelectResult.master.node,
						new Date(Long.parseLong(uploadSelectResult.master.date)),
						uploadSelectResult.master.url,
						new UploadUtils.UploadImageCallBack() {
							@Override
							public void onSuccess() {
							}

							@Override
							public void onError() {
							}
						}));
			}
		}).onErrorResumeNext(new Function<Throwable, ObservableSource<String>>() {
			@Override
			public ObservableSource<String> apply(@NonNull Throwable e) {
				e.printStackTrace();
				LoggerUtil.e(e.getMessage());
				//文件上传失败！
				uploadLogFail(2);
				// The empty string then also triggers code 5, so an upload exception logs 2
				// followed by 5.
				return Observable.just("");
			}
		}).compose(RxUtil.<String>netUI()).subscribe(new Consumer<String>() {
			@Override
			public void accept(String s) {

				if (!TextUtils.isEmpty(s)) {
					LoggerUtil.i("file_log: log file upload start2");
					// Numbers are sent as strings, so a null room becomes "null". The timestamp is
					// in seconds: 12345678 ms is sent as 12345.
					uploadImageApi.saveFileInfo(room + "", otherUid + "", myUid + "", type,
							s, System.currentTimeMillis() / 1000,
							Build.VERSION.RELEASE, AppUtils.isPad(MainApplication.getInstance()) ? "Pad" : "phone",
							AppUtils.getVersionCode() + "", android.os.Build.MODEL, GlobalConstants.imei)
							.compose(RxUtil.netUI())
							.subscribe(bean -> {
								if (bean == null || bean.status != 0) {
									//文件上传失败！
									uploadLogFail(3);
								} else {
									LoggerUtil.i("file_log: log file upload success");
									// The zip is removed only after the server returns status 0;
									// on any failure it stays on disk.
									LogBuryPointUtil.getInstance().clearZipFile(path);
								}
							}, e -> new RxCompatException<RuntimeException>(e1 -> {
								uploadLogFail(4);
								e1.printStackTrace();
							}));
				} else {
					//上传文件转化失败
					uploadLogFail(5);
				}
			}
		}, new Consumer<Throwable>() {
			@Override
			public void accept(Throwable e) {
				new RxCompatException(new Consumer<RuntimeException>() {
					@Override
					public void accept(@NonNull RuntimeException e) {
						e.printStackTrace();
						uploadLogFail(6);
					}
				});
			}
		});
	}

	/**
	 * The code only tells apart which step failed, in the log line "file_log: log file upload fail
	 * N".
	 */
	private void uploadLogFail(int errorLine){
		LoggerUtil.i("file_log: log file upload fail" + errorLine);
	}

	public void writePointLog(String record){
		LogBuryPointUtil.getInstance().write(record);
	}

	private void checkDevice(){
		// The dialog appears only on models that are not recommended; tablets and phones get
		// different text, and the confirm button only closes it.
		if(!Util.isRecommendedModel()){
			String content = Util.isTabletDevice(this)? "美术宝检测到您的设备运行软件不流畅，建议联系课程顾问了解解决方案" :
					"美术宝检测到您的设备上课体验较差，建议联系课程顾问咨询相关问题";
			HintDialog dialog = new HintDialog(this);
			dialog.setTitle("温馨提示");
			dialog.setMessage(content);
			dialog.setYesOnclickListener("确定", new HintDialog.OnYesOnclickListener() {
				@Override
				public void onYesClick() {

				}
			});
			dialog.show();
		}
	}

	/**
	 * These need their native library to be loaded; calling them without it throws
	 * UnsatisfiedLinkError.
	 */
	public native void setVideoPath(String videoPath);
	public native void setIsRecordVideo(boolean isRecordVideo);
	public native void setVideoToPng();
	public native int  obtainPngCount();

	private void updateRemoteInformation(){
  		// Shown only when the presenter's show status is true and a remote uid has been set
  		// (non-zero); agoraPresenter must not be null.
  		remoteInformationLl.setVisibility(agoraPresenter.getShowStatus() && otherUid!=0? View.VISIBLE : View.GONE);
  	}

	private void updateRemoteIpAndDeviceName(String remoteIp, String deviceName){
		// An empty value leaves the previous text in place.
		if(!TextUtils.isEmpty(remoteIp)){
			remoteIpTv.setText("ip：" + remoteIp);
		}
		if(!TextUtils.isEmpty(deviceName)){
			remoteDeviceTv.setText("设备型号：" + deviceName);
		}
	}

	@Override
	public void showMessage(List<TIMMessage> msgList) {

	}

	@Override
	public Context getActivityContext() {
		return LiveActivity.this;
	}
}
