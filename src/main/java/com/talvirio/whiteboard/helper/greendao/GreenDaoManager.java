/*
 * Keeps one greenDAO session for the whole process, over one database file. init opens it once and
 * getSession hands it out afterwards.
 */
package com.talvirio.whiteboard.helper.greendao;

import android.content.Context;

import com.tao.greendao.gen.DaoMaster;
import com.tao.greendao.gen.DaoSession;

/**
 * The one greenDAO session of the room database (pictures, lines, points).
 */
public class GreenDaoManager {
    private static final String DB_NAME = "whiteboard_helper.db";
    private static final GreenDaoManager INSTANCE = new GreenDaoManager();

    private DaoSession daoSession;

    public static GreenDaoManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        if (daoSession == null) {
            DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context.getApplicationContext(), DB_NAME);
            // The null check runs under the lock, so a second init, even from another thread,
            // keeps the first session instead of opening the file again.
            daoSession = new DaoMaster(helper.getWritableDb()).newSession();
        }
    }

    /**
     * Returns null until init has run; MainApplication.onCreate calls init at start-up.
     */
    public DaoSession getSession() {
        return daoSession;
    }
}
