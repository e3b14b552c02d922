/*
 * Keeps process-wide registries of work files, keyed first by a file-type constant (KEY_IMAGE or
 * KEY_AUDIO) and then by id. mReadyFiles holds files waiting for upload: image paths as String and
 * recordings as AudioBean. Each ready-file method creates its inner map on demand. In this class
 * mUploadedFiles is only cleared and read.
 */
package com.talvirio.basebusiness.utils;

import com.talvirio.basebusiness.widget.voice.bean.AudioBean;

import java.util.HashMap;

/**
 * @Description:作品文件管理
 */
public class FilesUtils {
    /**
     * 待上传的文件：图片/音频
     * 仅存储图片和音频
     */

    public static final String KEY_IMAGE = ".png";
    public static final String KEY_AUDIO = ".wav";

    public HashMap<String, HashMap<String, Object>> mReadyFiles = new HashMap<String, HashMap<String, Object>>();
    public HashMap<String, HashMap<String, Object>> mUploadedFiles = new HashMap<String, HashMap<String, Object>>();

    public static class SingletonHolder {
        private static final FilesUtils sInstance = new FilesUtils();
    }

    public static FilesUtils getInstance() {
        return FilesUtils.SingletonHolder.sInstance;
    }


    public void initHashMap() {
        mReadyFiles.clear();
        mUploadedFiles.clear();
    }

    public void addVoiceForUpload(String id, AudioBean audioBean) {
        // The inner map is created on first use, and a repeated id replaces the earlier AudioBean.
        if (mReadyFiles.get(KEY_AUDIO) == null) {
            mReadyFiles.put(KEY_AUDIO, new HashMap<>());
        }
        mReadyFiles.get(KEY_AUDIO).put(id, audioBean);
    }

    public void deleteVoiceForUpload(String id) {
        if (mReadyFiles.get(KEY_AUDIO) == null) {
            mReadyFiles.put(KEY_AUDIO, new HashMap<>());
        }
        // Removing an absent id changes nothing.
        mReadyFiles.get(KEY_AUDIO).remove(id);
    }

    public void addWorksForUpload(String workId, String filePath) {
        if (mReadyFiles.get(KEY_IMAGE) == null) {
            mReadyFiles.put(KEY_IMAGE, new HashMap<>());
        }
        mReadyFiles.get(KEY_IMAGE).put(workId, filePath);
    }

    public String getWorksForUpload(String workId) {
        if (mReadyFiles.get(KEY_IMAGE) == null) {
            mReadyFiles.put(KEY_IMAGE, new HashMap<>());
        }
        // The cast assumes only String paths are stored under KEY_IMAGE; an unknown workId returns
        // null.
        return (String) mReadyFiles.get(KEY_IMAGE).get(workId);
    }

    /**
     * 获取已经上传的图片文件地址
     */
    public String getImageFilePath(String id) {
        HashMap<String, Object> imageMap = mUploadedFiles.get(KEY_IMAGE);
        // A missing image map gives "", while a missing id in an existing map gives null.
        return imageMap != null ? (String) imageMap.get(id) : "";
    }

    /**
     * 获取已经上传的音频文件地址
     */
    public AudioBean getAudioFile(String id) {
        HashMap<String, Object> audioMap = mUploadedFiles.get(KEY_AUDIO);
        // Returns null both when the audio map is missing and when the id is absent.
        return audioMap != null ? (AudioBean) audioMap.get(id) : null;
    }
}
