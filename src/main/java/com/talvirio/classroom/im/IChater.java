package com.talvirio.classroom.im;

import android.content.Context;

import com.talvirio.classroom.bean.im.CustomMessage;

/**
 * One implementation per signalling channel. Listener registration is kept per instance, so
 * replacing the instance loses all registrations.
 */
public interface IChater {

    /**
     * 基础的初始化
     * @param context 上下文
     * @param args 初始化必要参数
     */
    void init(Context context, String... args);

    /**
     * 登录
     * @param identifier 用户的称呼
     * @param sig 验证用的签名
     */
    void login(String identifier, String sig);

    /**
     * 退出登录
     */
    void logout();

    /**
     * 加入房间
     * @param channelId 房间ID
     */
    void joinRoom(String channelId);

    /**
     * 离开房间
     * @param channelId 房间ID
     */
    void quitRoom(String channelId);

    /**
     * 判断是否已登录
     */
    boolean isLogin();

    /**
     * 发送单聊消息
     * @param to 接收方ID，跟登录时的identifier相同
     * @param customBean 消息主体
     * @param messageId 消息ID
     */
    void sendC2CMessage(String to, CustomMessage customBean, String messageId);

    /**
     * 发送群聊消息
     * @param groupId 群ID
     * @param customBean 消息主体
     * @param messageId 消息ID
     */
    void sendGroupMessage(String groupId, CustomMessage customBean, String messageId);

    /**
     * 注册C2C消息监听器
     * @param listener
     */
    void setC2CMessageListener(IC2CMessageListener listener);

    /**
     * 注册群消息监听器
     * @param listener
     */
    void setGroupMessageListener(IGroupMessageListener listener);

    /**
     * 注册聊天工具状态回调监听器
     * @param callback 回调
     */
    void setStateCallback(IStateCallback callback);

    /**
     * 移除注册的群消息监听器
     * @param listener
     */
    void removeGroupMessageListener(IGroupMessageListener listener);

    /**
     * 移除注册的单聊消息监听器
     * @param listener
     */
    void removeC2CMessageListener(IC2CMessageListener listener);

    /**
     * 移出注册的聊天工具实例状态的回调监听器
     * @param callback 回调
     */
    void removeStateCallback(IStateCallback callback);

    /**
     * Clears every registered listener. The instance should not be reused for callbacks
     * afterwards.
     */
    void release();
}
