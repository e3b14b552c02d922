/*
 * Keeps device-info rows in a local greenDAO table through a lazily created singleton. insertData
 * and queryDataAll hand their work to ThreadUtils' IO thread, while deleDataAll runs on the
 * calling thread. Query results reach the caller only through the SetOnDeviceDataListener
 * callback, not as a return value.
 */
package com.talvirio.common.devicecheckcommon.database;

import com.welravel.base.utils.ThreadUtils;
import com.talvirio.common.devicecheckcommon.greendao.gen.DaoSession;
import com.talvirio.common.devicecheckcommon.greendao.gen.DeviceBatchBeanDao;

import java.util.List;

public class DeviceBatchDB {

    private static DeviceBatchDB instance;

    public DaoSession mDaoSession;
    public DeviceBatchBeanDao mDeviceBatchBeanDao;

    private DeviceBatchDB() {

    }

    /**
     * Creates the instance on first call and fills both fields from GreenDaoManager's session;
     * later calls return that same object.
     */
    public static DeviceBatchDB getInstance() {
        if (instance == null) {
            instance = new DeviceBatchDB();
            instance.mDeviceBatchBeanDao = GreenDaoManager.getInstance().getSession().getDeviceBatchBeanDao();
            instance.mDaoSession = GreenDaoManager.getInstance().getSession();
        }

        return instance;
    }

    /**
     * 存入单条数据
     */
    public void insertData(DeviceBatchBean data) {
        ThreadUtils.doOnIOThread(() -> mDeviceBatchBeanDao.insert(data));
    }

    /**
     * 查询所有数据
     */
    public void queryDataAll(SetOnDeviceDataListener listener) {
        // The listener is called from inside this IO-thread task, so its code runs on that thread
        // too; a null listener just discards the result.
        ThreadUtils.doOnIOThread(() -> {
            List<DeviceBatchBean> deviceList = mDeviceBatchBeanDao.queryBuilder().list();
            if (listener != null) {
                listener.getDeviceDataAll(deviceList);
            }
        });
    }

    /**
     * 删除所有数据
     */
    public void deleDataAll() {
        mDeviceBatchBeanDao.deleteAll();
    }

    /**
     * 设置查询设备数据回调
     */
    public interface SetOnDeviceDataListener {
        /**
         * 查询所有数据回调
         */
        void getDeviceDataAll(List<DeviceBatchBean> initRemarkBeans);


    }

}
