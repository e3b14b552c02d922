/*
 * Callback through which a message input view learns whether it is ready, sending or in error.
 */
package com.talvirio.whiteboard.helper.im.viewfeatures;

public interface MessageView {

    void onStatusChange(Status status);

    public enum Status {
        /**
         * 可接受数据状态
         */
        NORMAL,
        /**
         * 发送数据状态
         */
        SENDING,
        /**
         * 错误修改消息状态
         */
        ERROR,
    }
}
