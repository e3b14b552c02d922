package com.talvirio.common.devicecheckcommon.model;

import java.io.Serializable;

/**
 * Plain result holder. Each int field carries one check's result code, and action carries the
 * check step.
 */
public class DeviceCheckResult implements Serializable {

    /**
     * net : 检测结果 --网络检测结果
     * support : 检测结果 --支持方面检测结果
     * camera : 检测结果 --摄像头结果
     * speaker : 检测结果 --扬声器检测结果
     * mic : 检测结果 --麦克风检测结果
     * guide : 检测结果 --是否使用过Ai学习检测
     * action : 检测结果 --检测步骤
     */

    public int net;
    public int support;
    public int camera;
    public int speaker;
    public int mic;
    public int guide;
    public String action;
}
