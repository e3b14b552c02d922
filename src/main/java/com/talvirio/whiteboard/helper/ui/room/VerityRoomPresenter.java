/*
 * Turns a typed room number into a paired whiteboard session. The number is checked with the
 * whiteboard server, and the device then joins or creates an IM group of that ID. It exchanges
 * hello messages with the other device to learn that device's address, name and screen size.
 * numberInputFinish opens a fresh ChatPresenter and then calls verityRoom, and incoming custom
 * messages come back through handlerTimMessage, which fills the user list, remoteIp,
 * remoteDeviceName and the shared rootScreenInfo and remoteDeviceId. After a hello is sent, a
 * four-second CountDownTimer reads the user count and reports either success or a full room to the
 * view, while the lifecycle callbacks start and stop the chat session and cancel that timer.
 */
package com.talvirio.whiteboard.helper.ui.room;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.CountDownTimer;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMValueCallBack;
import com.talvirio.whiteboard.helper.GlobalConstants;
import com.talvirio.whiteboard.helper.MainApplication;
import com.talvirio.whiteboard.helper.WebViewActivity;
import com.talvirio.whiteboard.helper.bean.newer.ArtRepHelloBean;
import com.talvirio.whiteboard.helper.bean.newer.ArtSayHelloBean;
import com.talvirio.whiteboard.helper.bean.newer.ArtScreenInfoBean;
import com.talvirio.whiteboard.helper.im.bean.CustomBean;
import com.talvirio.whiteboard.helper.im.model.CustomMessage;
import com.talvirio.whiteboard.helper.im.presenter.ChatPresenter;
import com.talvirio.whiteboard.helper.im.viewfeatures.ChatView;
import com.talvirio.whiteboard.helper.io.DataAssembleParserV0;
import com.talvirio.whiteboard.helper.net.RxCompatException;
import com.talvirio.whiteboard.helper.net.RxUtil;
import com.talvirio.whiteboard.helper.net.api.impl.InitApiImpl;
import com.talvirio.whiteboard.helper.net.api.impl.WboApiImpl;
import com.talvirio.whiteboard.helper.utils.AppUtils;
import com.talvirio.whiteboard.helper.utils.Config;
import com.talvirio.whiteboard.helper.utils.DeviceUtil;
import com.talvirio.whiteboard.helper.utils.FileUtils;
import com.talvirio.whiteboard.helper.utils.LogBuryPointUtil;
import com.talvirio.whiteboard.helper.utils.NetWorkUtil;
import com.talvirio.whiteboard.helper.utils.Preconditions;
import com.talvirio.whiteboard.helper.utils.Util;

import java.util.ArrayList;
import java.util.List;

public class VerityRoomPresenter implements VerityRoomContract.Presenter {
    private Context mContext;
    private VerityRoomContract.View mView;
    /**
     * IM session for the current room number; it is replaced on every numberInputFinish, is null
     * until the first one, and is what sendMessage and the lifecycle callbacks act on.
     */
    private ChatPresenter chatPresenter;
    /**
     * The single pending four-second wait after a hello; verityRoom cancels it before a new
     * attempt and onActivityDestroy cancels and clears it.
     */
    private CountDownTimer countDownTimer;
    /**
     * IDs counted as present in the room: initUser resets it to just GlobalConstants.userId, and
     * each distinct sender of a 2001 reply is appended.
     */
    private List<String> user = new ArrayList<>();
    /**
     * Peer address, taken from the last hello or reply that carried a non-empty value; it stays
     * null until one arrives, and empty values never overwrite it.
     */
    private String remoteIp;
    private String remoteDeviceName;

    public VerityRoomPresenter(VerityRoomContract.View mView) {
        // mView must be non-null, and the context is read from it once here and used by knowMore
        // and the IP lookups.
        Preconditions.checkNotNull(mView);
        this.mView = mView;
        mContext = this.mView.getActivityContext();
    }

    @Override
    public void start() {
    }

    @Override
    public void isExistsDEfWbImg(final int drawableResId) {
        // The file check goes through RxUtil.opDb and its result is delivered through netUI; only
        // a false result triggers the save.
        RxUtil.opDb(ignored -> FileUtils.defaultWbFileIsExist(), true).compose(RxUtil.netUI()).subscribe(isExists -> {
            if (!isExists) {//本地不存在的时候才需要保存
                // Glide decodes the drawable resource into a Bitmap under the application context,
                // and the callback writes that Bitmap out with saveBitmapToSd.
                Glide.with(MainApplication.getInstance()).asBitmap().load(drawableResId).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        FileUtils.saveBitmapToSd(resource);
                    }
                });
            }
        });
    }

    @Override
    public void isLinkWeixinShow() {
        new InitApiImpl().getIsShowBean().compose(RxUtil.netUI()).compose(RxUtil.handleResult())
                .subscribe(isShowBean -> {
                    // Only a value of exactly 1 shows the link; any other value, and any failed
                    // request reaching RxCompatException, hides it.
                    if (1 == isShowBean.isshowwx) {
                        mView.isLinkWeixinShow(true);
                    } else {
                        mView.isLinkWeixinShow(false);
                    }
                }, new RxCompatException(e -> {
                    mView.isLinkWeixinShow(false);
                    e.printStackTrace();
                }));
    }

    @Override
    public void knowMore() {
        // The channel code comes from the app meta data; when it is missing or empty, a fixed
        // default code is used instead, and that code is not among the cases below.
        String channelCode = AppUtils.getMetaData(mContext);
        if (TextUtils.isEmpty(channelCode)) {
            channelCode = "10400001";
        }
        String url;
        // Each listed channel code picks its own page and anything else takes the default; the
        // chosen URL opens in WebViewActivity with the given title.
        switch (channelCode) {
            case "10100007":
                url = "https://vip.whiteboard.example/channel/?code=8-1901&come=";
                break;
            case "10100004":
                url = "https://vip.whiteboard.example/channel/?code=8-1907&come=";
                break;
            case "10100003":
                url = "https://vip.whiteboard.example/channel/?code=8-1906&come=";
                break;
            case "10100027":
                url = "https://vip.whiteboard.example/channel/?code=8-1902&come=";
                break;
            case "10100023":
                url = "https://vip.whiteboard.example/channel/?code=8-1903&come=";
                break;
            case "10100013":
                url = "https://vip.whiteboard.example/channel/?code=8-1895&come=";
                break;
            case "10100011":
                url = "https://vip.whiteboard.example/channel/?code=8-1904&come=";
                break;
            default:
                url = "https://vip.whiteboard.example/channel/?code=8-1912&come=";
                break;
        }
        WebViewActivity.start(mContext, url, "了解更多");
    }


    @Override
    public void numberInputFinish(String numberResult) {
        // Order matters: the dialog shows first, the old session is stopped so it no longer
        // handles messages for a previous room, and a new group session is opened before
        // verification. That way hello replies can be received. mView must also be a ChatView and
        // an Activity, or these casts throw ClassCastException.
        mView.showLoadingDialog();
        //先停止之前的IM会话
        if (chatPresenter != null) {
            chatPresenter.stop();
        }
        chatPresenter = new ChatPresenter((ChatView) mView, numberResult, TIMConversationType.Group);
        chatPresenter.start();
        verityRoom((Activity) mView, numberResult);
    }


    @Override
    public void handlerTimMessage(CustomMessage mMessage, Context context) {
        // GPBType picks the handler: 1001 is a hello to answer, 2001 is a reply to our hello, and
        // 1668 leaves the group; any other type is ignored.
        switch (mMessage.customBean.GPBType) {
            case 1001://SayHello数据解析,返回数据
                try {
                    // The answer is a type 17 message with GPBType 2001, the type that the
                    // receiving side handles in the 2001 case below.
                    CustomBean mCustomBean = new CustomBean();
                    mCustomBean.type = 17;
                    mCustomBean.GPBType = 2001;
                    ArtRepHelloBean artRepHelloBean = new ArtRepHelloBean();
                    artRepHelloBean.setAddrIP(NetWorkUtil.getIPAddress(mContext));
                    artRepHelloBean.setDeviceName(DeviceUtil.getDeviceName());
                    // A count above 1 means another device's reply is already recorded, so this
                    // device answers enterable false and keeps no data from the hello. Example:
                    // user [self] gives 1 and the hello is accepted; user [self, A] gives 2 and it
                    // is refused.
                    if (getUserSize() > 1) {
                        artRepHelloBean.setEnterable(false);
                    } else {
                        ArtSayHelloBean artSayHelloBean = (ArtSayHelloBean) DataAssembleParserV0
                                .toBean(mMessage.customBean.GPBType, mMessage.customBean.data);
                        // A null parse result still leads to accepting the sender; only the stored
                        // peer address, name and screen info stay unchanged.
                        if (artSayHelloBean != null) {
                            //如果对方发来sayHello
                            ArtRepHelloBean artRepHelloBean1 = new ArtRepHelloBean();
                            artRepHelloBean1.setScreenInfo(artSayHelloBean.getArtScreenInfoBean());
                            if (!TextUtils.isEmpty(artSayHelloBean.getAddrIP())) {
                                remoteIp = artSayHelloBean.getAddrIP();
                            }
                            if (!TextUtils.isEmpty(artSayHelloBean.getDeviceName())) {
                                remoteDeviceName = artSayHelloBean.getDeviceName();
                            }
                            // The peer's screen size, wrapped in a fresh ArtRepHelloBean, becomes
                            // the app-wide rootScreenInfo, the same field that the 2001 case sets.
                            MainApplication.getInstance().rootScreenInfo = artRepHelloBean1;
                        }
                        //本设备接受连接
                        artRepHelloBean.setEnterable(true);
                        GlobalConstants.remoteDeviceId = mMessage.getSender();
                    }
                    // Accepted or refused, the reply is addressed to the sender and carries this
                    // device's IP, device name and Config screen size, with the iOS flag set to
                    // false.
                    artRepHelloBean.setRepToUser(mMessage.getSender());
                    //给对方发送消息 本端创建房间也需要通知对方,对方来了也需要通知对方,所以这里统一发给对方信息
                    ArtScreenInfoBean artScreenInfoBean = new ArtScreenInfoBean();
                    artScreenInfoBean.setWidth(Config.Screenwidth);
                    artScreenInfoBean.setHeight(Config.Screenheight);
                    artScreenInfoBean.setIOS(false);
                    artRepHelloBean.setScreenInfo(artScreenInfoBean);
                    mCustomBean.data = DataAssembleParserV0.toData(artRepHelloBean);
                    CustomMessage sendCustom = new CustomMessage(mCustomBean);
                    //给对方发送消息
                    chatPresenter.sendMessage(sendCustom.getMessage());
                } catch (Exception e) {
                    // Any exception while parsing or building the reply is logged here, and then
                    // no reply is sent.
                    LogBuryPointUtil.getInstance().write("wbdev im 发送sayhello数据，数据解析失败" + e.getMessage());
                    e.printStackTrace();
                }
                break;
            case 2001://收到sayHello consumer解析数据
                try {
                    // The payload is decoded according to its GPBType; a null result skips the
                    // peer fields but still counts the sender.
                    ArtRepHelloBean artRepHelloBean = (ArtRepHelloBean) DataAssembleParserV0
                            .toBean(mMessage.customBean.GPBType,
                                    mMessage.customBean.data);
                    if (artRepHelloBean != null) {
                        MainApplication.getInstance().rootScreenInfo = artRepHelloBean;
                        //记录对方的ip地址和设备信息
                        if (!TextUtils.isEmpty(artRepHelloBean.getAddrIP())) {
                            remoteIp = artRepHelloBean.getAddrIP();
                        }
                        if (!TextUtils.isEmpty(artRepHelloBean.getDeviceName())) {
                            remoteDeviceName = artRepHelloBean.getDeviceName();
                        }
                    }
                    // The contains check adds each sender once, so repeated replies from one
                    // device do not push the count past the limit of 2 used in onFinish.
                    if (user != null && !user.contains(mMessage.getSender())) {
                        user.add(mMessage.getSender());
                    }
                    // This is set even when the payload decoded to null; a thrown exception skips
                    // it.
                    GlobalConstants.remoteDeviceId = mMessage.getSender();
                } catch (Exception e) {
                    LogBuryPointUtil.getInstance().write("wbdev im 接收对方sayhello数据，数据解析失败" + e.getMessage());
                    e.printStackTrace();
                }
                break;
            case 1668://对方退出IM群组
                // Leaves the group named by the conversation's peer ID; the null callback means
                // the result of quitting is not observed.
                TIMGroupManager.getInstance().quitGroup(mMessage.getMessage().getConversation().getPeer(), null);
                break;
        }

    }

    @Override
    public void obtainDefaultCameraAndAudio() {
        try {
            // Opens the default camera and releases it at once, touching the device without
            // keeping it.
            Camera c = Camera.open();
            c.release();
            MediaRecorder mediaRecorder = new MediaRecorder();
            // Sets up a mono AAC recording to the file from obtainRedioPath, and starts it and
            // stops it at once.
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
            mediaRecorder.setAudioChannels(1);// 通道音频数
            mediaRecorder.setAudioSamplingRate(8000);// 采样率
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mediaRecorder.setOutputFile(FileUtils.obtainRedioPath());
            mediaRecorder.prepare();
            mediaRecorder.start();
            try {
                // MediaRecorder.stop throws a RuntimeException when no valid data was recorded;
                // the finally block still releases the recorder, and the outer catch logs the
                // exception.
                mediaRecorder.stop();
            } finally {
                mediaRecorder.release();
            }
        } catch (Exception e) {
            // Any failure of the camera or the recorder is logged and swallowed, so callers never
            // see an exception from this method.
            Util.mapPoit("app申请camera权限和voice权限出现异常" + e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public String getRemoteIp() {
        return remoteIp;
    }

    @Override
    public String getRemoteDeviceName() {
        return remoteDeviceName;
    }

    @Override
    public void onActivityCreate() {

    }

    @Override
    public void onActivityResume() {
        // Resume restarts the session for the current room number and stop halts it; both do
        // nothing before a room number has been entered.
        if (chatPresenter != null) {
            chatPresenter.start();
        }
    }

    @Override
    public void onActivityPause() {

    }

    @Override
    public void onActivityStart() {

    }

    @Override
    public void onActivityStop() {
        if (chatPresenter != null) {
            chatPresenter.stop();
        }
    }

    @Override
    public void onActivityDestroy() {
        // Cancelling keeps a pending onFinish from calling the view after the activity is gone,
        // and clearing the field lets a later verityRoom start cleanly.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * The count is never below 1, because a null or empty list counts as the local device alone.
     * Example: [] gives 1, [self] gives 1, and [self, A, B] gives 3.
     */
    private int getUserSize() {
        if (user != null) {
            if (user.size() < 1) {
                return 1;
            } else {
                return user.size();
            }
        }
        return 1;
    }

    /**
     * Rebuilds the list to hold only the local userId, so every verification and every full-room
     * reset starts counting from 1.
     */
    private void initUser() {
        if (user == null) {
            user = new ArrayList<>();
        }
        user.clear();
        user.add(GlobalConstants.userId);
    }

    //设置当前房间号的userId，又对方发起校验，通过后给对方回复
    private void verityRoom(Context context, final String numberResult) {
        // Cancels the wait from an earlier attempt so that its onFinish cannot report a result for
        // a previous room number.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        initUser();
        // numberResult must be a decimal number that fits in a long, or parseLong throws
        // NumberFormatException before any request is made.
        GlobalConstants.setRoomId(Long.parseLong(numberResult));
        new WboApiImpl().verityRoom(numberResult).compose(RxUtil.netUI()).compose(RxUtil.handleResult())
                .subscribe(verityBean -> {
                    //本地时间和服务器时间毫秒差值
                    GlobalConstants.DIFFERENCE = verityBean.curtime * 1000L - System.currentTimeMillis();
                    // Asks to join the group whose ID is the room number; onError branches on the
                    // returned code, and onSuccess sends a hello and starts the wait.
                    TIMGroupManager.getInstance().applyJoinGroup(numberResult, "", new TIMCallBack() {//发起申请
                        @Override
                        public void onError(int code, String desc) {
                            // Codes 10010 and 10015 create a ChatRoom group with the room number
                            // as both its ID and its name; right after initUser, the count
                            // reported on success is 1.
                            if (code == 10010 || code == 10015) {
                                //创建群组
                                TIMGroupManager.CreateGroupParam param = new TIMGroupManager.CreateGroupParam("ChatRoom", numberResult);
                                param.setGroupId(numberResult);
                                TIMGroupManager.getInstance().createGroup(param, new TIMValueCallBack<String>() {
                                    @Override
                                    public void onError(int i, String s) {
                                        mView.roomCreateOrValidError("房间验证失败，创建群组失败");
                                        if (chatPresenter != null) {
                                            chatPresenter.stop();
                                        }
                                        LogBuryPointUtil.getInstance().write("wbdev im 登录房间" +
                                                " 房间验证失败，创建群组失败 code = " + i + s);
                                    }

                                    @Override
                                    public void onSuccess(String s) {
                                        mView.roomCreateOrValidSuccess(numberResult, getUserSize());
                                    }
                                });
                            } else if (code == 10013 || code == 10025) {
                                // Codes 10013 and 10025 lead to the same wait as a successful
                                // join, but this hello carries this device's own IP and name.
                                countDownTimer = new CountDownTimer(4000L, 1000L) {
                                    @Override
                                    public void onTick(long millisUntilFinished) {

                                    }

                                    @Override
                                    public void onFinish() {
                                        // After four seconds, a count of at most 2 reports success
                                        // with that count; a higher count resets the list, shows
                                        // the full-room error, and stops the session and leaves
                                        // the group when a session exists.
                                        if (getUserSize() <= 2) {
                                            mView.roomCreateOrValidSuccess(numberResult, getUserSize());
                                        } else {
                                            //房间人数超过上限
                                            initUser();
                                            mView.userFullError();
                                            if (chatPresenter != null) {
                                                chatPresenter.stop();
                                                TIMGroupManager.getInstance().quitGroup(numberResult, null);
                                            }
                                        }
                                    }
                                };
                                //启动倒计时，监听IM
                                CustomBean mCustomBean = new CustomBean();
                                mCustomBean.type = 17;
                                mCustomBean.GPBType = 1001;
                                ArtSayHelloBean artSayHelloBean = new ArtSayHelloBean();
                                artSayHelloBean.setAddrIP(NetWorkUtil.getIPAddress(mContext));
                                artSayHelloBean.setDeviceName(DeviceUtil.getDeviceName());
                                ArtScreenInfoBean artScreenInfoBean = new ArtScreenInfoBean();
                                artScreenInfoBean.setWidth(Config.Screenwidth);
                                artScreenInfoBean.setHeight(Config.Screenheight);
                                artScreenInfoBean.setIOS(false);
                                artSayHelloBean.setArtScreenInfoBean(artScreenInfoBean);
                                mCustomBean.data = DataAssembleParserV0.toData(artSayHelloBean);
                                CustomMessage mCustomMessage = new CustomMessage(mCustomBean);
                                //给对方发送消息,4s内超时,知道哪些用户加入房间，当有一个用户产生回调数据，更改界面
                                chatPresenter.sendMessage(mCustomMessage.getMessage());
                                countDownTimer.start();
                            } else if (code == 10014) {
                                //房间人数超过上限
                                initUser();
                                mView.userFullError();
                                if (chatPresenter != null) {
                                    chatPresenter.stop();
                                }
                            } else {
                                // Any other code shows it in the error text, stops the session,
                                // logs the code with its description, and resets the user list.
                                mView.roomCreateOrValidError("房间验证失败，错误码：" + code);
                                if (chatPresenter != null) {
                                    chatPresenter.stop();
                                }
                                //默认加入房间失败 设置界面
                                LogBuryPointUtil.getInstance().write("wbdev im 登录房间" +
                                        " 房间验证失败code = " + code + desc);
                                initUser();
                            }
                        }

                        @Override
                        public void onSuccess() {
                            //给对方发送sayHello,等待回复
                            CustomBean mCustomBean = new CustomBean();
                            mCustomBean.type = 17;
                            mCustomBean.GPBType = 1001;
                            ArtSayHelloBean artSayHelloBean = new ArtSayHelloBean();
                            //这里没有对方的device，只创建好在customBean就可以了
                            // android没有对方信息，所以直接赋值为空发送消息
                            artSayHelloBean.setAddrIP("");
                            artSayHelloBean.setDeviceName("");
                            ArtScreenInfoBean artScreenInfoBean = new ArtScreenInfoBean();
                            artScreenInfoBean.setWidth(Config.Screenwidth);
                            artScreenInfoBean.setHeight(Config.Screenheight);
                            artScreenInfoBean.setIOS(false);
                            artSayHelloBean.setArtScreenInfoBean(artScreenInfoBean);
                            mCustomBean.data = DataAssembleParserV0.toData(artSayHelloBean);
                            CustomMessage mCustomMessage = new CustomMessage(mCustomBean);
                            //给对方发送消息,4s内超时,知道哪些用户加入房间，当有一个用户产生回调数据，更改界面
                            chatPresenter.sendMessage(mCustomMessage.getMessage());
                            // Replies that arrive within the four seconds add their senders to the
                            // list before onFinish reads it. Example: one reply gives 2 and
                            // success, while two distinct repliers give 3 and a full room.
                            countDownTimer = new CountDownTimer(4000L, 1000L) {
                                @Override
                                public void onTick(long millisUntilFinished) {

                                }

                                @Override
                                public void onFinish() {
                                    // The same limit as the earlier wait: 2 or fewer means
                                    // success, and more triggers the full-room path and leaves the
                                    // group.
                                    if (getUserSize() <= 2) {
                                        mView.roomCreateOrValidSuccess(numberResult, getUserSize());
                                    } else {
                                        //房间人数超过上限
                                        mView.userFullError();
                                        initUser();
                                        if (chatPresenter != null) {
                                            chatPresenter.stop();
                                            TIMGroupManager.getInstance().quitGroup(numberResult, null);
                                        }
                                    }
                                }
                            };
                            countDownTimer.start();
                        }
                    });
                }, new RxCompatException(e -> {
                    // A failed verification request, or an error from handleResult, goes to the
                    // view with its message and is logged; no group join is attempted.
                    mView.roomCreateOrValidError(e.getMessage());
                    LogBuryPointUtil.getInstance().write("wbdev im 登录房间 " + e.getMessage());
                    e.printStackTrace();
                }));
    }

}
