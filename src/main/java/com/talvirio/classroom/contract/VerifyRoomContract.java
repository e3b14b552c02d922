/*
 * Interfaces for verifying a classroom room. The view gets either a failure with a title and
 * message, or success with the room id, its user list, the SignalType and whether the network line
 * changed. Models fetch the verify result, a NetLineBean and a SignBean for a user id. The
 * presenter starts verification from a room id.
 */
package com.talvirio.classroom.contract;

import com.welravel.base.mvp.view.IBaseView;
import com.welravel.base.net.request.IRequest;
import com.talvirio.classroom.bean.apibean.NetLineBean;
import com.talvirio.classroom.bean.apibean.SignBean;
import com.talvirio.classroom.bean.apibean.VerifyRoomBean;
import com.talvirio.classroom.im.SignalType;

import java.util.ArrayList;

public class VerifyRoomContract {
    public interface IVerifyRoomView extends IBaseView{
        /**
         * Failure carries a dialog title, or "forceOffline" for a forced sign-out, and a message.
         */
        void verifyFailed(String title, String message);
        void verifySuccess(String roomId, ArrayList<VerifyRoomBean.UsersBean> userList, SignalType signalType, boolean isChangeNetLine);
        void showCheckDialog();

        void showDialog();
    }
    public interface VerifyRoomModel<T>{
        /**
         * Results come back through the IRequest callback, not as return values, so the presenter
         * reacts inside the callback.
         */
        void verifyRoom(String cname, String timesId, IRequest.CallBack<VerifyRoomBean> callback);
        void changeLineMiddleEast(IRequest.CallBack<NetLineBean> callback);
    }
    public interface IVerifyPresenter{
        void verifyRoom(String roomId);
    }
    public interface GetSignModel<T>{
        void getSign(String uid, IRequest.CallBack<SignBean> callback);
    }

}
