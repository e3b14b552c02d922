package com.talvirio.classroom.bean.newer;

import androidx.annotation.IntDef;

import com.google.protobuf.InvalidProtocolBufferException;
import com.welravel.base.utils.ImgUtils;
import com.talvirio.classroom.ClassroomApp;
import com.talvirio.classroom.bean.ArtCommunicationV0;
import com.talvirio.classroom.greendao.gen.ArtDrawLineBeanDao;
import com.talvirio.classroom.greendao.gen.ArtPicImageInfoBeanDao;
import com.talvirio.classroom.greendao.gen.DaoSession;
import com.talvirio.classroom.utils.CoursePicIdUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.ToMany;
import org.greenrobot.greendao.annotation.Transient;

/**
 * 一张图
 */

@Entity
public class ArtPicImageInfoBean extends BaseProtoJavaBean<ArtCommunicationV0.ArtPicImageInfo, ArtPicImageInfoBean> {

    @Transient
    public static final int TYPE_NONE = 0;//无类型
    @Transient
    public static final int TYPE_HISTORY = 1;//课程历史
    @Transient
    public static final int TYPE_COURSE = 2;//课程
    @Transient
    public static final int TYPE_AUTOCOURSE = 3;//自动化课程

    @Transient
    private transient DaoSession daoSession;

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({TYPE_HISTORY, TYPE_COURSE})
    public @interface Type {}

    @Transient
    private int mType = TYPE_NONE;//类型

    /***
     * 课程类型
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({CourseType.COURSE_TYPE_IMG,CourseType.COURSE_TYPE_VIDEO,CourseType.COURSE_TYPE_ANSWERS, CourseType.COURSE_TYPE_OTHER})
    public @interface CourseType {
        int COURSE_TYPE_OTHER = 0;
        int COURSE_TYPE_IMG = 1;
        int COURSE_TYPE_VIDEO = 2;
        int COURSE_TYPE_ANSWERS = 3;

    }

    // r#1234_#5_#6_png
    public String standardLabel = "";
    @Transient
    private int mCourseType = CourseType.COURSE_TYPE_IMG;//剧本类型
    @Transient
    private String mJsonConfig = "";//剧本配置文件config.json的本地绝对路径 userId_roomId_scriptId/config.json
    @Transient
    private String mZipUrl = "";//zip下载url
    @Transient
    private String mCoverUrl = "";//封面的url

    @Transient
    private ArtMsgInfoBean msgInfo;//数据结构

    @Transient
    private volatile boolean isZipFinish;//zip是否已经下载解析完成


    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
    public String getCoverUrl() {
        return mCoverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        mCoverUrl = coverUrl;
    }

    public int getCourseType() {
        return mCourseType;
    }

    public void setCourseType(int courseType) {
        mCourseType = courseType;
    }

    public String getJsonConfig() {
        return mJsonConfig;
    }

    public void setJsonConfig(String jsonConfig) {
        mJsonConfig = jsonConfig;
    }

    public String getZipUrl() {
        return mZipUrl;
    }

    public void setZipUrl(String zipUrl) {
        mZipUrl = zipUrl;
    }

    public String getPicId() {
        return mPicId;
    }

    public void setPicId(String picId) {
        mPicId = picId;
    }

    public String getPicUrl() {
        return mPicUrl;
    }

    public void setPicUrl(String picUrl) {
        mPicUrl = picUrl;
    }

    public float getPicWidth() {
        return mPicWidth;
    }

    public void setPicWidth(float picWidth) {
        mPicWidth = picWidth;
    }

    public float getPicHeight() {
        return mPicHeight;
    }

    public void setPicHeight(float picHeight) {
        mPicHeight = picHeight;
    }

    public List<ArtDrawLineBean> getArtDrawLineBeanList() {
        return mArtDrawLineBeanList;
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        mType = type;
    }

    public void setArtDrawLineBeanList(List<ArtDrawLineBean> artDrawLineBeanList) {
        if (mArtDrawLineBeanList != null)
            mArtDrawLineBeanList = new ArrayList<>();
        if (artDrawLineBeanList != null)
            mArtDrawLineBeanList = artDrawLineBeanList;
    }

    public long getCreateTime() {
        return mCreateTime;
    }

    public void setCreateTime(long createTime) {
        mCreateTime = createTime;
    }

    @Id
    public String mPicId;//交给上层的唯一凭证Id
    @ToMany(referencedJoinProperty = "masterPicID")
    public List<ArtDrawLineBean> mArtDrawLineBeanList;//一张图上面的画线记录

    @Generated(hash = 1042017032)
    public ArtPicImageInfoBean(int mType, String mPicId, String mPicUrl,
            String path, float mPicWidth, float mPicHeight, String roomId,
            String text, long mCreateTime) {
        this.mType = mType;
        this.mPicId = mPicId;
        this.mPicUrl = mPicUrl;
        this.path = path;
        this.mPicWidth = mPicWidth;
        this.mPicHeight = mPicHeight;
        this.roomId = roomId;
        this.text = text;
        this.mCreateTime = mCreateTime;

    }

    public ArtPicImageInfoBean() {
    }

    @Generated(hash = 628063932)
    public ArtPicImageInfoBean(int mType, String mPicId, String mPicUrl, String path, float mPicWidth, float mPicHeight, String roomId, String text, String standardLabel, int mCourseType,
                               String mJsonConfig, String mZipUrl, boolean isZipFinish, String mCoverUrl,
                               long mCreateTime
                              ) {
        this.mType = mType;
        this.mPicId = mPicId;
        this.mPicUrl = mPicUrl;
        this.path = path;
        this.mPicWidth = mPicWidth;
        this.mPicHeight = mPicHeight;
        this.roomId = roomId;
        this.text = text;
        this.standardLabel = standardLabel;
        this.mCourseType = mCourseType;
        this.mJsonConfig = mJsonConfig;
        this.mZipUrl = mZipUrl;
        this.isZipFinish = isZipFinish;
        this.mCoverUrl = mCoverUrl;
        this.mCreateTime = mCreateTime;

    }

    public ArtPicImageInfoBean(ArtCommunicationV0.ArtPicImageInfo data) {
        super(data);
    }


    //构造方法，用于创建历史图片
    public ArtPicImageInfoBean(String picUrl, String path, String roomId) {
        long now = System.currentTimeMillis();
        this.mPicId = CoursePicIdUtil.getPicIdFromUrl(picUrl);
        this.mPicUrl = picUrl;
        this.path = path;
        this.mCreateTime = now;
        this.roomId = roomId;
        int[] imgWidthHeight = ImgUtils.getImageWidthHeight(path);
        this.mPicWidth = imgWidthHeight[0];
        this.mPicHeight = imgWidthHeight[1];
    }


    public ArtPicImageInfoBean(byte[] data) throws InvalidProtocolBufferException {
        super(data);
    }

    @Override
    public ArtCommunicationV0.ArtPicImageInfo toProtocol() {
        ArtCommunicationV0.ArtPicImageInfo.Builder builder = ArtCommunicationV0.ArtPicImageInfo.newBuilder();
        this.msgInfo = new ArtMsgInfoBean(3);
        builder.setPicId(this.mPicId)
                .setPicUrl(this.mPicUrl)
                .setPicWidth(this.mPicWidth)
                .setPicHeight(this.mPicHeight)
                .setCreateTime(this.mCreateTime);
        if (mArtDrawLineBeanList != null) {
            for (ArtDrawLineBean artDrawLineBean : mArtDrawLineBeanList) {
                builder.addLines(artDrawLineBean.toProtocol());
            }
        }
        builder.setType(ArtCommunicationV0.ArtPicImageInfo.Type.forNumber(mType));
        if (text == null){
            text = "";
        }
        builder.setText(text);
        builder.setCourseType(ArtCommunicationV0.ArtPicImageInfo.CourseType.forNumber(mCourseType));
        builder.setJsonConfig(mJsonConfig);
        builder.setZipUrl(mZipUrl);
        builder.setCoverUrl(mCoverUrl);
        builder.setStandardLabel(standardLabel);
        return builder.build();
    }

    @Override
    public ArtPicImageInfoBean parseFromProtocol(ArtCommunicationV0.ArtPicImageInfo data) {
        this.mPicId = data.getPicId();
        this.mPicUrl = data.getPicUrl();
        this.mPicWidth = data.getPicWidth();
        this.mPicHeight = data.getPicHeight();
        this.mCreateTime = (long) data.getCreateTime();
        this.mArtDrawLineBeanList = new ArrayList<>();
        List<ArtCommunicationV0.ArtDrawLine> list1 = data.getLinesList();
        if (list1 != null) {
            for (ArtCommunicationV0.ArtDrawLine artDrawLine : list1) {
                this.mArtDrawLineBeanList.add(new ArtDrawLineBean(artDrawLine));
            }
        }

        mType = data.getType().getNumber();


        this.text = data.getText();
        this.mCourseType = data.getCourseTypeValue();
        this.mJsonConfig = data.getJsonConfig();
        this.mZipUrl = data.getZipUrl();
        this.mCoverUrl = data.getCoverUrl();
        this.standardLabel = data.getStandardLabel();
        return this;
    }

    @Override
    public ArtCommunicationV0.ArtPicImageInfo parseProtoFromData(byte[] data) {
        ArtCommunicationV0.ArtPicImageInfo artPicImageInfo = null;
        try {
            artPicImageInfo = ArtCommunicationV0.ArtPicImageInfo.parseFrom(data);
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
            ClassroomApp.logger.error(getClass().getName(), e);
        }
        return artPicImageInfo;
    }

    @Override
    public String toString() {
        List<ArtDrawLineBean> lines = mArtDrawLineBeanList;
        if (lines == null) {
            lines = new ArrayList<>();
        }
        return "ArtPicImageInfoBean{" + "\n" +
                "mPicId = " + mPicId + "\n" +
                "mPicUrl = " + mPicUrl + "\n" +
                "mPicWidth = " + mPicWidth + "\n" +
                "mPicHeight = " + mPicHeight + "\n" +
                "mArtDrawLineBeanList = " + lines + "\n" +
                "mCreateTime = " + mCreateTime + "\n" +
                "text = " + text + "\n" +
                "mCoverUrl = " + mCoverUrl + "\n" +
                "mCourseType = " + mCourseType + "\n" +
                '}';
    }

    public String mPicUrl;//网络地址
    public String getMPicUrl() {
        return this.mPicUrl;
    }

    public void setMPicUrl(String mPicUrl) {
        this.mPicUrl = mPicUrl;
    }
    public String getMPicId() {
        return this.mPicId;
    }
    public void setMPicId(String id) {
        this.mPicId = id;
    }
    public String path;//本地地址
    public String getPath() {
        return this.path;
    }

    public void setPath(String path) {
        this.path = path;
    }
    public float mPicWidth;//图片自带的，用于上台
    public float getMPicWidth() {
        return mPicWidth;
    }

    public void setMPicWidth(float mPicWidth) {
        this.mPicWidth = mPicWidth;
    }

    public float mPicHeight;//图片自带的，用于上台
    public float getMPicHeight() {
        return mPicHeight;
    }

    public void setMPicHeight(float mPicHeight) {
        this.mPicHeight = mPicHeight;
    }
    public long mCreateTime;//时间毫秒数，是一张图的生命唯一标志

    public long getMCreateTime() {
        return mCreateTime;
    }

    public void setMCreateTime(long mCreateTime) {
        this.mCreateTime = mCreateTime;
    }

    public String roomId;

    public String text;

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    @Generated(hash = 671106297)
    public List<ArtDrawLineBean> getMArtDrawLineBeanList() {
        if (mArtDrawLineBeanList == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ArtDrawLineBeanDao targetDao = daoSession.getArtDrawLineBeanDao();
            List<ArtDrawLineBean> mArtDrawLineBeanListNew = targetDao
                    ._queryArtPicImageInfoBean_MArtDrawLineBeanList(mPicId);
            synchronized (this) {
                if (mArtDrawLineBeanList == null) {
                    mArtDrawLineBeanList = mArtDrawLineBeanListNew;
                }
            }
        }
        return mArtDrawLineBeanList;
    }

    /**
     * Resets a to-many relationship, making the next get call to query for a
     * fresh result.
     */
    @Generated(hash = 561437143)
    public synchronized void resetMArtDrawLineBeanList() {
        mArtDrawLineBeanList = null;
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

    public int getMType() {
        return this.mType;
    }

    public void setMType(int mType) {
        this.mType = mType;
    }

    /** Used for active entity operations. */
    @Generated(hash = 102033439)
    private transient ArtPicImageInfoBeanDao myDao;

    @Generated(hash = 587622404)
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getArtPicImageInfoBeanDao() : null;
    }

    public int getMCourseType() {
        return this.mCourseType;
    }

    public void setMCourseType(int mCourseType) {
        this.mCourseType = mCourseType;
    }

    public String getMJsonConfig() {
        return this.mJsonConfig;
    }

    public void setMJsonConfig(String mJsonConfig) {
        this.mJsonConfig = mJsonConfig;
    }

    public String getMZipUrl() {
        return this.mZipUrl;
    }

    public void setMZipUrl(String mZipUrl) {
        this.mZipUrl = mZipUrl;
    }

    public String getMCoverUrl() {
        return this.mCoverUrl;
    }

    public void setMCoverUrl(String mCoverUrl) {
        this.mCoverUrl = mCoverUrl;
    }

    public boolean isZipFinish() {
        return isZipFinish;
    }

    public void setZipFinish(boolean zipFinish) {
        isZipFinish = zipFinish;
    }

    public String getStandardLabel() {
        return standardLabel;
    }

    public void setStandardLabel(String standardLabel) {
        this.standardLabel = standardLabel;
    }

    public boolean getIsZipFinish() {
        return this.isZipFinish;
    }

    public void setIsZipFinish(boolean isZipFinish) {
        this.isZipFinish = isZipFinish;
    }
}
