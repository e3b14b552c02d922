package com.talvirio.basebusiness.db;

import com.talvirio.basebusiness.BuildConfig;
import com.talvirio.basebusiness.greendao.gen.DaoSession;
import com.welravel.base.utils.DaoHelper;

/**
 * The business module's database "basebusiness-db" and its session, opened once. CountryMananger
 * reaches the same session through DaoHelper with the same name and package.
 */
public class GreenDaoManager {

    private static GreenDaoManager instance;

    private final DaoSession session;

    private GreenDaoManager() {
        session = (DaoSession) DaoHelper.getInstance(BuildConfig.DB_NAME, BuildConfig.DAO_PACKAGE).getDaoSession();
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
