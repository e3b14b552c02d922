package com.talvirio.whiteboard.helper.live.home.view;

import com.talvirio.whiteboard.helper.bean.newer.ArtPicImageInfoBean;
import com.talvirio.whiteboard.helper.view.PinchImageView;

public interface IHomeView {
    void defaultWbCallback();
    void localVideoWbCallback();
    void remoteVideoWbCallback();
    void imageWbChangeCallback(ArtPicImageInfoBean info, String platformWhiteboardStatus, String conversationKey, PinchImageView.WB_STYLE style);
    void updateImageInfo(ArtPicImageInfoBean info, String platformWhiteboardStatus);
    void imageWbAddCallback(String topicKey, int status, String platformWhiteboardStatus, String conversationKey, PinchImageView.WB_STYLE style);
    void defaultWbClick(PinchImageView view);
}
