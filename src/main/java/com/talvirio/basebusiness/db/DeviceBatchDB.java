/*
 * Lazily creates a single access point to the greenDAO table of DeviceBatchBean rows. Inserts and
 * full queries run on the IO thread through ThreadUtils, and query results go to a listener on
 * that same thread. deleteAll runs on whichever thread calls it.
 */
package com.talvirio.basebusiness.db;

import com.welravel.base.utils.ThreadUtils;
import com.talvirio.basebusiness.bean.DeviceBatchBean;
import com.talvirio.basebusiness.greendao.gen.DaoSession;
import com.talvirio.basebusiness.greendao.gen.DeviceBatchBeanDao;

import org.greenrobot.greendao.query.QueryBuilder;

import java.util.List;

public class DeviceBatchDB {

    private static DeviceBatchDB instance;
    public DeviceBatchBeanDao mDeviceBatchBeanDao;
    public DaoSession mDaoSession ;

    private DeviceBatchDB() {
    }

    /**
     * The DAO and session come from GreenDaoManager only on the first call, so GreenDaoManager
     * must be ready before this is first used.
     */
    public static DeviceBatchDB getInstance() {
        if (instance == null) {
            instance = new DeviceBatchDB();

            instance.mDeviceBatchBeanDao = GreenDaoManager.getInstance().getSession().getDeviceBatchBeanDao();
            instance.mDaoSession = GreenDaoManager.getInstance().getSession();
        }
        return instance;
    }

    public void insertData(DeviceBatchBean entity){
        ThreadUtils.doOnIOThread(()->{
            mDeviceBatchBeanDao.insert(entity);
        });
    }

    public void queryDataAll(SetOnDeviceDataListener setOnUserDataListener){
        ThreadUtils.doOnIOThread(()->{
            QueryBuilder<DeviceBatchBean> qb = mDeviceBatchBeanDao.queryBuilder();
            List<DeviceBatchBean> users = qb.list();
            if( setOnUserDataListener !=null){
                // The listener is called on the IO thread, so any UI update inside it has to be
                // posted to the main thread.
                setOnUserDataListener.getDeviceDataAll(users);
            }
        });
    }

    public void deleDataAll(){
        // Runs synchronously on the calling thread, unlike insertData and queryDataAll.
        mDeviceBatchBeanDao.deleteAll();
    }

    public interface SetOnDeviceDataListener{
        void getDeviceDataAll(List<DeviceBatchBean> users);
    }
}
