/*
 * Buffers touch points per window id until they are drained as a deep copy. sendPoint and
 * getPoints are synchronized on the instance, so a drain never interleaves with an add.
 */
package com.talvirio.whiteboard.helper.point.model;

import com.talvirio.whiteboard.helper.bean.newer.ArtTouchPointBean;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetSendPoint {

   private Map<String, List<ArtTouchPointBean>> points;

    public GetSendPoint(){
        points = new HashMap<>();
    }


    //发送点

    public synchronized void sendPoint(String windowId, ArtTouchPointBean artTouchPointBean){

        if ( artTouchPointBean != null){
            // Points for a window are appended in arrival order, and a new window id gets a fresh
            // list. A null bean is dropped.
            if (points.containsKey(windowId)){

                points.get(windowId).add(artTouchPointBean);
            }else {

                List<ArtTouchPointBean> list = new ArrayList<>();
                list.add(artTouchPointBean);

                points.put(windowId,list);
            }
        }
    }

    //得到点

    public synchronized Map<String, List<ArtTouchPointBean>> getPoints(){
        Map<String, List<ArtTouchPointBean>> copy = null;
        // Returns null when nothing is buffered, so callers must check for null before iterating.
        if (points.size() > 0){

            // The copy is taken before clearing, so the caller gets lists that later calls to
            // sendPoint cannot touch.
            copy = clone(points);
            points.clear();
        }

        return copy;

    }



    /**
     * Deep-copies by writing the map through Java serialization and reading it back, so every
     * point bean must be Serializable. On any exception it prints the stack trace and returns
     * null.
     */
    public static <T extends Serializable> T clone(Map<String, List<ArtTouchPointBean>> obj){
        T clonedObj = null;
        try{
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            oos.writeObject(obj);
            oos.close();

            ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
            ObjectInputStream ois = new ObjectInputStream(bais);
            clonedObj = (T)ois.readObject();
            ois.close();
            return clonedObj;
        }catch (Exception e){
            e.printStackTrace();
            return clonedObj;
        }

    }
}
