/*
 * Buffers picture-move points per window ID and hands them out in batches. setPicMoves appends a
 * point to its window's list and creates the list on first use. getPicMoves returns a deep copy of
 * everything buffered, made through Java serialization, and then empties the buffer. Both methods
 * are synchronized on the instance, so an append cannot land between the copy and the clear.
 */
package com.talvirio.whiteboard.helper.bean;

import com.talvirio.whiteboard.helper.bean.newer.ArtPointInfoBean;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetPicMove {

    private Map<String, List<ArtPointInfoBean>> picMoves = new HashMap<>();

    public synchronized void setPicMoves(String windowId, ArtPointInfoBean artPointInfo) {
        // A null point is dropped without any change to the buffer.
        if (artPointInfo != null) {
            if (picMoves.containsKey(windowId)) {
                picMoves.get(windowId).add(artPointInfo);
            } else {
                List<ArtPointInfoBean> pointInfos = new ArrayList<>();
                pointInfos.add(artPointInfo);
                picMoves.put(windowId, pointInfos);
            }
        }
    }

    public synchronized Map<String, List<ArtPointInfoBean>> getPicMoves() {
        Map<String, List<ArtPointInfoBean>> mPicMoves = null;
        // An empty buffer yields null, not an empty map.
        if (picMoves.size() > 0) {
            // The copy is taken before clearing, so the caller gets lists the buffer no longer
            // shares; the clear runs whatever the copy returned.
            mPicMoves = clone(picMoves);
            picMoves.clear();
        }

        return mPicMoves;
    }

    /**
     * 深度克隆
     */
    public static <T extends Serializable> T clone(Map<String, List<ArtPointInfoBean>> picMoves) {
        T cloneObj = null;

        // Writing and reading back through bytes rebuilds every list and point. Any exception,
        // such as a non-Serializable ArtPointInfoBean, prints the stack trace and leaves the
        // result null.
        try {
            //写入字节流
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ObjectOutputStream obs = new ObjectOutputStream(out);
            obs.writeObject(picMoves);
            obs.close();

            //分配内存，写入原始对象，生成新对象
            ByteArrayInputStream ios = new ByteArrayInputStream(out.toByteArray());
            ObjectInputStream ois = new ObjectInputStream(ios);

            cloneObj = (T) ois.readObject();
            ois.close();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return cloneObj;
    }
}
