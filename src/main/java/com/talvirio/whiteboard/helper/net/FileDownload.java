/*
 * Static helpers that start an OkGo file download by GET or POST and send progress and the saved
 * file to the given FileCallback. When no tag is passed, the URL is used as the tag, so those
 * downloads can later be cancelled by URL. Other overloads take an explicit tag and optional
 * parameters.
 */
package com.talvirio.whiteboard.helper.net;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;

import java.io.File;
import java.util.Map;

//网络下载文件
public class FileDownload {
    public static void downloadByGet(String url, FileCallback cb) {
        OkGo.<File>get(url).tag(url).execute(cb);
    }

    public static void downloadByGet(String url, Object tag, FileCallback cb) {
        OkGo.<File>get(url).tag(tag).execute(cb);
    }

    public static void downloadByGet(String url, Object tag, Map<String, String> params, FileCallback cb) {
        OkGo.<File>get(url).tag(tag).params(params).execute(cb);
    }

    public static void downloadByPost(String url, FileCallback cb) {
        OkGo.<File>post(url).tag(url).execute(cb);
    }

    public static void downloadByPost(String url, Object tag, FileCallback cb) {
        OkGo.<File>post(url).tag(tag).execute(cb);
    }

    public static void downloadByPost(String url, Object tag, Map<String, String> params, FileCallback cb) {
        OkGo.<File>post(url).tag(tag).params(params).execute(cb);
    }


}
