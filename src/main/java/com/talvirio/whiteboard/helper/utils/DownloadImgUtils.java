/*
 * Fetches a url over HttpURLConnection and streams the body into a file, returning true only for a
 * 200 answer whose body was copied without an exception.
 */
package com.talvirio.whiteboard.helper.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads an image to a file.
 */
public class DownloadImgUtils {
    /** True when the url answered 200 and its body is in the file. */
    public static boolean downloadImgByUrl(String urlStr, File file) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(urlStr).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(20000);
            // Any other status returns false before the file is opened, so the file is left
            // untouched.
            if (conn.getResponseCode() != 200) {
                return false;
            }
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[8192];
                int n;
                // Copies in 8 KB chunks until read returns -1; both streams close before true is
                // returned.
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // Runs on every exit, including the early false and any exception.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
