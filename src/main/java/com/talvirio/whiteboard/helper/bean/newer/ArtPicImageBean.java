package com.talvirio.whiteboard.helper.bean.newer;

import com.google.protobuf.MessageLite;
import com.tao.greendao.gen.ArtPicImageBeanDao;
import com.tao.greendao.gen.ArtPicImageInfoBeanDao;
import com.tao.greendao.gen.DaoSession;
import com.talvirio.whiteboard.helper.bean.ArtCommunicationV0;
import com.talvirio.whiteboard.helper.io.listener.ProtobufMessageListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.DaoException;

/**
 * The pictures of one room (GPB 6): the row's key is the room id, its pictures are the
 * ART_PIC_IMAGE_INFO_BEAN rows with that roomId.
 */
public class ArtPicImageBean implements ProtobufMessageListener, IParseAction<ArtCommunicationV0.ArtPicImage, ArtPicImageBean> {
    public long id;

    /** The pictures; null when built from a row id or after resetMArtPicImageInfoBeanList, until read from the db. */
    private List<ArtPicImageInfoBean> mArtPicImageInfoBeanList = new ArrayList<>();

    private transient DaoSession daoSession;
    private transient ArtPicImageBeanDao myDao;

    public ArtPicImageBean(long id) {
        this.id = id;
        this.mArtPicImageInfoBeanList = null;
    }

    public ArtPicImageBean() {
    }

    public long getId() {
        return this.id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public List<ArtPicImageInfoBean> getArtPicImageInfoBeanList() {
        return mArtPicImageInfoBeanList;
    }

    public void setArtPicImageInfoBeanList(List<ArtPicImageInfoBean> list) {
        this.mArtPicImageInfoBeanList = list;
    }

    @Override
    public MessageLite toMessageLite() {
        ArtCommunicationV0.ArtPicImage.Builder builder = ArtCommunicationV0.ArtPicImage.newBuilder();
        if (mArtPicImageInfoBeanList != null) {
            for (ArtPicImageInfoBean info : mArtPicImageInfoBeanList) {
                builder.addImageInfo((ArtCommunicationV0.ArtPicImageInfo) info.toMessageLite());
            }
        }
        return builder.build();
    }

    @Override
    public ArtPicImageBean parseFromArt(ArtCommunicationV0.ArtPicImage from) {
        mArtPicImageInfoBeanList = new ArrayList<>();
        for (ArtCommunicationV0.ArtPicImageInfo info : from.getImageInfoList()) {
            mArtPicImageInfoBeanList.add(new ArtPicImageInfoBean().parseFromArt(info));
        }
        return this;
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    public List<ArtPicImageInfoBean> getMArtPicImageInfoBeanList() {
        if (mArtPicImageInfoBeanList == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ArtPicImageInfoBeanDao targetDao = daoSession.getArtPicImageInfoBeanDao();
            List<ArtPicImageInfoBean> listNew = targetDao._queryArtPicImageBean_MArtPicImageInfoBeanList(id);
            synchronized (this) {
                if (mArtPicImageInfoBeanList == null) {
                    mArtPicImageInfoBeanList = listNew;
                }
            }
        }
        return mArtPicImageInfoBeanList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetMArtPicImageInfoBeanList() {
        mArtPicImageInfoBeanList = null;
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
        myDao = daoSession != null ? daoSession.getArtPicImageBeanDao() : null;
    }
}
