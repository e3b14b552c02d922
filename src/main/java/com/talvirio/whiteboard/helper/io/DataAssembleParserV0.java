/*
 * Converts between numeric command codes with protobuf payload bytes and bean objects that
 * implement ProtobufMessageListener. toBean uses the command code to choose an ArtCommunicationV0
 * message type, parses the bytes with it and passes the parsed message to the parseFromArt method
 * of a new bean of the matching class. toData goes the other way: it asks a bean for its
 * MessageLite and serializes that. Neither method adds a command or length header to the bytes;
 * Utils builds and reads those frames. The class keeps no state, and its two methods are static.
 */
package com.talvirio.whiteboard.helper.io;

import com.google.protobuf.MessageLite;
import com.talvirio.whiteboard.helper.bean.ArtCommunicationV0;
import com.talvirio.whiteboard.helper.bean.ArtConResolutionBean;
import com.talvirio.whiteboard.helper.bean.newer.ArtCheckPerformanceBean;
import com.talvirio.whiteboard.helper.bean.newer.ArtClearLineBean;
import com.talvirio.whiteboard.helper.bean.newer.ArtDrawLineBean;
import com.talvirio.whiteboard.helper.bean.newer.ArtPenStyleBean;
import com.talvirio.whiteboard.helper.bean.newer.ArtPicChangeBean;
import com.talvirio.whiteboard.helper.bean.newer.ArtPicImageBean;
import com.talvirio.whiteboard.helper.bean.newer.ArtPicMoveBean;
import com.talvirio.whiteboard.helper.bean.newer.ArtPicScaleBean;
import com.talvirio.whiteboard.helper.bean.newer.ArtPicSelectBean;
import com.talvirio.whiteboard.helper.bean.newer.ArtRepAllImageBean;
import com.talvirio.whiteboard.helper.bean.newer.ArtRepHelloBean;
import com.talvirio.whiteboard.helper.bean.newer.ArtRepLineBean;
import com.talvirio.whiteboard.helper.bean.newer.ArtRepPerformanceBean;
import com.talvirio.whiteboard.helper.bean.newer.ArtRepUploadBean;
import com.talvirio.whiteboard.helper.bean.newer.ArtSayHelloBean;
import com.talvirio.whiteboard.helper.bean.newer.ArtSyncScreenBean;
import com.talvirio.whiteboard.helper.bean.newer.ArtVideoPerspectiveBean;
import com.talvirio.whiteboard.helper.bean.newer.ArtVideoRecordBean;
import com.talvirio.whiteboard.helper.io.listener.ProtobufMessageListener;

public class DataAssembleParserV0 {
    private static String TAG = "DataAssembleParser";

    public DataAssembleParserV0() {

    }

    // Unknown or payload-less commands yield null
    public static  <T extends ProtobufMessageListener> T toBean(int cmd, byte[] data) throws Exception {
        // Only case 1 stores its result here and breaks; every other listed case returns at once.
        // So bean is still null for any code without a case, such as 11 or 1002.
        Object bean = null;
        // Each code must match the message type the sender serialized, because protobuf bytes
        // carry no type tag of their own. Malformed bytes make parseFrom throw, and that exception
        // reaches the caller. The cast to T is unchecked, so if the caller expects the wrong bean
        // class, the ClassCastException appears where the result is assigned, not here.
        switch (cmd) {
            case 1:
                // For example, cmd 1 parses the bytes as ArtPenStyle and fills a new
                // ArtPenStyleBean from it.
                bean = new ArtPenStyleBean().parseFromArt(ArtCommunicationV0.ArtPenStyle.parseFrom(data));
                break;
            case 2:
                return (T) new ArtDrawLineBean().parseFromArt(ArtCommunicationV0.ArtDrawLine.parseFrom(data));
            case 3:
                return (T) new ArtClearLineBean().parseFromArt(ArtCommunicationV0.ArtClearLine.parseFrom(data));
            case 4:
                return (T) new ArtPicScaleBean().parseFromArt(ArtCommunicationV0.ArtPicScale.parseFrom(data));
            case 5:
                return (T) new ArtPicMoveBean().parseFromArt(ArtCommunicationV0.ArtPicMove.parseFrom(data));
            case 6:
                return (T) new ArtPicImageBean().parseFromArt(ArtCommunicationV0.ArtPicImage.parseFrom(data));
            case 7:
                return (T) new ArtPicChangeBean().parseFromArt(ArtCommunicationV0.ArtPicChange.parseFrom(data));
            case 8:
                return (T) new ArtPicSelectBean().parseFromArt(ArtCommunicationV0.ArtPicSelecte.parseFrom(data));
            case 9:
                return (T) new ArtVideoPerspectiveBean().parseFromArt(ArtCommunicationV0.ArtVideoPerspective.parseFrom(data));
            case 10:
                return (T) new ArtVideoRecordBean().parseFromArt(ArtCommunicationV0.ArtVideoRecord.parseFrom(data));
            case 1001:
                return (T) new ArtSayHelloBean().parseFromArt(ArtCommunicationV0.ArtSayHello.parseFrom(data));
            case 1003:
                return (T) new ArtSyncScreenBean().parseFromArt(ArtCommunicationV0.ArtSyncScreen.parseFrom(data));
            case 1010:
                return (T) new ArtConResolutionBean().parseFromArt(ArtCommunicationV0.ArtConResolution.parseFrom(data));
            case 1667:
                return (T) new ArtCheckPerformanceBean().parseFromArt(ArtCommunicationV0.ArtCheckPerformance.parseFrom(data));
            case 2001:
                return (T) new ArtRepHelloBean().parseFromArt(ArtCommunicationV0.ArtRepHello.parseFrom(data));
            case 2004:
                return (T) new ArtRepLineBean().parseFromArt(ArtCommunicationV0.ArtRepLine.parseFrom(data));
            case 2005:
                return (T) new ArtRepUploadBean().parseFromArt(ArtCommunicationV0.ArtRepUpload.parseFrom(data));
            case 2009:
                return (T) new ArtRepAllImageBean().parseFromArt(ArtCommunicationV0.ArtRepAllImage.parseFrom(data));
            case 2667:
                return (T) new ArtRepPerformanceBean().parseFromArt(ArtCommunicationV0.ArtRepPerformance.parseFrom(data));
        }
        // Reached only for cmd 1, which returns the pen-style bean, or when no case matched, which
        // returns null.
        return (T) bean;
    }

    /**
     * Returns null in three cases: the bean is null, its toMessageLite returns null, or conversion
     * or serialization throws. Callers must check for null before they send the bytes or frame
     * them.
     */
    public static byte[] toData(ProtobufMessageListener dataBean) {
        try {
            if (dataBean != null) {
                MessageLite messageLite = dataBean.toMessageLite();
                if (messageLite != null) {
                    return messageLite.toByteArray();
                }
            }
        } catch (Exception e) {
            // The exception is printed and swallowed, so to the caller a failure looks the same as
            // a null bean.
            e.printStackTrace();
        }
        return null;
    }
}
