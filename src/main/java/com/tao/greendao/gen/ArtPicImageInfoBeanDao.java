/*
 * Maps ArtPicImageInfoBean to a table whose primary key is the caller-supplied text M_PIC_ID,
 * which sits in the second column and not the first. Inserts and updates go through bindValues,
 * and loads go through readKey and readEntity, all in the column order of createTable. The to-many
 * query returns every row whose ROOM_ID matches a given value. Its Query is built once and cached
 * in a field shared by all threads, and each thread sets its own parameter on a per-thread copy.
 */
package com.tao.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.talvirio.whiteboard.helper.bean.newer.ArtPicImageInfoBean;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * DAO for table "ART_PIC_IMAGE_INFO_BEAN".
*/
public class ArtPicImageInfoBeanDao extends AbstractDao<ArtPicImageInfoBean, String> {

    public static final String TABLENAME = "ART_PIC_IMAGE_INFO_BEAN";

    /**
     * Properties of entity ArtPicImageInfoBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinal fixes the column position. The bind index is the ordinal plus 1 and the
         * cursor offset equals the ordinal. For example, MPicId is ordinal 1, so it is bound at
         * index 2 and read at offset + 1.
         */
        public final static Property MType = new Property(0, int.class, "mType", false, "M_TYPE");
        public final static Property MPicId = new Property(1, String.class, "mPicId", true, "M_PIC_ID");
        public final static Property MPicUrl = new Property(2, String.class, "mPicUrl", false, "M_PIC_URL");
        public final static Property Path = new Property(3, String.class, "path", false, "PATH");
        public final static Property MPicWidth = new Property(4, float.class, "mPicWidth", false, "M_PIC_WIDTH");
        public final static Property MPicHeight = new Property(5, float.class, "mPicHeight", false, "M_PIC_HEIGHT");
        public final static Property RoomId = new Property(6, long.class, "roomId", false, "ROOM_ID");
        public final static Property MCreateTime = new Property(7, long.class, "mCreateTime", false, "M_CREATE_TIME");
    }

    private DaoSession daoSession;

    /**
     * Null until the first relation lookup builds it, then reused.
     */
    private Query<ArtPicImageInfoBean> artPicImageBean_MArtPicImageInfoBeanListQuery;

    public ArtPicImageInfoBeanDao(DaoConfig config) {
        super(config);
    }
    
    public ArtPicImageInfoBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"ART_PIC_IMAGE_INFO_BEAN\" (" +
                "\"M_TYPE\" INTEGER NOT NULL ," + // 0: mType
                "\"M_PIC_ID\" TEXT PRIMARY KEY NOT NULL ," + // 1: mPicId
                "\"M_PIC_URL\" TEXT," + // 2: mPicUrl
                "\"PATH\" TEXT," + // 3: path
                "\"M_PIC_WIDTH\" REAL NOT NULL ," + // 4: mPicWidth
                "\"M_PIC_HEIGHT\" REAL NOT NULL ," + // 5: mPicHeight
                "\"ROOM_ID\" INTEGER NOT NULL ," + // 6: roomId
                "\"M_CREATE_TIME\" INTEGER NOT NULL );"); // 7: mCreateTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ART_PIC_IMAGE_INFO_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ArtPicImageInfoBean entity) {
        // The statement is reused between entities, so clearing first makes each skipped null
        // string go in as NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
        // The primitive fields are always bound. Only the three strings can be left NULL.
        stmt.bindLong(1, entity.getMType());
 
        String mPicId = entity.getMPicId();
        // A null key leaves index 2 unbound, and the NOT NULL primary key column then rejects the
        // insert.
        if (mPicId != null) {
            stmt.bindString(2, mPicId);
        }
 
        String mPicUrl = entity.getMPicUrl();
        if (mPicUrl != null) {
            stmt.bindString(3, mPicUrl);
        }
 
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(4, path);
        }
        // Width and height are floats widened to double for binding and narrowed back with
        // getFloat on read. For example, 1.5f round-trips exactly.
        stmt.bindDouble(5, entity.getMPicWidth());
        stmt.bindDouble(6, entity.getMPicHeight());
        stmt.bindLong(7, entity.getRoomId());
        stmt.bindLong(8, entity.getMCreateTime());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ArtPicImageInfoBean entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getMType());
 
        String mPicId = entity.getMPicId();
        if (mPicId != null) {
            stmt.bindString(2, mPicId);
        }
 
        String mPicUrl = entity.getMPicUrl();
        if (mPicUrl != null) {
            stmt.bindString(3, mPicUrl);
        }
 
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(4, path);
        }
        stmt.bindDouble(5, entity.getMPicWidth());
        stmt.bindDouble(6, entity.getMPicHeight());
        stmt.bindLong(7, entity.getRoomId());
        stmt.bindLong(8, entity.getMCreateTime());
    }

    @Override
    protected final void attachEntity(ArtPicImageInfoBean entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the second column, so it is read at offset + 1 and not at offset + 0.
        return cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
    }    

    @Override
    public ArtPicImageInfoBean readEntity(Cursor cursor, int offset) {
        // The argument order must match the ArtPicImageInfoBean constructor. The NOT NULL columns
        // are read without isNull checks.
        ArtPicImageInfoBean entity = new ArtPicImageInfoBean(
            cursor.getInt(offset + 0), // mType
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // mPicId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // mPicUrl
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // path
            cursor.getFloat(offset + 4), // mPicWidth
            cursor.getFloat(offset + 5), // mPicHeight
            cursor.getLong(offset + 6), // roomId
            cursor.getLong(offset + 7) // mCreateTime
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, ArtPicImageInfoBean entity, int offset) {
        // Refills an existing instance instead of allocating a new one.
        entity.setMType(cursor.getInt(offset + 0));
        entity.setMPicId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMPicUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPath(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setMPicWidth(cursor.getFloat(offset + 4));
        entity.setMPicHeight(cursor.getFloat(offset + 5));
        entity.setRoomId(cursor.getLong(offset + 6));
        entity.setMCreateTime(cursor.getLong(offset + 7));
     }
    
    @Override
    protected final String updateKeyAfterInsert(ArtPicImageInfoBean entity, long rowId) {
        // The key is the entity's own string, so the SQLite rowId is ignored.
        return entity.getMPicId();
    }
    
    @Override
    public String getKey(ArtPicImageInfoBean entity) {
        if(entity != null) {
            return entity.getMPicId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ArtPicImageInfoBean entity) {
        // Unlike getKey, this requires a non-null entity.
        return entity.getMPicId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "mArtPicImageInfoBeanList" to-many relationship of ArtPicImageBean. */
    public List<ArtPicImageInfoBean> _queryArtPicImageBean_MArtPicImageInfoBeanList(long roomId) {
        // The lock keeps concurrent first calls from building the query twice.
        synchronized (this) {
            if (artPicImageBean_MArtPicImageInfoBeanListQuery == null) {
                QueryBuilder<ArtPicImageInfoBean> queryBuilder = queryBuilder();
                // eq(null) only reserves positional parameter 0. The real roomId is bound on each
                // call.
                queryBuilder.where(Properties.RoomId.eq(null));
                artPicImageBean_MArtPicImageInfoBeanListQuery = queryBuilder.build();
            }
        }
        // Each thread gets its own copy, so setParameter here cannot change another thread's
        // query.
        Query<ArtPicImageInfoBean> query = artPicImageBean_MArtPicImageInfoBeanListQuery.forCurrentThread();
        // For example, roomId 7 returns every row with ROOM_ID 7, or an empty list if none match.
        query.setParameter(0, roomId);
        return query.list();
    }

}
