/*
 * Holds a layout list and an ImKeyBean list together, with chained setters.
 */
package com.talvirio.classroom.bean;

import java.util.LinkedList;
import java.util.List;

public class FileBean {

    private List<LayoutJavaBean> mLayoutList;
    private List<ImKeyBean> mImkeyList;

    /**
     * Returns a new LinkedList when the list is unset; it is not stored, so adding to it leaves
     * the bean unchanged. getImkeyList works the same way.
     */
    public List<LayoutJavaBean> getLayoutList() {
        return mLayoutList == null ? new LinkedList<>() : mLayoutList;
    }

    public FileBean setLayoutList(List<LayoutJavaBean> mLayoutList) {
        this.mLayoutList = mLayoutList;
        return this;
    }

    public List<ImKeyBean> getImkeyList() {
        return mImkeyList == null ? new LinkedList<>() : mImkeyList;
    }

    public FileBean setImkeyList(List<ImKeyBean> mImkeyList) {
        this.mImkeyList = mImkeyList;
        return this;
    }

    @Override
    public String toString() {
        // Prints the raw fields, so an unset list shows as null here even though its getter
        // returns an empty list.
        return "FileBean{" +
                "mLayoutList=" + mLayoutList +
                ", mImkeyList=" + mImkeyList +
                '}';
    }
}
