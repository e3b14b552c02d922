/*
 * Gives the module one shared DaoSession: the first getInstance() call builds the manager, which
 * asks DaoHelper for the session of the named database and DAO package. Every later call returns
 * that same instance and therefore the same session.
 */
package com.talvirio.common.devicecheckcommon.database;

import com.welravel.base.utils.DaoHelper;
import com.talvirio.common.devicecheckcommon.greendao.gen.DaoSession;

/**
 * The device-check module's database "devicecheck-db" and its session, opened once.
 */
public class GreenDaoManager {

    private static final String DB_NAME = "devicecheck-db";
    private static final String DAO_PACKAGE = "com.talvirio.common.devicecheckcommon.greendao.gen";

    private static GreenDaoManager instance;

    private final DaoSession session;

    private GreenDaoManager() {
        session = (DaoSession) DaoHelper.getInstance(DB_NAME, DAO_PACKAGE).getDaoSession();
    }

    public static synchronized GreenDaoManager getInstance() {
        if (instance == null) {
            instance = new GreenDaoManager();
        }
        return instance;
    }

    public DaoSession getSession() {
        return session;
    }
}
