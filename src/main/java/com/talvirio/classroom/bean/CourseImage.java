/*
 * Describes one course image: full and small image URLs plus pixel width and height, with chained
 * setters.
 */
package com.talvirio.classroom.bean;

public class CourseImage {
    /**
     * url : 原图地址
     * small_url : 缩略图地址
     * width : 1920
     * height : 1080
     */

    private String url;
    private String small_url;
    private int width;
    private int height;

    /**
     * The URL getters return an empty string rather than null. Width and height read 0 while
     * unset, so any division by them needs a zero check.
     */
    public String getUrl() {
        if (url == null){
            return "";
        }
        return url;
    }

    public CourseImage setUrl(String url) {
        this.url = url;
        return this;
    }

    public String getSmall_url() {
        if (small_url == null){
            return "";
        }
        return small_url;
    }

    public CourseImage setSmall_url(String small_url) {
        this.small_url = small_url;
        return this;
    }

    public int getWidth() {
        return width;
    }

    public CourseImage setWidth(int width) {
        this.width = width;
        return this;
    }

    public int getHeight() {
        return height;
    }

    public CourseImage setHeight(int height) {
        this.height = height;
        return this;
    }
}
