/*
 * Stores whiteboard drawing history in greenDAO tables: picture records, picture-info records,
 * drawn lines and the touch points that make up each line. A lazily created singleton holds one
 * DAO per entity plus the session, all taken from GreenDaoManager's session on the first
 * getInstance call, and every instance method works through those fields. The insertLineHistory
 * overloads give each line a fresh id from nextLineId, set its picture and user ids, and copy the
 * line id and user id onto its touch points before handing the writes to RxJava pipelines.
 * Deletion walks the chain in reverse: points first, then their line, found by picture id.
 */
package com.talvirio.whiteboard.helper.greendao;

import android.text.TextUtils;

import com.tao.greendao.gen.ArtDrawLineBeanDao;
import com.tao.greendao.gen.ArtPicImageBeanDao;
import com.tao.greendao.gen.ArtPicImageInfoBeanDao;
import com.tao.greendao.gen.ArtTouchPointBeanDao;
import com.tao.greendao.gen.DaoSession;
import com.talvirio.whiteboard.helper.GlobalConstants;
import com.talvirio.whiteboard.helper.bean.newer.ArtDrawLineBean;
import com.talvirio.whiteboard.helper.bean.newer.ArtLineDicBean;
import com.talvirio.whiteboard.helper.bean.newer.ArtPicImageBean;
import com.talvirio.whiteboard.helper.bean.newer.ArtPicImageInfoBean;
import com.talvirio.whiteboard.helper.bean.newer.ArtTouchPointBean;
import com.talvirio.whiteboard.helper.net.RxUtil;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import org.greenrobot.greendao.query.Join;
import org.greenrobot.greendao.query.QueryBuilder;

public class HistoryCameraDB {
    /**
     * Created by the first getInstance call and returned by every later one.
     */
    private static HistoryCameraDB instance;

    /**
     * Holds ArtPicImageBean rows, while artImageDao holds ArtPicImageInfoBean rows.
     */
    public ArtPicImageBeanDao artRoomDao;
    public ArtPicImageInfoBeanDao artImageDao;
    public ArtDrawLineBeanDao artDrawLineDao;
    public ArtTouchPointBeanDao artTouchPointDao;
    public DaoSession daoSession;
    /**
     * Last stamp handed out by nextLineId, shared by all callers so ids keep rising across
     * threads.
     */
    private static final AtomicLong lastLineStamp = new AtomicLong();
    private HistoryCameraDB() {

    }

    /**
     * Builds a line id from the wall clock, but never reuses or goes below the last stamp. If the
     * last stamp was 1000 and the clock still reads 1000, next is 1001; if the clock reads 1005,
     * next is 1005. The compare-and-set loop retries when another thread moved the stamp in
     * between, so two callers never get the same id.
     */
    private static String nextLineId() {
        long now = System.currentTimeMillis();
        long prev;
        long next;
        do {
            prev = lastLineStamp.get();
            next = Math.max(now, prev + 1);
        } while (!lastLineStamp.compareAndSet(prev, next));
        return "line_" + next;
    }

    /**
     * Fetches the four DAOs and the session once and caches them on the singleton; later calls do
     * not touch GreenDaoManager.
     */
    public static HistoryCameraDB getInstance() {
        if (instance == null) {
            instance = new HistoryCameraDB();
            instance.artRoomDao = GreenDaoManager.getInstance().getSession().getArtPicImageBeanDao();
            instance.artImageDao = GreenDaoManager.getInstance().getSession().getArtPicImageInfoBeanDao();
            instance.artDrawLineDao = GreenDaoManager.getInstance().getSession().getArtDrawLineBeanDao();
            instance.artTouchPointDao = GreenDaoManager.getInstance().getSession().getArtTouchPointBeanDao();
            instance.daoSession = GreenDaoManager.getInstance().getSession();
        }
        return instance;
    }


    /**
     * Inserts or overwrites by primary key and returns the row id greenDAO reports.
     */
    public long saveArtPicImageData(ArtPicImageBean bean) {
        return artRoomDao.insertOrReplace(bean);
    }

    public long saveArtPicImageInfoData(ArtPicImageInfoBean bean) {
        return artImageDao.insertOrReplace(bean);
    }

    /**
     * Queues the write in a greenDAO async session transaction and returns at once, so the caller
     * gets neither a row id nor any error.
     */
    public void saveArtPicImageInfoAsync(final ArtPicImageInfoBean bean) {
        artImageDao.getSession().startAsyncSession().runInTx(() -> artImageDao.insertOrReplace(bean));
    }

    public long saveArtDrawLineData(ArtDrawLineBean bean) {
        return artDrawLineDao.insertOrReplace(bean);
    }

    /**
     * Writes the whole list in one transaction.
     */
    public void saveArtDrawLineDataList(List<ArtDrawLineBean> beanList) {
        artDrawLineDao.insertOrReplaceInTx(beanList);
    }
    public void saveArtTouchPointDatas(List<ArtTouchPointBean> datas) {
        artTouchPointDao.insertOrReplaceInTx(datas);
    }

    public long saveArtTouchPointData(ArtTouchPointBean circulaData) {
        return artTouchPointDao.insertOrReplace(circulaData);
    }

    /**
     * Returns the touch points whose ArtDrawId points at the line with this id, through the
     * generated relation query.
     */
    public List<ArtTouchPointBean> getPointList(String id) {
        return artTouchPointDao._queryArtDrawLineBean_MArtTouchPointBeanList(id);
    }

    public void deleteArtPicImageData(ArtPicImageBean pdfData) {
        artRoomDao.delete(pdfData);
    }

    /**
     * Removes every line stored under picid together with its touch points, but leaves the
     * picture-info row itself; deleteCourseInfo deletes those rows afterwards.
     */
    public void deleteArtPicImageInfoData(String picid) {
        // A null or empty id returns without any query.
        if (TextUtils.isEmpty(picid))
            return;

        List<ArtDrawLineBean> artDrawLineBeanList = artDrawLineDao._queryArtPicImageInfoBean_MArtDrawLineBeanList(picid);

        if (artDrawLineBeanList != null && artDrawLineBeanList.size() > 0) {
            for (ArtDrawLineBean bean : artDrawLineBeanList) {

                // Clears the cached relation so the getter reloads the points from the database
                // instead of returning a list held in memory.
                bean.resetMArtTouchPointBeanList();

                List<ArtTouchPointBean> artTouchPointBeanList = bean.getMArtTouchPointBeanList();
                if (artTouchPointBeanList != null && artTouchPointBeanList.size() > 0) {
                    // Points go before their line, so none is left pointing at a deleted line id.
                    artTouchPointDao.deleteInTx(artTouchPointBeanList);
                }

                artDrawLineDao.delete(bean);
            }
        }
    }

    public ArtPicImageBean loadArtPicImageData(long id) {
        // Zero counts as no id and returns null without a query; any other key with no row also
        // yields null from load.
        if (id == 0) return null;
        return artRoomDao.load(id);
    }

    /**
     * Returns null, not an empty list, for an empty id. Lines saved by the list overload of
     * insertLineHistory carry the window id in their picId field, which is what lets a window id
     * serve as the lookup key here.
     */
    public List<ArtDrawLineBean> loadArtDrawLineByViewId(String windowId){
        if(TextUtils.isEmpty(windowId)){
            return null;
        }
        return artDrawLineDao._queryArtPicImageInfoBean_MArtDrawLineBeanList(windowId);
    }

    /**
     * Loads a picture-info row by its string key, or null for an empty key.
     */
    public ArtPicImageInfoBean loadArtDrawLineData(String picId) {
        if(TextUtils.isEmpty(picId)){
            return null;
        }
        return artImageDao.load(picId);
    }

    /**
     * Stamps the line with a new id, the picture id from getMPicId and the current user, then
     * copies the line id and user id onto each touch point so the points can later be joined back
     * to this line. If either argument is null nothing is saved.
     */
    public void insertLineHistory(ArtDrawLineBean artDrawLineBean, ArtPicImageInfoBean artPicImageInfoBean) {
        if (artPicImageInfoBean == null || artDrawLineBean == null)
            return;

        artDrawLineBean.setId(nextLineId());
        artDrawLineBean.setPicId(artPicImageInfoBean.getMPicId());
        artDrawLineBean.setWindowId(artDrawLineBean.getWindowId());
        artDrawLineBean.setUserId(GlobalConstants.userId);
        // Taken before the RxJava block, so the block saves exactly these points.
        List<ArtTouchPointBean> mArtTouchPointBeanList = artDrawLineBean.getArtTouchPointBeanList();

        if (mArtTouchPointBeanList != null && mArtTouchPointBeanList.size() > 0) {

            for (ArtTouchPointBean touchBean : mArtTouchPointBeanList) {
                // 为点PointBean赋值
                touchBean.setArtDrawId(artDrawLineBean.getId());
                touchBean.setMUserId(artDrawLineBean.getUserId());
            }
        }

        // The line row is written before its points.
        RxUtil.opDb(() -> {
            //保存操作
            saveArtDrawLineData(artDrawLineBean);
            // The points are copied into a CopyOnWriteArrayList, so the batch write walks a
            // snapshot even if the bean's list changes in the meantime.
            CopyOnWriteArrayList<ArtTouchPointBean> list = new CopyOnWriteArrayList<>(mArtTouchPointBeanList);
            saveArtTouchPointDatas(list);
        })
                .compose(RxUtil.net())
                .subscribe(result -> {

                }, throwable -> {
                    // Errors are only printed; the caller gets no signal.
                    throwable.printStackTrace();
                });

    }

    /**
     * Saves every line in the picture-info bean with its points, on an io scheduler thread after
     * observeOn. Errors reach an empty handler and are dropped.
     */
    public void insertLineHistory(ArtPicImageInfoBean artPicImageInfoBean) {
        if(artPicImageInfoBean == null)
            return;
        Observable.just(artPicImageInfoBean)
                .observeOn(Schedulers.io())
                .subscribe(artPicImageInfoBean1 -> {
                    List<ArtDrawLineBean> artDrawLineBeanList = artPicImageInfoBean1.getArtDrawLineBeanList();
                    if (artDrawLineBeanList != null && artDrawLineBeanList.size() > 0) {

                        for (ArtDrawLineBean artDrawLineBean : artDrawLineBeanList) {
                            artDrawLineBean.setId(nextLineId());
                            artDrawLineBean.setPicId(artPicImageInfoBean1.getPicId());
                            artDrawLineBean.setWindowId(artDrawLineBean.getWindowId());
                            artDrawLineBean.setUserId(GlobalConstants.userId);
                            // Each line is written on its own, before its points, and points are
                            // saved only when the line has some.
                            saveArtDrawLineData(artDrawLineBean);
                            List<ArtTouchPointBean> mArtTouchPointBeanList = artDrawLineBean.getArtTouchPointBeanList();
                            if (mArtTouchPointBeanList != null && mArtTouchPointBeanList.size() > 0) {
                                for (ArtTouchPointBean touchBean : mArtTouchPointBeanList) {
                                    touchBean.setArtDrawId(artDrawLineBean.getId());
                                    touchBean.setMUserId(artDrawLineBean.getUserId());
                                }
                                saveArtTouchPointDatas(new CopyOnWriteArrayList<ArtTouchPointBean>(mArtTouchPointBeanList));
                            }
                        }

                    }
                }, throwable -> {

                });

    }

    /**
     * Handles each dictionary entry on the io scheduler. Entries without a window id are skipped,
     * and for the rest the window id becomes each line's picId. Points are saved per line first,
     * then all lines of the entry go in one batch.
     */
    public void insertLineHistory(List<ArtLineDicBean> artLineDicBeans) {

        Observable.fromIterable(artLineDicBeans)
                .observeOn(Schedulers.io())
                .subscribe(artLineDicBean -> {
                    // This return ends the handling of the current entry only; later entries are
                    // still processed.
                    if(TextUtils.isEmpty(artLineDicBean.getWindowId()))
                        return;
                    List<ArtDrawLineBean> artDrawLineBeans = artLineDicBean.getArtDrawLineBeanList();

                    if (artDrawLineBeans != null && artDrawLineBeans.size() > 0) {

                        for (ArtDrawLineBean artDrawLineBean : artDrawLineBeans) {
                            artDrawLineBean.setId(nextLineId());
                            artDrawLineBean.setPicId(artLineDicBean.getWindowId());
                            artDrawLineBean.setUserId(GlobalConstants.userId);
                            List<ArtTouchPointBean> mArtTouchPointBeanList = artDrawLineBean.getArtTouchPointBeanList();
                            if (mArtTouchPointBeanList != null && mArtTouchPointBeanList.size() > 0) {
                                for (ArtTouchPointBean touchBean : mArtTouchPointBeanList) {
                                    touchBean.setArtDrawId(artDrawLineBean.getId());
                                    touchBean.setMUserId(artDrawLineBean.getUserId());
                                }
                                saveArtTouchPointDatas(new CopyOnWriteArrayList<ArtTouchPointBean>(mArtTouchPointBeanList));
                            }
                        }

                        CopyOnWriteArrayList<ArtDrawLineBean> list = new CopyOnWriteArrayList<>(artDrawLineBeans);
                        // One transaction per entry, not per call.
                        saveArtDrawLineDataList(list);
                    }

                }, throwable -> {
                    throwable.printStackTrace();
                });

    }


    /**
     * Selects one user's points on one picture: point to line on ArtDrawId, line to picture info
     * on PicId equal to MPicId, then the picture is filtered by picId.
     */
    public List<ArtTouchPointBean> loadTouchPointsByUserId(String picId, String userId) {

        QueryBuilder qb = artTouchPointDao.queryBuilder();
        // 1、查询 用户id 对应的 触点集合
        qb.where(ArtTouchPointBeanDao.Properties.MUserId.eq(userId));
        // 2、加入触点集合对应的 画线的条件
        Join drawLineJoin = qb.join(ArtTouchPointBeanDao.Properties.ArtDrawId,
                ArtDrawLineBean.class);

        // Chained from drawLineJoin, so this join starts at the line table, not the point table.
        Join picInfoJoin = qb.join(drawLineJoin, ArtDrawLineBeanDao.Properties.PicId,
                ArtPicImageInfoBean.class, ArtPicImageInfoBeanDao.Properties.MPicId);

        // 3、查询画线的画板id
        picInfoJoin.where(ArtPicImageInfoBeanDao.Properties.MPicId.eq(picId));
        return qb.list();

    }

    /**
     * 删除教材
     */
    public void deleteCourseInfo() {
        // Finds all picture-info rows with MType 2, deletes each one's lines and points, then
        // deletes the rows themselves in one batch. Any exception is printed and swallowed.
        RxUtil.opDb(() -> {
            try {
                if (artImageDao != null) {
                    List<ArtPicImageInfoBean> list = artImageDao.queryBuilder().where(ArtPicImageInfoBeanDao.Properties.MType.eq(2)).build().list();
                    if (list == null || list.isEmpty()) {
                        // Exits the database block only; with no rows nothing is deleted.
                        return;
                    }
                    for (ArtPicImageInfoBean artPicImageInfoBean : list) {
                        deleteArtPicImageInfoData(artPicImageInfoBean.getPicId());
                    }
                    artImageDao.deleteInTx(list);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).compose(RxUtil.net())
                .subscribe();
    }

}
