package com.tao.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.talvirio.whiteboard.helper.bean.newer.ArtTouchPointBean;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * DAO for table "ART_TOUCH_POINT_BEAN".
*/
public class ArtTouchPointBeanDao extends AbstractDao<ArtTouchPointBean, Long> {

    public static final String TABLENAME = "ART_TOUCH_POINT_BEAN";

    /**
     * Properties of entity ArtTouchPointBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals fix the column order used in three places: createTable, the bind indexes
         * (ordinal + 1, because statement parameters start at 1) and the cursor offsets. For
         * example, MX is ordinal 3, so it is bound at index 4 and read at offset + 3. Changing one
         * of these means changing all three.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ArtDrawId = new Property(1, String.class, "artDrawId", false, "ART_DRAW_ID");
        public final static Property MUserId = new Property(2, String.class, "mUserId", false, "M_USER_ID");
        public final static Property MX = new Property(3, float.class, "mX", false, "M_X");
        public final static Property MY = new Property(4, float.class, "mY", false, "M_Y");
        public final static Property MState = new Property(5, int.class, "mState", false, "M_STATE");
        public final static Property MAction = new Property(6, int.class, "mAction", false, "M_ACTION");
        public final static Property MIsEraser = new Property(7, boolean.class, "mIsEraser", false, "M_IS_ERASER");
    }

    /**
     * Built on first use, then reused every time an ArtDrawLineBean loads its touch points.
     */
    private Query<ArtTouchPointBean> artDrawLineBean_MArtTouchPointBeanListQuery;

    public ArtTouchPointBeanDao(DaoConfig config) {
        super(config);
    }
    
    public ArtTouchPointBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"ART_TOUCH_POINT_BEAN\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"ART_DRAW_ID\" TEXT," + // 1: artDrawId
                "\"M_USER_ID\" TEXT," + // 2: mUserId
                "\"M_X\" REAL NOT NULL ," + // 3: mX
                "\"M_Y\" REAL NOT NULL ," + // 4: mY
                "\"M_STATE\" INTEGER NOT NULL ," + // 5: mState
                "\"M_ACTION\" INTEGER NOT NULL ," + // 6: mAction
                "\"M_IS_ERASER\" INTEGER NOT NULL );"); // 7: mIsEraser
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ART_TOUCH_POINT_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ArtTouchPointBean entity) {
        // The statement is reused across rows, and null fields below are skipped rather than
        // bound. Clearing stops a previous row's value from landing in a column that should be
        // null.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id is left unbound, so SQLite assigns the next AUTOINCREMENT value.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String artDrawId = entity.getArtDrawId();
        if (artDrawId != null) {
            stmt.bindString(2, artDrawId);
        }
 
        String mUserId = entity.getMUserId();
        if (mUserId != null) {
            stmt.bindString(3, mUserId);
        }
        stmt.bindDouble(4, entity.getMX());
        stmt.bindDouble(5, entity.getMY());
        stmt.bindLong(6, entity.getMState());
        stmt.bindLong(7, entity.getMAction());
        // SQLite has no boolean type, so the flag is stored as 1 or 0 and read back as getShort !=
        // 0.
        stmt.bindLong(8, entity.getMIsEraser() ? 1L: 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ArtTouchPointBean entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String artDrawId = entity.getArtDrawId();
        if (artDrawId != null) {
            stmt.bindString(2, artDrawId);
        }
 
        String mUserId = entity.getMUserId();
        if (mUserId != null) {
            stmt.bindString(3, mUserId);
        }
        stmt.bindDouble(4, entity.getMX());
        stmt.bindDouble(5, entity.getMY());
        stmt.bindLong(6, entity.getMState());
        stmt.bindLong(7, entity.getMAction());
        stmt.bindLong(8, entity.getMIsEraser() ? 1L: 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor. It is 0 unless the row also
        // carries other tables' columns.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public ArtTouchPointBean readEntity(Cursor cursor, int offset) {
        // Argument order must match the ArtTouchPointBean constructor.
        ArtTouchPointBean entity = new ArtTouchPointBean(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // artDrawId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // mUserId
            cursor.getFloat(offset + 3), // mX
            cursor.getFloat(offset + 4), // mY
            cursor.getInt(offset + 5), // mState
            cursor.getInt(offset + 6), // mAction
            cursor.getShort(offset + 7) != 0 // mIsEraser
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, ArtTouchPointBean entity, int offset) {
        // Refills an existing instance instead of allocating a new one.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setArtDrawId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMUserId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setMX(cursor.getFloat(offset + 3));
        entity.setMY(cursor.getFloat(offset + 4));
        entity.setMState(cursor.getInt(offset + 5));
        entity.setMAction(cursor.getInt(offset + 6));
        entity.setMIsEraser(cursor.getShort(offset + 7) != 0);
     }
    
    @Override
    protected final Long updateKeyAfterInsert(ArtTouchPointBean entity, long rowId) {
        // Copies the rowid SQLite assigned back onto the entity, so the entity has a key after
        // insert.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(ArtTouchPointBean entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ArtTouchPointBean entity) {
        // Unlike getKey, this requires a non-null entity.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "mArtTouchPointBeanList" to-many relationship of ArtDrawLineBean. */
    public List<ArtTouchPointBean> _queryArtDrawLineBean_MArtTouchPointBeanList(String artDrawId) {
        // Synchronized so that concurrent first calls build the query only once.
        synchronized (this) {
            if (artDrawLineBean_MArtTouchPointBeanListQuery == null) {
                QueryBuilder<ArtTouchPointBean> queryBuilder = queryBuilder();
                // eq(null) only creates positional parameter 0; the real artDrawId is set on each
                // call.
                queryBuilder.where(Properties.ArtDrawId.eq(null));
                artDrawLineBean_MArtTouchPointBeanListQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives each thread its own copy, so setParameter on one thread cannot
        // change another thread's query.
        Query<ArtTouchPointBean> query = artDrawLineBean_MArtTouchPointBeanListQuery.forCurrentThread();
        query.setParameter(0, artDrawId);
        return query.list();
    }

}
