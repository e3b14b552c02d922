/*
 * Persists the current upgrade download id in MMKV under UpgradeUtils.KEY_DOWNLOAD_ID; reading
 * returns -1 when nothing was saved, and UpgradeUtils treats that as no earlier download.
 */
package com.talvirio.basebusiness.upgrade;

import android.content.Context;

import com.welravel.base.utils.MMKVUtils;

public class CConfigure {

    /**
     * 保存下载id
     * @param context
     * @param downloadId
     */
    public static void saveUpgradeInfo(Context context, long downloadId) {
        MMKVUtils.getInstance().encodeLong(UpgradeUtils.KEY_DOWNLOAD_ID,downloadId);
    }

    /**
     * 读取下载id
     * @param context
     * @return
     */
    public static long readDownloadId(Context context) {
        return MMKVUtils.getInstance().decodeLong(UpgradeUtils.KEY_DOWNLOAD_ID, -1L);
    }


}
