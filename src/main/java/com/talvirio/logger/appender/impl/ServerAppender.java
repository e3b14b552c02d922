/*
 * Sends each log message to a remote HTTP endpoint as a hand-built JSON document. createMsg looks
 * up the device's IP and region once, parses the reply with Gson, and caches it in ipResponse for
 * later messages. Messages at level value 500 that were not raised by AndroidCrashHandler also
 * trigger a network diagnosis through ldNetDiagnoService$, and the result is stored as
 * localNetInfo. Field values are escaped for JSON strings, and OkhttpUtil posts the body.
 */
package com.talvirio.logger.appender.impl;

import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.netease.LDNetDiagnoService.LDNetDiagnoService$;
import com.talvirio.logger.LogMessage;
import com.talvirio.logger.appender.Appender;
import com.talvirio.logger.business.OkhttpUtil;
import com.talvirio.logger.business.model.IPResponse;
import com.talvirio.logger.business.util.AppUtils;
import com.talvirio.logger.business.util.ContextUtil;
import com.talvirio.logger.business.util.DeviceUtils;
import com.talvirio.logger.externs.AndroidCrashHandler;
import com.talvirio.logger.kernel.Kernel;

import java.io.IOException;
import java.lang.reflect.Modifier;

/**
 * 服务器日志输出器。用于输出记录到远端服务器（上层业务服务器）
 */
public class ServerAppender extends Appender {

    private int layer = 1;//用于显示调用的层级

    /**
     * Built from ContextUtil's application when the appender is constructed, so ContextUtil must
     * already hold the application. The same instance and its setters are reused for every
     * diagnosis.
     */
    LDNetDiagnoService$ ldNetDiagnoService$ = new LDNetDiagnoService$(ContextUtil.getApplication());


    /**
     * Cached location reply. It stays null until a lookup succeeds, and an IOException leaves it
     * null, so the lookup is tried again on the next message.
     */
    IPResponse ipResponse;


    String params4 = "{\n" +
            "    \"level\":\"Level [code=qq, laevel=aa, name=TRACE]\",\n" +
            "  }";
    String params0 = "{\n" +
            "    \"localNetInfo\": \"{\\\"dormain\\\":\\\"alpha.example\\\",\\\"traceRouteInfo\\\":\\\"开始诊断...\\\\n应用code: com.welravel.ArtVideoWB.Teacher\\\\n应用名称: 示例应用1对1线下版\\\\n应用版本: 19500\\\\n用户id: 测试用户\\\\n机器类型: iOS\\\\n系统版本: 12.4.6\\\\n机器ID: 5DDEC0BB-EB4F-4C82-B2C1-A34E7F21D17F\\\\n运营商: 中国移动\\\\nISOCountryCode: cn\\\\nMobileCountryCode: 460\\\\nMobileNetworkCode: 00\\\\n\\\\n\\\\n诊断域名 alpha.example...\\\\n\\\\n当前是否联网: 已联网\\\\n当前联网类型: WiFi\\\\n当前本机IP: 203.0.113.10\\\\n本地网关: fe80:3::a57c:21a8:59cd:3856\\\\n本地DNS: 114.114.114.114, 8.8.8.8\\\\n远端域名: alpha.example\\\\nDNS解析结果: 203.0.113.20 (6ms)\\\\n\\\\n开始TCP连接测试...(走的80端口，超时要查下端口)\\\\nconnect to host 203.0.113.20 ...\\\\n1's time=35ms, 2's time=31ms, 3's time=39ms, 4's time=30ms, average=33ms\\\\n\\\\n开始ping...\\\\n\\\\n开始traceroute...\\\\n1\\\\t192.168.80.1\\\\t\\\\t2.14ms\\\\t3.57ms\\\\t2.81ms\\\\t\\\\n2\\\\t********\\\\t\\\\n3\\\\t********\\\\t\\\\n4\\\\t********\\\\t\\\\n\\\\n网络诊断结束\\\\n\\\\n\\\",\\\"networkType\\\":\\\"WIFI\\\",\\\"gatewayIPAddress\\\":\\\"fe80:3::a57c:21a8:59cd:3856\\\"}\",\n" +
            "    \"oldUserRecordUrl\": \"\",\n" +
            "    \"message\": \"\",\n" +
            "    \"timestamp\": \"1592039744643\",\n" +
            "    \"url\": \"https://beta.example\",\n" +
            "    \"addr\": \"中国移动\",\n" +
            "    \"title\": \"Android 一对一互动课堂\",\n" +
            "    \"userId\": \"1000001\",\n" +
            "    \"appInfo\": \"{\\\"version\\\":\\\"1.9.5\\\",\\\"deviceModelName\\\":\\\"iPhone 6\\\",\\\"cpuPercent\\\":\\\"27.50%\\\",\\\"deviceModel\\\":\\\"iPhone7,2\\\",\\\"udid\\\":\\\"A856EF47-916D-410B-AD4C-D24E3370C234\\\"}\",\n" +
            "    \"ip\": \"203.0.113.10\",\n" +
            "    \"type\": \"error\",\n" +
            "    \"route\": \"/api/device/batchinfo\",\n" +
            "    \"oldErrorUrl\": \"\",\n" +
            "    \"kind\": \"operation\",\n" +
            "  }";

    String params1 = "{\n" +
            "    \"timeStamp\":\"1592293947310\",\n" +
            "    \"businessType\":\"Baselib\",\n" +
            "    \"className\":\"com.welravel.base.application.BaseApplication\"\n" +
            "  }";
    String params_ ="{\"timeStamp\":\"1592293947310\",\"businessType\":\"Baselib\",\"className\":\"com.welravel.base.application.BaseApplication\",\"date\":\"Jun 16, 2020 3:52:27 PM\",\"level\":{\"code\":32,\"level\":600,\"name\":\"TRACE\"},\"message\":\"初始化\\u003d\\u003d\\u003d0次\",\"namespace\":\"BaselibComponent\",\"threadName\":\"main\",\"throwableInfo\":{\"callerClass\":\"com.welravel.base.application.BaseApplication\",\"callerMethod\":\"onCreate\",\"source\":96,\"sourceFile\":\"BaseApplication.java\"}}";

    String params2 = "{\"addr\":\"中国移动\",\"appInfo\":{\"cpuPercent\":\"27.50%\",\"deviceModel\":\"Android\",\"deviceModelName\":\"Android\",\"udid\":\"A856EF47-916D-410B-AD4C-D24E3370C234\",\"version\":\"1.9.5\"},\"businessType\":\"Baselib\",\"className\":\"com.welravel.base.application.BaseApplication\",\"date\":\"Jun 16, 2020 5:29:14 PM\",\"ip\":\"203.0.113.10\",\"kind\":\"operation\",\"level\":{\"code\":32,\"level\":600,\"name\":\"TRACE\"},\"message\":\"初始化\\u003d\\u003d\\u003d0次\",\"namespace\":\"BaselibComponent\",\"oldErrorUrl\":\"\",\"oldUserRecordUrl\":\"\",\"route\":\"/api/device/batchinfo\",\"threadName\":\"main\",\"throwableInfo\":{\"callerClass\":\"com.welravel.base.application.BaseApplication\",\"callerMethod\":\"onCreate\",\"source\":96,\"sourceFile\":\"BaseApplication.java\"},\"timeStamp\":\"1592299754640\",\"title\":\"Android 一对一互动课堂\",\"type\":\"error\",\"url\":\"https://beta.example\",\"userId\":\"1000001\"}";

    String params3 = "{" +
            "\"throwableInfo\":{" +
            "\"callerClass\":\"com.welravel.base.application.BaseApplication\"," +
            "\"callerMethod\":\"onCreate\"," +
            "\"source\":96," +
            "\"sourceFile\":\"BaseApplication.java\"" +
            "}" +
            "}";


    /**
     * The same OkhttpUtil serves both the location lookup and the log upload.
     */
    OkhttpUtil okhttpUtil = new OkhttpUtil();

    @Override
    public void append(LogMessage content, String log) throws Exception {
        // A null log is reported through Kernel and nothing is posted.
        if (log == null) {
            Kernel.logError("Android appender log is null");
            return;
        }

        String msg = getThrowMessage(log, content.getThrowableInfo().getThrowable());


        // createMsg runs before the post and can itself make a location request and run a network
        // diagnosis. A single append can therefore involve several network round trips on the
        // calling thread.
        okhttpUtil.post("https://delta.example/app-logs/_doc",createMsg(content));
    }

    public void setLayer(int layer) {
        this.layer = layer;
    }

    @Override
    public boolean needPattern() {
        return true;
    }

    /**
     * Fills the message's LogMessages with location and, when needed, diagnosis data, then
     * concatenates the upload body field by field. IOException from the lookup is caught here. An
     * IOException from the final post propagates out of append.
     */
    private String createMsg(LogMessage content) throws IOException {
        if (ipResponse == null) {
            try {
                String result = okhttpUtil.post("https://epsilon.example/api/third/ip_location", "");
                GsonBuilder builder = new GsonBuilder();
                // 不转换 final、transient、static 修饰的字段
                builder.excludeFieldsWithModifiers(
                        Modifier.FINAL,
                        Modifier.TRANSIENT,
                        Modifier.STATIC);
                Gson gson = builder.create();
                // A reply that Gson cannot parse throws JsonSyntaxException, which the IOException
                // catch does not handle, so it leaves append.
                ipResponse = gson.fromJson(result, IPResponse.class);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (ipResponse != null) {
            // getData() is read without a check, so a parsed reply must contain a data object. The
            // addr and ip on the message are overwritten from the cache on every call.
            content.getLogMessages().setAddr(ipResponse.getData().getRegion());
            content.getLogMessages().setIp(ipResponse.getData().getIp());
        }
        String msg = "";
        String param = "";
        // Carriage return, line feed and tab each become "--". For example, "a\nb" becomes "a--b".
        if (!TextUtils.isEmpty(content.toString())) {
            msg = content.toString().replace("\r", "--").replace("\n", "--").replace("\t", "--");//防止JSon解析错误
        }

        if (!TextUtils.isEmpty(content.getLogMessages().getParam())) {
            // Base64.DEFAULT inserts line breaks every 76 characters and a trailing newline; the
            // replace calls strip them. The value then holds only Base64 characters and is
            // inserted without escapeJson.
            param = Base64.encodeToString(content.getLogMessages().getParam().getBytes(), Base64.DEFAULT).replace("\r", "").replace("\n", "").replace("\t", "");//防止JSon解析错误
        }

        // A diagnosis runs only when Level.getLevel() is 500 and the namespace differs from
        // AndroidCrashHandler's class name. Reports from the crash handler therefore skip it.
        if (content.getLevel().getLevel() == 500 && !AndroidCrashHandler.class.getName().equals(content.getNamespace())) {

            // App code and version both come from the version name, and the version gets a "V"
            // prefix, so "1.9.5" becomes "V1.9.5". Carrier and country codes are empty. The domain
            // is the message's url and the UID is its userId.
            ldNetDiagnoService$.set_appCode(AppUtils.getAppVersionName(ContextUtil.getApplication(), ContextUtil.getApplication().getPackageName()))
                    .set_appName(AppUtils.getAppName(ContextUtil.getApplication(), ContextUtil.getApplication().getPackageName()))
                    .set_appVersion("V" + AppUtils.getAppVersionName(ContextUtil.getApplication(), ContextUtil.getApplication().getPackageName()))
                    .set_carrierName("")
                    .set_deviceID(DeviceUtils.getIMEI(ContextUtil.getApplication()))
                    .set_dormain(content.getLogMessages().getUrl())
                    .set_ISOCountryCode("")
                    .set_MobileCountryCode("")
                    .set_MobileNetCode("")
                    .set_UID(content.getLogMessages().getUserId());

            // startNetDiagnosis returns its report as a string before the body is built. The
            // report is flattened the same way as the message, with CR, LF and tab each replaced
            // by "--".
            String str = ldNetDiagnoService$.startNetDiagnosis().replace("\r", "--").replace("\n", "--").replace("\t", "--");
            content.getLogMessages().setLocalNetInfo(str);
        }
        // Null fields pass through String.valueOf in escapeJson and appear as the text "null".
        // appInfo is read through toString(), so getAppInfo() must be non-null.
        return "{\n" +
                "    \"localNetInfo\":\"" + escapeJson(content.getLogMessages().getLocalNetInfo()) + "\",\n" +
                "    \"oldUserRecordUrl\":\"" + escapeJson(content.getLogMessages().getOldUserRecordUrl()) + "\",\n" +
                "    \"message\":\"" + escapeJson(msg) + "\",\n" +
                "    \"timestamp\":\"" + escapeJson(content.getLogMessages().getTimeStamp()) + "\",\n" +
                "    \"url\":\"" + escapeJson(content.getLogMessages().getUrl()) + "\",\n" +
                "    \"route\":\"" + escapeJson(content.getLogMessages().getRoute()) + "\",\n" +
                "    \"param\":\"" + param + "\",\n" +
                "    \"addr\":\"" + escapeJson(content.getLogMessages().getAddr()) + "\",\n" +
                "    \"title\":\"" + escapeJson(content.getLogMessages().getTitle()) + "\",\n" +
                "    \"roomId\":\"" + escapeJson(content.getLogMessages().getRoomId()) + "\",\n" +
                "    \"userId\":\"" + escapeJson(content.getLogMessages().getUserId()) + "\",\n" +
                "    \"appInfo\":\"" + escapeJson(content.getLogMessages().getAppInfo().toString()) + "\",\n" +
                "    \"ip\":\"" + escapeJson(content.getLogMessages().getIp()) + "\",\n" +
                "    \"type\":\"" + escapeJson(content.getLogMessages().getType()) + "\",\n" +
                "    \"oldErrorUrl\":\"" + escapeJson(content.getLogMessages().getOldErrorUrl()) + "\",\n" +
                "    \"kind\":\"" + escapeJson(content.getLogMessages().getKind()) + "\"\n" +
                "  }";
    }

    private static String escapeJson(Object value) {
        // Backslashes are escaped before quotes, so the backslash added for a quote is not
        // doubled: a"b\c becomes a\"b\\c. Control characters pass through unchanged; only the
        // message, param and diagnosis text are cleared of CR, LF and tab beforehand.
        return String.valueOf(value).replace("\\", "\\\\").replace("\"", "\\\"");
    }

}
