/*
 * Reports a photo being selected or deselected, with the selected count and changed position; the
 * constructor takes the count before the position, unlike the field order.
 */
package com.talvirio.whiteboard.helper.event;

import me.nereo.multi_image_selector.bean.ImageResult;

/**
 *  item 选中状态变化事件
 */
public class SelectStatusEvent {
    public ImageResult imageResult ;  // 选中或取消选中的照片
    public int position;     //position 数据更改位置
    public int selectCounts ;// selectCounts 选中item 的数量

    public SelectStatusEvent(ImageResult imageResult , int selectCounts , int position){
        this.position = position ;
        this.selectCounts = selectCounts ;
        this.imageResult = imageResult ;
    }
}
