package com.tao.greendao.gen;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class DaoMaster extends AbstractDaoMaster {
    /**
     * Opening an existing database with a higher value than its stored version calls onUpgrade.
     * With DevOpenHelper, that deletes every stored row.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        ArtDrawLineBeanDao.createTable(db, ifNotExists);
        ArtPicImageBeanDao.createTable(db, ifNotExists);
        ArtPicImageInfoBeanDao.createTable(db, ifNotExists);
        ArtTouchPointBeanDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        ArtDrawLineBeanDao.dropTable(db, ifExists);
        ArtPicImageBeanDao.dropTable(db, ifExists);
        ArtPicImageInfoBeanDao.dropTable(db, ifExists);
        ArtTouchPointBeanDao.dropTable(db, ifExists);
    }
    
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // false produces a plain CREATE TABLE, which fails if the table already exists;
            // onCreate runs only for a fresh database.
            createAllTables(db, false);
        }
    }
    
    /** WARNING: Drops all table on Upgrade! Use only during development. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // ifExists is true so the drop does not fail on a table missing from the old schema.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }
    
    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // Every DAO must be registered here so daoConfigMap holds its config; DaoSession looks up
        // and clones each one.
        registerDaoClass(ArtDrawLineBeanDao.class);
        registerDaoClass(ArtPicImageBeanDao.class);
        registerDaoClass(ArtPicImageInfoBeanDao.class);
        registerDaoClass(ArtTouchPointBeanDao.class);
    }
    
    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
    /**
     * Opens through DevOpenHelper, so a schema version change wipes the data. Each call creates a
     * new helper and a new session.
     */
    public static DaoSession newDevSession(Context context,String dbname){
      Database db= new DaoMaster.DevOpenHelper(context,dbname).getWritableDb();
        return new DaoMaster(db).newSession();
    }
}
