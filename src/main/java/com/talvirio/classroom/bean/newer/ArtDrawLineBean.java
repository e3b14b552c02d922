package com.talvirio.classroom.bean.newer;

import com.google.protobuf.InvalidProtocolBufferException;
import com.talvirio.classroom.ClassroomApp;
import com.talvirio.classroom.bean.ArtCommunicationV0.ArtDrawLine;
import com.talvirio.classroom.bean.ArtCommunicationV0.ArtTouchPoint;
import com.talvirio.classroom.greendao.gen.ArtDrawLineBeanDao;
import com.talvirio.classroom.greendao.gen.ArtTouchPointBeanDao;
import com.talvirio.classroom.greendao.gen.DaoSession;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Index;
import org.greenrobot.greendao.annotation.Keep;
import org.greenrobot.greendao.annotation.ToMany;

@Entity(
        active = true,
        nameInDb = "arttouchline.db",
        createInDb = true
)

public class ArtDrawLineBean extends BaseProtoJavaBean<ArtDrawLine,ArtDrawLineBean> {

    private ArtMsgInfoBean msgInfo;
    @Id()
    @Index(
            unique = true
    )
    private String id;
    private String mWindowId;
    private String picId;
    private String mUserId;

    @ToMany(
            referencedJoinProperty = "tpBeanId"
            //一对多关系，由 ArtTouchPointBean 的 tpBeanId 关联
    )
    @Keep
    private List<ArtTouchPointBean> mArtTouchPointBeanList;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient ArtDrawLineBeanDao myDao;

    @Generated(hash = 682965140)
    public ArtDrawLineBean(String id, String picId, String mWindowId,
            String mUserId) {
        this.id = id;
        this.picId = picId;
        this.mWindowId = mWindowId;
        this.mUserId = mUserId;
    }

    @Generated(hash = 1631463838)
    public ArtDrawLineBean() {
    }

    public ArtMsgInfoBean getMsgInfo() {
        return msgInfo;
    }

    public void setMsgInfo(ArtMsgInfoBean msgInfo) {
        this.msgInfo = msgInfo;
    }
    public ArtDrawLineBean(byte[] protocolBuf)throws InvalidProtocolBufferException {
        super(protocolBuf);
    }

    public ArtDrawLineBean(ArtDrawLine protocol) {

        super(protocol);
    }

    public String getWindowId() {
        return mWindowId;
    }

    public void setWindowId(String windowId) {
        mWindowId = windowId;
    }

    public String getUserId() {
        return mUserId;
    }

    public void setUserId(String userId) {
        mUserId = userId;
    }

    public List<ArtTouchPointBean> getArtTouchPointBeanList() {
        return mArtTouchPointBeanList;
    }

    public void setArtTouchPointBeanList(List<ArtTouchPointBean> artTouchPointBeanList) {
        mArtTouchPointBeanList = artTouchPointBeanList;
    }

    @Override
    public ArtDrawLine toProtocol() {
        msgInfo =new ArtMsgInfoBean(3);
        ArtDrawLine.Builder builder = ArtDrawLine.newBuilder();
        builder.setWindowId(mWindowId).setUserId(mUserId);
        if (mArtTouchPointBeanList!=null){
            for (ArtTouchPointBean touchPointBean:mArtTouchPointBeanList) {
                builder.addLine(touchPointBean.toProtocol());
            }
        }
        builder.setMsgInfo(msgInfo.toProtocol());

        return builder.build();
    }

    @Override
    public ArtDrawLineBean parseFromProtocol(ArtDrawLine protocol) {
        this.mWindowId = protocol.getWindowId();
        this.mUserId = protocol.getUserId();
        this.mArtTouchPointBeanList = new ArrayList<>();
        List<ArtTouchPoint> tpList = protocol.getLineList();
        if (tpList != null) {
            for (ArtTouchPoint tp : tpList) {
                this.mArtTouchPointBeanList.add(new ArtTouchPointBean(tp));
            }
        }
        msgInfo=new ArtMsgInfoBean(protocol.getMsgInfo());
        return this;
    }

    @Override
    public ArtDrawLine parseProtoFromData(byte[] data) {

        try {
            return ArtDrawLine.parseFrom(data);
        } catch (InvalidProtocolBufferException e) {
            ClassroomApp.logger.error(this.getClass().getName(), e);

        }
        return null;
    }

    @Override
    public String toString() {
        return "ArtDrawLineBean{" +
                "\nmWindowId = " + mWindowId +
                "\nmUserId = " + mUserId +
                "\n mArtTouchPointBeanList=" + mArtTouchPointBeanList +
                "\n}";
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
    @Generated(hash = 1911603045)
    public List<ArtTouchPointBean> getMArtTouchPointBeanList() {
        if (mArtTouchPointBeanList == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ArtTouchPointBeanDao targetDao = daoSession.getArtTouchPointBeanDao();
            List<ArtTouchPointBean> mArtTouchPointBeanListNew = targetDao
                    ._queryArtDrawLineBean_MArtTouchPointBeanList(id);
            synchronized (this) {
                if (mArtTouchPointBeanList == null) {
                    mArtTouchPointBeanList = mArtTouchPointBeanListNew;
                }
            }
        }
        return mArtTouchPointBeanList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    @Generated(hash = 1723620881)
    public synchronized void resetMArtTouchPointBeanList() {
        mArtTouchPointBeanList = null;
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    @Generated(hash = 128553479)
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /** Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    @Generated(hash = 1942392019)
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /** Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an entity context. */
    @Generated(hash = 713229351)
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /** called by internal mechanisms, do not call yourself. */
    @Generated(hash = 40036916)
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getArtDrawLineBeanDao() : null;
    }
}
