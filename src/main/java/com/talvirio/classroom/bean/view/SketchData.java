package com.talvirio.classroom.bean.view;

import com.talvirio.whiteboard.helper.bean.StrokeRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * 涂鸦的展示形式
 */
public class SketchData {
    /**
     * Starts empty, so it can be iterated without a null check.
     */
    public List<StrokeRecord> strokeRecordList = new ArrayList<>();//笔画记录列表
    public int strokeType = 2; //画笔类型
    public int editMode = 0; //涂鸦编辑模式 0取消 1画画 2拖动
}
