/*
 * Builds the shared request headers as an OkHttp Headers set in initHeaders. Some values are fixed
 * fields copied from Builder, and some are read from UserManager's login state at call time. A
 * millisecond timestamp travels with a lowercase hex SHA-1 signature of a fixed prefix plus that
 * same timestamp. Two user-agent headers carry idfa, user id, token and a pad or phone marker.
 * getValueEncoded keeps the device model header within printable ASCII, which OkHttp requires of
 * header values.
 */
package com.welravel.base.net.interceptor;

import android.os.Build;
import android.text.TextUtils;

import com.welravel.base.user.UserEntity;
import com.welravel.base.user.UserManager;
import com.welravel.base.utils.AppUtils;
import com.welravel.base.utils.DeviceInfoUtil;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Headers;

/**
 * 一个请求中的基础参数，header形式添加
 */
public class AppHeaderInterceptor extends AbstractHeaderInterceptor {

    /**
     * Fallback identity, sent only when no logged-in user with a current child is found.
     */
    private String identity;//用户身份
    private String platform;//平台属性
    private String buildversion;//app版本号
    private String imei;//设备唯一编号
    private String channel;//渠道
    private String bundleid;//包名
    /**
     * Sent only inside the user-agent strings, as their idfa= part.
     */
    private String idfa;


    /**
     * Copies each builder field once, so later builder changes do not reach this instance.
     */
    AppHeaderInterceptor(Builder builder){
        this.identity = builder.identity;
        this.platform = builder.platform;
        this.buildversion = builder.buildversion;
        this.imei = builder.imei;
        this.channel = builder.channel;
        this.bundleid = builder.bundleid;
        this.idfa = builder.idfa;
    }

    @Override
    public Headers initHeaders() {
        Map<String, String> headers = new HashMap<>();

        // A logged-in user sends the type from the stored user entity; otherwise the builder's
        // identity is used, so the header is set either way.
        if(UserManager.getInstance().isLogin() && UserManager.getInstance().getCurrentUser() != null){
            headers.put("identity", String.valueOf(UserManager.getInstance().getUserEntity().getData().getType()));
        }else {
            headers.put("identity", identity);
        }

        // The time is read once so the timestamp header and the signed string hold the same
        // digits, which lets the receiver recompute the hash from the prefix and the timestamp.
        long time = System.currentTimeMillis();
        String sign = "YOUR_SIGN_SALT" + time;

        headers.put("timestamp", String.valueOf(time));

        headers.put("sign", getSha1(sign));

        headers.put("platform", platform);

        // Both header names get the same text, built twice; each build reads the current user and
        // token again.
        headers.put("User-Agent", buildUserAgent().toString());

        headers.put("useragent", buildUserAgent().toString());


        // userid is left out entirely when there is no current user.
        if (UserManager.getInstance().getCurrentUser() != null){
            headers.put("userid", String.valueOf(UserManager.getInstance().getCurrentUser().getId()));
        }

        // Brand and model are joined with no separator, then the Android release is added in
        // parentheses.
        headers.put("model", getValueEncoded(Build.BRAND + Build.MODEL + " (" + Build.VERSION.RELEASE + ")"));
        headers.put("buildversion", buildversion);
        headers.put("imei", imei);


        headers.put("channel", channel);

        headers.put("bundleid", bundleid);

        return Headers.of(headers);
    }

    /**
     * 拼接网络接口对应的UA参数：idfa，用户id，token，ua
     * @return 网络接口对应的UA参数
     */
    private StringBuilder buildUserAgent(){
        // Example: with no current user, no token and no idfa set, this gives
        // idfa=&ua=ydy-android-phone. User 42 with token t on a tablet gives
        // idfa=&userid=42&token=t&ua=ydy-android-pad.
        StringBuilder userAgent = new StringBuilder();
        userAgent.append("idfa=").append(idfa);
        UserEntity.DataBean.ChildsBean userEntity = UserManager.getInstance().getCurrentUser();
        if(userEntity != null){
            String userid = String.valueOf(userEntity.getId());
            if(!TextUtils.isEmpty(userid)){
                userAgent.append("&userid=").append(userid);
            }
        }

        // The token comes from the user entity's data even when no current user was found above,
        // and it is appended only when non-null and non-empty.
        UserEntity.DataBean dataBean = UserManager.getInstance().getUserEntity().getData();

        if(dataBean != null && dataBean.getToken() != null && !TextUtils.isEmpty(String.valueOf(dataBean.getToken()))){
            userAgent.append("&token=").append(dataBean.getToken());
        }

        //区分平板端和手机端的ua字段
        userAgent.append("&ua=").append(DeviceInfoUtil.isPad()?"ydy-android-pad" : "ydy-android-phone");

        return userAgent;
    }

    /**
     * Returns 40 lowercase hex characters for SHA-1's 20 bytes over the UTF-8 bytes of msg. Null
     * or empty input, or a digest failure, gives an empty string.
     */
    private String getSha1(String msg){
        if(msg == null || msg.length() == 0)
            return "";
        char hex[] = new char[]{
            '0','1','2','3','4','5','6','7',
            '8','9','a','b','c','d','e','f'};
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA1");
            digest.update(msg.getBytes(StandardCharsets.UTF_8));
            byte[] md = digest.digest();
            char str[] = new char[md.length*2];
            int n = 0;
            for (byte b : md) {
                // The byte widens to a sign-extended int, so the shift is masked to the high
                // nibble. Byte 0xAB becomes 0xFFFFFFAB, and >>> 4 then & 0xf gives 0xA, written
                // 'a', followed by the low nibble 'b'.
                str[n++] = hex[b >>> 4 & 0xf];
                str[n++] = hex[b & 0xf];
            }
            return new String(str);
        }catch (Exception e){
            return "";
        }
    }

    /**
     * Strips newlines, then returns the string unchanged if every character is between 0x20 and
     * 0x7E. Any other character makes the whole string URL-encoded as UTF-8, so spaces become '+'
     * and parentheses become %28 and %29. null yields the text "null".
     */
    private static String getValueEncoded(String value) {
        try {
            if (value == null)
                return "null";

            value = value.replace("\n", "");
            for (int i = 0, l = value.length(); i < l; i++) {
                char c = value.charAt(i);
                if (c > 0x1F && c < 127) {
                    //根据ASCCI字符对照表，此段范围为正常的字符，保证程序不闪退。
                } else {
                    //其余的就是奇怪的符号了
                    return URLEncoder.encode(value, "UTF-8");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }



    /**
     * Defaults apply when a setter is not called: platform "1", the app version code, and empty
     * strings elsewhere. The version code is read when the Builder is created.
     */
    public static class Builder {
        String identity = "";
        String platform = "1";
        String buildversion = String.valueOf(AppUtils.getVersionCode());
        String imei = "";
        String channel = "";
        String bundleid = "";
        String idfa = "";


        public AppHeaderInterceptor build(){
           return new  AppHeaderInterceptor(this);
        }

        /**
         * @param indentity 身份
         */
        public Builder setIndentity(String indentity) {
            // Unlike the other setters, this one stores any value, null or empty included.
            this.identity = indentity;
            return this;
        }

        /**
         * @param platform 平台属性
         */
        public Builder setPlatform(String platform) {
            // A null or empty argument is ignored and the previous value kept; each setter below
            // works the same way.
            if(!TextUtils.isEmpty(platform)) {
                this.platform = platform;
            }
            return this;
        }

        /**
         * @param buildversion app版本号
         */
        public Builder setBuildversion(String buildversion) {
            if(!TextUtils.isEmpty(buildversion)) {
                this.buildversion = buildversion;
            }
            return this;
        }

        /**
         * @param imei 设备唯一标识
         */
        public Builder setImei(String imei) {
            if(!TextUtils.isEmpty(imei)) {
                this.imei = imei;
            }
            return this;
        }

        public Builder setChannel(String channel){
            if(!TextUtils.isEmpty(channel)) {
                this.channel = channel;
            }
            return this;
        }

        public Builder setBundleid(String bundleid){
            if(!TextUtils.isEmpty(bundleid)) {
                this.bundleid = bundleid;
            }
            return this;
        }

        public Builder setIdfa(String idfa){
            if(!TextUtils.isEmpty(idfa)) {
                this.idfa = idfa;
            }
            return this;
        }

    }

}
