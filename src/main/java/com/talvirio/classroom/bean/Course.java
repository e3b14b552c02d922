/*
 * Plain data holder for one course entry in a course list, with fluent setters that return this so
 * that calls can be chained.
 */
package com.talvirio.classroom.bean;

public class Course {

    /**
     * id : 1
     * title : 趣味玩水
     * count : 4/4
     * suitable : 3-5岁
     * number : 000001
     */

    private int id;
    private String title;
    private String count;
    private String suitable;
    private String number;

    public int getId() {
        return id;
    }

    public Course setId(int id) {
        this.id = id;
        return this;
    }

    /**
     * Each String getter here returns an empty string instead of null, so callers can display or
     * compare the value without a null check; getId returns 0 until it is set.
     */
    public String getTitle() {
        if (title == null){
            return "";
        }
        return title;
    }

    public Course setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getCount() {
        if (count == null){
            return "";
        }
        return count;
    }

    public Course setCount(String count) {
        this.count = count;
        return this;
    }

    public String getSuitable() {
        if (suitable == null){
            return "";
        }
        return suitable;
    }

    public Course setSuitable(String suitable) {
        this.suitable = suitable;
        return this;
    }

    public String getNumber() {
        if (number == null){
            return "";
        }
        return number;
    }

    public Course setNumber(String number) {
        this.number = number;
        return this;
    }
}
