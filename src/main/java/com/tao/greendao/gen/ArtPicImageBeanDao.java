/*
 * Maps ArtPicImageBean to a one-column table whose only column, _id, is an INTEGER primary key.
 * greenDAO's AbstractDao calls bindValues to write an entity, readKey and readEntity to load
 * cursor rows, and updateKeyAfterInsert after an insert. The id is a primitive long, so an entity
 * always has a key value, even 0. Each loaded entity is handed the DaoSession so that it can reach
 * related DAOs.
 */
package com.tao.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.talvirio.whiteboard.helper.bean.newer.ArtPicImageBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "ART_PIC_IMAGE_BEAN".
*/
public class ArtPicImageBeanDao extends AbstractDao<ArtPicImageBean, Long> {

    public static final String TABLENAME = "ART_PIC_IMAGE_BEAN";

    /**
     * Properties of entity ArtPicImageBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
    }

    private DaoSession daoSession;


    public ArtPicImageBeanDao(DaoConfig config) {
        super(config);
    }
    
    public ArtPicImageBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"ART_PIC_IMAGE_BEAN\" (" +
                "\"_id\" INTEGER PRIMARY KEY NOT NULL );"); // 0: id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ART_PIC_IMAGE_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ArtPicImageBean entity) {
        stmt.clearBindings();
        // The primitive id is always bound, so SQLite never picks the key: an entity with id 0 is
        // stored with _id 0.
        stmt.bindLong(1, entity.getId());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ArtPicImageBean entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
    }

    @Override
    protected final void attachEntity(ArtPicImageBean entity) {
        super.attachEntity(entity);
        // The session is null when the DAO was built with the single-argument constructor.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // No isNull check is needed because the column is NOT NULL.
        return cursor.getLong(offset + 0);
    }    

    @Override
    public ArtPicImageBean readEntity(Cursor cursor, int offset) {
        ArtPicImageBean entity = new ArtPicImageBean(
            cursor.getLong(offset + 0) // id
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, ArtPicImageBean entity, int offset) {
        entity.setId(cursor.getLong(offset + 0));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(ArtPicImageBean entity, long rowId) {
        // The id was bound explicitly, and an INTEGER PRIMARY KEY column is the SQLite rowid, so
        // rowId equals the entity's own id here. For example, id 5 gives rowId 5.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(ArtPicImageBean entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ArtPicImageBean entity) {
        // Every call throws; with a primitive id there is no null state to test.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
