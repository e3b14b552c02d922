/*
 * Serializable holder pairing a selected ImageResult with a position that defaults to -1.
 */
package com.talvirio.whiteboard.helper.teacherassistant.bean;

import java.io.Serializable;

import me.nereo.multi_image_selector.bean.ImageResult;

/**
 * 选择资料的封装图片
 *
 */
public class ImageSelectBean implements Serializable {
    public ImageResult imageResult;
    public int position=-1;//是占位图片

}
