/*
 * Stores whiteboard lines, their touch points and per-room picture info in the greenDAO database
 * reached through one static DaoHelper. Lines are keyed by a generated id and found by their
 * picId. Each touch point links to its line through artDrawId, so the deletes look up line ids
 * first and then remove points and lines. Every write is queued with ThreadUtils.doOnIOThread, and
 * the three save methods also lock DatabaseUtil.class so their steps do not interleave. The load
 * methods query directly on the caller's thread.
 */
package com.talvirio.classroom.utils;

import android.database.sqlite.SQLiteReadOnlyDatabaseException;
import android.text.TextUtils;

import com.welravel.base.utils.DaoHelper;
import com.welravel.base.utils.ThreadUtils;
import com.talvirio.classroom.ClassroomApp;
import com.talvirio.classroom.bean.newer.ArtDrawLineBean;
import com.talvirio.classroom.bean.newer.ArtPicImageBean;
import com.talvirio.classroom.bean.newer.ArtPicImageInfoBean;
import com.talvirio.classroom.bean.newer.ArtTouchPointBean;
import com.talvirio.classroom.greendao.gen.ArtDrawLineBeanDao;
import com.talvirio.classroom.greendao.gen.ArtPicImageInfoBeanDao;
import com.talvirio.classroom.greendao.gen.ArtTouchPointBeanDao;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DatabaseUtil {

    private static DaoHelper daoHelper = DaoHelper.getInstance("classroom-db", "com.talvirio.classroom.greendao.gen");
    /**
     * Last stamp handed out, guarded by the synchronized nextLineId.
     */
    private static long lastLineStamp;

    /**
     * Ids strictly increase within the process: two calls in millisecond 5000 give line_5000 and
     * line_5001, and if the clock still reads 5000 the next is line_5002.
     */
    private static synchronized String nextLineId() {
        lastLineStamp = Math.max(System.currentTimeMillis(), lastLineStamp + 1);
        return "line_" + lastLineStamp;
    }

    /**
     * 保存画线数据的集合
     *
     * @param artTouchPointBeans 坐标点集合
     */
    public static void saveArtTouchPointDatas(String windowId, List<ArtTouchPointBean> artTouchPointBeans) {
        // Without a window id nothing is saved and the points are left unstamped.
        if (TextUtils.isEmpty(windowId)) {
            return;
        }
        ArtDrawLineBean artDrawLineBean = new ArtDrawLineBean();
        // The id comes from the current millisecond, moved on by one where two lines share it.
        artDrawLineBean.setId(nextLineId());
        // picId also gets the window id, since that is the column loadArtDrawLinesById and the
        // delete methods query.
        artDrawLineBean.setPicId(windowId);
        artDrawLineBean.setWindowId(windowId);
        // Every line, and through the loop below every point, gets this fixed user id.
        artDrawLineBean.setUserId("48974");
        // Points are stamped on the caller's thread before the write is queued, so they already
        // carry the line id when inserted.
        if (artTouchPointBeans != null && artTouchPointBeans.size() > 0) {
            for (ArtTouchPointBean artTouchPointBean : artTouchPointBeans) {
                artTouchPointBean.setArtDrawId(artDrawLineBean.getId());
                artTouchPointBean.setMUserId(artDrawLineBean.getUserId());
            }
        }
        artDrawLineBean.setArtTouchPointBeanList(artTouchPointBeans);
        ThreadUtils.doOnIOThread(() -> {
            synchronized (DatabaseUtil.class) {
                daoHelper.insertOrReplace(artDrawLineBean);
                if (artTouchPointBeans != null) {
                    // The line row is written first, then the points from a copy taken when the
                    // task runs, all inside the same locked block.
                    daoHelper.insertOrReplaceInTx(new CopyOnWriteArrayList<>(artTouchPointBeans));
                }
            }
        });
    }

    /**
     * 用新的线替换图片id下已存的线
     */
    public static void saveArtDrawLineDataList(String picId, List<ArtDrawLineBean> artDrawLineBeans) {
        // Replaces the stored lines of one picId. It collects the old line ids, deletes their
        // points and then the lines, and re-saves each new line's points through
        // saveArtTouchPointDatas with picId as the window id. Each new line gets a fresh id there,
        // and that call queues its own write task instead of writing inside this lock.
        ThreadUtils.doOnIOThread(() -> {
            synchronized (DatabaseUtil.class) {
                List<ArtDrawLineBean> oldArtDrawLineBeans = daoHelper.createQueryBuilder(ArtDrawLineBean.class)
                        .where(ArtDrawLineBeanDao.Properties.PicId.eq(picId)).list();
                List<String> artDrawIds = new ArrayList<>();
                for (ArtDrawLineBean artDrawLineBean : oldArtDrawLineBeans) {
                    artDrawIds.add(artDrawLineBean.getId());
                }
                daoHelper.createQueryBuilder(ArtTouchPointBean.class)
                        .where(ArtTouchPointBeanDao.Properties.ArtDrawId.in(artDrawIds))
                        .buildDelete().executeDeleteWithoutDetachingEntities();
                daoHelper.deleteInTx(oldArtDrawLineBeans);

                for (ArtDrawLineBean artDrawLineBean : artDrawLineBeans) {
                    saveArtTouchPointDatas(picId, artDrawLineBean.getArtTouchPointBeanList());
                }
            }
        });
    }

    /**
     * 根据html id获取线本地信息
     */
    public static List<ArtDrawLineBean> loadArtDrawLinesById(String windowId) {
        // One query for the lines of the window id, plus one query per line for its points.
        List<ArtDrawLineBean> artDrawLineBeans = daoHelper.createQueryBuilder(ArtDrawLineBean.class).where(ArtDrawLineBeanDao.Properties.PicId.eq(windowId)).list();
        for (ArtDrawLineBean artDrawLineBean : artDrawLineBeans) {
            List<ArtTouchPointBean> artTouchPointBeans = daoHelper.createQueryBuilder(ArtTouchPointBean.class).where(ArtTouchPointBeanDao.Properties.ArtDrawId.eq(artDrawLineBean.getId())).list(); //获取线上面所有的点
            artDrawLineBean.setArtTouchPointBeanList(artTouchPointBeans);
        }
        return mergeLines(artDrawLineBeans);
    }

    /**
     * 合并多个线
     */
    private static List<ArtDrawLineBean> mergeLines(List<ArtDrawLineBean> artDrawLineBeans) {
        // No stored lines gives a new empty list rather than a bean with no points.
        if (artDrawLineBeans.isEmpty()) {
            return new ArrayList<>();
        }
        List<ArtDrawLineBean> artDrawLineBeanList = new ArrayList<>();
        List<ArtTouchPointBean> artTouchPointBeanList = new ArrayList<>();
        ArtDrawLineBean oldbean = new ArtDrawLineBean();
        // Folds every line into one bean. Id, user, window and msgInfo come from the last line in
        // query order, and the points of all lines are joined in that order. Example: line A with
        // 3 points then B with 2 gives one bean with B's id and 5 points.
        for (ArtDrawLineBean artDrawLineBean : artDrawLineBeans) {
            oldbean.setId(artDrawLineBean.getId());
            oldbean.setUserId(artDrawLineBean.getUserId());
            oldbean.setWindowId(artDrawLineBean.getWindowId());
            oldbean.setMsgInfo(artDrawLineBean.getMsgInfo());
            artTouchPointBeanList.addAll(artDrawLineBean.getArtTouchPointBeanList());
            oldbean.setArtTouchPointBeanList(artTouchPointBeanList);
        }
        artDrawLineBeanList.add(oldbean);
        return artDrawLineBeanList;
    }

    /**
     * 查询本地存储的图片集合
     */
    public static ArtPicImageBean loadHistoryArtPicImageData(String roomId) {
        // Returns null when no row has this room id; saveHistoryArtPicImageInfo handles that case.
        ArtPicImageBean artPicImageBean = daoHelper.queryByKey(roomId, ArtPicImageBean.class);
        return artPicImageBean;
    }

    public static ArtPicImageInfoBean loadArtPicImageInfoBean(String picId) {
        ArtPicImageInfoBean artPicImageInfoBean = daoHelper.queryByKey(picId, ArtPicImageInfoBean.class);
        return artPicImageInfoBean;
    }

    /**
     * 存储图片集合信息
     */
    public static void saveHistoryArtPicImageInfo(String roomId, List<ArtPicImageInfoBean> artPicImageInfoBeans) {
        ThreadUtils.doOnIOThread(() -> {
            synchronized (DatabaseUtil.class) {
                // Loads the room's bean, or creates one keyed by the room id, and makes sure its
                // list exists before appending.
                ArtPicImageBean artPicImageBean = loadHistoryArtPicImageData(roomId);
                if (artPicImageBean == null) {
                    artPicImageBean = new ArtPicImageBean();
                    artPicImageBean.setId(roomId);
                }
                if (artPicImageBean.getArtPicImageInfoBeanList() == null) {
                    artPicImageBean.setArtPicImageInfoBeanList(new ArrayList<>());
                }
                for (ArtPicImageInfoBean artPicImageInfoBean : artPicImageInfoBeans) {
                    ArtPicImageInfoBean artPicImageInfoBean1 = loadArtPicImageInfoBean(artPicImageInfoBean.getPicId());
                    // A picture with no stored row counts as type 0. Example: stored type 1 with
                    // incoming 2 saves 1, while stored 2 with incoming 0 saves 0, because only
                    // type 1 is carried over.
                    int mType = 0;
                    if (artPicImageInfoBean1 != null) {
                        mType = artPicImageInfoBean1.getType();
                    }
                    if (mType == 1) {//旧数据如果是已答题，则保存为已答题  answer
                        artPicImageInfoBean.setType(mType);
                    }
                    artPicImageInfoBean.setRoomId(roomId);
                    daoHelper.insertOrReplace(artPicImageInfoBean);
                }
                // Each info row has already been written on its own; the whole batch is then
                // appended to the room's list.
                artPicImageBean.getArtPicImageInfoBeanList().addAll(artPicImageInfoBeans);
                daoHelper.insertOrReplace(artPicImageBean);
            }
        });
    }
    /**
     * 根据html id删除本地存储的线信息
     */
    public static void deleteAllLineInfoById(String windowId) {
        ThreadUtils.doOnIOThread(() -> {
            try {
                // Same delete sequence as in saveArtDrawLineDataList, but without the class lock.
                // A read-only database error is logged and the rest of the delete is dropped.
                List<ArtDrawLineBean> oldArtDrawLineBeans = daoHelper.createQueryBuilder(ArtDrawLineBean.class)
                        .where(ArtDrawLineBeanDao.Properties.PicId.eq(windowId)).list();
                List<String> artDrawIds = new ArrayList<>();
                for (ArtDrawLineBean artDrawLineBean : oldArtDrawLineBeans) {
                    artDrawIds.add(artDrawLineBean.getId());
                }
                daoHelper.createQueryBuilder(ArtTouchPointBean.class)
                        .where(ArtTouchPointBeanDao.Properties.ArtDrawId.in(artDrawIds))
                        .buildDelete().executeDeleteWithoutDetachingEntities();
                daoHelper.deleteInTx(oldArtDrawLineBeans);
            }catch (SQLiteReadOnlyDatabaseException exception){
                exception.printStackTrace();
                ClassroomApp.logger.error(DatabaseUtil.class.getName(),exception);
            }
        });
    }

    /**
     * 删除存储的线信息
     */
    public static void deleteAllLines() {
        ThreadUtils.doOnIOThread(() -> {
            try {
                // Lines are removed before points, so if the read-only error hits the second call,
                // the lines are gone and the points stay.
                daoHelper.deletAll(ArtDrawLineBean.class);
                daoHelper.deletAll(ArtTouchPointBean.class);
            }catch (SQLiteReadOnlyDatabaseException exception){
                exception.printStackTrace();
                ClassroomApp.logger.error(DatabaseUtil.class.getName(),exception);
            }
        });
    }

    /**
     * 删除课程信息
     */
    public static void deleteCourseInfo() {
        ThreadUtils.doOnIOThread(() -> {
            // Only info rows whose MType is 2 are removed; room beans are not touched.
            List<ArtPicImageInfoBean> artPicImageInfoBeans = daoHelper.createQueryBuilder(ArtPicImageInfoBean.class)
                    .where(ArtPicImageInfoBeanDao.Properties.MType.eq(2)).list();
            if (artPicImageInfoBeans != null) {
                daoHelper.deleteInTx(artPicImageInfoBeans);
            }
        });
    }


}
