/*
 * Acts as the hub between the classroom IM group channel and the rest of the app. Incoming group
 * messages are decoded, logged and turned into a receive task chosen by their GPBType. Outgoing
 * commands are built as protocol beans, wrapped in a CustomMessage and sent to the current room.
 * The one shared instance comes from getInstance, and init must run first: it sets the room id,
 * user id and identity map, and registers this object with ImManager when ImManager is already
 * initialized. Handlers added with addReceiveMessageHandler are held weakly in a list that every
 * receive task is handed, and the send methods that transmit all go through the private
 * sendMessage.
 */
package com.talvirio.classroom.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.google.gson.Gson;
import com.welravel.base.user.UserManager;
import com.welravel.base.utils.Config;
import com.welravel.base.utils.DeviceInfoUtil;
import com.welravel.base.utils.LoggerUtil;
import com.welravel.base.utils.NetWorkUtil;
import com.talvirio.classroom.bean.ArtCommunicationV0;
import com.talvirio.classroom.bean.UserIndentityMap;
import com.talvirio.classroom.bean.im.CustomMessage;
import com.talvirio.classroom.bean.im.EimamsgEnum;
import com.talvirio.classroom.bean.newer.ArtCheckPerformanceBean;
import com.talvirio.classroom.bean.newer.ArtClassBean;
import com.talvirio.classroom.bean.newer.ArtClearLineBean;
import com.talvirio.classroom.bean.newer.ArtCommandControlBean;
import com.talvirio.classroom.bean.newer.ArtConVideoBean;
import com.talvirio.classroom.bean.newer.ArtCourseChooseBean;
import com.talvirio.classroom.bean.newer.ArtDrawLineBean;
import com.talvirio.classroom.bean.newer.ArtNotifyMessageBean;
import com.talvirio.classroom.bean.newer.ArtPicChangeBean;
import com.talvirio.classroom.bean.newer.ArtPicImageBean;
import com.talvirio.classroom.bean.newer.ArtPicScaleBean;
import com.talvirio.classroom.bean.newer.ArtPicScaleInfoBean;
import com.talvirio.classroom.bean.newer.ArtPicSelectBean;
import com.talvirio.classroom.bean.newer.ArtRecordeImageBean;
import com.talvirio.classroom.bean.newer.ArtRepAllImageBean;
import com.talvirio.classroom.bean.newer.ArtRepHelloBean;
import com.talvirio.classroom.bean.newer.ArtRepLineBean;
import com.talvirio.classroom.bean.newer.ArtRepPerformanceBean;
import com.talvirio.classroom.bean.newer.ArtRepUploadBean;
import com.talvirio.classroom.bean.newer.ArtSayHelloBean;
import com.talvirio.classroom.bean.newer.ArtScreenInfoBean;
import com.talvirio.classroom.bean.newer.ArtSyncAllstateBean;
import com.talvirio.classroom.bean.newer.ArtSyncScreenBean;
import com.talvirio.classroom.bean.newer.ArtSyncVideoBean;
import com.talvirio.classroom.bean.newer.ArtUserInfoBean;
import com.talvirio.classroom.bean.newer.ArtVideoInfoBean;
import com.talvirio.classroom.bean.newer.ArtVideoPerspectiveBean;
import com.talvirio.classroom.bean.newer.ArtVideoReadyBean;
import com.talvirio.classroom.bean.newer.ArtWindowStateInfoBean;
import com.talvirio.classroom.im.IC2CMessageListener;
import com.talvirio.classroom.im.IGroupMessageListener;
import com.talvirio.classroom.im.ImManager;
import com.talvirio.classroom.im.SignalType;
import com.talvirio.classroom.presenter.task.MessageTask;
import com.talvirio.classroom.presenter.task.receive.ReceiveClearScreenTask;
import com.talvirio.classroom.presenter.task.receive.ReceiveLineAndDrawTask;
import com.talvirio.classroom.presenter.task.receive.ReceiveScaleAndMovePictureTask;
import com.talvirio.classroom.presenter.task.receive.ReceiveSyncScreenTask;
import com.talvirio.classroom.presenter.task.receive.ReceivedCheckNetworkMessageTask;
import com.talvirio.classroom.presenter.task.receive.ReceivedCheckPerformanceMessageTask;
import com.talvirio.classroom.presenter.task.receive.ReceivedClassStartMessageTask;
import com.talvirio.classroom.presenter.task.receive.ReceivedCommandControlMessageTask;
import com.talvirio.classroom.presenter.task.receive.ReceivedControlVideoMessageTask;
import com.talvirio.classroom.presenter.task.receive.ReceivedCourseChooseMessageTask;
import com.talvirio.classroom.presenter.task.receive.ReceivedNotifyMessageTask;
import com.talvirio.classroom.presenter.task.receive.ReceivedPicImageMessageTask;
import com.talvirio.classroom.presenter.task.receive.ReceivedPictureChangeMessageTask;
import com.talvirio.classroom.presenter.task.receive.ReceivedRepHelloMessageTask;
import com.talvirio.classroom.presenter.task.receive.ReceivedRequestUploadMessageTask;
import com.talvirio.classroom.presenter.task.receive.ReceivedResponseAllImageMessageTask;
import com.talvirio.classroom.presenter.task.receive.ReceivedResponseLineMessageTask;
import com.talvirio.classroom.presenter.task.receive.ReceivedResponsePerformaceMessageTask;
import com.talvirio.classroom.presenter.task.receive.ReceivedResponseUploadMessageTask;
import com.talvirio.classroom.presenter.task.receive.ReceivedSayByeMessageTask;
import com.talvirio.classroom.presenter.task.receive.ReceivedSayHelloMessageTask;
import com.talvirio.classroom.presenter.task.receive.ReceivedSelectPictureMessageTask;
import com.talvirio.classroom.presenter.task.receive.ReceivedSyncAllStateMessageTask;
import com.talvirio.classroom.presenter.task.receive.ReceivedSyncDownloadMessageTask;
import com.talvirio.classroom.presenter.task.receive.ReceivedSyncDownloadedMessageTask;
import com.talvirio.classroom.presenter.task.receive.ReceivedSyncUploadFailedMessageTask;
import com.talvirio.classroom.presenter.task.receive.ReceivedSyncVideoInfoMessageTask;
import com.talvirio.classroom.presenter.task.receive.ReceivedSyncVideoMessageTask;
import com.talvirio.classroom.presenter.task.receive.ReceivedUploadLogMessageTask;
import com.talvirio.classroom.presenter.task.receive.ReceivedVideoConnectMessageTask;
import com.talvirio.classroom.presenter.task.receive.ReceivedVideoInfoMessageTask;
import com.talvirio.classroom.presenter.task.receive.ReceivedVideoPerspectiveMessageTask;
import com.talvirio.classroom.presenter.task.receive.ReceivedVideoReadyMessageTask;
import com.talvirio.classroom.presenter.task.receive.ReceivedVideoRecordMessageTask;
import com.talvirio.classroom.utils.LogPointManager;
import com.talvirio.taskmanager.ConcurrenceExcutor;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 课堂 IM 群消息的收发与分发
 */

public class MessageController implements IGroupMessageListener, IC2CMessageListener {

    /**
     * Identity map handed only to the join request (1001) and join reply (2001) receive tasks.
     * init replaces it with a fresh instance, so entries never carry over from one init call to
     * the next.
     */
    private UserIndentityMap mUserIndentityMap;

    /**
     * Creates the map on first access if init has not run yet. The receive switch reads the field
     * directly rather than through this getter, so a task gets whatever instance the field holds
     * at dispatch time.
     */
    public UserIndentityMap getUserIndentityMap() {
        if (mUserIndentityMap == null){
            mUserIndentityMap = new UserIndentityMap();
        }
        return mUserIndentityMap;
    }

    /**
     * Private constructor: instances only come from the holder class below.
     */
    private MessageController(){}
    public static MessageController getInstance(){
        return MessageControllerHolder.sInstance;
    }
    /**
     * Holder idiom: the JVM initializes this nested class, and so creates the instance, on the
     * first getInstance call, and class initialization runs only once even if several threads make
     * that first call together.
     */
    private static class MessageControllerHolder{
        private static final MessageController sInstance = new MessageController();
    }

    /**
     * 消息接收处理Handler集合
     */
    private List<WeakReference<ReceivedMessageHandler>> mReceivedMessageHandlers = new ArrayList<>();

    /**
     * Room and user ids captured by init. mRoomId is the target of every group send and of
     * quitRoom in destroy, and both ids are also handed to the network-check task. They stay null
     * until init runs.
     */
    private String mUserId;
    private String mRoomId;

    /**
     * Registers a handler at most once, comparing by identity against referents that are still
     * alive. The list keeps only a WeakReference, so a handler that nothing else holds strongly
     * can be collected and then silently stops being reached; callers must keep their own strong
     * reference. Cleared references are not pruned here, so entries whose get returns null stay in
     * the list.
     */
    public void addReceiveMessageHandler(ReceivedMessageHandler receivedMessageHandler) {
        for (WeakReference<ReceivedMessageHandler> weakReceiveMessageHandler : mReceivedMessageHandlers) {
            if (weakReceiveMessageHandler != null && weakReceiveMessageHandler.get() != null && weakReceiveMessageHandler.get() == receivedMessageHandler) {
                return;
            }
        }
        mReceivedMessageHandlers.add(new WeakReference(receivedMessageHandler));
    }

    /**
     * Removes the first live entry equal to the handler under equals, unlike the identity check in
     * add. Returning right after the remove matters: stepping the for-each loop again after
     * modifying the ArrayList could throw ConcurrentModificationException.
     */
    public void removeReceiveMessageHandler(ReceivedMessageHandler receivedMessageHandler) {
        for (WeakReference<ReceivedMessageHandler> weakHandler : mReceivedMessageHandlers) {
            if (weakHandler.get() != null && weakHandler.get().equals(receivedMessageHandler)) {
                mReceivedMessageHandlers.remove(weakHandler);
                return;
            }
        }
    }

    /**
     * Must run before any send or receive, because it sets the room and user ids that every later
     * message uses and starts a fresh identity map. Listeners are registered only when ImManager
     * reports it is already initialized; otherwise this call registers nothing. Calling init again
     * for another room replaces both ids and discards the old map.
     */
    public void init(String roomId, String userId) {
        if (ImManager.getInstance().isInit()) {
            ImManager.getInstance().setC2CMessageListener(this);
            ImManager.getInstance().setGroupMessageListener(this);
        }
        mRoomId = roomId;
        mUserId = userId;
        mUserIndentityMap = new UserIndentityMap();
    }

    /**
     * Leaves the room recorded by init, logs out, unregisters both listeners and then destroys
     * ImManager, in that order. The ids, the handler list and the identity map are left as they
     * are, so only a later init resets them.
     */
    public void destroy() {
        ImManager.getInstance().quitRoom(mRoomId);
        ImManager.getInstance().logout();
        ImManager.getInstance().removeC2CMessageListener(this);
        ImManager.getInstance().removeGroupMessageListener(this);
        ImManager.getInstance().destory();
    }

    /**
     * The C2C callbacks and the two send-result callbacks below are empty. Direct messages are
     * ignored here, and the outcome of a group send never reaches the send methods, which
     * therefore cannot tell success from failure.
     */
    @Override
    public void receiveC2CMessage(String senderId, CustomMessage message, SignalType signalType) {

    }

    @Override
    public void sendC2CMessageSuccess(SignalType signalType) {

    }

    @Override
    public void sendC2CMessageFailed(int errId, String errMsg, SignalType signalType) {

    }

    @Override
    public void onGroupMessageSendSuccess(String messageId, SignalType signalType) {

    }

    @Override
    public void onGroupMessageSendFailed(int errId, String msg, String messageId, SignalType signalType) {

    }

    @Override
    public void receiveGroupMessage(String senderId, CustomMessage message, SignalType signalType) {
        // A null message is dropped before any logging or dispatch.
        if (message == null) {
            return;
        }
        // When the payload arrived as Base64 text, it is decoded with NO_WRAP and replaces any raw
        // data; otherwise the existing data array is kept.
        if (!TextUtils.isEmpty(message.msgBase64)) {
            message.data = Base64.decode(message.msgBase64, Base64.NO_WRAP);
        }

        // Guarantees every task a non-null payload: a message that has neither Base64 text nor
        // data gets an empty array.
        if (message.data == null) {
            message.data = new byte[]{};
        }

        // The performance reply (2667), network check (1666) and performance check (1667) types
        // are left out of this warning; every type, these included, still reaches the LoggerUtil
        // line below.
        if (message.GPBType != 2667 && message.GPBType != 1666 && message.GPBType != 1667) {
            Log.w("cjb","接收 "+message.GPBType+" 消息");
        }
        LoggerUtil.i("getMsg", "groupId:" + senderId + "\nmessage:" + message + "\nmsgType:" + message.GPBType + " thread = " + Thread.currentThread().getName());
        // Each known GPBType maps to one receive task, which is queued on ConcurrenceExcutor
        // rather than handled inline. Every task gets the shared handler list, and a few also get
        // extra context, as noted at their cases. For example, a message with GPBType 7 becomes a
        // ReceivedPictureChangeMessageTask. The case order has no effect, since the switch matches
        // by value.
        switch (message.GPBType) {
            //2-->画线
            case 2:
                // Line drawing also gets the room id in addition to the handler list.
                MessageTask drawLine = new ReceiveLineAndDrawTask(message).setmReceivedMessageHandlers(mReceivedMessageHandlers).setmRoomId(mRoomId);
                ConcurrenceExcutor.getInstance().addTask(drawLine);
                break;
            //3-->清空画线
            case 3:
                MessageTask clearLine = new ReceiveClearScreenTask(message).setmReceivedMessageHandlers(mReceivedMessageHandlers);
                ConcurrenceExcutor.getInstance().addTask(clearLine);
                break;
            //4-->缩放和移动图片
            case 4:
                MessageTask picMove = new ReceiveScaleAndMovePictureTask(message).setmReceivedMessageHandlers(mReceivedMessageHandlers);
                ConcurrenceExcutor.getInstance().addTask(picMove);
                break;
            //15-->通知消息
            case 15:
                MessageTask notifyMessage = new ReceivedNotifyMessageTask(message).setmReceivedMessageHandlers(mReceivedMessageHandlers);
                ConcurrenceExcutor.getInstance().addTask(notifyMessage);
                break;
            //16-->课间管控指令
            case 16:
                MessageTask cmdControl = new ReceivedCommandControlMessageTask(message).setmReceivedMessageHandlers(mReceivedMessageHandlers);
                ConcurrenceExcutor.getInstance().addTask(cmdControl);
                break;
            //6资源热线图
            case 6:
                MessageTask picImage = new ReceivedPicImageMessageTask(message).setmReceivedMessageHandlers(mReceivedMessageHandlers);
                ConcurrenceExcutor.getInstance().addTask(picImage);
                break;
            //7图片切换
            case 7:
                MessageTask picChange = new ReceivedPictureChangeMessageTask(message).setmReceivedMessageHandlers(mReceivedMessageHandlers);
                ConcurrenceExcutor.getInstance().addTask(picChange);
                break;
            //8图片选择记录
            case 8:
                MessageTask picSelect = new ReceivedSelectPictureMessageTask(message).setmReceivedMessageHandlers(mReceivedMessageHandlers);
                ConcurrenceExcutor.getInstance().addTask(picSelect);
                break;
            //9视频窗口分屏模式
            case 9:
                MessageTask videoPerspective = new ReceivedVideoPerspectiveMessageTask(message).setmReceivedMessageHandlers(mReceivedMessageHandlers);
                ConcurrenceExcutor.getInstance().addTask(videoPerspective);
                break;
            //10视频音频录制
            case 10:
                MessageTask videoRecord = new ReceivedVideoRecordMessageTask(message).setmReceivedMessageHandlers(mReceivedMessageHandlers);
                ConcurrenceExcutor.getInstance().addTask(videoRecord);
                break;
            //11视频连麦准备命令
            case 11:
                MessageTask videoConnect = new ReceivedVideoConnectMessageTask(message).setmReceivedMessageHandlers(mReceivedMessageHandlers);
                ConcurrenceExcutor.getInstance().addTask(videoConnect);
                break;
            //12通知上传本地日志
            case 12:
                MessageTask uploadLog = new ReceivedUploadLogMessageTask(message).setmReceivedMessageHandlers(mReceivedMessageHandlers);
                ConcurrenceExcutor.getInstance().addTask(uploadLog);
                break;
            //13通知上课开始
            case 13:
                MessageTask classStart = new ReceivedClassStartMessageTask(message).setmReceivedMessageHandlers(mReceivedMessageHandlers);
                ConcurrenceExcutor.getInstance().addTask(classStart);
                break;
            //1001-->加入请求
            case 1001:
                // Join requests and join replies (case 2001) are the only tasks given the identity
                // map.
                MessageTask sayHello = new ReceivedSayHelloMessageTask(message).setmReceivedMessageHandlers(mReceivedMessageHandlers)
                        .setmUserIndentityMap(mUserIndentityMap);
                ConcurrenceExcutor.getInstance().addTask(sayHello);
                break;
            //1002-->离开
            case 1002:
                MessageTask sayBye = new ReceivedSayByeMessageTask(message).setmReceivedMessageHandlers(mReceivedMessageHandlers);
                ConcurrenceExcutor.getInstance().addTask(sayBye);
                break;
            //1003-->同步总霸屏命令
            case 1003:
                MessageTask syncScreen = new ReceiveSyncScreenTask(message).setmReceivedMessageHandlers(mReceivedMessageHandlers);
                ConcurrenceExcutor.getInstance().addTask(syncScreen);
                break;
            //1005-->请求上传
            case 1005:
                MessageTask reqUpload = new ReceivedRequestUploadMessageTask(message).setmReceivedMessageHandlers(mReceivedMessageHandlers);
                ConcurrenceExcutor.getInstance().addTask(reqUpload);
                break;
            //1006-->通知上传失败
            case 1006:
                MessageTask syncUplodFail = new ReceivedSyncUploadFailedMessageTask(message).setmReceivedMessageHandlers(mReceivedMessageHandlers);
                ConcurrenceExcutor.getInstance().addTask(syncUplodFail);
                break;
            //1007-->下载中
            case 1007:
                MessageTask syncDownLoad = new ReceivedSyncDownloadMessageTask(message).setmReceivedMessageHandlers(mReceivedMessageHandlers);
                ConcurrenceExcutor.getInstance().addTask(syncDownLoad);
                break;
            //1008-->图片下载完成
            case 1008:
                MessageTask syncDownLoaded = new ReceivedSyncDownloadedMessageTask(message).setmReceivedMessageHandlers(mReceivedMessageHandlers);
                ConcurrenceExcutor.getInstance().addTask(syncDownLoaded);
                break;
            //1009-->同步所有状态
            case 1009:
                MessageTask syncAllState = new ReceivedSyncAllStateMessageTask(message).setmReceivedMessageHandlers(mReceivedMessageHandlers);
                ConcurrenceExcutor.getInstance().addTask(syncAllState);
                break;
            //2001-->呼应消息
            case 2001:
                // Same identity map as the 1001 case, read from the field at dispatch time.
                MessageTask repHello = new ReceivedRepHelloMessageTask(message).setmReceivedMessageHandlers(mReceivedMessageHandlers)
                        .setmUserIndentityMap(mUserIndentityMap);
                ConcurrenceExcutor.getInstance().addTask(repHello);
                break;
            //2004-->回应是否画线
            case 2004:
                MessageTask repLine = new ReceivedResponseLineMessageTask(message).setmReceivedMessageHandlers(mReceivedMessageHandlers);
                ConcurrenceExcutor.getInstance().addTask(repLine);
                break;
            //2005-->回应是否上传
            case 2005:
                MessageTask repUpload = new ReceivedResponseUploadMessageTask(message).setmReceivedMessageHandlers(mReceivedMessageHandlers);
                ConcurrenceExcutor.getInstance().addTask(repUpload);
                break;
            //2667-->响应性能指标
            case 2667:
                MessageTask repPerformance = new ReceivedResponsePerformaceMessageTask(message).setmReceivedMessageHandlers(mReceivedMessageHandlers);
                ConcurrenceExcutor.getInstance().addTask(repPerformance);
                break;
            //2009-->回应所有图片
            case 2009:
                MessageTask repAllImage = new ReceivedResponseAllImageMessageTask(message).setmReceivedMessageHandlers(mReceivedMessageHandlers);
                ConcurrenceExcutor.getInstance().addTask(repAllImage);
                break;
            //2011-->视屏初始化和异常后的传递
            case 2011:
                MessageTask videoReady = new ReceivedVideoReadyMessageTask(message).setmReceivedMessageHandlers(mReceivedMessageHandlers);
                ConcurrenceExcutor.getInstance().addTask(videoReady);
                break;
            //1011-->同步视屏信息
            case 1011:
                MessageTask videoInfo = new ReceivedVideoInfoMessageTask(message).setmReceivedMessageHandlers(mReceivedMessageHandlers);
                ConcurrenceExcutor.getInstance().addTask(videoInfo);
                break;
            //1012-->控制视屏播放
            case 1012:
                MessageTask controlVideo = new ReceivedControlVideoMessageTask(message).setmReceivedMessageHandlers(mReceivedMessageHandlers);
                ConcurrenceExcutor.getInstance().addTask(controlVideo);
                break;
            //1013-->同步视屏的状态
            case 1013:
                MessageTask syncVideo = new ReceivedSyncVideoMessageTask(message).setmReceivedMessageHandlers(mReceivedMessageHandlers);
                ConcurrenceExcutor.getInstance().addTask(syncVideo);
                break;
            //1015-->选课指令
            case 1015:
                MessageTask courseChoose = new ReceivedCourseChooseMessageTask(message).setmReceivedMessageHandlers(mReceivedMessageHandlers);
                ConcurrenceExcutor.getInstance().addTask(courseChoose);
                break;
            //1666-->检查网络状态
            case 1666:
                // The network check is the only task given this controller itself, plus both the
                // room id and the user id, so it holds a reference back to the singleton.
                MessageTask checkNetwork = new ReceivedCheckNetworkMessageTask(message).setMessageController(this)
                        .setmReceivedMessageHandlers(mReceivedMessageHandlers)
                        .setmRoomId(mRoomId)
                        .setmUserId(mUserId);
                ConcurrenceExcutor.getInstance().addTask(checkNetwork);
                break;
            //1667-->检测性能指标
            case 1667:
                MessageTask checkPerformanceTask = new ReceivedCheckPerformanceMessageTask(message).setmReceivedMessageHandlers(mReceivedMessageHandlers);
                ConcurrenceExcutor.getInstance().addTask(checkPerformanceTask);
                break;
            //18-->同步视频窗口信息
            case 18:
                MessageTask syncVideoInfoTask = new ReceivedSyncVideoInfoMessageTask(message).setmReceivedMessageHandlers(mReceivedMessageHandlers);
                ConcurrenceExcutor.getInstance().addTask(syncVideoInfoTask);
                break;
            // Unlisted types get no task and are otherwise ignored, after the log line above.
            default:
                break;
        }
    }

    /**
     * 按指定消息 id 发送群消息，不记录
     */
    public void sendMessage(CustomMessage message, String messageId) {
        // Unlike the one-argument overload, which passes an empty id, this forwards the caller's
        // message id unchanged.
        sendMessage(message, messageId, false);
    }

    /**
     * Clears lines for the given user and window, with decisionId stored as the bean's window id.
     * The message goes out under the ArtRecAndCom type with GPBType 3, the same number that case 3
     * dispatches on receipt.
     */
    public void sendClearScreenMessage(String userId, String decisionId) {
        ArtClearLineBean bean = new ArtClearLineBean();
        bean.setUserId(userId);
        bean.setWindowId(decisionId);
        CustomMessage message = new CustomMessage(
                EimamsgEnum.EIMAMSG_ArtRecAndCom.getValue(),
                3,
                bean.toByteArray());
        sendMessage(message);
        LogPointManager.getInstance().writeRoomLog("Method:sendClearScreenMessage",
                "Protocol:CLEAR_LINE_VALUE",
                bean.toString(),
                message.toString());
    }

    /**
     * Line strokes go out as GPBType 2 under ArtRecAndCom. The log line records only the send time
     * in milliseconds, not the stroke data.
     */
    public void sendLinesInfoMessage(ArtDrawLineBean bean) {
        LoggerUtil.w("cjb","sendLinesInfoMessage: 发送画线数据："+" 发送时间： "+System.currentTimeMillis());
        CustomMessage message = new CustomMessage(EimamsgEnum.EIMAMSG_ArtRecAndCom.getValue(), 2, bean.toByteArray());
        sendMessage(message);
        LogPointManager.getInstance().writeRoomLog("Method:sendLinesInfoMessage",
                "Protocol:DRAW_LINE_VALUE",
                bean.toString(),
                message.toString());
    }

    /**
     * 发送缩放指令
     */
    public void sendZoomInfoMessage(ArtPicScaleBean bean) {
        // Same wire form as the per-picture messages of sendPictureScaleValue (ArtRecAndCom,
        // GPBType 4), but the caller supplies the finished bean, and the message is filled field
        // by field rather than through the three-argument constructor.
        LoggerUtil.d("cjb","sendZoomInfoMessage 发送缩放信息 "+new Gson().toJson(bean));
        CustomMessage message = new CustomMessage();
        message.type = EimamsgEnum.EIMAMSG_ArtRecAndCom.getValue();
        message.GPBType = 4;
        message.data = bean.toByteArray();
        sendMessage(message);
        LogPointManager.getInstance().writeRoomLog("Method:sendZoomInfoMessage",
                "Protocol:PIC_SCALE_VALUE",
                bean.toString(),
                message.toString());
    }


    /**
     * Unlike sendClearScreenMessage, this takes a ready bean and passes isRecord true with an
     * empty message id; isRecord only ends up in the room log that sendMessage writes.
     */
    public void sendClearLineValue(ArtClearLineBean bean) {
        CustomMessage message = new CustomMessage(EimamsgEnum.EIMAMSG_ArtRecAndCom.getValue(), 3, bean.toByteArray());
        sendMessage(message, "", true);
        LogPointManager.getInstance().writeRoomLog("Method:sendClearLineValue",
                "Protocol:CLEAR_LINE_VALUE",
                "msgId:"+null,"isRecord:true",
                bean.toString(),
                message.toString());
    }



    public void sendSyncScreenValue(ArtSyncScreenBean bean) {
        // sendMessage catches its own failures, so an exception caught here comes from building or
        // encoding the message or from the log write. It is recorded with the bean instead of
        // being thrown.
        try {
            // Sync-screen commands go out under ArtCommunication with GPBType 1003, which case
            // 1003 hands to ReceiveSyncScreenTask on receipt.
            CustomMessage message = new CustomMessage(EimamsgEnum.EIMAMSG_ArtCommunication.getValue(),
                    1003,
                    bean.toByteArray());
            sendMessage(message, "", true);
            LogPointManager.getInstance().writeRoomLog("Method:sendSyncScreenValue",
                    "Protocol:SYNC_SCREEN_VALUE",
                    "msgId:"+null,"isRecord:true",
                    bean.toString(),
                    message.toString());
        }catch (Exception e){
            LogPointManager.getInstance().writeRoomLog("Method:sendSyncScreenValue",
                    "Protocol:SYNC_SCREEN_VALUE",
                    bean.toString(),
                    "组装发总霸屏命令信息出错",
                    "Expection:"+e.getMessage());
        }

    }

    /**
     * 组装同步霸屏消息并记录日志
     */
    public void sendSyncScreenValueByPeer(ArtSyncScreenBean bean){
        // Encodes the bean under the ArtRecording type with GPBType 1003 and records the result in
        // the room log together with the current user id. Exceptions during encoding or logging
        // are caught and logged.
        try {
            CustomMessage message = new CustomMessage(EimamsgEnum.EIMAMSG_ArtRecording.getValue(),
                    1003,
                    bean.toByteArray());
            LogPointManager.getInstance().writeRoomLog("Method:sendSyncScreenValueByPeer",
                    "Protocol:SYNC_SCREEN_VALUE",
                    "mUserId"+mUserId,
                    bean.toString(),
                    message.toString());
        }catch (Exception e){
            LogPointManager.getInstance().writeRoomLog("Method:sendSyncScreenValueByPeer",
                    "Protocol:SYNC_SCREEN_VALUE",
                    bean.toString(),
                    "组装发总霸屏命令信息出错",
                    "Expection:"+e.getMessage());
        }


    }


    /**
     * 组装给录制者的图片消息并记录日志
     */
    public void sendArtRecordeImageBeanByPeer(ArtRecordeImageBean bean){
        // Builds an ArtRecording message with GPBType 106 from the bean and records it in the room
        // log. Unlike the sync variant above there is no try, so encoding failures propagate to
        // the caller.
        CustomMessage message = new CustomMessage(EimamsgEnum.EIMAMSG_ArtRecording.getValue(),
                106,
                bean.toByteArray());
        LogPointManager.getInstance().writeRoomLog("Method:sendArtRecordeImageBeanByPeer",
                "Protocol:RECORDE_IMAGE_VALUE",
                bean.toString(),
                message.toString());
    }

    /**
     * 回应是否画线
     */
    public void sendReplyLineValue(ArtRepLineBean bean) {
        // Only the target user id is serialized for the debug log. The reply goes out as GPBType
        // 2004, which case 2004 matches on receipt.
        LoggerUtil.e("cjb","sendReplyLineValue: "+new Gson().toJson(bean.getToUserid()));
        CustomMessage message = new CustomMessage(EimamsgEnum.EIMAMSG_ArtCommunication.getValue(),
                2004, bean.toByteArray());
        sendMessage(message);
        LogPointManager.getInstance().writeRoomLog("Method:sendReplyLineValue",
                "Protocol:REP_LINE_VALUE",
                bean.toString(),
                message.toString());
    }

    /**
     * 回应是否允许上传
     */
    public void sendReplyUploadValue(String toUserId, boolean isReply) {
        // The reply names its target through repToUser inside the payload, while the message
        // itself is sent to the whole room group.
        ArtRepUploadBean bean = new ArtRepUploadBean();
        bean.setRepToUser(toUserId);
        bean.setAllowed(isReply);
        CustomMessage message = new CustomMessage(EimamsgEnum.EIMAMSG_ArtCommunication.getValue(), 2005, bean.toByteArray());
        sendMessage(message);
        LogPointManager.getInstance().writeRoomLog("Method:sendReplyUploadValue",
                "Protocol:REP_UPLOAD_VALUE",
                bean.toString(),
                message.toString());
    }

    /**
     * 请求开始上传
     */
    public void sendRequestUploadValue() {
        // Upload request, upload failure, download start and download done (1005 to 1008) carry no
        // bean. The two-argument constructor is given only the type and the GPBType.
        CustomMessage message = new CustomMessage(EimamsgEnum.EIMAMSG_ArtCommunication.getValue(), 1005);
        sendMessage(message);
        LogPointManager.getInstance().writeRoomLog("Method:sendRequestUploadValue",
                "Protocol:REQ_UPLOAD_VALUE",
                message.toString());
    }

    /**
     * 发送上传出错的指令
     */
    public void sendUploadFailedValue() {
        // GPBType 1006, which case 1006 passes to ReceivedSyncUploadFailedMessageTask.
        CustomMessage message = new CustomMessage(EimamsgEnum.EIMAMSG_ArtCommunication.getValue(), 1006);
        sendMessage(message);
        LogPointManager.getInstance().writeRoomLog("Method:sendUploadFailedValue",
                "Protocol:SYNC_UPLOADFAIL_VALUE",
                message.toString());
    }

    /**
     * 通知开始下载图片
     */
    public void sendDownLoadPictureValue() {
        // GPBType 1007, which case 1007 passes to ReceivedSyncDownloadMessageTask.
        CustomMessage message = new CustomMessage(EimamsgEnum.EIMAMSG_ArtCommunication.getValue(), 1007);
        sendMessage(message);
        LogPointManager.getInstance().writeRoomLog("Method:sendDownLoadPictureValue",
                "Protocol:SYNC_DOWNLOAD_VALUE",
                message.toString());
    }

    /**
     * 通知图片下载完成
     */
    public void sendDownLoadPictureDoneValue() {
        // GPBType 1008, which case 1008 passes to ReceivedSyncDownloadedMessageTask.
        CustomMessage message = new CustomMessage(EimamsgEnum.EIMAMSG_ArtCommunication.getValue(), 1008);
        sendMessage(message);
        LogPointManager.getInstance().writeRoomLog("Method:sendDownLoadPictureDoneValue",
                "Protocol:SYNC_DOWNLOADED_VALUE",
                message.toString());
    }

    /**
     * 资源热线图
     */
    public void sendPictureImageValue(ArtPicImageBean bean) {
        // Sent as GPBType 6 under ArtCommunication, with isRecord true and an empty message id.
        LoggerUtil.e("cjb","sendPictureImageValue: 发送消息6： "+new Gson().toJson(bean));
        CustomMessage message = new CustomMessage(EimamsgEnum.EIMAMSG_ArtCommunication.getValue(), 6, bean.toByteArray());
        sendMessage(message,"",true);
        LogPointManager.getInstance().writeRoomLog("Method:sendPictureImageValue",
                "Protocol:PIC_IMAGE_VALUE",
                "msgId:"+null,"isRecord:true",
                bean.toString(),
                message.toString());
    }

    /**
     * 1001-->加入请求
     */
    public void sendSayHello(Context context,int userType,boolean isPortiat) {
        // The sender id comes from ClassrmUserManager, while the display name comes from
        // UserManager's current user. That user must be non-null here, because getUsername is
        // called on it directly.
        String userId = ClassrmUserManager.getInstance(null).getLocalClassrmUserId();
        CustomMessage message = new CustomMessage();
        message.type = EimamsgEnum.EIMAMSG_ArtCommunication.getValue();
        message.GPBType = 1001;
        ArtUserInfoBean userInfoBean = new ArtUserInfoBean();
        userInfoBean.setUserType(ClassrmUserManager.getUserType(userType));
        userInfoBean.setAddrIP(NetWorkUtil.getIPAddress(context));
        userInfoBean.setDeviceName(DeviceInfoUtil.getDeviceName());
        // Platform is fixed at 1 and the reconnected flag at false for every hello sent from here.
        userInfoBean.setPlatform(1);
        userInfoBean.setUserName(UserManager.getInstance().getCurrentUser().getUsername());
        userInfoBean.setUserId(userId);
        ArtSayHelloBean helloBean = new ArtSayHelloBean();
        helloBean.setReconneted(false);
        ArtScreenInfoBean screenInfoBean = new ArtScreenInfoBean();
        // Width is always the shorter and height the longer screen side, whatever the current
        // rotation, and orientation travels separately as isPortrait. With Config at 1920 by 1080,
        // width becomes 1080 and height 1920 in both portrait and landscape.
        screenInfoBean.setWidth(Math.min(Config.Screenwidth,Config.Screenheight));
        screenInfoBean.setHeight(Math.max(Config.Screenwidth,Config.Screenheight));
        screenInfoBean.setmIsPortrait(isPortiat);
        helloBean.setArtScreenInfoBean(screenInfoBean);
        helloBean.setUserInfo(userInfoBean);
        message.data = helloBean.toByteArray();
        LoggerUtil.e("lin_hao", "sendSayHello isPortrait="+isPortiat+" width="+screenInfoBean.getWidth()
                +" height="+screenInfoBean.getHeight());

        sendMessage(message);
        LogPointManager.getInstance().writeRoomLog("Method:sendSayHello",
                "Protocol:SAY_HELLO_VALUE",
                userInfoBean.toString(),
                helloBean.toString(),
                screenInfoBean.toString(),
                message.toString());

    }

    /**
     * 呼应消息
     */
    public void sendRepHello(String ip,int userType,String userName,String repToUser,boolean isPortrait) {
        // Builds the 2001 reply to a join request with the same user and screen fields as
        // sendSayHello. Here the IP and user name come from the caller, and repToUser names the
        // user being answered.
        String userId = ClassrmUserManager.getInstance(null).getLocalClassrmUserId();
        CustomMessage message = new CustomMessage();
        message.type = EimamsgEnum.EIMAMSG_ArtCommunication.getValue();
        message.GPBType = 2001;
        ArtRepHelloBean repHelloBean = new ArtRepHelloBean();
        ArtUserInfoBean userInfoBean = new ArtUserInfoBean();
        userInfoBean.setUserType(ClassrmUserManager.getUserType(userType));
        userInfoBean.setAddrIP(ip);
        userInfoBean.setDeviceName(DeviceInfoUtil.getDeviceName());
        userInfoBean.setUserName(userName);
        userInfoBean.setUserId(userId);
        userInfoBean.setPlatform(1);

        repHelloBean.setRepToUser(repToUser);
        ArtScreenInfoBean screenInfoBean = new ArtScreenInfoBean();
        // Short side as width and long side as height, as in sendSayHello.
        screenInfoBean.setWidth(Math.min(Config.Screenwidth,Config.Screenheight));
        screenInfoBean.setHeight(Math.max(Config.Screenwidth,Config.Screenheight));
        screenInfoBean.setmIsPortrait(isPortrait);
        repHelloBean.setScreenInfo(screenInfoBean);
        repHelloBean.setUserInfo(userInfoBean);
        LoggerUtil.e("cjb","sendRepHello: "+new Gson().toJson(repHelloBean));
        message.data = repHelloBean.toByteArray();
        sendMessage(message);
        LogPointManager.getInstance().writeRoomLog("Method:sendRepHello",
                "Protocol:REP_HELLO_VALUE",
                repHelloBean.toString(),
                userInfoBean.toString(),
                screenInfoBean.toString(),
                message.toString());
    }

    /**
     * 1002-->离开消息
     */
    public void sendSayBye() {
        // Leaving uses the fixed message id "999" instead of the empty id the other sends use,
        // with isRecord false.
        CustomMessage message = new CustomMessage(EimamsgEnum.EIMAMSG_ArtCommunication.getValue(),
                1002);
        sendMessage(message, "999", false);
        LogPointManager.getInstance().writeRoomLog("Method:sendSayBye",
                "Protocol:SAY_BYE_VALUE",
                "msgId:999",
                "isRecord:false",
                message.toString());
    }

    /**
     * 1009-->同步所有状态
     */
    public void sendSyncAllStateValue(boolean rejoin) {
        // Carries only the rejoin flag and a toUser field set to an empty string.
        CustomMessage message = new CustomMessage(EimamsgEnum.EIMAMSG_ArtCommunication.getValue(), 1009);
        ArtSyncAllstateBean allstateBean = new ArtSyncAllstateBean();
        allstateBean.setRejoin(rejoin);
        allstateBean.setToUser("");
        message.data = allstateBean.toByteArray();
        sendMessage(message);
        LogPointManager.getInstance().writeRoomLog("Method:sendSyncAllStateValue",
                "Protocol:SYNC_ALLSTATE_VALUE",
                allstateBean.toString(),
                message.toString());

    }

    /**
     * 13通知上课的指令
     *
     * @param time 上课开始时间
     */
    public void sendClassStartValue(long time) {
        // Status is fixed at 1 and the start time is passed through unchanged.
        CustomMessage message = new CustomMessage(EimamsgEnum.EIMAMSG_ArtCommunication.getValue(), 13);
        ArtClassBean bean = new ArtClassBean();
        bean.setStatus(1);
        bean.setStartTime(time);
        message.data = bean.toByteArray();
        sendMessage(message);
        LoggerUtil.e("cjb","sendClassStartValue: 发送上课时间： "+new Gson().toJson(bean)+" time = "+time);
        LogPointManager.getInstance().writeRoomLog("Method:sendSyncAllStateValue",
                "Protocol:SYNC_ALLSTATE_VALUE",
                bean.toString(),
                message.toString());
    }

    /**
     * 2009-->回应所有图片
     */
    public void sendReplyAllImageValue(ArtRepAllImageBean bean) {
        LoggerUtil.e("cjb","sendReplyAllImageValue: "+new Gson().toJson(bean));
        // GPBType 2009, which case 2009 hands to ReceivedResponseAllImageMessageTask.
        CustomMessage message = new CustomMessage(EimamsgEnum.EIMAMSG_ArtCommunication.getValue(), 2009, bean.toByteArray());
        sendMessage(message);
        LogPointManager.getInstance().writeRoomLog("Method:sendReplyAllImageValue",
                "Protocol:REP_ALLIMAGE_VALUE",
                bean.toString(),
                message.toString());
    }

    /**
     * 7图片切换
     */
    public void sendPictureChangeValue(ArtPicChangeBean bean) {
        // GPBType 7 under ArtCommunication, the same number the receive switch maps to
        // ReceivedPictureChangeMessageTask.
        CustomMessage message = new CustomMessage(EimamsgEnum.EIMAMSG_ArtCommunication.getValue(), 7, bean.toByteArray());
        sendMessage(message);
        LogPointManager.getInstance().writeRoomLog("Method:sendPictureChangeValue",
                "Protocol:PIC_CHANGE_VALUE",
                bean.toString(),
                message.toString());
    }

    /**
     * 缩放图片 传一个指定类型的map数据集
     */
    public void sendPictureScaleValue(Map<String, List<ArtPicScaleInfoBean>> map) {

        // Sends one GPBType 4 message per picture id in the map, skipping null or empty lists, and
        // empties each list once it has been sent. For a map with p1 holding steps a and b and p2
        // holding none, one message goes out for p1 with both steps, p1's list is left empty, and
        // p2 sends nothing. A null map sends nothing.
        if (map != null) {
            for (Map.Entry<String, List<ArtPicScaleInfoBean>> entry : map.entrySet()) {
                if (entry.getValue() != null && entry.getValue().size() > 0) {
                    ArtPicScaleBean bean = new ArtPicScaleBean();
                    // Every message is stamped with the local classroom user id from
                    // ClassrmUserManager, not with the user id set by init.
                    bean.setUserId(ClassrmUserManager.getInstance(null).getLocalClassrmUserId());
                    bean.setPicId(entry.getKey());
                    bean.setArtPicScaleInfoBeanList(entry.getValue());
                    CustomMessage message = new CustomMessage();
                    message.type = EimamsgEnum.EIMAMSG_ArtRecAndCom.getValue();
                    message.GPBType = 4;
                    message.data = bean.toByteArray();

                    sendMessage(message, "", false);
                    // The payload was already encoded into message.data above, so clearing the
                    // list now does not change what was sent.
                    entry.getValue().clear(); //发送后清空这个集合，下次再用
                    LogPointManager.getInstance().writeRoomLog("Method:sendPictureScaleValue",
                            "Protocol:PIC_SCALE_VALUE",
                            bean.toString(),
                            message.toString());
                }
            }
        }

    }

    /**
     * 8图片选择记录
     */
    public void sendPictureSelectHistoryValue(ArtPicSelectBean bean) {
        // GPBType 8 under ArtCommunication, which case 8 hands to
        // ReceivedSelectPictureMessageTask.
        CustomMessage message = new CustomMessage(EimamsgEnum.EIMAMSG_ArtCommunication.getValue(), 8, bean.toByteArray());
        sendMessage(message);
        LogPointManager.getInstance().writeRoomLog("Method:sendPictureSelectHistoryValue",
                "Protocol:PIC_SELECTE_VALUE",
                bean.toString(),
                message.toString());
    }

    /**
     * 9视频窗口分屏模式
     */
    public void sendVideoPerspectiveValue(ArtVideoPerspectiveBean bean) {
        // GPBType 9 under ArtCommunication, which case 9 hands to
        // ReceivedVideoPerspectiveMessageTask.
        CustomMessage message = new CustomMessage(EimamsgEnum.EIMAMSG_ArtCommunication.getValue(), 9, bean.toByteArray());
        sendMessage(message);
        LogPointManager.getInstance().writeRoomLog("Method:sendVideoPerspectiveValue",
                "Protocol:VIDEO_PERSPECTIVE_VALUE",
                bean.toString(),
                message.toString());
    }

    /**
     * 发送检测性能指令
     */
    public void sendCheckOthersPerformanceValue(boolean isSend) {
        // isSend becomes the bean's open flag, sent as GPBType 1667, which case 1667 hands to
        // ReceivedCheckPerformanceMessageTask.
        ArtCheckPerformanceBean bean = new ArtCheckPerformanceBean();
        bean.setOpen(isSend);
        CustomMessage message = new CustomMessage(EimamsgEnum.EIMAMSG_ArtCommunication.getValue(), 1667, bean.toByteArray());
        sendMessage(message);
        LogPointManager.getInstance().writeRoomLog("Method:sendCheckOthersPerformanceValue",
                "Protocol:CHEKCK_PERFORMANCE_VALUE",
                bean.toString(),
                message.toString());
    }

    /**
     * 响应性能指标
     */
    public void sendReplyPerformanceValue(String cpuRate,String netQuality,String ls,String videoStatus,int videoId) {
        // Performance figures travel as strings, and ls is stored as ioBytes. GPBType 2667 is left
        // out of the debug logs on both the send and the receive side.
        ArtRepPerformanceBean bean = new ArtRepPerformanceBean();
        bean.setCpu(cpuRate);
        bean.setNetQuality(netQuality);
        bean.setIoBytes(ls);
        bean.setVideoId(videoId);
        bean.setVideoStatus(videoStatus);
        CustomMessage message = new CustomMessage(EimamsgEnum.EIMAMSG_ArtCommunication.getValue(), 2667, bean.toByteArray());
        sendMessage(message);
        LogPointManager.getInstance().writeRoomLog("Method:sendReplyPerformanceValue",
                "Protocol:REP_PERFORMANCE_VALUE",
                bean.toString(),
                message.toString());
    }

    /**
     * 视屏初始化和异常后的传递
     */
    public void sendVideoReadyValue(int remoteUid) {
        ArtVideoReadyBean bean = new ArtVideoReadyBean();
        // The remote uid is sent as text in the repToUser field. This method always reports the
        // video as ready to play, with the error text "no error".
        bean.setRepToUser(String.valueOf(remoteUid));
        bean.setReadyToPlay(true);
        bean.setError("no error");
        CustomMessage message = new CustomMessage(EimamsgEnum.EIMAMSG_ArtCommunication.getValue(), 2011, bean.toByteArray());
        sendMessage(message);
        LogPointManager.getInstance().writeRoomLog("Method:sendVideoReadyValue",
                "Protocol:VIDEO_READY_VALUE",
                bean.toString(),
                message.toString());
    }

    /**
     * 同步视屏信息
     */
    public void sendVideoInfoValue(String msg) {
        // The text argument is stored as the bean's video URL. It goes out as GPBType 1011 under
        // ArtRecAndCom with isRecord true.
        ArtVideoInfoBean bean = new ArtVideoInfoBean();
        bean.setVideoUrl(msg);
        CustomMessage message = new CustomMessage(EimamsgEnum.EIMAMSG_ArtRecAndCom.getValue(), 1011, bean.toByteArray());
        sendMessage(message, "", true);
        LogPointManager.getInstance().writeRoomLog("Method:sendVideoInfoValue",
                "Protocol:VIDEO_INFO_VALUE",
                "msgId:"+null,"isRecord:true",
                bean.toString(),
                message.toString());
    }

    /**
     * 控制视屏传递指令
     */
    public void sendControlVideoValue(ArtCommunicationV0.ArtProtocolVideoStatus videoStatus) {
        ArtConVideoBean bean = new ArtConVideoBean();
        bean.setType(videoStatus);
        // The timestamp is the sender's wall clock in milliseconds at the moment the bean is
        // built.
        bean.setTimeStamp(System.currentTimeMillis());
        CustomMessage message = new CustomMessage(EimamsgEnum.EIMAMSG_ArtRecAndCom.getValue(), 1012, bean.toByteArray());
        sendMessage(message, "", true);
        LogPointManager.getInstance().writeRoomLog("Method:sendControlVideoValue",
                "Protocol:CON_VIDEO_VALUE",
                "msgId:"+null,"isRecord:true",
                bean.toString(),
                message.toString());
    }

    /**
     * 同步视屏状态指令
     */
    public void sendSycnVideoValue(boolean needIntercept, double time, ArtCommunicationV0.ArtProtocolVideoStatus videoStatus) {
        ArtSyncVideoBean bean = new ArtSyncVideoBean();
        // needIntercept is sent as the manual flag and time as the seek position, together with
        // the status and the current wall-clock milliseconds.
        bean.setManual(needIntercept);
        bean.setTimeStamp(System.currentTimeMillis());
        bean.setSeekToTime(time);
        bean.setStatus(videoStatus);
        CustomMessage message = new CustomMessage(EimamsgEnum.EIMAMSG_ArtRecAndCom.getValue(), 1013, bean.toByteArray());
        sendMessage(message, "", true);
        LogPointManager.getInstance().writeRoomLog("Method:sendSycnVideoValue",
                "Protocol:SYNC_VIDEO_VALUE",
                "msgId:"+null,"isRecord:true",
                bean.toString(),
                message.toString());
    }

    /**
     * 发送通知指令
     */
    public void sendNotifyMessageValue(String message) {
        ArtNotifyMessageBean bean = new ArtNotifyMessageBean();
        bean.setNotice(message);
        // The parameter is already named message, so the CustomMessage is named message1.
        CustomMessage message1 = new CustomMessage(EimamsgEnum.EIMAMSG_ArtCommunication.getValue(), 15, bean.toByteArray());
        sendMessage(message1);
        LogPointManager.getInstance().writeRoomLog("Method:sendNotifyMessageValue",
                "Protocol:NOTIFY_MESSAGE_VALUE",
                bean.toString(),
                message1.toString());
    }

    /**
     * 课间管控指令发起
     */
    public void sendCmdControlValue(String toUserId, int ctrlModel, int ctrlValue) {
        LoggerUtil.w("cjb","发送控制指令 sendCmdControlValue: cmdType = "+ctrlModel+" toUser = "+toUserId);
        ArtCommandControlBean bean = new ArtCommandControlBean();
        // ctrlValue is sent as cmdBehavior and ctrlModel as cmdType, addressed to toUserId inside
        // the payload, as GPBType 16 under ArtRecAndCom with isRecord true.
        bean.setCmdBehavior(ctrlValue);
        bean.setToUser(toUserId);
        bean.setCmdType(ctrlModel);
        CustomMessage message = new CustomMessage(EimamsgEnum.EIMAMSG_ArtRecAndCom.getValue(), 16, bean.toByteArray());
        sendMessage(message, "", true);
        LogPointManager.getInstance().writeRoomLog("Method:sendCmdControlValue",
                "Protocol:CMD_CONTROL_VALUE",
                "msgId:"+null,"isRecord:true",
                bean.toString(),
                message.toString());
    }


    /**
     * 18-->同步视频窗口信息
     */
    public void sendSycnVideoInfoValue(ArtWindowStateInfoBean videoInfoBean) {
        LoggerUtil.d("cjb", "sendSycnVideoInfoValue: 发送同步视频窗口信息: " + new Gson().toJson(videoInfoBean));
        // Window state goes out as GPBType 18, which case 18 passes to
        // ReceivedSyncVideoInfoMessageTask.
        CustomMessage videoInfo = new CustomMessage(EimamsgEnum.EIMAMSG_ArtCommunication.getValue(),
                18,
                videoInfoBean.toByteArray());
        sendMessage(videoInfo);
        LogPointManager.getInstance().writeRoomLog("Method:sendSycnVideoInfoValue",
                "Protocol:SYNC_VIDOEOINFO_VALUE",
                videoInfoBean.toString(),
                videoInfo.toString());
    }

    /**
     * 1015-->选课指令
     */
    public void sendCourseChooseValue(boolean result, int num) {
        // The number and result of the choice go out as GPBType 1015.
        ArtCourseChooseBean bean = new ArtCourseChooseBean();
        bean.setChooseNum(num);
        bean.setChooseResult(result);
        CustomMessage message = new CustomMessage(EimamsgEnum.EIMAMSG_ArtCommunication.getValue(), 1015, bean.toByteArray());
        sendMessage(message);
        LogPointManager.getInstance().writeRoomLog("Method:sendCourseChooseValue",
                "Protocol:COURSE_CHOOSE_VALUE",
                bean.toString(),
                message.toString());
    }

    /**
     * Default send path: empty message id and isRecord false.
     */
    public void sendMessage(CustomMessage message) {
        sendMessage(message, "", false);
    }

    /**
     * Every group message targets the mRoomId set by init, so a send before init passes a null
     * room id to ImManager. A null message is logged and not sent. Any exception from ImManager or
     * from logging is caught, printed and logged, so callers never see a failure. isRecord is not
     * passed to ImManager; it appears only in the room log.
     */
    private void sendMessage(CustomMessage message, String messageId, boolean isRecord) {
        try {
            if (message != null) {
                ImManager.getInstance().sendGroupMessage(mRoomId, message, messageId);
                //性能相关的协议不打印
                if (message.GPBType != 2667 && message.GPBType != 2666) {
                    Log.d("cjb", "发送 " + message.GPBType + " 协议");
                }
                LogPointManager.getInstance().writeRoomLog("Method:sendMessage",
                        "Protocol:in the bean",
                        "mUserId:"+mUserId,
                        "mRoomId:"+mRoomId,
                        "msgId:"+messageId,
                        "isRecord:"+isRecord+"发送了协议号："+String.valueOf(message.GPBType));
            }else {
                LogPointManager.getInstance().writeRoomLog("Method:sendMessage",
                        "Protocol:in the bean",
                        "mUserId:"+mUserId,
                        "mRoomId:"+mRoomId,
                        "msgId:"+messageId,
                        "isRecord:"+isRecord,
                        "Split message error,Please check it"+"协议体为空，协议号未知");
            }
        }catch (Exception e){
            // The stack trace is printed first, then the message or a placeholder is recorded in
            // the room log along with the exception text.
            LoggerUtil.printStackTrace(e);
            LogPointManager.getInstance().writeRoomLog("Method:sendMessage",
                    "Protocol:in the bean",
                    "mUserId:"+mUserId,
                    "mRoomId:"+mRoomId,
                    "msgId:"+messageId,
                    "isRecord:"+isRecord,
                    message != null ? message.toString() : "协议体为空，协议号未知",
                    "Exception:"+e.getMessage());
        }
    }

    public void sendMessageByPeer(CustomMessage message) {

    }

}
