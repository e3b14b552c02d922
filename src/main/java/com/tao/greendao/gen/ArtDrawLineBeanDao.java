/*
 * Maps ArtDrawLineBean entities to the ART_DRAW_LINE_BEAN table for greenDAO. createTable and
 * dropTable manage the schema. The bindValues methods write an entity's four string fields into a
 * statement in column order, and the readEntity methods rebuild an entity from a cursor row
 * starting at a given offset. The string id is the primary key, so the rowId SQLite returns on
 * insert is not used. A query that is built once and cached loads the lines of one picId for the
 * mArtDrawLineBeanList relation of ArtPicImageInfoBean.
 */
package com.tao.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.talvirio.whiteboard.helper.bean.newer.ArtDrawLineBean;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * DAO for table "ART_DRAW_LINE_BEAN".
*/
public class ArtDrawLineBeanDao extends AbstractDao<ArtDrawLineBean, String> {

    public static final String TABLENAME = "ART_DRAW_LINE_BEAN";

    /**
     * Properties of entity ArtDrawLineBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Property ordinals 0 to 3 match the column order of createTable, the bind indexes 1 to 4
         * and the cursor offsets +0 to +3, so a change to one must be made to all of them.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property PicId = new Property(1, String.class, "picId", false, "PIC_ID");
        public final static Property MWindowId = new Property(2, String.class, "mWindowId", false, "M_WINDOW_ID");
        public final static Property MUserId = new Property(3, String.class, "mUserId", false, "M_USER_ID");
    }

    /**
     * Set only by the two-argument constructor. With the one-argument constructor it stays null,
     * and attachEntity hands that null to the entity.
     */
    private DaoSession daoSession;

    /**
     * Built lazily under the DAO's lock on first use and then reused; only its picId parameter
     * changes from call to call.
     */
    private Query<ArtDrawLineBean> artPicImageInfoBean_MArtDrawLineBeanListQuery;

    public ArtDrawLineBeanDao(DaoConfig config) {
        super(config);
    }
    
    public ArtDrawLineBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS, so creating the
        // table again when it already exists does not fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"ART_DRAW_LINE_BEAN\" (" +
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"PIC_ID\" TEXT," + // 1: picId
                "\"M_WINDOW_ID\" TEXT," + // 2: mWindowId
                "\"M_USER_ID\" TEXT);"); // 3: mUserId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ART_DRAW_LINE_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ArtDrawLineBean entity) {
        // Null fields are skipped rather than bound. Clearing first leaves those slots NULL
        // instead of holding a value from an earlier entity bound to this same statement.
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            // Bind indexes start at 1 while property ordinals start at 0, so id (ordinal 0) goes
            // to index 1 and mUserId (ordinal 3) goes to index 4.
            stmt.bindString(1, id);
        }
 
        String picId = entity.getPicId();
        if (picId != null) {
            stmt.bindString(2, picId);
        }
 
        String mWindowId = entity.getMWindowId();
        if (mWindowId != null) {
            stmt.bindString(3, mWindowId);
        }
 
        String mUserId = entity.getMUserId();
        if (mUserId != null) {
            stmt.bindString(4, mUserId);
        }
    }

    /**
     * Binds the same values as the DatabaseStatement variant above, for a plain Android
     * SQLiteStatement.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ArtDrawLineBean entity) {
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String picId = entity.getPicId();
        if (picId != null) {
            stmt.bindString(2, picId);
        }
 
        String mWindowId = entity.getMWindowId();
        if (mWindowId != null) {
            stmt.bindString(3, mWindowId);
        }
 
        String mUserId = entity.getMUserId();
        if (mUserId != null) {
            stmt.bindString(4, mUserId);
        }
    }

    @Override
    protected final void attachEntity(ArtDrawLineBean entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the row's first column. The offset shifts every read when this entity's
        // columns do not start at column 0; for example, with offset 4 the id is read from column
        // 4.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public ArtDrawLineBean readEntity(Cursor cursor, int offset) {
        // A SQL NULL in any column is read as null, so a missing value stays null and does not
        // become an empty string.
        ArtDrawLineBean entity = new ArtDrawLineBean(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // picId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // mWindowId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // mUserId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, ArtDrawLineBean entity, int offset) {
        // Refills an existing entity in place, reading the columns in the same order as the
        // constructor call above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setPicId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMWindowId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setMUserId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }
    
    @Override
    protected final String updateKeyAfterInsert(ArtDrawLineBean entity, long rowId) {
        // Returns the entity's own string id as its key, so an entity inserted with a null id
        // keeps a null key.
        return entity.getId();
    }
    
    @Override
    public String getKey(ArtDrawLineBean entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ArtDrawLineBean entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "mArtDrawLineBeanList" to-many relationship of ArtPicImageInfoBean. */
    public List<ArtDrawLineBean> _queryArtPicImageInfoBean_MArtDrawLineBeanList(String picId) {
        synchronized (this) {
            if (artPicImageInfoBean_MArtDrawLineBeanListQuery == null) {
                QueryBuilder<ArtDrawLineBean> queryBuilder = queryBuilder();
                // eq(null) only reserves parameter slot 0; each call fills it with setParameter(0,
                // picId).
                queryBuilder.where(Properties.PicId.eq(null));
                artPicImageInfoBean_MArtDrawLineBeanListQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns a copy for the calling thread, so setting the parameter does
        // not interfere with other threads using the shared cached query.
        Query<ArtDrawLineBean> query = artPicImageInfoBean_MArtDrawLineBeanListQuery.forCurrentThread();
        query.setParameter(0, picId);
        return query.list();
    }

}
