/*
 * Contract for objects that can turn themselves into a protobuf message for sending.
 */
package com.talvirio.whiteboard.helper.io.listener;

import com.google.protobuf.MessageLite;

public interface ProtobufMessageListener {
    MessageLite toMessageLite();
}
