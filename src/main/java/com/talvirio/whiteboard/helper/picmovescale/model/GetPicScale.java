/*
 * Collects ArtPicScaleInfoBean records grouped by path id and hands them out in batches.
 * setPicScales appends to the list for an id, creating the list on first use. getPicScales returns
 * a deep copy of everything gathered, made by serialization, and then empties the store. Both
 * methods lock the instance, so a record added during a drain lands in the next batch.
 */
package com.talvirio.whiteboard.helper.picmovescale.model;

import com.talvirio.whiteboard.helper.bean.newer.ArtPicScaleInfoBean;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetPicScale {
    private Map<String, List<ArtPicScaleInfoBean>> picScales = new HashMap<>();

    public synchronized void setPicScales(String pathId, ArtPicScaleInfoBean info){
        // A null info is ignored, while a null pathId is accepted because HashMap allows a null
        // key.
        if(info != null){
            if (picScales.containsKey(pathId)){
                List<ArtPicScaleInfoBean> list = picScales.get(pathId);
                list.add(info);
            } else{
                List<ArtPicScaleInfoBean> list = new ArrayList<>();
                list.add(info);
                picScales.put(pathId, list);
            }
        }
    }

    public synchronized Map<String, List<ArtPicScaleInfoBean>> getPicScales(){
        Map<String, List<ArtPicScaleInfoBean>> resultMap = null;
        // Returns null, not an empty map, when nothing is pending.
        if (picScales.size() > 0){
            resultMap = clone(picScales);
            picScales.clear();
        }
        return resultMap;
    }

    // deep copy through serialization
    public static <T extends Serializable> T clone(Map<String, List<ArtPicScaleInfoBean>> obj){
        T clonedObj = null;
        try{
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            oos.writeObject(obj);
            oos.close();
            ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
            ObjectInputStream ois = new ObjectInputStream(bais);
            clonedObj = (T) ois.readObject();
            ois.close();
        }catch (Exception e){
            e.printStackTrace();
        }
        return clonedObj;
    }
}
