/*
 * Holds one course detail entry: a title, a type code, a choose flag and lists of images and
 * videos, with chained setters and null-safe getters.
 */
package com.talvirio.classroom.bean;

import java.util.ArrayList;
import java.util.List;

public class CourseDetail {

    /**
     * images : [{"url", "small_url", "width", "height"}]
     * title : 趣味玩水1
     * type : 0
     * choose : true
     * videos : [{"type", "url", "filesize", "duration", "coverurl"}]
     */

    private String title;
    private int type;
    private boolean choose;
    private List<CourseImage> images;
    private List<CourseVideo> videos;


    /**
     * Returns a fresh empty list when none is set. That list is not stored, so items added to it
     * are lost and the next call returns another empty list; getVideos behaves the same way.
     */
    public List<CourseImage> getImages() {
        if (images == null){
            return new ArrayList<>();
        }
        return images;
    }

    public CourseDetail setImages(List<CourseImage> images) {
        this.images = images;
        return this;
    }

    public String getTitle() {
        if (title == null){
            return "";
        }
        return title;
    }

    public CourseDetail setTitle(String title) {
        this.title = title;
        return this;
    }

    public int getType() {
        return type;
    }

    public CourseDetail setType(int type) {
        this.type = type;
        return this;
    }

    /**
     * Stays false until setChoose is called.
     */
    public boolean isChoose() {
        return choose;
    }

    public CourseDetail setChoose(boolean choose) {
        this.choose = choose;
        return this;
    }

    public List<CourseVideo> getVideos() {
        if (videos == null){
            return new ArrayList<>();
        }
        return videos;
    }

    public CourseDetail setVideos(List<CourseVideo> videos) {
        this.videos = videos;
        return this;
    }


}
