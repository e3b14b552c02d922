/*
 * Batches touch points per window and sends them through the view as line-drawing IM messages.
 * sendPoint only buffers into GetSendPoint. getPoints drains the buffer and wraps each non-empty
 * window list with the window id and the global user id. It then serializes the result with
 * DataAssembleParserV0 and passes it to the view either whole or split into 7987-byte fragments.
 */
package com.talvirio.whiteboard.helper.point.presenter;

import com.talvirio.whiteboard.helper.GlobalConstants;
import com.talvirio.whiteboard.helper.bean.newer.ArtDrawLineBean;
import com.talvirio.whiteboard.helper.bean.newer.ArtTouchPointBean;
import com.talvirio.whiteboard.helper.im.bean.CustomBean;
import com.talvirio.whiteboard.helper.im.model.CustomMessage;
import com.talvirio.whiteboard.helper.io.DataAssembleParserV0;
import com.talvirio.whiteboard.helper.point.model.GetSendPoint;
import com.talvirio.whiteboard.helper.point.viewfeatures.PointView;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class PointPresent {

    private PointView pointView;

    private GetSendPoint getSendPoint;

    public PointPresent(PointView pointView){

        this.pointView = pointView;

        getSendPoint = new GetSendPoint();

    }

    /**
     * Buffers only; the point goes out on the next getPoints call.
     */
    public void sendPoint(String windowId, ArtTouchPointBean artTouchPointBean ){
        getSendPoint.sendPoint(windowId,artTouchPointBean);
    }



    //将得到的点发送
    public void getPoints(){
        Map<String, List<ArtTouchPointBean>> map = getSendPoint.getPoints();
        // Null means the buffer was empty at drain time.
        if (map != null){

            for (Map.Entry<String, List<ArtTouchPointBean>> entry : map.entrySet()) {

                if (entry.getValue() != null && entry.getValue().size() > 0){

                    ArtDrawLineBean artDrawLineBean = new ArtDrawLineBean();
                    artDrawLineBean.setArtTouchPointBeanList(entry.getValue());
                    artDrawLineBean.setWindowId(entry.getKey());
                    artDrawLineBean.setUserId(GlobalConstants.userId);


                    byte[] bean = DataAssembleParserV0.toData(artDrawLineBean);
                    // Returning here ends the whole call, so window entries after this one are not
                    // sent in this call.
                    if (bean == null) {
                        return;
                    }


                    //数据过大时分包发送，每包7987字节
                    double data = bean.length / 7987D;
                    // Example: 8000 bytes give 8000 / 7987 ≈ 1.002, which rounds up to 2 fragments
                    // of 7987 and 13 bytes. Exactly 7987 bytes gives 1, and the payload is sent
                    // whole.
                    int count = (int) Math.ceil(data);
                    if (count <= 1) {
                        CustomBean customBean = new CustomBean();
                        customBean.type = 17;   //设置自定义消息的类型
                        customBean.GPBType = 2;//协议的GPB类型
                        customBean.data = bean;

                        CustomMessage customMessage = new CustomMessage(customBean);

                        pointView.sendMessagePoint(customMessage.getMessage());

                    } else {
                        // Every fragment of one payload carries this same id along with its index
                        // and the total, which marks them as one group of count pieces.
                        long timeId = System.currentTimeMillis(); // 时间戳作为转化id

                        for (int i = 0; i < count; i++) {

                            CustomBean customBean = new CustomBean();
                            customBean.type = 17;
                            customBean.GPBType = 2;
                            customBean.index = i;
                            customBean.total = count;
                            customBean.timeId = timeId;

                            byte[] bs;

                            // Slices advance by 7987 bytes, and only the last slice is cut at
                            // bean.length, so it may be shorter.
                            if (i < count - 1) {
                                bs = Arrays.copyOfRange(bean, i * 7987, i * 7987 + 7987);
                            } else {
                                bs = Arrays.copyOfRange(bean, i * 7987, bean.length);
                            }

                            customBean.data = bs;

                            CustomMessage customMessage = new CustomMessage(customBean);

                            pointView.sendMessagePoint(customMessage.getMessage());
                        }
                    }


                }
            }



        }
    }




}
