/*
 * Callbacks the point presenter needs from its view; PointPresent calls only sendMessagePoint.
 */
package com.talvirio.whiteboard.helper.point.viewfeatures;

import com.tencent.imsdk.TIMMessage;
import com.talvirio.whiteboard.helper.bean.newer.ArtTouchPointBean;

public interface PointView {
    
    void sendLineAsPoint(ArtTouchPointBean artTouchPointBean, String windowId);


    void sendMessagePoint(TIMMessage msg);
    
}
