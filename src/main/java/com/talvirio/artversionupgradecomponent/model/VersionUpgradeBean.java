/*
 * Serializable holder whose one field nests an UpgradeBean of public upgrade details.
 */
package com.talvirio.artversionupgradecomponent.model;

import com.welravel.base.net.bean.BaseRxBean;

import java.io.Serializable;

public class VersionUpgradeBean extends BaseRxBean implements Serializable {
    public UpgradeBean upgrade;

    /**
     * Non-static inner class, so each instance holds a reference to an enclosing
     * VersionUpgradeBean.
     */
    public class UpgradeBean extends BaseRxBean implements Serializable {
        public String currentVersion;
        public String lastVersion;
        public float fileSize;
        public int pushType;
        public String updatetext;
        public String downurl;
        public String md5;
        public int updateType;
    }
}
