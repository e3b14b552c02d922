/*
 * Contract pairing the room-entry screen with its presenter: View lists the callbacks used to show
 * loading, validation errors, a full room, a successful entry and whether the support link is
 * visible, while Presenter lists the work the screen delegates, from camera and audio setup and
 * code validation to IM command handling. VerityRoomActivity implements View and calls each
 * Presenter method from its lifecycle and click handlers.
 */
package com.talvirio.whiteboard.helper.ui.room;

import android.content.Context;

import com.talvirio.whiteboard.helper.BasePresenter;
import com.talvirio.whiteboard.helper.BaseView;
import com.talvirio.whiteboard.helper.im.model.CustomMessage;

/**
 * Description:   进入房间界面:contract
 *
 */
public interface VerityRoomContract {


    /**
     * 视图
     */
    interface View extends BaseView<Presenter> {

        /**
         * 显示加载对话框
         */
        void showLoadingDialog();

        /**
         * 房间验证受到了错误
         */
        void roomCreateOrValidError(String obj);


        /**
         * 房间验证成功
         */
        void roomCreateOrValidSuccess(String roomId, int userNum);


        /**
         * 是否显示微信客服
         *
         * @param isShow
         */
        void isLinkWeixinShow(boolean isShow);

        /**
         * 用户以满
         */
        void userFullError();


        /**
         * Lets the presenter obtain a Context without depending on the activity class itself.
         */
        Context getActivityContext();
    }

    /**
     * 特定的功能
     */
    interface Presenter extends BasePresenter {

        /**
         * 获取音频相关的api
         */
        void obtainDefaultCameraAndAudio();

        /**
         * 数字盘最终输入
         */
        void numberInputFinish(String roomId);

        /**
         * 了解更多
         */
        void knowMore();

        /**
         * 是否存在默认白板的图片
         */
        void isExistsDEfWbImg(int defaultImg);


        /**
         * 获取远处的IP
         */
        String getRemoteIp();


        /**
         * 获取远处的设备名称
         */
        String getRemoteDeviceName();


        /**
         * 处理命令消息
         *
         * @param message
         */
        void handlerTimMessage(CustomMessage message, Context context);


        /**
         * 是否显示微信客服的超链接
         */
        void isLinkWeixinShow();

    }
}
