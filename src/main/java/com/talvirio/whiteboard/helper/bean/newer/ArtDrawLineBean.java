package com.talvirio.whiteboard.helper.bean.newer;

import com.google.protobuf.MessageLite;
import com.tao.greendao.gen.ArtDrawLineBeanDao;
import com.tao.greendao.gen.ArtTouchPointBeanDao;
import com.tao.greendao.gen.DaoSession;
import com.talvirio.whiteboard.helper.bean.ArtCommunicationV0;
import com.talvirio.whiteboard.helper.io.listener.ProtobufMessageListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.DaoException;

/**
 * One stroke batch on a board (GPB 2): the board (windowId), the user who drew it and its touch
 * points. Stored per picture (picId) with its points in ART_TOUCH_POINT_BEAN (artDrawId = id).
 */
public class ArtDrawLineBean implements ProtobufMessageListener, IParseAction<ArtCommunicationV0.ArtDrawLine, ArtDrawLineBean>, Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String picId;
    private String mWindowId;
    private String mUserId;

    /** The points of this line; null when loaded from the db or after resetMArtTouchPointBeanList until read from the db. */
    private List<ArtTouchPointBean> mArtTouchPointBeanList = new ArrayList<>();

    private transient DaoSession daoSession;
    private transient ArtDrawLineBeanDao myDao;

    public ArtDrawLineBean(String id, String picId, String mWindowId, String mUserId) {
        this.id = id;
        this.picId = picId;
        this.mWindowId = mWindowId;
        this.mUserId = mUserId;
        this.mArtTouchPointBeanList = null;
    }

    public ArtDrawLineBean() {
    }

    public String getWindowId() {
        return mWindowId;
    }

    public void setWindowId(String windowId) {
        this.mWindowId = windowId;
    }

    public String getUserId() {
        return mUserId;
    }

    public void setUserId(String userId) {
        this.mUserId = userId;
    }

    public List<ArtTouchPointBean> getArtTouchPointBeanList() {
        return mArtTouchPointBeanList;
    }

    public void setArtTouchPointBeanList(List<ArtTouchPointBean> artTouchPointBeanList) {
        this.mArtTouchPointBeanList = artTouchPointBeanList;
    }

    @Override
    public MessageLite toMessageLite() {
        ArtCommunicationV0.ArtDrawLine.Builder builder = ArtCommunicationV0.ArtDrawLine.newBuilder()
                .setWindowId(mWindowId == null ? "" : mWindowId)
                .setUserId(mUserId == null ? "" : mUserId);
        if (mArtTouchPointBeanList != null) {
            for (ArtTouchPointBean point : mArtTouchPointBeanList) {
                builder.addLine((ArtCommunicationV0.ArtTouchPoint) point.toMessageLite());
            }
        }
        return builder.build();
    }

    @Override
    public ArtDrawLineBean parseFromArt(ArtCommunicationV0.ArtDrawLine from) {
        mWindowId = from.getWindowId();
        mUserId = from.getUserId();
        mArtTouchPointBeanList = new ArrayList<>();
        for (ArtCommunicationV0.ArtTouchPoint point : from.getLineList()) {
            ArtTouchPointBean bean = new ArtTouchPointBean().parseFromArt(point);
            bean.setMUserId(mUserId);
            mArtTouchPointBeanList.add(bean);
        }
        return this;
    }

    @Override
    public String toString() {
        return "ArtDrawLineBean{id='" + id + "', picId='" + picId + "', windowId='" + mWindowId + "', userId='" + mUserId
                + "', points=" + (mArtTouchPointBeanList == null ? 0 : mArtTouchPointBeanList.size()) + "}";
    }

    public String getMWindowId() {
        return this.mWindowId;
    }

    public void setMWindowId(String mWindowId) {
        this.mWindowId = mWindowId;
    }

    public String getMUserId() {
        return this.mUserId;
    }

    public void setMUserId(String mUserId) {
        this.mUserId = mUserId;
    }

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPicId() {
        return this.picId;
    }

    public void setPicId(String picId) {
        this.picId = picId;
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    public List<ArtTouchPointBean> getMArtTouchPointBeanList() {
        if (mArtTouchPointBeanList == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ArtTouchPointBeanDao targetDao = daoSession.getArtTouchPointBeanDao();
            List<ArtTouchPointBean> mArtTouchPointBeanListNew = targetDao._queryArtDrawLineBean_MArtTouchPointBeanList(id);
            synchronized (this) {
                if (mArtTouchPointBeanList == null) {
                    mArtTouchPointBeanList = mArtTouchPointBeanListNew;
                }
            }
        }
        return mArtTouchPointBeanList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetMArtTouchPointBeanList() {
        mArtTouchPointBeanList = null;
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#refresh(Object)}.
     * Entity must attached to an entity context.
     */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#update(Object)}.
     * Entity must attached to an entity context.
     */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getArtDrawLineBeanDao() : null;
    }
}
