package com.talvirio.whiteboard.helper.bean;

import android.graphics.Paint;
import android.graphics.Path;

/**
 * One stroke on a board: its kind (the board's stroke type: 1 eraser, 2 pen), path and paint.
 */
public class StrokeRecord {
    public int type;
    public Path path;
    public Paint paint;

    public StrokeRecord(int type) {
        this.type = type;
    }
}
