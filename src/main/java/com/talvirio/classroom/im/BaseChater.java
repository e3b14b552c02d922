/*
 * Common base for signalling chat backends. It keeps three weak-reference listener lists, and
 * because it implements the same listener interfaces, every group, C2C and state event it receives
 * is passed on to each listener still alive. splitMessage cuts a payload larger than 7987 bytes
 * into fragments that share one timeId and carry index and total, then hands each fragment to
 * realSendGroupMessage or realSendC2CMessage. convertCustomBeanToString and
 * convertMsgToCustomMessage turn a message into JSON, with data as Base64, and back again.
 * getCompleteMessage decodes that Base64 and buffers fragments per timeId until the message is
 * whole.
 */
package com.talvirio.classroom.im;

import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.talvirio.classroom.bean.im.CustomMessage;
import com.talvirio.classroom.bean.im.DataType;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 信令聊天工具代理类的抽象类
 */
abstract class BaseChater implements IChater, IGroupMessageListener, IC2CMessageListener, IStateCallback {

    /**
     * Caps how many distinct fragment groups (timeIds) mDataTypes holds at once; a fourth group
     * evicts one of the others and drops its partial fragments.
     */
    private static final int CACHE_LENGTH = 3; //限制缓存的长度
    /**
     * Weak references let a registered screen or object be garbage-collected without
     * unregistering; dispatch skips any reference whose referent is gone.
     */
    protected List<WeakReference<IGroupMessageListener>> mGroupMessageListeners = new CopyOnWriteArrayList<>(); //群消息的监听器的集合
    protected List<WeakReference<IC2CMessageListener>> mC2CMessageListeners = new CopyOnWriteArrayList<>(); //单聊消息的监听器的集合
    /**
     * State callbacks follow the same registration, removal and dispatch rules as the two message
     * listener lists.
     */
    protected List<WeakReference<IStateCallback>> mStateCallbacks = new CopyOnWriteArrayList<>(); //IM工具状态改变的监听器的集合

    /**
     * Holds partial fragments keyed by timeId; each value collects the DataType pieces received so
     * far for one split message. It is a plain HashMap with no synchronization of its own.
     */
    private Map<Double, List<DataType>> mDataTypes = new HashMap<Double, List<DataType>>(CACHE_LENGTH);
    private Gson mGson;

    public BaseChater() {
        mGson = new GsonBuilder()
                .disableHtmlEscaping()
                .create();
    }

    @Override
    public void setGroupMessageListener(IGroupMessageListener listener) {
        // The duplicate check compares by identity, so the same instance is registered only once,
        // while two equal but distinct instances are both added.
        for (WeakReference<IGroupMessageListener> reference: mGroupMessageListeners) {
            if (reference != null && reference.get() != null) {
                if (reference.get() == listener) {
                    //如果该实例已存在，就不再添加
                    return;
                }
            }
        }

        // New entries are appended, so dispatch reaches listeners in the order they were
        // registered.
        mGroupMessageListeners.add(new WeakReference<>(listener));
    }

    @Override
    public void setC2CMessageListener(IC2CMessageListener listener) {
        // Same identity-based duplicate check as for group listeners.
        for (WeakReference<IC2CMessageListener> reference: mC2CMessageListeners) {
            if (reference != null && reference.get() != null) {
                if (reference.get() == listener) {
                    //如果该实例已存在，就不再添加
                    return;
                }
            }
        }

        mC2CMessageListeners.add(new WeakReference<>(listener));
    }

    @Override
    public void setStateCallback(IStateCallback callback) {
        // Same identity-based duplicate check as for group listeners.
        for (WeakReference<IStateCallback> reference: mStateCallbacks) {
            if (reference != null && reference.get() != null) {
                if (reference.get() == callback) {
                    //如果该实例已存在，就不再添加
                    return;
                }
            }
        }

        mStateCallbacks.add(new WeakReference<>(callback));
    }

    @Override
    public void removeGroupMessageListener(IGroupMessageListener listener) {
        for (WeakReference<IGroupMessageListener> reference: mGroupMessageListeners) {
            if (reference != null && reference.get() != null) {
                // Removal matches with equals, unlike the identity check used when adding, and
                // stops after the first match. Removing inside the loop works because
                // CopyOnWriteArrayList iterates over a snapshot.
                if (reference.get().equals(listener)) {
                    mGroupMessageListeners.remove(reference);
                    break;
                }
            }
        }
    }

    @Override
    public void removeC2CMessageListener(IC2CMessageListener listener) {
        for (WeakReference<IC2CMessageListener> reference: mC2CMessageListeners) {
            if (reference != null && reference.get() != null) {
                // Same equals-based, first-match removal as for group listeners.
                if (reference.get().equals(listener)) {
                    mC2CMessageListeners.remove(reference);
                    break;
                }
            }
        }
    }

    @Override
    public void removeStateCallback(IStateCallback callback) {
        for (WeakReference<IStateCallback> reference: mStateCallbacks) {
            if (reference != null && reference.get() != null) {
                // Same equals-based, first-match removal as for group listeners.
                if (reference.get().equals(callback)) {
                    mStateCallbacks.remove(reference);
                    break;
                }
            }
        }
    }


    /**
     * 取回完整的消息实体，相当于拼回整条消息
     * @param customBean 分包消息，如果需要再次组装，那么这里传的就是被拆开的那一条
     */
    protected CustomMessage getCompleteMessage(CustomMessage customBean) {
        // Mutates customBean in place. The Base64 text written by convertCustomBeanToString is
        // decoded into data and then cleared, so the returned object is the same instance that was
        // passed in.
        if (!TextUtils.isEmpty(customBean.msgBase64)) {
            //data被编码成了msgBase64时，需要先解码回来
            customBean.data = Base64.decode(customBean.msgBase64, Base64.NO_WRAP);
            customBean.msgBase64 = null;
        }

        // A message with no payload gets an empty array, so the length sum and ByteBuffer.put
        // below never meet null.
        if (customBean.data == null) {
            customBean.data = new byte[0];
        }

        // A total of zero or less marks a message that was never split; it returns at once without
        // touching the fragment buffer.
        if (customBean.total <= 0) {
            //非分包消息，直接提交
            return customBean;
        }


        //分包消息按timeId归组缓存
        DataType dataType = new DataType();
        // Only data, index, total and GPBType are kept per fragment. The returned message carries
        // the remaining fields of whichever fragment completes the group.
        dataType.data = customBean.data;
        dataType.index = customBean.index;
        dataType.total = customBean.total;
        dataType.type = customBean.GPBType;

        // All fragments of one send share a timeId, because splitMessage stamps them all with the
        // same value.
        if (mDataTypes.containsKey(customBean.timeId)) {
            mDataTypes.get(customBean.timeId).add(dataType);
        } else {
            //列表长度最长只有3，超过的就要移除掉
            if (mDataTypes.size() >= CACHE_LENGTH) {
                Iterator<Double> iterator = mDataTypes.keySet().iterator();
                if (iterator.hasNext()) {
                    mDataTypes.remove(iterator.next());
                }
            }

            List<DataType> dataTypes = new ArrayList<DataType>();
            dataTypes.add(dataType);
            mDataTypes.put(customBean.timeId, dataTypes);
        }

        //如果全部拼完了，就重新拼回一个完整的CustomMessage
        if (mDataTypes.get(customBean.timeId).size() == customBean.total) {
            //先按分包消息的顺序排序
            Collections.sort(mDataTypes.get(customBean.timeId));
            // The group is complete once its fragment count equals total. Collections.sort orders
            // the pieces using DataType's own compareTo, then their lengths are summed to size one
            // buffer; for example, pieces of 7987, 7987 and 4026 bytes give a length of 20000.
            int length = 0;
            for (DataType type : mDataTypes.get(customBean.timeId)) {
                length += type.data.length;
            }

            //再重新把data拼回去
            ByteBuffer byteBuffer = ByteBuffer.allocate(length);
            // Copies each piece in sorted order, so the bytes come out contiguous whatever order
            // the fragments arrived in.
            for (DataType type : mDataTypes.get(customBean.timeId)) {
                byteBuffer.put(type.data);
            }

            //拼完后把这个timeId从缓存中删掉
            mDataTypes.remove(customBean.timeId);

            // ByteBuffer.allocate is heap-backed, so array() returns exactly length bytes as the
            // joined payload. Example: with total 3 and fragments arriving as index 2, 0, 1, the
            // first two calls return null and the third returns the joined message.
            customBean.data = byteBuffer.array();
            //返回拼回去的CustomMessage
            return customBean;
        } else {
            // Null means this timeId still lacks fragments; its pieces stay buffered for later
            // calls.
            return null;
        }
    }

    /**
     * 如果消息长度超过限制，需要进行消息拆包
     * @param targetId 消息接收方
     * @param customBean 消息正文
     * @param messageId 消息ID
     * @param isGroup 是否是群消息
     */

    protected void splitMessage(final String targetId, final CustomMessage customBean, String messageId, final boolean isGroup) {
        // The fragment size is 7987 bytes. Null data yields a count of 0 and is sent as one
        // message. Example: 20000 bytes gives 20000 / 7987.0 ≈ 2.504, ceiled to 3 fragments, while
        // exactly 7987 bytes gives 1 and goes out unsplit.
        final int count = (int) Math.ceil(customBean.data == null ? 0 : customBean.data.length / 7987.0);
        if (count <= 1) {
            if (isGroup) {
                realSendGroupMessage(targetId, customBean, messageId);
            } else {
                realSendC2CMessage(targetId, customBean, messageId);
            }
        } else {
            // With no scheduler, the Observable runs synchronously on subscribe, so every fragment
            // is built and passed to the real send method on the calling thread, in index order,
            // before splitMessage returns.
            Observable.create(new ObservableOnSubscribe<CustomMessage>() {
                @Override
                public void subscribe(ObservableEmitter<CustomMessage> e) throws Exception {
                    // One timestamp, stored as a double, is shared by all fragments;
                    // getCompleteMessage groups on it.
                    double timeId = System.currentTimeMillis();
                    for (int i = 0; i < count; i++) {
                        // Each fragment copies only type and GPBType from the original; other
                        // fields of customBean are not carried over.
                        CustomMessage customMessage = new CustomMessage();
                        customMessage.type = customBean.type;
                        customMessage.GPBType = customBean.GPBType;
                        customMessage.index = i;
                        customMessage.total = count;
                        customMessage.timeId = timeId;
                        // Every fragment except the last takes a full slice starting at i * 7987,
                        // and the last takes the remainder. For 20000 bytes that gives [0,7987),
                        // [7987,15974) and [15974,20000), so the last fragment holds 4026 bytes.
                        if (i != count - 1) {
                            customMessage.data = Arrays.copyOfRange(customBean.data, i * 7987, i * 7987 + 7987);
                        } else {
                            customMessage.data = Arrays.copyOfRange(customBean.data, i * 7987, customBean.data.length);
                        }
                        e.onNext(customMessage);
                    }
                }
            }).subscribe(new Consumer<CustomMessage>() {
                @Override
                public void accept(CustomMessage customMessage) throws Exception {
                    // Each fragment is sent with the same messageId as the original message.
                    if (isGroup) {
                        realSendGroupMessage(targetId, customMessage, messageId);
                    } else {
                        realSendC2CMessage(targetId, customMessage, messageId);
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    // An exception thrown while building fragments, or inside the send consumer,
                    // ends the stream here, so fragments not yet sent are dropped. The failure is
                    // reported with CODE_FAILED_DEFAULT and SignalType.TYPE_AGORA to the group or
                    // C2C listeners.
                    throwable.printStackTrace();
                    if (isGroup) {
                        onGroupMessageSendFailed(ImConstants.CODE_FAILED_DEFAULT, "拆包异常", messageId, SignalType.TYPE_AGORA);
                    } else {
                        sendC2CMessageFailed(ImConstants.CODE_FAILED_DEFAULT, "拆包异常", SignalType.TYPE_AGORA);
                    }
                }
            });

        }
    }

    @Override
    public void sendC2CMessageSuccess(SignalType type) {
        // Each dispatch method below walks its list in registration order and skips cleared
        // references, so one backend event reaches every live registered listener.
        for (WeakReference<IC2CMessageListener> reference: mC2CMessageListeners) {
            if (reference != null && reference.get() != null) {
                reference.get().sendC2CMessageSuccess(type);
            }
        }
    }

    @Override
    public void sendC2CMessageFailed(int code, String reason, SignalType type) {
        for (WeakReference<IC2CMessageListener> reference: mC2CMessageListeners) {
            if (reference != null && reference.get() != null) {
                reference.get().sendC2CMessageFailed(code, reason, type);
            }
        }
    }

    /**
     * 接收到C2C消息
     * @param fromId 发送人ID
     * @param customMessage 消息内容
     */
    @Override
    public void receiveC2CMessage(String fromId, CustomMessage customMessage, SignalType type) {
        for (WeakReference<IC2CMessageListener> reference: mC2CMessageListeners) {
            if (reference != null && reference.get() != null) {
                reference.get().receiveC2CMessage(fromId, customMessage, type);
            }
        }
    }

    @Override
    public void onGroupMessageSendSuccess(String messageId, SignalType type) {
        for (WeakReference<IGroupMessageListener> reference: mGroupMessageListeners) {
            if (reference != null && reference.get() != null) {
                reference.get().onGroupMessageSendSuccess(messageId, type);
            }
        }
    }

    @Override
    public void onGroupMessageSendFailed(int code, String reason, String messageId, SignalType type) {
        for (WeakReference<IGroupMessageListener> reference: mGroupMessageListeners) {
            if (reference != null && reference.get() != null) {
                reference.get().onGroupMessageSendFailed(code, reason, messageId, type);
            }
        }
    }

    @Override
    public void receiveGroupMessage(String senderId, CustomMessage customMessage, SignalType type) {

        // This block only logs which thread delivered the message. Dispatch below runs on that
        // same thread with no switch to the main looper, so listeners that touch the UI have to
        // post their work themselves.
        Looper mainLooper = Looper.getMainLooper();
        boolean isMain = Looper.myLooper() == mainLooper;
        if (isMain) {
            Log.e(getClass().getName(), "当前线程是主线程");
        } else {
            Log.e(getClass().getName(), "当前线程不是主线程");
        }
        for (WeakReference<IGroupMessageListener> reference: mGroupMessageListeners) {
            if (reference != null && reference.get() != null) {
                reference.get().receiveGroupMessage(senderId, customMessage, type);
            }
        }
    }

    @Override
    public void loginSuccess(SignalType type) {
        for (WeakReference<IStateCallback> reference: mStateCallbacks) {
            if (reference != null && reference.get() != null) {
                reference.get().loginSuccess(type);
            }
        }
    }

    @Override
    public void loginFailed(int code, String reason, SignalType type) {
        for (WeakReference<IStateCallback> reference: mStateCallbacks) {
            if (reference != null && reference.get() != null) {
                reference.get().loginFailed(code, reason, type);
            }
        }
    }

    @Override
    public void logoutSuccess(SignalType type) {
        for (WeakReference<IStateCallback> reference: mStateCallbacks) {
            if (reference != null && reference.get() != null) {
                reference.get().logoutSuccess(type);
            }
        }
    }

    @Override
    public void logoutFailed(int code, String reason, SignalType type) {
        for (WeakReference<IStateCallback> reference: mStateCallbacks) {
            if (reference != null && reference.get() != null) {
                reference.get().logoutFailed(code, reason, type);
            }
        }
    }

    @Override
    public void onReconnected(SignalType type) {
        for (WeakReference<IStateCallback> reference: mStateCallbacks) {
            if (reference != null && reference.get() != null) {
                reference.get().onReconnected(type);
            }
        }
    }

    @Override
    public void onForceOffline(SignalType type) {
        for (WeakReference<IStateCallback> reference: mStateCallbacks) {
            if (reference != null && reference.get() != null) {
                reference.get().onForceOffline(type);
            }
        }
    }

    @Override
    public void onDisconnected(int code, String reason, SignalType type) {
        for (WeakReference<IStateCallback> reference: mStateCallbacks) {
            if (reference != null && reference.get() != null) {
                reference.get().onDisconnected(code, reason, type);
            }
        }
    }

    @Override
    public void onJoinGroupSuccess(String groupId, SignalType type) {
        for (WeakReference<IStateCallback> reference: mStateCallbacks) {
            if (reference != null && reference.get() != null) {
                reference.get().onJoinGroupSuccess(groupId, type);
            }
        }
    }

    @Override
    public void onJoinGroupFailed(String groupId, int code, String reason, SignalType type) {
        for (WeakReference<IStateCallback> reference: mStateCallbacks) {
            if (reference != null && reference.get() != null) {
                reference.get().onJoinGroupFailed(groupId, code, reason, type);
            }
        }
    }

    @Override
    public void onQuitGroupSuccess(SignalType type) {
        for (WeakReference<IStateCallback> reference: mStateCallbacks) {
            if (reference != null && reference.get() != null) {
                reference.get().onQuitGroupSuccess(type);
            }
        }
    }

    @Override
    public void onQuitGroupFailed(int code, String reason, SignalType type) {
        for (WeakReference<IStateCallback> reference: mStateCallbacks) {
            if (reference != null && reference.get() != null) {
                reference.get().onQuitGroupFailed(code, reason, type);
            }
        }
    }

    @Override
    public void release() {
        // Drops every listener registration; the fragment buffer mDataTypes keeps whatever it
        // holds.
        mGroupMessageListeners.clear();
        mC2CMessageListeners.clear();
        mStateCallbacks.clear();
    }

    protected String convertCustomBeanToString(CustomMessage customMessage) {
        if (customMessage.data != null) {
            // Mutates the caller's message: data is encoded as single-line Base64 into msgBase64
            // and then nulled, so after this call the bytes live only in msgBase64.
            customMessage.msgBase64 = Base64.encodeToString(customMessage.data, Base64.NO_WRAP);
            customMessage.data = null;
        }
        return mGson.toJson(customMessage);
    }

    protected CustomMessage convertMsgToCustomMessage(String msg) {
        // Null or empty text yields null; malformed JSON makes Gson throw JsonSyntaxException to
        // the caller.
        if (!TextUtils.isEmpty(msg)) {
            return mGson.fromJson(msg, CustomMessage.class);
        } else {
            return null;
        }
    }

    /**
     * 具体的群发信令消息的方法由子类实现
     */
    protected abstract void realSendGroupMessage(String groupId, CustomMessage customBean, String messageId);

    /**
     * 具体的单聊信令消息的方法由子类实现
     */
    protected abstract void realSendC2CMessage(String to, CustomMessage customBean, String messageId);


}
