/*
 * Callback the picture move/scale presenter uses to hand finished IM messages to whatever sends
 * them.
 */
package com.talvirio.whiteboard.helper.picmovescale.viewfeatures;

import com.tencent.imsdk.TIMMessage;
import com.talvirio.whiteboard.helper.bean.newer.ArtPicScaleInfoBean;

public interface PicMoveScaleView {

    void setPicMoveScale(String stringId, ArtPicScaleInfoBean artPicScaleInfoBean);
    void sendMessagePicMoveScale(TIMMessage msg);

}
