package com.talvirio.splash.bean;

/**
 * A downloaded guide picture: its path and its file name (millis_seq.png, sorted by the millis).
 */
public class GuideImagePathBean {

    private String filePath;
    private String fileName;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
