package com.talvirio.whiteboard.helper.utils;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.talvirio.whiteboard.helper.MainApplication;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

/**
 * Uploads a file to the storage the upload-select answer names (Aliyun OSS).
 */
public class UploadUtils {

    public interface UploadImageCallBack {
        void onSuccess();

        void onError();
    }

    /**
     * Uploads filePath to bucket on endpoint node with the key pair aid/sid, under the folder of
     * the given date; returns the file's url (url + "/" + key), or "" when it failed. Runs on the
     * calling thread.
     */
    public static String uploadAlioss(int type, String aid, String sid, String bucket, String filePath, String node,
                                      Date date, String url, UploadImageCallBack callBack) {
        try {
            File file = new File(filePath);
            String name = file.getName();
            String ext = name.lastIndexOf('.') >= 0 ? name.substring(name.lastIndexOf('.')) : "";
            String key = new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(date) + "/" + UUID.randomUUID().toString().replace("-", "") + ext;
            OSSClient client = new OSSClient(MainApplication.getInstance(), node, new OSSStsTokenCredentialProvider(aid, sid, ""), new ClientConfiguration());
            client.putObject(new PutObjectRequest(bucket, key, filePath));
            if (callBack != null) {
                callBack.onSuccess();
            }
            return (url.endsWith("/") ? url : url + "/") + key;
        } catch (Exception e) {
            e.printStackTrace();
            if (callBack != null) {
                callBack.onError();
            }
            return "";
        }
    }
}
