/*
 * Helpers for nested protobuf fields: runToMessageLite runs a step only when the bean is non-null,
 * and logs and swallows any exception the step throws.
 */
package com.talvirio.whiteboard.helper.bean.newer.util;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.protobuf.GeneratedMessageV3;
import com.talvirio.whiteboard.helper.io.listener.ProtobufMessageListener;

import io.reactivex.functions.Action;

/**
 * Protobuf 操作工具类
 */
public class ProtobufUtil {
    public static void runToMessageLite(ProtobufMessageListener messageListener , Action action) {
        if (messageListener != null) {
            try {
                action.run();
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    }

    /**
     * Unchecked cast to the type the caller infers; there is no null check, so callers guard it
     * with runToMessageLite.
     */
    public static <T extends GeneratedMessageV3> T toMessageLite(ProtobufMessageListener messageListener) {
        return (T) messageListener.toMessageLite();
    }
}
