/*
 * Common base for beans that mirror a protobuf message. Subclasses supply the conversions, and
 * this class wires them into constructors, byte parsing, serialization and JSON.
 */
package com.talvirio.classroom.bean.newer;

import com.google.gson.Gson;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLite;

/**
 * Description:  proto 对应的java bean
 */
public abstract class BaseProtoJavaBean<T extends MessageLite, R extends BaseProtoJavaBean> implements IMessageConvert<T, R> {

    protected BaseProtoJavaBean() {
    }

    protected BaseProtoJavaBean(T protocol) {
        // Runs the subclass override before the subclass's own field initializers, so overrides
        // must not rely on them.
        parseFromProtocol(protocol);
    }

    protected BaseProtoJavaBean(byte[] bytes) throws InvalidProtocolBufferException {
        parseBeanFromData(bytes);
    }

    /**
     * bytes 解析
     */
    public R parseBeanFromData(byte[] bytes) throws InvalidProtocolBufferException {
        T t = parseProtoFromData(bytes);
        if (t != null) {
            parseFromProtocol(t);
        } else {
            // A null from parseProtoFromData is the subclass's signal of unparsable input.
            throw new InvalidProtocolBufferException("无效的proto byte[]");
        }
        return (R) this;
    }

    @Override
    public byte[] toByteArray() {
        return toProtocol().toByteArray();
    }

    /**
     * 转JSON
     */
    public String toJson() {
        Gson gson = new Gson();
        // Gson serializes this bean's fields by reflection, not the protobuf message.
        return gson.toJson(this);
    }

}
