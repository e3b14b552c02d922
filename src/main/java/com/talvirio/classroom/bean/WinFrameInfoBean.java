/*
 * Holds a window frame as float x, y, width and height plus a last-point float array.
 */
package com.talvirio.classroom.bean;

public class WinFrameInfoBean {
    public float x;
    public float y;
    public float w;
    public float h;
    public float[] mLastPoint;

}
