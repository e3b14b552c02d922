package com.talvirio.classroom.contract;

import com.welravel.base.mvp.view.IBaseView;
import com.welravel.base.net.request.IRequest;
import com.talvirio.classroom.bean.apibean.NetLineBean;
import com.talvirio.classroom.bean.apibean.SignBean;
import com.talvirio.classroom.bean.apibean.VerifyRoomBean;
import com.talvirio.classroom.im.SignalType;

import java.util.ArrayList;

/**
 * Groups the view, model and presenter interfaces of the room verification step.
 */
public class VerifyRoomContract {
    public interface IVerifyRoomView extends IBaseView{
        /**
         * Failure carries the code and message from the verify request.
         */
        void verifyFailed(String code, String message);
        void verifySuccess(String studentName, ArrayList<VerifyRoomBean.UsersBean> userList, SignalType signalType, boolean isTeacher);
        void showCheckDialog();

        void showDialog();
    }
    public interface VerifyRoomModel<T>{
        void verifyRoom(String uid, String courseId, IRequest.CallBack<VerifyRoomBean> callback);
        void changeLineMiddleEast(IRequest.CallBack<NetLineBean> callback);
    }
    public interface IVerifyPresenter{
        void verifyRoom(String userId);
    }
    /**
     * Fetches a sign for uid and returns it through the callback.
     */
    public interface GetSignModel<T>{
        void getSign(String uid, IRequest.CallBack<SignBean> callback);
    }

}
