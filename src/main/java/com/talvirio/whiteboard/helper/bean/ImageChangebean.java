/*
 * Holds two int states, editMode and actionMode, for an image change.
 */
package com.talvirio.whiteboard.helper.bean;

public class ImageChangebean {

    /**
     * 操作模式
     */
    public int editMode;
    /**
     * 是否处于编辑状态
     */
    public int actionMode;
}
