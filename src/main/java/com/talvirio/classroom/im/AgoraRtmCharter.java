/*
 * Connects the classroom chat layer to the Agora RTM SDK. A lazily created singleton holds one
 * RtmClient and at most one RtmChannel, and registers itself as both client and channel listener,
 * so SDK events come back into this object. init must run first to create the client; then login,
 * then joinRoom(roomId), which creates or replaces the channel before joining it. Outgoing
 * messages are checked and handed to splitMessage, and the realSend overrides perform the SDK
 * sends. Incoming text is parsed, the user's own echoes are dropped, and the rest is passed to the
 * base-class receive methods tagged SignalType.TYPE_AGORA; connection state changes keep isLogin
 * current.
 */
package com.talvirio.classroom.im;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.welravel.base.utils.LoggerUtil;
import com.talvirio.classroom.ClassroomApp;
import com.talvirio.classroom.bean.im.CustomMessage;
import com.talvirio.classroom.utils.LogPointManager;

import io.agora.rtm.ErrorInfo;
import io.agora.rtm.ResultCallback;
import io.agora.rtm.RtmChannel;
import io.agora.rtm.RtmChannelAttribute;
import io.agora.rtm.RtmChannelListener;
import io.agora.rtm.RtmChannelMember;
import io.agora.rtm.RtmClient;
import io.agora.rtm.RtmClientListener;
import io.agora.rtm.RtmMessage;

import java.util.List;

/**
 * 声网 IM 管理类
 */
public class AgoraRtmCharter extends BaseChater implements IChater, RtmClientListener, RtmChannelListener {

    /**
     * Volatile so that a thread reading it outside the lock in getInstance sees a fully
     * constructed object. release sets it back to null, so the next getInstance builds a fresh
     * instance.
     */
    private static volatile AgoraRtmCharter mInstance;
    /**
     * Stays null until init succeeds; login, logout and sends check it and return early while it
     * is null.
     */
    private RtmClient mRtmClient; //rtm客户端
    /**
     * At most one channel is held at a time: joinRoom(roomId) creates or replaces it, and quitRoom
     * releases it and sets it back to null.
     */
    private RtmChannel mRtmChannel; //rtm频道 对应rtm群组
    /**
     * Own user id from the first init parameter. Incoming messages whose sender equals it are
     * dropped, and while it is empty every incoming message is dropped.
     */
    private String mUserId;
    /**
     * Only a connection state of 3 sets this true; a successful login callback does not change it.
     */
    private boolean isLogin;

    /**
     * 获取单例
     */
    public static AgoraRtmCharter getInstance() {
        // The unlocked first check avoids taking the lock once the instance exists; the second
        // check inside the lock stops two racing threads from each constructing one.
        if (mInstance == null) {
            synchronized (AgoraRtmCharter.class) {
                if (mInstance == null) {
                    mInstance = new AgoraRtmCharter();
                }
            }
        }
        return mInstance;
    }

    private AgoraRtmCharter() {
    }

    @Override
    public void init(Context context, String... params) {
        //获取传入的用户id
        if (params != null && params.length > 0) {
            // Only the first parameter is read. With no parameters, mUserId keeps whatever value
            // it already had.
            mUserId = params[0];
        }

        // SDK creation errors are caught and only logged. If createInstance throws, mRtmClient
        // keeps its previous value (null on a first call), so later calls bail out at their null
        // checks.
        try {
            /**
             * 传入参数
             * context context
             * app_id 声网的 App ID
             * RtmClientListener 用于接收相关事件回调的对象
             */
            mRtmClient = RtmClient.createInstance(context, "YOUR_AGORA_APP_ID", this);
            //setLogFilter表示SDK输出日志的过滤等级。这里选择15，包括info、warning和error的日志。
            mRtmClient.setLogFilter(15);
            // Logged only after both createInstance and setLogFilter have returned without
            // throwing.
            LogPointManager.getInstance().writeRoomLog("AgoraRtmCharter -----> init success.");

        } catch (Exception e) {
            LogPointManager.getInstance().writeRoomLog("AgoraRtmCharter -----> init error: " + e.getMessage());
            e.printStackTrace();
            ClassroomApp.logger.error("AgoraRtmCharter -----> init error: ", e);
        }
    }

    /**
     * 用于获取频道内用户的数量的方法。
     *
     * @param userCount 频道内用户的数量。
     */
    @Override
    public void onMemberCountUpdated(int userCount) {
        LogPointManager.getInstance().writeRoomLog("AgoraRtmCharter -----> onMemberCountUpdated userCount = " + userCount);
    }

    @Override
    public void onAttributesUpdated(List<RtmChannelAttribute> attributeList) {
    }

    //接收到对方的群组消息
    @Override
    public void onMessageReceived(RtmMessage rtmMessage, RtmChannelMember rtmChannelMember) {
        // Both the message and the member must be present; otherwise the event is only logged.
        if (rtmMessage != null && rtmChannelMember != null) {
            LogPointManager.getInstance().writeRoomLog("AgoraRtmCharter -----> onMessageReceived： rtmChannelMember.getUserId() = " + rtmChannelMember.getUserId() + "    mUserId = " + mUserId);
            //messageRtm是String，需要转换为CustomMessage
            LogPointManager.getInstance().writeRoomLog("AgoraRtmCharter -----> onMessageReceived： rtmMessage.getText() = " + rtmMessage.getText());
            LogPointManager.getInstance().writeRoomLog("接收到" + rtmMessage.getText());
            LoggerUtil.i("接收到：" + rtmMessage.getText());
            // A missing sender id, or an own id that init never set, makes self-detection
            // impossible, so the message is discarded.
            if (TextUtils.isEmpty(rtmChannelMember.getUserId()) || TextUtils.isEmpty(mUserId)) {
                return;
            }
            //这里处理自己发送过来的消息，直接return
            if (rtmChannelMember.getUserId().equals(mUserId)) {
                return;
            }

            // The text is parsed into a CustomMessage, and the sender is then overwritten with the
            // SDK member id, so the delivered sender never comes from the text itself.
            CustomMessage customMessage = convertMsgToCustomMessage(rtmMessage.getText());
            customMessage.setSender(rtmChannelMember.getUserId());
            // getCompleteMessage can return null; the message reaches receiveGroupMessage only
            // when it returns a non-null result.
            CustomMessage completeMessage = getCompleteMessage(customMessage);
            if (completeMessage != null) {
                receiveGroupMessage(rtmChannelMember.getUserId(), completeMessage, SignalType.TYPE_AGORA);
            }
        } else {
            LogPointManager.getInstance().writeRoomLog("AgoraRtmCharter -----> onMessageReceived： rtmChannelMember.getUserId() = rtmMessage 为空 或者 rtmChannelMember为空");
        }
    }

    @Override
    public void onMemberJoined(RtmChannelMember rtmChannelMember) {
        LogPointManager.getInstance().writeRoomLog("AgoraRtmCharter -----> onMemberJoined： rtmChannelMember.getUserId() = " + rtmChannelMember.getUserId() + "    rtmChannelMember.getChannelId = " + rtmChannelMember.getChannelId());
    }

    @Override
    public void onMemberLeft(RtmChannelMember rtmChannelMember) {
        LogPointManager.getInstance().writeRoomLog("AgoraRtmCharter -----> onMemberLeft： rtmChannelMember.getUserId() = " + rtmChannelMember.getUserId() + "    rtmChannelMember.getChannelId = " + rtmChannelMember.getChannelId());
    }

    @Override
    public void onConnectionStateChanged(int state, int reason) {
        // Maps SDK connection states onto isLogin; only state 3 counts as logged in, and every
        // other state, known or not, clears it.
        switch (state) {
            case 1://禁用状态，代表连接断开。
                isLogin = false;
                break;
            case 2://正在连接
                isLogin = false;
                break;
            case 3://已经连接
                isLogin = true;
                // Fires on every transition into state 3, including the first connection after
                // login, not only after a drop.
                onReconnected(SignalType.TYPE_AGORA);
                break;
            case 4://重新连接
                isLogin = false;
                // A reconnect attempt is reported to listeners as a disconnect with code 4.
                onDisconnected(4, "正在重连", SignalType.TYPE_AGORA);
                break;
            case 5://终止状态，代表连接终止
                isLogin = false;
                // On the terminal state the client is logged out first, then the reason decides
                // the report: reason 8 (signed in elsewhere) gives onForceOffline, and any other
                // reason gives a disconnect with code 5.
                logout();
                //8：账号在别处登录
                if (reason == 8) {
                    onForceOffline(SignalType.TYPE_AGORA);
                } else {
                    onDisconnected(5, "网络问题", SignalType.TYPE_AGORA);
                }
                break;
            default:
                isLogin = false;
                break;
        }
        // Logged after handling, so it records the state even when no listener is notified.
        LogPointManager.getInstance().writeRoomLog("AgoraRtmCharter -----> onConnectionStateChanged： state = " + state + "    reason = " + reason);
    }

    //收到单聊消息，消息来自 peerId
    @Override
    public void onMessageReceived(RtmMessage rtmMessage, String peerId) {
        // Same self-filter as the group path: an empty peer id, an unset own id, or a message from
        // oneself is dropped before parsing.
        if (TextUtils.isEmpty(peerId) || TextUtils.isEmpty(mUserId)) {
            return;
        }
        if (peerId.equals(mUserId)) {
            return;
        }
        CustomMessage customMessage = convertMsgToCustomMessage(rtmMessage.getText());
        customMessage.setSender(peerId);
        CustomMessage completeMessage = getCompleteMessage(customMessage);
        if (completeMessage != null) {
            receiveC2CMessage(peerId, completeMessage, SignalType.TYPE_AGORA);
        }
        // Reached only for messages that passed the filters; dropped ones are not logged.
        LogPointManager.getInstance().writeRoomLog("AgoraRtmCharter -----> onMessageReceived： rtmMessage = " + rtmMessage.getText() + "    id = " + peerId);
    }

    @Override
    public void onTokenExpired() {
        LogPointManager.getInstance().writeRoomLog("AgoraRtmCharter -----> onTokenExpired");
    }

    @Override
    public void login(final String userId, String imgSIgn) {
        // The sign is masked in the log; only whether one was given is recorded. It is not passed
        // to the SDK, which receives a null token.
        LogPointManager.getInstance().writeRoomLog("AgoraRtmCharter -----> login： identifier = " + userId + "    sign = " + (TextUtils.isEmpty(imgSIgn) ? "" : "***"));
        if (mRtmClient == null) {
            LogPointManager.getInstance().writeRoomLog("AgoraRtmCharter -----> login： mRtmClient == null");
            return;
        }
        if (TextUtils.isEmpty(userId)) {
            // An empty user id fails synchronously with code 402, and the SDK is never called.
            loginFailed(402, "identifier is null.", SignalType.TYPE_AGORA);
            return;
        }
        //传入参数
        //1.RTM Token，这里传入 null
        //2.User ID
        //3.登录结果回调
        mRtmClient.login(null, userId, new ResultCallback<Void>() {
            // The result arrives asynchronously. Success notifies loginSuccess, but isLogin stays
            // unchanged until the connection state callback reports state 3.
            @Override
            public void onSuccess(Void v) {
                loginSuccess(SignalType.TYPE_AGORA);
                LogPointManager.getInstance().writeRoomLog("AgoraRtmCharter -----> login -> onSuccess");
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                // SDK codes are remapped for listeners: 1 stays 1, 5 becomes 407, 6 becomes 406,
                // and 9 becomes 403 with the SDK description; other codes pass through unchanged.
                // Code 8 notifies no one and is only logged below.
                switch (errorInfo.getErrorCode()) {
                    case 1:
                        loginFailed(1, "Login failed.", SignalType.TYPE_AGORA);
                        break;
                    case 5:
                        loginFailed(407, "SignalingToken 无效.", SignalType.TYPE_AGORA);
                        break;
                    case 6:
                        loginFailed(406, "SignalingToken 过期.", SignalType.TYPE_AGORA);
                        break;
                    case 8:
                        break;
                    case 9:
                        loginFailed(403, errorInfo.getErrorDescription(), SignalType.TYPE_AGORA);
                        break;
                    default:
                        loginFailed(errorInfo.getErrorCode(), errorInfo.getErrorDescription(), SignalType.TYPE_AGORA);
                }
                LogPointManager.getInstance().writeRoomLog("AgoraRtmCharter -----> login -> onFailure： errorInfo.getErrorCode = " + errorInfo.getErrorCode() + "   errorInfo.getErrorDescription() = " + errorInfo.getErrorDescription());
            }
        });
    }

    @Override
    public void logout() {
        // Also called from onConnectionStateChanged on the terminal state; without a client it
        // only logs.
        if (mRtmClient == null) {
            LogPointManager.getInstance().writeRoomLog("AgoraRtmCharter -----> logout： mRtmClient == null");
            return;
        }
        // Asynchronous; both outcomes are only logged, and isLogin is left to the connection state
        // callback.
        mRtmClient.logout(new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void v) {
                LogPointManager.getInstance().writeRoomLog("AgoraRtmCharter -----> logout -> onSuccess");
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                LogPointManager.getInstance().writeRoomLog("AgoraRtmCharter -----> logout -> onFailure： errorInfo.getErrorCode = " + errorInfo.getErrorCode() + "   errorInfo.getErrorDescription() = " + errorInfo.getErrorDescription());
            }
        });
    }

    /**
     * If the SDK throws, the exception is logged and mRtmChannel is not assigned. When called from
     * joinRoom(roomId) the field is null at that point, so the following private joinRoom() finds
     * no channel and does not join.
     */
    private void createChannel(String roomId) {
        try {
            //实例化RTM频道对象
            mRtmChannel = mRtmClient.createChannel(roomId, this);
        } catch (RuntimeException e) {
            LogPointManager.getInstance().writeRoomLog("AgoraRtmCharter -----> createChannel: Fails to create channel. Maybe the channel ID is invalid, or already in use. See the API Reference for more information.");
            LogPointManager.getInstance().writeRoomLog("AgoraRtmCharter -----> createChannel: " + Log.getStackTraceString(e));
            ClassroomApp.logger.error("AgoraRtmCharter -----> createChannel: ", e);
        }
    }

    /**
     * Joins whatever channel mRtmChannel currently holds; with no channel it does nothing and
     * fires no callback.
     */
    private void joinRoom() {
        //执行加入频道操作的方法。
        if (mRtmChannel != null) {
            // The id is captured before the asynchronous join, so the callbacks report the right
            // room even if mRtmChannel is replaced or cleared meanwhile.
            final String channelId = mRtmChannel.getId();
            mRtmChannel.join(new ResultCallback<Void>() {
                @Override
                public void onSuccess(Void v) {
                    onJoinGroupSuccess(channelId, SignalType.TYPE_AGORA);
                    LogPointManager.getInstance().writeRoomLog("AgoraRtmCharter -----> joinRoom -> onSuccess");
                }

                @Override
                public void onFailure(ErrorInfo errorInfo) {
                    onJoinGroupFailed(channelId, errorInfo.getErrorCode(), "加入频道失败", SignalType.TYPE_AGORA);
                    LogPointManager.getInstance().writeRoomLog("AgoraRtmCharter -----> joinRoom -> onFailure： errorInfo.getErrorCode = " + errorInfo.getErrorCode() + "   errorInfo.getErrorDescription() = " + errorInfo.getErrorDescription());
                }
            });
        }
    }

    /**
     * 加入群组，请严格保证在 onJoinGroupSuccess 回调之前发送消息的缓存机制
     */
    @Override
    public void joinRoom(String roomId) {
        // An empty room id fails at once with code 106, leaving any current channel untouched.
        if (TextUtils.isEmpty(roomId)) {
            onJoinGroupFailed(roomId, 106, "GroupId is Null", SignalType.TYPE_AGORA);
            LogPointManager.getInstance().writeRoomLog("AgoraRtmCharter -----> joinRoom: roomId is null");
            return;
        }

        // Three cases: no channel creates one; a channel for another room is left and released
        // before the new one is created; a channel for the same id is reused and joined again.
        if (mRtmChannel == null) {
            createChannel(roomId);
        } else if (!mRtmChannel.getId().equals(roomId)) {
            //先退出当前所在的频道
            quitRoom(mRtmChannel.getId());
            // quitRoom has just nulled mRtmChannel because the ids matched, so the new channel
            // replaces it cleanly.
            createChannel(roomId);
        }
        // Runs in all three cases, so a repeated call with the current room id issues another join
        // on the same channel.
        joinRoom();
    }

    //退出群聊
    @Override
    public void quitRoom(String roomId) {
        // With no channel this only logs; no failure callback is sent.
        if (mRtmChannel != null) {
            if (TextUtils.isEmpty(roomId)) {
                onQuitGroupFailed(106, "GroupId is Null", SignalType.TYPE_AGORA);
                LogPointManager.getInstance().writeRoomLog("AgoraRtmCharter -----> quitRoom: roomId is null");
                return;
            }
            // A request for a room other than the current channel is ignored apart from a log
            // line.
            if (!roomId.equals(mRtmChannel.getId())) {
                LogPointManager.getInstance().writeRoomLog("AgoraRtmCharter -----> quitRoom: roomId is not same as mRtmChannel.getId()");
                return;
            }
            LogPointManager.getInstance().writeRoomLog("AgoraRtmCharter -----> quitRoom: roomId = " + roomId);
            // The leave result is only logged. The channel is released and cleared right after the
            // call, without waiting for the callback.
            mRtmChannel.leave(new ResultCallback() {
                @Override
                public void onSuccess(Object result) {
                    LogPointManager.getInstance().writeRoomLog("AgoraRtmCharter -----> quitRoom -> onSuccess");
                }

                @Override
                public void onFailure(ErrorInfo errorInfo) {
                    LogPointManager.getInstance().writeRoomLog("AgoraRtmCharter -----> quitRoom -> onFailure： errorInfo.getErrorCode = " + errorInfo.getErrorCode() + "   errorInfo.getErrorDescription() = " + errorInfo.getErrorDescription());
                }
            });
            //调用 release 后，本地的频道对象将被销毁。
            mRtmChannel.release();
            // Clearing the field lets the next joinRoom(roomId) create a new channel and makes
            // realSendGroupMessage report 400.
            mRtmChannel = null;
        } else {
            LogPointManager.getInstance().writeRoomLog("AgoraRtmCharter -----> quitRoom: mRtmChannel is null");
        }
    }

    @Override
    public boolean isLogin() {
        // Reflects the last connection state seen, not the result of the last login call.
        return isLogin;
    }

    @Override
    public void sendC2CMessage(String id, CustomMessage customMessage, String messageId) {
        // An empty peer id fails with code 301 before anything is sent.
        if (TextUtils.isEmpty(id)) {
            sendC2CMessageFailed(301, "对方ID为空", SignalType.TYPE_AGORA);
            LogPointManager.getInstance().writeRoomLog("AgoraRtmCharter -----> sendC2CMessage: 对方ID为空 The id is null.");
            return;
        }
        // The last argument false marks a one-to-one send; sendGroupMessage passes true.
        splitMessage(id, customMessage, messageId, false);
    }

    @Override
    public void sendGroupMessage(String groupId, CustomMessage customMessage, String messageId) {
        // An empty group id fails with code 106 and carries messageId so the caller can match the
        // failure to its message.
        if (TextUtils.isEmpty(groupId)) {
            onGroupMessageSendFailed(106, "群组ID为空", messageId, SignalType.TYPE_AGORA);
            LogPointManager.getInstance().writeRoomLog("AgoraRtmCharter -----> sendC2CMessage: 群组ID为空 The grouplId is null.");
            return;
        }
        splitMessage(groupId, customMessage, messageId, true);
    }

    @Override
    protected void realSendC2CMessage(String id, CustomMessage customMessage, final String messageId) {
        // Unlike the group path, a missing client here only logs and does not notify a failure.
        if (mRtmClient == null) {
            LogPointManager.getInstance().writeRoomLog("AgoraRtmCharter -----> realSendC2CMessage： mRtmClient is null");
            return;
        }
        // Each send builds a new RtmMessage whose text is the serialized CustomMessage, the same
        // format convertMsgToCustomMessage parses on receipt.
        RtmMessage rtmMessage = mRtmClient.createMessage();
        rtmMessage.setText(convertCustomBeanToString(customMessage));
        // Both outcomes of a one-to-one send are only logged; no success or failure callback
        // reaches listeners.
        mRtmClient.sendMessageToPeer(id, rtmMessage, new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void v) {
                LogPointManager.getInstance().writeRoomLog("AgoraRtmCharter -----> realSendC2CMessage -> onSuccess");
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                LogPointManager.getInstance().writeRoomLog("AgoraRtmCharter -----> realSendC2CMessage -> onFailure： errorInfo.getErrorCode = " + errorInfo.getErrorCode() + "   errorInfo.getErrorDescription() = " + errorInfo.getErrorDescription());
            }
        });
    }

    @Override
    protected void realSendGroupMessage(String groupId, CustomMessage customMessage, final String messageId) {
        // A missing client or channel fails the message with code 400 and its messageId instead of
        // dropping it silently.
        if (mRtmClient == null) {
            onGroupMessageSendFailed(400, "mRtmClient is null", messageId, SignalType.TYPE_AGORA);
            LogPointManager.getInstance().writeRoomLog("AgoraRtmCharter -----> realSendGroupMessage： mRtmClient is null");
            return;
        }
        if (mRtmChannel == null) {
            onGroupMessageSendFailed(400, "mRtmChannel is null", messageId, SignalType.TYPE_AGORA);
            LogPointManager.getInstance().writeRoomLog("AgoraRtmCharter -----> realSendGroupMessage： mRtmChannel is null");
            return;
        }
        //消息发送
        RtmMessage rtmMessage = mRtmClient.createMessage();
        rtmMessage.setText(convertCustomBeanToString(customMessage));
        // Sends to the channel currently held, so group messages reach only the room most recently
        // joined.
        mRtmChannel.sendMessage(rtmMessage, new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void v) {
                onGroupMessageSendSuccess(messageId, SignalType.TYPE_AGORA);
                LogPointManager.getInstance().writeRoomLog("AgoraRtmCharter -----> realSendGroupMessage -> onSuccess");
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                // Code 2 is reported as a send timeout, code 0 notifies no one, and any other code
                // is passed through with the SDK description.
                switch (errorInfo.getErrorCode()) {
                    case 2:
                        //发送消息超时
                        onGroupMessageSendFailed(errorInfo.getErrorCode(), "发送消息超时", messageId, SignalType.TYPE_AGORA);
                        break;
                    case 0:
                        //- 0:调用成功。
                        break;
                    default:
                        onGroupMessageSendFailed(errorInfo.getErrorCode(), errorInfo.getErrorDescription(), messageId, SignalType.TYPE_AGORA);
                }
                LogPointManager.getInstance().writeRoomLog("AgoraRtmCharter -----> realSendGroupMessage -> onFailure： errorInfo.getErrorCode = " + errorInfo.getErrorCode() + "   errorInfo.getErrorDescription() = " + errorInfo.getErrorDescription());
            }
        });
    }

    @Override
    public void release() {
        // The base class is released first, then the SDK channel and client. Clearing mInstance
        // makes the next getInstance build a new object, while any reference already held still
        // points at this released one.
        super.release();
        if (mRtmChannel != null) {
            mRtmChannel.release();
        }
        if (mRtmClient != null) {
            mRtmClient.release();
        }
        mInstance = null;
    }


}
