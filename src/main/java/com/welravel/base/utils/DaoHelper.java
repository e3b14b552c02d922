package com.welravel.base.utils;

import android.content.Context;

import com.welravel.base.BaseApp;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.query.QueryBuilder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One greenDAO session per database file. The generated {@code DaoMaster} (and its
 * {@code DevOpenHelper}) of the given package is loaded by name, so each module keeps its own
 * generated code and database.
 */
public class DaoHelper {

    private static final Map<String, DaoHelper> INSTANCES = new HashMap<>();

    private final AbstractDaoSession daoSession;

    /**
     * @param dbName        database file name, e.g. "classroom-db"
     * @param daoGenPackage package of the generated DaoMaster, e.g.
     *                      "com.talvirio.classroom.greendao.gen"
     */
    public static synchronized DaoHelper getInstance(String dbName, String daoGenPackage) {
        DaoHelper helper = INSTANCES.get(dbName);
        if (helper == null) {
            helper = new DaoHelper(BaseApp.getApplication(), dbName, daoGenPackage);
            INSTANCES.put(dbName, helper);
        }
        return helper;
    }

    private DaoHelper(Context context, String dbName, String daoGenPackage) {
        try {
            Class<?> openHelperClass = Class.forName(daoGenPackage + ".DaoMaster$DevOpenHelper");
            Object openHelper = openHelperClass.getConstructor(Context.class, String.class)
                    .newInstance(context.getApplicationContext(), dbName);
            Database db = (Database) openHelperClass.getMethod("getWritableDb").invoke(openHelper);
            Class<?> masterClass = Class.forName(daoGenPackage + ".DaoMaster");
            AbstractDaoMaster daoMaster = (AbstractDaoMaster) masterClass.getConstructor(Database.class).newInstance(db);
            daoSession = daoMaster.newSession();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("No greenDAO classes in " + daoGenPackage, e);
        }
    }

    public AbstractDaoSession getDaoSession() {
        return daoSession;
    }

    public <T> QueryBuilder<T> createQueryBuilder(Class<T> entityClass) {
        return daoSession.queryBuilder(entityClass);
    }

    /**
     * Loads the entity with this primary key, or null.
     */
    public <T, K> T queryByKey(K key, Class<T> entityClass) {
        return daoSession.load(entityClass, key);
    }

    public <T> long insertOrReplace(T entity) {
        return daoSession.insertOrReplace(entity);
    }

    /**
     * Inserts or replaces every entity in one transaction. An empty or null list does nothing.
     */
    public <T> void insertOrReplaceInTx(List<T> entities) {
        if (entities == null || entities.isEmpty()) {
            return;
        }
        daoOf(entities).insertOrReplaceInTx(entities);
    }

    /**
     * Inserts every entity in one transaction; a row whose key exists already makes it fail.
     */
    public <T> void insertInTx(List<T> entities) {
        if (entities == null || entities.isEmpty()) {
            return;
        }
        daoOf(entities).insertInTx(entities);
    }

    public <T> void deleteInTx(List<T> entities) {
        if (entities == null || entities.isEmpty()) {
            return;
        }
        daoOf(entities).deleteInTx(entities);
    }

    /**
     * Deletes every row of the entity's table.
     */
    public <T> void deletAll(Class<T> entityClass) {
        daoSession.deleteAll(entityClass);
    }

    @SuppressWarnings("unchecked")
    private <T> AbstractDao<T, Object> daoOf(List<T> entities) {
        return (AbstractDao<T, Object>) daoSession.getDao(entities.get(0).getClass());
    }
}
