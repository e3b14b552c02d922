/*
 * Appends touch points to one list per drawboard id in arrival order; the getters read those lists
 * and clear drops them all.
 */
package com.talvirio.classroom.presenter;

import com.talvirio.classroom.bean.newer.ArtTouchPointBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Static touch points grouped by drawboard id. The data is shared by every caller and kept until
 * clear() runs.
 */
public class PointCache {

    private static HashMap<String, List<ArtTouchPointBean>> points = new HashMap<>();


    public static synchronized Map<String, List<ArtTouchPointBean>> getAllPoints() {
        // An empty cache yields null, not an empty map, so callers must check for null.
        if (points.size() <= 0) {
            return null;
        }
        // The clone is shallow: the map is new but its lists are shared, so points added later
        // also appear in an earlier snapshot.
        Map<String, List<ArtTouchPointBean>> map = (Map<String, List<ArtTouchPointBean>>) points.clone();
        return map;
    }

    public static List<ArtTouchPointBean> getPointsById(String id) {
        return points.get(id);
    }

    public static synchronized void setPoint(String drawboardId, ArtTouchPointBean point) {
        if (point == null) {
            return;
        }
        // The first point for an id creates that id's list.
        if (points.containsKey(drawboardId)) {
            points.get(drawboardId).add(point);
        } else {
            List<ArtTouchPointBean> _points = new ArrayList<ArtTouchPointBean>();
            _points.add(point);
            points.put(drawboardId, _points);
        }
    }

    public static synchronized void clear() {
        points.clear();
    }
}
