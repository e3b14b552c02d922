/*
 * Answers a network check at once. doTask ignores the incoming message's contents, sends back a
 * new communication-type message carrying the reply code, then logs what it sent. The controller
 * comes from setMessageController, which must be called before doTask. No handlers are notified.
 */
package com.talvirio.classroom.presenter.task.receive;

import com.talvirio.classroom.bean.im.CustomMessage;
import com.talvirio.classroom.bean.im.EimamsgEnum;
import com.talvirio.classroom.presenter.MessageController;
import com.talvirio.classroom.presenter.task.MessageTask;
import com.talvirio.classroom.utils.LogPointManager;
import com.talvirio.taskmanager.exception.YQException;

public class ReceivedCheckNetworkMessageTask extends MessageTask {

    public ReceivedCheckNetworkMessageTask(CustomMessage message) {
        super(message);
    }

    /**
     * Package-private; within this class only setMessageController assigns it.
     */
    MessageController messageController;

    public ReceivedCheckNetworkMessageTask setMessageController(MessageController messageController){
        this.messageController = messageController;
        return this;
    }

    @Override
    public void doTask() throws YQException, InterruptedException {
        receivedCheckNetworkMessage(message);
    }

    @Override
    public void success() {
        super.success();
    }

    @Override
    public void fail(String errorMessage) {
        super.fail(errorMessage);
    }

    private void receivedCheckNetworkMessage(CustomMessage message) {
        // 2666: network check reply protocol
        CustomMessage messageR = new CustomMessage(EimamsgEnum.EIMAMSG_ArtCommunication.getValue()
                , 2666);

        messageController.sendMessage(messageR);
        // Logging follows the send, so the log entry records a reply that was already handed to
        // the controller.
        LogPointManager.getInstance().writeRoomLog("Method:receivedCheckNetworkMessage"
                , "Protocol:REP_NETWORK_VALUE"
                , messageR.toString());
    }

}
