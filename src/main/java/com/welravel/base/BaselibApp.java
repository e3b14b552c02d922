package com.welravel.base;

import com.talvirio.logger.Logger;

/**
 * 基础库的日志通道
 */
public class BaselibApp {
    public static Logger logger = Logger.getLogger("BaselibComponent", "Baselib");
}
