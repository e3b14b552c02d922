/*
 * Serializable record of one picked picture or video, tracking its selection, upload progress and
 * state, local and remote paths, size, duration and orientation.
 */
package com.talvirio.classroom.bean;

import java.io.Serializable;

/**
 * 描述：图片,视频实体类
 */
public class ImageResult implements Serializable {
    /**
     * A fixed value lets serialized copies stay readable across compatible changes to the fields.
     */
    private static final long serialVersionUID = 762508508425139227L;

    /**
     * 是否选中
     */
    public boolean isSelect = false;
    /**
     * 上传进度
     */
    public int progress = 0;
    /**
     * 上传状态
     */
    public int state = 0;
    /**
     * 图片路径
     */
    public String path;
    /**
     * 图片ID
     */
    public String picId;
    /**
     * 缩略图路径
     */
    public String thumb;
    /**
     * 图片类型
     */
    public int type;
    /**
     * 是否原图
     */
    public boolean isOri;
    /**
     * 文件大小
     */
    public long size;
    /**
     * 文件大小
     */
    public long fileSize;
    /**
     * 播放时间
     */
    public long duration;
    /**
     * 文件地址
     */
    public String aliossPath;
    /**
     * 文件地址
     */
    public String ftpPath;
    /**
     * 角度
     */
    public int orientation;

    /**
     * Sets only path; the selection flag, progress and state start at false, 0 and 0, and the
     * other fields keep their defaults until they are assigned.
     */
    public ImageResult(String path) {
        this.path = path;
    }

}
