/*
 * Drawing board state: every stroke record plus the current stroke type and edit mode.
 */
package com.talvirio.whiteboard.helper.bean;

import java.util.ArrayList;
import java.util.List;

/**
 *  记录画板信息
 *
 */
public class SketchData {

    public List<StrokeRecord> strokeRecordList = new ArrayList<StrokeRecord>();// 所有的绘制记录
    public int strokeType = 2;// 绘制类型
    public int editMode = 1;// 编辑模式
}
