/*
 * Turns picture move and scale records, gathered per picture id, into custom IM messages and hands
 * them to the view for sending. setPicMoveScale stores a record in the GetPicScale model.
 * getPicMoveScale later reads the model's map and wraps each non-empty list with the device id and
 * picture id. It then serializes the result with DataAssembleParserV0 and sends it either whole or
 * in 7987-byte fragments. lastTimeId is the only state kept between calls, and it keeps fragment
 * group ids increasing.
 */
package com.talvirio.whiteboard.helper.picmovescale.presenter;

import com.talvirio.whiteboard.helper.GlobalConstants;
import com.talvirio.whiteboard.helper.bean.newer.ArtPicScaleBean;
import com.talvirio.whiteboard.helper.bean.newer.ArtPicScaleInfoBean;
import com.talvirio.whiteboard.helper.im.bean.CustomBean;
import com.talvirio.whiteboard.helper.im.model.CustomMessage;
import com.talvirio.whiteboard.helper.io.DataAssembleParserV0;
import com.talvirio.whiteboard.helper.picmovescale.model.GetPicScale;
import com.talvirio.whiteboard.helper.picmovescale.viewfeatures.PicMoveScaleView;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class PicMoveScalePresent {

    private PicMoveScaleView picMoveScaleView;

    private GetPicScale getPicScale;

    /**
     * Last fragment-group id this instance handed out; it starts at 0.
     */
    private long lastTimeId;

    public PicMoveScalePresent(PicMoveScaleView picMoveScaleView){
        this.picMoveScaleView=picMoveScaleView;
        getPicScale = new GetPicScale();
    }

    /**
     * Only stores the record; nothing goes out until getPicMoveScale runs.
     */
    public void setPicMoveScale(String stringId, ArtPicScaleInfoBean artPicScaleInfoBean){
        getPicScale.setPicScales(stringId,artPicScaleInfoBean);
    }

    //将得到的缩放数据发送
    public void getPicMoveScale(){
        // A null map means there is nothing to send, and the call does nothing.
        Map<String, List<ArtPicScaleInfoBean>> map = getPicScale.getPicScales();
        if (map != null){

            for (Map.Entry<String, List<ArtPicScaleInfoBean>> entry : map.entrySet()) {


                if (entry.getValue() != null && entry.getValue().size() > 0){


                    ArtPicScaleBean artPicScaleBean = new ArtPicScaleBean();
                    artPicScaleBean.setUserId(GlobalConstants.uniqueDeviceId);
                    artPicScaleBean.setPicId(entry.getKey());
                    artPicScaleBean.setArtPicScaleInfoBeanList(entry.getValue());


                    byte[] bean = DataAssembleParserV0.toData(artPicScaleBean);

                    if (bean == null) {
                        // A null payload skips only this entry; the entries after it are still
                        // sent in this call.
                        continue;
                    }

                    //数据过大时分包发送，每包7987字节
                    double data = bean.length / 7987D;
                    // Example: a 20000-byte payload gives 20000 / 7987 ≈ 2.50, which rounds up to
                    // 3 fragments. An empty payload gives 0 and takes the single-message path.
                    int count = (int) Math.ceil(data);

                    if (count <= 1) {
                        CustomBean customBean = new CustomBean();
                        customBean.type = 17;   //设置自定义消息的类型
                        customBean.GPBType = 4;  //协议的GPB类型
                        customBean.data = bean;


                        CustomMessage customMessage = new CustomMessage(customBean);

                        picMoveScaleView.sendMessagePicMoveScale(customMessage.getMessage());

                    } else {

                        // Taking the larger of the clock and lastTimeId + 1 keeps ids strictly
                        // increasing within this instance. Two split payloads in the same
                        // millisecond therefore still get distinct ids.
                        long timeId = Math.max(System.currentTimeMillis(), lastTimeId + 1); // 时间戳作为转化id
                        lastTimeId = timeId;

                        for (int i = 0; i < count; i++) {

                            CustomBean customBean = new CustomBean();
                            customBean.type = 17;
                            customBean.GPBType = 4;
                            customBean.index = i;
                            customBean.total = count;
                            customBean.timeId = timeId;

                            byte[] bs = null;

                            // Every fragment but the last is exactly 7987 bytes, and the last
                            // takes the remainder. For 20000 bytes the slices are [0,7987),
                            // [7987,15974) and [15974,20000), so the last holds 4026 bytes.
                            if (i < count - 1) {
                                bs = Arrays.copyOfRange(bean, i * 7987, i * 7987 + 7987);
                            } else {
                                bs = Arrays.copyOfRange(bean, i * 7987, bean.length);
                            }

                            customBean.data = bs;

                            CustomMessage customMessage = new CustomMessage(customBean);
                            picMoveScaleView.sendMessagePicMoveScale(customMessage.getMessage());
                        }
                    }

                }
            }
        }
    }

}
