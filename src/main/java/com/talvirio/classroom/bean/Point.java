package com.talvirio.classroom.bean;

/**
 * A corner of the perspective quad, as fractions (0..1) of the screen width and height.
 */
public class Point {
    public float x;
    public float y;

    public Point(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
