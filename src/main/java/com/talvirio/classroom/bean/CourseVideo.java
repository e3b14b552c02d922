/*
 * Describes one course video with a type code, URL, file size, duration, cover URL, title and
 * choose flag, using chained setters that return this.
 */
package com.talvirio.classroom.bean;

public class CourseVideo {
    /**
     * type : 1
     * url : 视频地址
     * filesize : 13035782
     * duration : 450
     * coverurl : 封面地址
     */

    private int type;
    private String url;
    private int filesize;
    private int duration;
    private String coverurl;
    /**
     * choose and title are not part of the sample above; they stay false and null until they are
     * set.
     */
    private boolean choose;
    private String title;

    public int getType() {
        return type;
    }

    public CourseVideo setType(int type) {
        this.type = type;
        return this;
    }

    /**
     * getUrl, getCoverurl and getTitle return an empty string instead of null. The int getters and
     * isChoose return the zero default of their field while it is unset.
     */
    public String getUrl() {
        if (url == null){
            return "";
        }
        return url;
    }

    public CourseVideo setUrl(String url) {
        this.url = url;
        return this;
    }

    public int getFilesize() {
        return filesize;
    }

    public CourseVideo setFilesize(int filesize) {
        this.filesize = filesize;
        return this;
    }

    public int getDuration() {
        return duration;
    }

    public CourseVideo setDuration(int duration) {
        this.duration = duration;
        return this;
    }

    public String getCoverurl() {
        if (coverurl == null){
            return "";
        }
        return coverurl;
    }

    public CourseVideo setCoverurl(String coverurl) {
        this.coverurl = coverurl;
        return this;
    }

    public boolean isChoose() {
        return choose;
    }

    public CourseVideo setChoose(boolean choose) {
        this.choose = choose;
        return this;
    }

    public String getTitle() {
        if (title == null){
            return "";
        }
        return title;
    }

    public CourseVideo setTitle(String title) {
        this.title = title;
        return this;
    }


}
