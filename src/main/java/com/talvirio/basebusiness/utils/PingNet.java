/*
 * Measures network reachability by running the system ping command against a fixed set of hosts
 * and uploading the parsed results as one report. pingAll starts a background sequence of ping
 * calls. Each call reads the command output line by line and feeds the summary lines to
 * getLossPackets and getTimes. Those helpers write values into a static map under keys that
 * getField derives from the host name. The map accumulates across the whole sequence, and only the
 * call flagged as last adds the action and entry fields, hands the map to savePing and resets the
 * shared state.
 */
package com.talvirio.basebusiness.utils;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.welravel.base.application.BaseApplication;
import com.welravel.base.net.response.BaseResponse;
import com.welravel.base.utils.LoggerUtil;
import com.welravel.base.utils.ThreadUtils;
import com.talvirio.basebusiness.BasebusinessApp;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;

public class PingNet {
    private static final String TAG = "qyh";

    private String mEntry;
    /**
     * Shared by every ping call of a sequence, so results for all hosts end up in one map; it is
     * cleared after the last call uploads it.
     */
    private static HashMap<String, Object> hashMap = new HashMap<>();
    private static StringBuffer mBuffer;

    /**
     * Key names for the host currently being parsed, set by getField. getTimes reads them without
     * setting them, so a host's packet-loss line must be parsed before its rtt line.
     */
    private static String minTimekey;
    private static String maxTimekey;
    private static String avgTimekey;
    private static String lostKey;
    private static Gson mGson;

    /**
     * Defaults used by pingAll: five echo requests per host and a deadline of 15 seconds passed as
     * -w.
     */
    private static int PINGCOUNT = 5;
    private static int PINGTIMEOUT = 15;

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private volatile static PingNet pingnet;
    /**
     * Set by pingAll and reset only by the ping call with isLast true, so a new sequence is
     * refused until the previous one has reached its upload.
     */
    private boolean mIsPinging = false;

    private PingNet() {
    }

    public static PingNet getInstance() {
        if (pingnet == null) {
            synchronized (PingNet.class) {
                if (pingnet == null) {
                    pingnet = new PingNet();
                }
            }
        }
        return pingnet;
    }


    /**
     * 执行ping命令
     *
     * @param count   次数
     * @param timeout 超时时间 单位： 秒
     * @param ip      对端IP
     * @param isLast  是否最后一次，最后一次时上报数据
     */
    public HashMap<String, Object> ping(int count, int timeout, String ip, boolean isLast) {
        if (mBuffer == null) {
            mBuffer = new StringBuffer();
        }

        if (hashMap == null) {
            hashMap = new HashMap<>();
        }
        //-c ping的次数  -w超时时间
        //ping -c 4 -w 30 www.baidu.com
        StringBuilder mCommand = new StringBuilder();
        mCommand.append("ping ")
                .append("-c ").append(count).append(" ")
                .append("-w ").append(timeout).append(" ")
                .append(ip);
        Log.e(TAG, "ping: command===" + mCommand.toString());
        Process process = null;
        BufferedReader reader = null;
        try {
            // Runtime.exec(String) splits the command on whitespace, so ip must not contain
            // spaces.
            process = Runtime.getRuntime().exec(mCommand.toString());
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            int i = 0;
            String content = "";
            while ((content = reader.readLine()) != null) {
                //条数
                i++;
                //拼命令行
                append(mBuffer, content);
                if (i > count + 1) {
                    getLossPackets(ip, content);
                    getTimes(ip, content);
                }
            }
            // Blocks until ping exits, which the -w deadline bounds.
            int status = process.waitFor();
            // A non-zero exit status fills any values not parsed for this host with "-1".
            if (status != 0) {
                // Sets the keys for this host here, because a host whose loss line was never
                // parsed would otherwise be filled in under the previous host's keys.
                getField(ip);
                if (!hashMap.containsKey(minTimekey)) hashMap.put(minTimekey, "-1");
                if (!hashMap.containsKey(maxTimekey)) hashMap.put(maxTimekey, "-1");
                if (!hashMap.containsKey(avgTimekey)) hashMap.put(avgTimekey, "-1");
                if (!hashMap.containsKey(lostKey)) hashMap.put(lostKey, "-1");
                Log.e(TAG, "ping: 失败======");
            }
        } catch (final IOException e) {
            Log.e(TAG, String.valueOf(e));
            BasebusinessApp.logger.error(getClass().getName(), e);
        } catch (InterruptedException e) {
            Log.e(TAG, String.valueOf(e));
            BasebusinessApp.logger.error(getClass().getName(), e);
        } finally {
            // Runs whether reading succeeded or threw, so the process and its stream are released
            // on every path.
            if (null != process) {
                process.destroy();
            }
            if (null != reader) {
                try {
                    reader.close();
                } catch (IOException e) {
                    Log.e(TAG, String.valueOf(e));
                    BasebusinessApp.logger.error(getClass().getName(), e);
                }
            }
        }
        if (mGson == null) {
            mGson = new Gson();
        }

        // Only the final call uploads. It then clears the shared map, so that call returns an
        // empty map.
        if (hashMap != null && isLast) {
            hashMap.put("action", "Network_Group_Ping");
            hashMap.put("entry", mEntry);
            savePing(hashMap);
            // 清空
            mBuffer = new StringBuffer();
            hashMap.clear();
            mIsPinging = false;
        }
        return hashMap;
    }


    /**
     * Ignored while a sequence is running. The hosts are pinged one after another on a single IO
     * thread, so each waits for the previous ping to finish.
     */
    public void pingAll(String entry) {
        if(mIsPinging){
            return;
        }
        mIsPinging = true;
        mEntry = entry;
        LoggerUtil.e("entry=====" + entry);

        ThreadUtils.doOnIOThread(() -> {
            ping(PINGCOUNT, PINGTIMEOUT, "baidu.com", false);
            ping(PINGCOUNT, PINGTIMEOUT, "qq.com", false);
            ping(PINGCOUNT, PINGTIMEOUT, "121cdn.artschool.example", false);
            ping(PINGCOUNT, PINGTIMEOUT, "ulbs.sig.agora.io", false);
            // 最后一次 ping 后上报数据
            ping(PINGCOUNT, PINGTIMEOUT, "onlineapi.artschool.example", true);

        });

    }

    /**
     * 记录
     *
     * @param buffer
     * @param content
     */
    private static void append(StringBuffer buffer, String content) {
        if (null != buffer) {
            buffer.append(content + "\n");
        }
    }


    /**
     * 获取最大，最小，平均时间
     *
     * @param ip:域名，只是为了区分上传对象
     * @param content
     */
    private static void getTimes(String ip, String content) {

        try {

            // content is a single line from readLine, so this split normally yields just that
            // line.
            String[] totalPacketloss = content.split("\n");
            for (String str : totalPacketloss) {
                if (-1 != str.indexOf("rtt min/avg/max/mdev = ")) {
                    // Example: "rtt min/avg/max/mdev = 1.2/3.4/5.6/0.7 ms" leaves "1.2/3.4/5.6/0.7
                    // ms". Splitting on "/" gives min 1.2, avg 3.4 and max 5.6, and the fourth
                    // piece, "0.7 ms", is not used.
                    String str2 = str.substring(str.indexOf("rtt min/avg/max/mdev = ") + "rtt min/avg/max/mdev = ".length());
                    if (null != str2) {
                        String[] minavgmax = str2.split("/");
                        if (null != minavgmax) {
                            hashMap.put(minTimekey, (minavgmax[0]));
                            hashMap.put(maxTimekey, (minavgmax[2]));
                            hashMap.put(avgTimekey, (minavgmax[1]));
                        }
                    }
                }
            }
        } catch (final Exception e) {
            e.printStackTrace();
            BasebusinessApp.logger.error(PingNet.class.getName(), e);
        }


    }


    /**
     * 丢包数据
     *
     * @param ip:域名，只是为了区分上传对象
     * @param content
     */

    private static void getLossPackets(String ip, String content) {
        try {
            String[] totalPacketloss = content.split("\n");
            for (String str : totalPacketloss) {
                //过滤出loss所在的字符串
                if (-1 != str.indexOf("packet loss") && null != content) {

                    // Splits the whole line on commas. Example: "5 packets transmitted, 5
                    // received, 40% packet loss, time 4005ms" has " 40% packet loss" as its third
                    // piece, and stripping that leaves "40".
                    String[] lossInfo = content.split(",");
                    if (null != lossInfo) {
                        String lossPackets = lossInfo[2];
                        if (!TextUtils.isEmpty(lossPackets)) {
                            //判断一下是哪个域名 上传那个key
                            getField(ip);
                            lossPackets = lossPackets.replace("packet loss", "").trim();
                            lossPackets = lossPackets.replace("%", "").trim();
                            // Non-numeric text makes parseInt throw; the catch below logs it and
                            // stores no loss value.
                            int num = Integer.parseInt(lossPackets);
                            // 100% stores "1", and anything from 1% to 99% stores the fraction,
                            // such as "0.4".
                            if (num > 0) {
                                int mNum = num / 100;
                                hashMap.put(lostKey, num % 100 == 0 ? String.valueOf(mNum) : String.valueOf(num / 100.0));
                            } else {
                                // Zero loss is stored as the stripped text, "0".
                                hashMap.put(lostKey, (lossPackets));
                            }
                        }
                    }
                }
            }

        } catch (final Exception e) {
            e.printStackTrace();
            BasebusinessApp.logger.error(PingNet.class.getName(), e);
        }


    }

    /**
     * 根据服务地址 赋值最大，最小，平均时间和丢包率key
     *
     * @param ip:域名
     */

    private static void getField(String ip) {
        // The prefix selects which host's slots in the shared map receive the following values,
        // e.g. "baidu_ttl_min" or "msb_lost".
        String startName = getStartName(ip);

        minTimekey = startName + "ttl_min";
        maxTimekey = startName + "ttl_max";
        avgTimekey = startName + "ttl_avg";
        lostKey = startName + "lost";

    }


    /**
     * Checks run in order and the first matching substring wins. A host matching none returns
     * null, which the concatenation in getField turns into the text "null".
     */
    private static String getStartName(String ip) {
        String startName = null;
        if (ip.contains("baidu")) {
            startName = "baidu_";
        } else if (ip.contains("qq")) {
            startName = "qq_";
        } else if (ip.contains("121cdn")) {
            startName = "cdn_";
        } else if (ip.contains("onlineapi")) {
            startName = "msb_";
        } else if (ip.contains("agora")) {
            startName = "agora_";
        }

        return startName;
    }


    /**
     * 上传数据
     *
     */
    private static void savePing(HashMap<String, Object> map) {
        // The upload runs with the application context, and both callbacks only log the outcome.
        UploadDeviceUtil.uploadDeviceCheck(BaseApplication.getInstance(), map, new UploadDeviceUtil.OnUploadDeviceCheckCallBack() {
            @Override
            public void onSuccess(BaseResponse response) {
                LoggerUtil.e("ping上传成功====");

            }

            @Override
            public void onFail(String errorCode, String message) {

                LoggerUtil.e("ping上传失败====" + message);
            }
        });

    }
}
