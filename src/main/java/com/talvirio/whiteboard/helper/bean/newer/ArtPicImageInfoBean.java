/*
 * Holds one whiteboard image's metadata (id, url, local path, size, room, creation time, type)
 * together with the lines drawn on it, and converts it to and from the ArtPicImageInfo protobuf
 * message. toMessageLite copies the scalar fields and serializes each line through
 * ArtDrawLineBean, while parseFromArt overwrites those fields and rebuilds the line list from the
 * message; path and roomId are not part of either conversion. The same object is also a greenDAO
 * entity: once __setDaoSession attaches a session, delete, refresh, update and the lazy line
 * lookup work, and on a detached object they throw DaoException.
 */
package com.talvirio.whiteboard.helper.bean.newer;

import com.google.protobuf.MessageLite;
import com.tao.greendao.gen.ArtDrawLineBeanDao;
import com.tao.greendao.gen.ArtPicImageInfoBeanDao;
import com.tao.greendao.gen.DaoSession;
import com.talvirio.whiteboard.helper.bean.ArtCommunicationV0;
import com.talvirio.whiteboard.helper.io.listener.ProtobufMessageListener;
import com.talvirio.whiteboard.helper.utils.ImgUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.DaoException;

/**
 * 图片数据
 * pic_id 为 str(picUrl)+str(createTime)
 */
public class ArtPicImageInfoBean implements ProtobufMessageListener, IParseAction<ArtCommunicationV0.ArtPicImageInfo, ArtPicImageInfoBean> {
    /**
     * Source-retention marker with no members; it places no check on the value itself and only
     * documents that setType expects one of the TYPE_ constants below.
     */
    @Retention(RetentionPolicy.SOURCE)
    public static @interface Type {
    }

    public static final int TYPE_NONE = 0;// 默认状态
    public static final int TYPE_HISTORY = 1;// 历史纪录
    public static final int TYPE_COURSE = 2;// 小课堂

    /**
     * Both DAO fields are transient, so Java serialization skips them; they stay null until
     * __setDaoSession sets them.
     */
    private transient DaoSession daoSession;
    private transient ArtPicImageInfoBeanDao myDao;

    /**
     * Sent on the wire through Type.forNumber, so it must be a number that the message's Type enum
     * defines.
     */
    private int mType = TYPE_NONE;

    public String mPicId;
    public String mPicUrl;
    public String path;
    public float mPicWidth;
    public float mPicHeight;
    public long roomId;
    /**
     * Starts as an empty list so the add methods work at once; greenDAO treats null here as "not
     * loaded", which is the state resetMArtDrawLineBeanList leaves behind.
     */
    public List<ArtDrawLineBean> mArtDrawLineBeanList = new ArrayList<>();

    public long mCreateTime;

    public ArtPicImageInfoBean() {
    }

    /**
     * Leaves the line list as the empty default; lines are attached separately.
     */
    public ArtPicImageInfoBean(int mType, String mPicId, String mPicUrl, String path, float mPicWidth, float mPicHeight, long roomId, long mCreateTime) {
        this.mType = mType;
        this.mPicId = mPicId;
        this.mPicUrl = mPicUrl;
        this.path = path;
        this.mPicWidth = mPicWidth;
        this.mPicHeight = mPicHeight;
        this.roomId = roomId;
        this.mCreateTime = mCreateTime;
    }

    /**
     * One currentTimeMillis value serves as both the creation time and the id suffix, e.g. url
     * "a.png" at time 1000 gives id "a.png1000" and mCreateTime 1000; width and height come from
     * the image file at path via ImgUtils, index 0 then 1.
     */
    public ArtPicImageInfoBean(String picUrl, String path, long roomId) {
        long id = System.currentTimeMillis();
        this.mPicId = picUrl + id;
        this.mPicUrl = picUrl;
        this.path = path;
        this.mCreateTime = id;
        this.roomId = roomId;
        int[] widthHeight = ImgUtils.getImageWidthHeight(path);
        this.mPicWidth = widthHeight[0];
        this.mPicHeight = widthHeight[1];
    }

    public String getPicId() {
        return mPicId;
    }

    public void setPicId(String mPicId) {
        this.mPicId = mPicId;
    }

    public String getPicUrl() {
        return mPicUrl;
    }

    public void setPicUrl(String mPicUrl) {
        this.mPicUrl = mPicUrl;
    }

    public float getPicWidth() {
        return mPicWidth;
    }

    public void setPicWidth(float mPicWidth) {
        this.mPicWidth = mPicWidth;
    }

    public float getPicHeight() {
        return mPicHeight;
    }

    public void setPicHeight(float mPicHeight) {
        this.mPicHeight = mPicHeight;
    }

    public List<ArtDrawLineBean> getArtDrawLineBeanList() {
        return mArtDrawLineBeanList;
    }

    public int getType() {
        return mType;
    }

    public void setType(@Type int mType) {
        this.mType = mType;
    }

    /**
     * Appends the given items in order without copying them; null or empty input is ignored and
     * duplicates are kept.
     */
    public void addArtDrawLineBeanList(List<ArtDrawLineBean> mArtDrawLineBeanList) {
        if (mArtDrawLineBeanList != null && !mArtDrawLineBeanList.isEmpty()) {
            this.mArtDrawLineBeanList.addAll(mArtDrawLineBeanList);
        }
    }

    /**
     * The current list object is cleared unless it is the argument itself, so any caller still
     * holding a replaced list sees it emptied. The new
     * list is kept by reference, not copied. A null argument leaves an empty list rather than
     * null.
     */
    public void setArtDrawLineBeanList(List<ArtDrawLineBean> mArtDrawLineBeanList) {
        if (this.mArtDrawLineBeanList != null && this.mArtDrawLineBeanList != mArtDrawLineBeanList) {
            this.mArtDrawLineBeanList.clear();
        }
        if (mArtDrawLineBeanList != null) {
            this.mArtDrawLineBeanList = mArtDrawLineBeanList;
        }
    }

    /**
     * A null line is silently skipped.
     */
    public void addArtDrawLineBean(ArtDrawLineBean mArtDrawlineBean) {
        if (mArtDrawlineBean != null) {
            this.mArtDrawLineBeanList.add(mArtDrawlineBean);
        }
    }

    public long getCreateTime() {
        return mCreateTime;
    }

    public void setCreateTime(long mCreateTime) {
        this.mCreateTime = mCreateTime;
    }

    @Override
    public MessageLite toMessageLite() {
        ArtCommunicationV0.ArtPicImageInfo.Builder builder = ArtCommunicationV0.ArtPicImageInfo.newBuilder();

        // Protobuf builder setters reject null, so mPicId and mPicUrl must be set before this
        // call; a bean from the no-arg constructor has neither.
        builder.setPicId(mPicId)
                .setPicUrl(mPicUrl)
                .setPicWidth(mPicWidth)
                .setPicHeight(mPicHeight)
                .setCreateTime(mCreateTime);
        // Lines keep their list order in the message; the null check covers the state after
        // resetMArtDrawLineBeanList.
        if (mArtDrawLineBeanList != null) {
            for (ArtDrawLineBean b :
                    mArtDrawLineBeanList) {
                builder.addLines((ArtCommunicationV0.ArtDrawLine) b.toMessageLite());
            }
        }
        // forNumber yields null for a number the enum lacks, and the builder rejects null, so an
        // out-of-range mType fails here.
        builder.setType(ArtCommunicationV0.ArtPicImageInfo.Type.forNumber(mType));
        return builder.build();
    }

    @Override
    public ArtPicImageInfoBean parseFromArt(ArtCommunicationV0.ArtPicImageInfo artPicImageInfo) {
        // Overwrites fields in place and returns this, so callers chain it as new
        // ArtPicImageInfoBean().parseFromArt(msg); path, roomId and the DAO session are left
        // untouched.
        mPicId = artPicImageInfo.getPicId();
        mPicUrl = artPicImageInfo.getPicUrl();
        mPicWidth = artPicImageInfo.getPicWidth();
        mPicHeight = artPicImageInfo.getPicHeight();
        mCreateTime = (long) artPicImageInfo.getCreateTime();
        // Replaces the list with a fresh one instead of clearing the old, so a list obtained
        // earlier from a getter keeps its previous lines.
        this.mArtDrawLineBeanList = new ArrayList<ArtDrawLineBean>();
        List<ArtCommunicationV0.ArtDrawLine> linesList = artPicImageInfo.getLinesList();
        if (linesList != null) {
            for (ArtCommunicationV0.ArtDrawLine line :
                    linesList) {
                this.mArtDrawLineBeanList.add(new ArtDrawLineBean().parseFromArt(line));
            }
        }
        mType = artPicImageInfo.getType().getNumber();
        return this;
    }

    @Override
    public String toString() {
        // path, roomId and the type are left out of this text.
        return "ArtPicImageInfoBean{" +
                "mPicId='" + mPicId + '\'' +
                ", mPicUrl='" + mPicUrl + '\'' +
                ", mPicWidth=" + mPicWidth +
                ", mPicHeight=" + mPicHeight +
                ", mArtDrawLineBeanList=" + mArtDrawLineBeanList +
                ", mCreateTime=" + mCreateTime +
                '}';
    }


    /**
     * The getM and setM accessors read and write the same fields as the shorter-named accessors
     * above.
     */
    public String getMPicUrl() {
        return this.mPicUrl;
    }

    public void setMPicUrl(String mPicUrl) {
        this.mPicUrl = mPicUrl;
    }

    public String getMPicId() {
        return this.mPicId;
    }

    public void setMPicId(String mPicId) {
        this.mPicId = mPicId;
    }

    public String getPath() {
        return this.path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public float getMPicWidth() {
        return this.mPicWidth;
    }

    public void setMPicWidth(float mPicWidth) {
        this.mPicWidth = mPicWidth;
    }

    public float getMPicHeight() {
        return this.mPicHeight;
    }

    public void setMPicHeight(float mPicHeight) {
        this.mPicHeight = mPicHeight;
    }

    public long getMCreateTime() {
        return this.mCreateTime;
    }

    public void setMCreateTime(long mCreateTime) {
        this.mCreateTime = mCreateTime;
    }

    public long getRoomId() {
        return this.roomId;
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    public List<ArtDrawLineBean> getMArtDrawLineBeanList() {
        // Double-checked lazy load keyed by mPicId: the query runs outside the lock, and only the
        // first result to reach the synchronized block is stored, so two concurrent callers may
        // both query but both get the same list back.
        if (mArtDrawLineBeanList == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ArtDrawLineBeanDao targetDao = daoSession.getArtDrawLineBeanDao();
            List<ArtDrawLineBean> mArtDrawLineBeanListNew = targetDao._queryArtPicImageInfoBean_MArtDrawLineBeanList(mPicId);
            synchronized (this) {
                if (mArtDrawLineBeanList == null) {
                    mArtDrawLineBeanList = mArtDrawLineBeanListNew;
                }
            }
        }
        return mArtDrawLineBeanList;
    }

    /**
     * Resets a to-many relationship, making the next get call to query for a fresh result.
     */
    public synchronized void resetMArtDrawLineBeanList() {
        mArtDrawLineBeanList = null;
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

    /**
     * called by internal mechanisms, do not call yourself.
     */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null detaches the entity, clearing both the session and the DAO.
        myDao = daoSession != null ? daoSession.getArtPicImageInfoBeanDao() : null;
    }

    public int getMType() {
        return this.mType;
    }

    public void setMType(int mType) {
        this.mType = mType;
    }
}
