/*
 * Callbacks a home screen implements to hear about whiteboard events: switching to the default,
 * local-video or remote-video board, adding or changing an image board, refreshing image info, and
 * clicking the default board.
 */
package com.talvirio.whiteboard.helper.live.home.view;

import com.talvirio.whiteboard.helper.bean.newer.ArtPicImageInfoBean;
import com.talvirio.whiteboard.helper.view.PinchImageView;

public interface IHomeView {
    void defaultWbCallback();
    void localVideoWbCallback();
    void remoteVideoWbCallback();
    void imageWbChangeCallback(ArtPicImageInfoBean bean, String path, String picId, PinchImageView.WB_STYLE style);
    void updateImageInfo(ArtPicImageInfoBean bean, String path);
    void imageWbAddCallback(String picUrl, int type, String path, String picId, PinchImageView.WB_STYLE style);
    void defaultWbClick(PinchImageView view);
}
