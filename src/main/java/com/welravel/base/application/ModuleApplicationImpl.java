package com.welravel.base.application;

/**
 * 用于子模块与Application交互
 */
public interface ModuleApplicationImpl {

    /**
     * 根据bundleId判断是否为单独模块
     */
    String getBundleId();

    /**
     * 模块重写此方法进行自己的初始化操作，可本地开启新线程内处理耗时事务
     */
    void onMergeApplication(BaseApplication baseApplication);

    /**
     * 产品
     */
    String getAppChannel();


    /**
     * 角色
     */
    String getIndentity();
}
