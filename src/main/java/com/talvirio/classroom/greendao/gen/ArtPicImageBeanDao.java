/*
 * Maps ArtPicImageBean objects to a one-column SQLite table whose only column is the text primary
 * key ID, through greenDAO's AbstractDao. bindValues writes that key as statement parameter 1, and
 * readKey and the readEntity pair read it back from a cursor at a given offset. The stored
 * DaoSession is passed to each entity this DAO attaches.
 */
package com.talvirio.classroom.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.talvirio.classroom.bean.newer.ArtPicImageBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "ART_PIC_IMAGE_BEAN".
*/
public class ArtPicImageBeanDao extends AbstractDao<ArtPicImageBean, String> {

    public static final String TABLENAME = "ART_PIC_IMAGE_BEAN";

    /**
     * Properties of entity ArtPicImageBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Index 0 matches the single ID column in createTable and parameter 1 in bindValues.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
    }

    /**
     * Null when the one-argument constructor is used, and that null is what attachEntity passes
     * on.
     */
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
        // With ifNotExists true an existing table is left alone instead of causing an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"ART_PIC_IMAGE_BEAN\" (" +
                "\"ID\" TEXT PRIMARY KEY NOT NULL );"); // 0: id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ART_PIC_IMAGE_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ArtPicImageBean entity) {
        // Resets the parameter to NULL, so an entity with a null ID binds NULL rather than the
        // previous entity's key, and the NOT NULL column then rejects that insert.
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ArtPicImageBean entity) {
        // Mirrors the DatabaseStatement version for the platform statement type, so the two must
        // be changed together.
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
    }

    @Override
    protected final void attachEntity(ArtPicImageBean entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // With offset 0 this reads column 0; a caller reading a joined cursor passes the index
        // where this table's columns begin.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public ArtPicImageBean readEntity(Cursor cursor, int offset) {
        ArtPicImageBean entity = new ArtPicImageBean(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0) // id
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, ArtPicImageBean entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
     }
    
    @Override
    protected final String updateKeyAfterInsert(ArtPicImageBean entity, long rowId) {
        // The key is the text ID already set on the entity, so the numeric rowId is not used.
        return entity.getId();
    }
    
    @Override
    public String getKey(ArtPicImageBean entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ArtPicImageBean entity) {
        // A null ID counts as having no key, and such an entity cannot be inserted into the NOT
        // NULL key column.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
