/*
 * Builds the request signature. It adds appkey and timestamp to the caller's map, orders every
 * entry by key, and MD5-hashes the concatenation wrapped in the secret. The caller's map is
 * changed in place, so both added fields go out with the request.
 */
package com.talvirio.login.util;

import com.welravel.base.utils.MD5;
import com.talvirio.basebusiness.bean.AdvIconBean;
import com.talvirio.basebusiness.contants.Contants;

import java.util.Comparator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * 计算签名工具类
 */
public class SortUtil {

    /**
     * 签名 = MD5(secret + 按 key 降序拼接的 key/value + secret)
     */
    public static String obtainSign(Map<String, Object> params) {
        AdvIconBean.SignInfo signInfo = Contants.getSignInfo();

        // 加入签名 appkey、timestamp参数
        if (signInfo != null){
            // When Contants.getSignInfo() returns null, fixed literals are used instead. The same
            // null check picks the secret below, so the key and the secret come from the same
            // source.
            params.put("appkey", signInfo.android.appkey);
        }else {
            params.put("appkey", "YOUR_APP_KEY");
        }
        // Millisecond timestamp, so two calls with equal fields still produce different signs.
        params.put("timestamp", String.valueOf(System.currentTimeMillis()));

        // 对Map内所有key作降序排列
        Map<String,Object> sortedParams = new TreeMap<String,Object>(new Comparator<String>() {

            @Override
            public int compare(String o1, String o2) {
                // Reversed comparison gives descending key order, e.g. mobile, type, area,
                // identity, appkey, timestamp iterate as type, timestamp, mobile, identity, area,
                // appkey.
                return o2.compareTo(o1);
            }
        });
        sortedParams.putAll(params);

        StringBuilder sb = new StringBuilder();
        if (signInfo != null){
            sb.append(signInfo.android.secret);
        }else {
            sb.append("YOUR_SIGN_SECRET");
        }
        Set<Map.Entry<String, Object>> entryseSet = sortedParams.entrySet();
        for(Map.Entry e : entryseSet) {
            sb.append(e.getKey());
            // Every value must be a String or this cast throws ClassCastException. A null value
            // appends the text "null".
            sb.append((String)e.getValue());
        }
        if (signInfo != null){
            sb.append(signInfo.android.secret);
        }else {
            sb.append("YOUR_SIGN_SECRET");
        }
        return MD5.toMd5(sb.toString());
    }

}
