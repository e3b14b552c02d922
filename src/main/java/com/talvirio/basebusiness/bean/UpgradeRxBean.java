/*
 * Upgrade response whose upgrade section carries the update text, download URL, current and last
 * versions and an update type. UpgradeBean is a non-static inner class that also extends
 * BaseRxBean.
 */
package com.talvirio.basebusiness.bean;

import com.welravel.base.net.bean.BaseRxBean;

/**
 * @Description: 更新软件的bean
 */
public class UpgradeRxBean extends BaseRxBean {

    public UpgradeBean upgrade;

    public class UpgradeBean extends BaseRxBean {

        public String updatetext;
        /** 下载地址 */
        public String downurl;
        public String currentVersion;
        public String lastVersion;
        /**
         * 强制更新(有分包)
         */
        public int updateType;

    }
}
