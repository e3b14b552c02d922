package com.talvirio.whiteboard.helper.bean;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;

/**
 *  图片信息
 *
 */
public class PhotoRecord {
    /** 图片 */
    public Bitmap bitmap;
    /** 开始的矩阵. */
    public Matrix matrix;
    /** 图片原始矩形 */
    public RectF photoRectSrc = new RectF();
    // 最大放大倍数
    public float scaleMax = 3;
}
