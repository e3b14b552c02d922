/*
 * Appends picture-scale records to one list per drawboard id in arrival order; the getters read
 * those lists and clear drops them all.
 */
package com.talvirio.classroom.presenter;

import com.talvirio.classroom.bean.newer.ArtPicScaleInfoBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Static picture-scale records grouped by drawboard id. The data is shared by every caller and kept
 * until clear() runs.
 */
public class ScaleInfoCache {

    private static HashMap<String, List<ArtPicScaleInfoBean>> scales = new HashMap<>();


    public static synchronized Map<String, List<ArtPicScaleInfoBean>> getAllScaleInfos() {
        if (scales.size() <= 0) {
            return null;
        }
        // Returns a shallow copy: a new map holding the same live lists, so records added later
        // still show through it.
        Map<String, List<ArtPicScaleInfoBean>> map = (Map<String, List<ArtPicScaleInfoBean>>) scales.clone();
        return map;
    }

    public static List<ArtPicScaleInfoBean> getScaleInfoById(String id) {
        // Returns the stored list itself, which setScaleInfo keeps appending to, or null for an id
        // with no records.
        return scales.get(id);
    }

    public static synchronized void setScaleInfo(String drawboardId, ArtPicScaleInfoBean scale) {
        // A null record is skipped, so setScaleInfo never stores a null entry.
        if (scale == null) {
            return;
        }
        if (scales.containsKey(drawboardId)) {
            scales.get(drawboardId).add(scale);
        } else {
            List<ArtPicScaleInfoBean> _scales = new ArrayList<ArtPicScaleInfoBean>();
            _scales.add(scale);
            scales.put(drawboardId, _scales);
        }
    }

    public static synchronized void clear() {
        scales.clear();
    }
}
