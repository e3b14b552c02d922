/*
 * Keeps one process-wide registry of appenders keyed by name. registerAppender rejects a null
 * appender or a null or empty name, reports it through Kernel.logError and returns false. A later
 * registration under an existing name replaces the earlier one.
 */
package com.talvirio.logger.appender;

import com.talvirio.logger.kernel.Kernel;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 输出器管理类。将会把用户所有实现的输出器都管理起来，并保证其唯一性。
 * <p/>
 * 输出器的唯一性：按名称管理，同名的输出器后注册的会覆盖先注册的。
 */
public final class AppenderManager {

    private static volatile Map<String, Appender> mAppenders = new ConcurrentHashMap<>();

    public static boolean registerAppender(Appender appender) {
        if (appender == null || appender.getName() == null || "".equals(appender.getName())) {
            Kernel.logError("Fail to register appender which is null.");
            return false;
        }
        mAppenders.put(appender.getName(), appender);
        return true;
    }

    /**
     * Returns null when nothing is registered under the name; a null name makes ConcurrentHashMap
     * throw NullPointerException.
     */
    public static Appender getAppender(String name) {
        return mAppenders.get(name);
    }


}
