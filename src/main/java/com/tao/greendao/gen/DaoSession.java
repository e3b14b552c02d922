/*
 * Holds one greenDAO session over four whiteboard drawing entity tables. The constructor takes a
 * shared map of DAO configurations, gives each entity its own cloned configuration with an
 * identity scope of the requested type, builds the DAO on it and registers it for its entity
 * class. The getters then return those same DAO objects for the session's lifetime, and clear()
 * empties the four identity scopes.
 */
package com.tao.greendao.gen;

import com.talvirio.whiteboard.helper.bean.newer.ArtDrawLineBean;
import com.talvirio.whiteboard.helper.bean.newer.ArtPicImageBean;
import com.talvirio.whiteboard.helper.bean.newer.ArtPicImageInfoBean;
import com.talvirio.whiteboard.helper.bean.newer.ArtTouchPointBean;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig artDrawLineBeanDaoConfig;
    private final DaoConfig artPicImageBeanDaoConfig;
    private final DaoConfig artPicImageInfoBeanDaoConfig;
    private final DaoConfig artTouchPointBeanDaoConfig;

    private final ArtDrawLineBeanDao artDrawLineBeanDao;
    private final ArtPicImageBeanDao artPicImageBeanDao;
    private final ArtPicImageInfoBeanDao artPicImageInfoBeanDao;
    private final ArtTouchPointBeanDao artTouchPointBeanDao;

    /**
     * The map must hold an entry for each of the four DAO classes; a missing one makes get return
     * null and clone throw NullPointerException.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps the identity scope set up here on this session's own copy, so the config
        // held in the shared map, and other sessions built from it, are not changed.
        artDrawLineBeanDaoConfig = daoConfigMap.get(ArtDrawLineBeanDao.class).clone();
        artDrawLineBeanDaoConfig.initIdentityScope(type);

        artPicImageBeanDaoConfig = daoConfigMap.get(ArtPicImageBeanDao.class).clone();
        artPicImageBeanDaoConfig.initIdentityScope(type);

        artPicImageInfoBeanDaoConfig = daoConfigMap.get(ArtPicImageInfoBeanDao.class).clone();
        artPicImageInfoBeanDaoConfig.initIdentityScope(type);

        artTouchPointBeanDaoConfig = daoConfigMap.get(ArtTouchPointBeanDao.class).clone();
        artTouchPointBeanDaoConfig.initIdentityScope(type);

        artDrawLineBeanDao = new ArtDrawLineBeanDao(artDrawLineBeanDaoConfig, this);
        artPicImageBeanDao = new ArtPicImageBeanDao(artPicImageBeanDaoConfig, this);
        artPicImageInfoBeanDao = new ArtPicImageInfoBeanDao(artPicImageInfoBeanDaoConfig, this);
        artTouchPointBeanDao = new ArtTouchPointBeanDao(artTouchPointBeanDaoConfig, this);

        // Registering by entity class lets the base session's generic methods find the right DAO
        // for an entity object passed to them.
        registerDao(ArtDrawLineBean.class, artDrawLineBeanDao);
        registerDao(ArtPicImageBean.class, artPicImageBeanDao);
        registerDao(ArtPicImageInfoBean.class, artPicImageInfoBeanDao);
        registerDao(ArtTouchPointBean.class, artTouchPointBeanDao);
    }
    
    public void clear() {
        // Clearing only drops cached entity objects; rows in the database are untouched and later
        // loads read them again.
        artDrawLineBeanDaoConfig.clearIdentityScope();
        artPicImageBeanDaoConfig.clearIdentityScope();
        artPicImageInfoBeanDaoConfig.clearIdentityScope();
        artTouchPointBeanDaoConfig.clearIdentityScope();
    }

    public ArtDrawLineBeanDao getArtDrawLineBeanDao() {
        return artDrawLineBeanDao;
    }

    public ArtPicImageBeanDao getArtPicImageBeanDao() {
        return artPicImageBeanDao;
    }

    public ArtPicImageInfoBeanDao getArtPicImageInfoBeanDao() {
        return artPicImageInfoBeanDao;
    }

    public ArtTouchPointBeanDao getArtTouchPointBeanDao() {
        return artTouchPointBeanDao;
    }

}
