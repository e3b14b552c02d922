/*
 * Contract for beans that convert between themselves, a protobuf message type T and raw bytes.
 */
package com.talvirio.classroom.bean.newer;

import com.google.protobuf.MessageLite;

public interface IMessageConvert<T extends MessageLite, R extends BaseProtoJavaBean> {

    T toProtocol();

    R parseFromProtocol(T protocol);

    T parseProtoFromData(byte[] bytes);

    byte[] toByteArray();
}
