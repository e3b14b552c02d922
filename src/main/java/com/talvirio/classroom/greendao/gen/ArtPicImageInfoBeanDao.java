/*
 * Maps ArtPicImageInfoBean objects to a fifteen-column SQLite table keyed by the text column
 * M_PIC_ID, through greenDAO's AbstractDao. One column order is shared by createTable, the two
 * bindValues methods and the two readEntity methods, and each property's index fixes its place in
 * that order. Primitive fields are always written and read directly, while String fields pass
 * through null checks in both directions. The stored DaoSession is handed to each entity this DAO
 * attaches. The relationship query lists all rows with a given ROOM_ID, newest creation time
 * first, using a query built once and used through per-thread copies.
 */
package com.talvirio.classroom.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.talvirio.classroom.bean.newer.ArtPicImageInfoBean;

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
         * Indexes 0 to 14 fix the column order used everywhere in this class; the primary key is
         * MPicId at index 1, not index 0, which is why readKey reads offset + 1.
         */
        public final static Property MType = new Property(0, int.class, "mType", false, "M_TYPE");
        public final static Property MPicId = new Property(1, String.class, "mPicId", true, "M_PIC_ID");
        public final static Property MPicUrl = new Property(2, String.class, "mPicUrl", false, "M_PIC_URL");
        public final static Property Path = new Property(3, String.class, "path", false, "PATH");
        public final static Property MPicWidth = new Property(4, float.class, "mPicWidth", false, "M_PIC_WIDTH");
        public final static Property MPicHeight = new Property(5, float.class, "mPicHeight", false, "M_PIC_HEIGHT");
        public final static Property RoomId = new Property(6, String.class, "roomId", false, "ROOM_ID");
        public final static Property Text = new Property(7, String.class, "text", false, "TEXT");
        public final static Property StandardLabel = new Property(8, String.class, "standardLabel", false, "STANDARD_LABEL");
        public final static Property MCourseType = new Property(9, int.class, "mCourseType", false, "M_COURSE_TYPE");
        public final static Property MJsonConfig = new Property(10, String.class, "mJsonConfig", false, "M_JSON_CONFIG");
        public final static Property MZipUrl = new Property(11, String.class, "mZipUrl", false, "M_ZIP_URL");
        public final static Property IsZipFinish = new Property(12, boolean.class, "isZipFinish", false, "IS_ZIP_FINISH");
        public final static Property MCoverUrl = new Property(13, String.class, "mCoverUrl", false, "M_COVER_URL");
        public final static Property MCreateTime = new Property(14, long.class, "mCreateTime", false, "M_CREATE_TIME");
    }

    /**
     * Null when the one-argument constructor is used, and attachEntity passes that null to each
     * entity.
     */
    private DaoSession daoSession;

    /**
     * Built on the first call of the relationship query and reused after that.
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
        // Primitive fields (int, float, boolean, long) map to NOT NULL columns and String fields
        // to nullable TEXT columns; the boolean is stored as an INTEGER.
        db.execSQL("CREATE TABLE " + constraint + "\"ART_PIC_IMAGE_INFO_BEAN\" (" +
                "\"M_TYPE\" INTEGER NOT NULL ," + // 0: mType
                "\"M_PIC_ID\" TEXT PRIMARY KEY NOT NULL ," + // 1: mPicId
                "\"M_PIC_URL\" TEXT," + // 2: mPicUrl
                "\"PATH\" TEXT," + // 3: path
                "\"M_PIC_WIDTH\" REAL NOT NULL ," + // 4: mPicWidth
                "\"M_PIC_HEIGHT\" REAL NOT NULL ," + // 5: mPicHeight
                "\"ROOM_ID\" TEXT," + // 6: roomId
                "\"TEXT\" TEXT," + // 7: text
                "\"STANDARD_LABEL\" TEXT," + // 8: standardLabel
                "\"M_COURSE_TYPE\" INTEGER NOT NULL ," + // 9: mCourseType
                "\"M_JSON_CONFIG\" TEXT," + // 10: mJsonConfig
                "\"M_ZIP_URL\" TEXT," + // 11: mZipUrl
                "\"IS_ZIP_FINISH\" INTEGER NOT NULL ," + // 12: isZipFinish
                "\"M_COVER_URL\" TEXT," + // 13: mCoverUrl
                "\"M_CREATE_TIME\" INTEGER NOT NULL );"); // 14: mCreateTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ART_PIC_IMAGE_INFO_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ArtPicImageInfoBean entity) {
        // Clearing resets all fifteen parameters to NULL; null String fields are then skipped and
        // stay NULL, while every primitive field is always bound.
        stmt.clearBindings();
        // Positions are one-based: property index 0 (mType) binds to position 1, and index 14
        // (mCreateTime) to position 15.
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
        // The float sizes are widened to double for binding, and readEntity narrows them back with
        // getFloat.
        stmt.bindDouble(5, entity.getMPicWidth());
        stmt.bindDouble(6, entity.getMPicHeight());
 
        String roomId = entity.getRoomId();
        if (roomId != null) {
            stmt.bindString(7, roomId);
        }
 
        String text = entity.getText();
        if (text != null) {
            stmt.bindString(8, text);
        }
 
        String standardLabel = entity.getStandardLabel();
        if (standardLabel != null) {
            stmt.bindString(9, standardLabel);
        }
        // mCourseType is an int written through bindLong, and readEntity reads it back with
        // getInt.
        stmt.bindLong(10, entity.getMCourseType());
 
        String mJsonConfig = entity.getMJsonConfig();
        if (mJsonConfig != null) {
            stmt.bindString(11, mJsonConfig);
        }
 
        String mZipUrl = entity.getMZipUrl();
        if (mZipUrl != null) {
            stmt.bindString(12, mZipUrl);
        }
        // The boolean is stored as 1 or 0: true binds 1L, and readEntity turns that 1 back into
        // true through getShort(...) != 0.
        stmt.bindLong(13, entity.getIsZipFinish() ? 1L: 0L);
 
        String mCoverUrl = entity.getMCoverUrl();
        if (mCoverUrl != null) {
            stmt.bindString(14, mCoverUrl);
        }
        // mCreateTime is the column the relationship query sorts on.
        stmt.bindLong(15, entity.getMCreateTime());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ArtPicImageInfoBean entity) {
        // Must stay identical to the DatabaseStatement version above, for the platform
        // SQLiteStatement type.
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
 
        String roomId = entity.getRoomId();
        if (roomId != null) {
            stmt.bindString(7, roomId);
        }
 
        String text = entity.getText();
        if (text != null) {
            stmt.bindString(8, text);
        }
 
        String standardLabel = entity.getStandardLabel();
        if (standardLabel != null) {
            stmt.bindString(9, standardLabel);
        }
        stmt.bindLong(10, entity.getMCourseType());
 
        String mJsonConfig = entity.getMJsonConfig();
        if (mJsonConfig != null) {
            stmt.bindString(11, mJsonConfig);
        }
 
        String mZipUrl = entity.getMZipUrl();
        if (mZipUrl != null) {
            stmt.bindString(12, mZipUrl);
        }
        stmt.bindLong(13, entity.getIsZipFinish() ? 1L: 0L);
 
        String mCoverUrl = entity.getMCoverUrl();
        if (mCoverUrl != null) {
            stmt.bindString(14, mCoverUrl);
        }
        stmt.bindLong(15, entity.getMCreateTime());
    }

    @Override
    protected final void attachEntity(ArtPicImageInfoBean entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key sits at property index 1, so with offset 0 this reads column 1, and with offset
        // 15 (after another fifteen-column entity in a join) it reads column 16.
        return cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
    }    

    @Override
    public ArtPicImageInfoBean readEntity(Cursor cursor, int offset) {
        // Primitive columns are read without isNull checks because createTable declares them NOT
        // NULL, while text columns map SQL NULL to Java null; the argument order must match the
        // constructor's parameter order.
        ArtPicImageInfoBean entity = new ArtPicImageInfoBean(
            cursor.getInt(offset + 0), // mType
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // mPicId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // mPicUrl
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // path
            cursor.getFloat(offset + 4), // mPicWidth
            cursor.getFloat(offset + 5), // mPicHeight
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // roomId
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // text
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // standardLabel
            cursor.getInt(offset + 9), // mCourseType
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // mJsonConfig
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // mZipUrl
            cursor.getShort(offset + 12) != 0, // isZipFinish
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // mCoverUrl
            cursor.getLong(offset + 14) // mCreateTime
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, ArtPicImageInfoBean entity, int offset) {
        // Overwrites every field of an existing object, using the same column mapping as the
        // constructor-based readEntity above.
        entity.setMType(cursor.getInt(offset + 0));
        entity.setMPicId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMPicUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPath(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setMPicWidth(cursor.getFloat(offset + 4));
        entity.setMPicHeight(cursor.getFloat(offset + 5));
        entity.setRoomId(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setText(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setStandardLabel(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setMCourseType(cursor.getInt(offset + 9));
        entity.setMJsonConfig(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setMZipUrl(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setIsZipFinish(cursor.getShort(offset + 12) != 0);
        entity.setMCoverUrl(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setMCreateTime(cursor.getLong(offset + 14));
     }
    
    @Override
    protected final String updateKeyAfterInsert(ArtPicImageInfoBean entity, long rowId) {
        // The key is the mPicId string the caller set, so the SQLite rowId passed in is ignored.
        return entity.getMPicId();
    }
    
    @Override
    public String getKey(ArtPicImageInfoBean entity) {
        if(entity != null) {
            // Null entities yield a null key instead of throwing.
            return entity.getMPicId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ArtPicImageInfoBean entity) {
        // An entity without an mPicId has no key, and since M_PIC_ID is NOT NULL it must be set
        // before an insert.
        return entity.getMPicId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "mArtPicImageInfoBeanList" to-many relationship of ArtPicImageBean. */
    public List<ArtPicImageInfoBean> _queryArtPicImageBean_MArtPicImageInfoBeanList(String roomId) {
        synchronized (this) {
            // Built inside synchronized(this) so that only one thread creates the shared query.
            if (artPicImageBean_MArtPicImageInfoBeanListQuery == null) {
                QueryBuilder<ArtPicImageInfoBean> queryBuilder = queryBuilder();
                // eq(null) only reserves parameter slot 0, which each call fills with
                // setParameter(0, roomId).
                queryBuilder.where(Properties.RoomId.eq(null));
                // Raw ordering on the table alias T puts rows with the largest M_CREATE_TIME
                // first.
                queryBuilder.orderRaw("T.'M_CREATE_TIME' DESC");
                artPicImageBean_MArtPicImageInfoBeanListQuery = queryBuilder.build();
            }
        }
        // Each thread gets its own query instance, so the parameter set on the next line does not
        // affect other threads.
        Query<ArtPicImageInfoBean> query = artPicImageBean_MArtPicImageInfoBeanListQuery.forCurrentThread();
        query.setParameter(0, roomId);
        return query.list();
    }

}
