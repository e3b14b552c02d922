package com.talvirio.classroom.bean.newer;

import com.google.protobuf.InvalidProtocolBufferException;
import com.talvirio.classroom.ClassroomApp;
import com.talvirio.classroom.bean.ArtCommunicationV0;
import com.talvirio.classroom.greendao.gen.ArtPicImageBeanDao;
import com.talvirio.classroom.greendao.gen.ArtPicImageInfoBeanDao;
import com.talvirio.classroom.greendao.gen.DaoSession;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Property;
import org.greenrobot.greendao.annotation.Transient;

@Entity
public class ArtPicImageBean extends BaseProtoJavaBean<ArtCommunicationV0.ArtPicImage,ArtPicImageBean>{

    @Transient
    private ArtCommunicationV0.ArtPicImage.Builder builder;//proto构造器

    private ArtMsgInfoBean msgInfo;//数据结构

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    public ArtMsgInfoBean getMsgInfo() {
        return msgInfo;
    }

    public void setMsgInfo(ArtMsgInfoBean msgInfo) {
        this.msgInfo = msgInfo;
    }

    public ArtPicImageBean(String id) {
        this.id = id;
    }

    public ArtPicImageBean() {
    }

    public ArtPicImageBean(ArtCommunicationV0.ArtPicImage data) {
        super(data);
    }

    public ArtPicImageBean(byte[] data) throws InvalidProtocolBufferException {
        super(data);
    }

    public List<ArtPicImageInfoBean> getArtPicImageInfoBeanList() {
        return mArtPicImageInfoBeanList;
    }

    public void setArtPicImageInfoBeanList(List<ArtPicImageInfoBean> artPicImageInfoBeanList) {
        mArtPicImageInfoBeanList = new ArrayList<>();
        if (artPicImageInfoBeanList != null){
            mArtPicImageInfoBeanList.addAll(artPicImageInfoBeanList);
        }
    }

    @Transient
    private List<ArtPicImageInfoBean> mArtPicImageInfoBeanList;//画板图片列表

    @Override
    public ArtCommunicationV0.ArtPicImage toProtocol() {
        builder = ArtCommunicationV0.ArtPicImage.newBuilder();
        this.msgInfo = new ArtMsgInfoBean(3);
        if (mArtPicImageInfoBeanList != null){
            for (ArtPicImageInfoBean artPicImageInfoBean : mArtPicImageInfoBeanList) {
                builder.addImageInfo(artPicImageInfoBean.toProtocol());
            }
        }
        builder.setMsgInfo(msgInfo.toProtocol());
        return builder.build();
    }

    @Override
    public ArtPicImageBean parseFromProtocol(ArtCommunicationV0.ArtPicImage data) {
        mArtPicImageInfoBeanList = new ArrayList<>();
        List<ArtCommunicationV0.ArtPicImageInfo> list = data.getImageInfoList();
        if (list != null){
            for (ArtCommunicationV0.ArtPicImageInfo artPicImageInfo : list) {
                mArtPicImageInfoBeanList.add(new ArtPicImageInfoBean().parseFromProtocol(artPicImageInfo));
            }
        }
        this.msgInfo = new ArtMsgInfoBean(data.getMsgInfo());
        return this;
    }

    @Override
    public ArtCommunicationV0.ArtPicImage parseProtoFromData(byte[] data) {
        ArtCommunicationV0.ArtPicImage artPicImage = null;
        try {
            artPicImage  = ArtCommunicationV0.ArtPicImage.parseFrom(data);

        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
            ClassroomApp.logger.error(getClass().getName(),e);

        }
        return artPicImage;
    }
    @Id
    @Property(nameInDb = "ID")
    public String id;//主key
    public String getId() {
        return this.id;
    }
    public void setId(String id) {
        this.id = id;
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    @Generated(hash = 1569382888)
    public List<ArtPicImageInfoBean> getMArtPicImageInfoBeanList() {
        if (mArtPicImageInfoBeanList == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ArtPicImageInfoBeanDao targetDao = daoSession.getArtPicImageInfoBeanDao();
            List<ArtPicImageInfoBean> mArtPicImageInfoBeanListNew = targetDao
                    ._queryArtPicImageBean_MArtPicImageInfoBeanList(id);
            synchronized (this) {
                if (mArtPicImageInfoBeanList == null) {
                    mArtPicImageInfoBeanList = mArtPicImageInfoBeanListNew;
                }
            }
        }
        return mArtPicImageInfoBeanList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    @Generated(hash = 2096561672)
    public synchronized void resetMArtPicImageInfoBeanList() {
        mArtPicImageInfoBeanList = null;
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    @Generated(hash = 128553479)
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
    @Generated(hash = 1942392019)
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
    @Generated(hash = 713229351)
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    @Override
    public String toString() {
        return "ArtPicImageBean{" + "\n" +
                "id = " + id + "\n" +
                "mArtPicImageInfoBeanList = " + mArtPicImageInfoBeanList + "\n" +
                "msgInfo = " + msgInfo + "\n" +
                '}';
    }

    /** Used for active entity operations. */
    @Generated(hash = 1641559010)
    private transient ArtPicImageBeanDao myDao;

    @Generated(hash = 587622404)
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getArtPicImageBeanDao() : null;
    }
}
