package yiqi.shareboard;

import android.util.Base64;

/**
 * Base64 pictures handed over by web pages: they come either bare or as a data URL
 * ("data:image/png;base64,....").
 */
public class Base64Util {

    /**
     * Whether the text starts with a data URL head, which callers cut off at the first comma
     * before decoding.
     */
    public static boolean isContainBase64Head(String data) {
        return data != null && data.startsWith("data:") && data.contains(";base64,");
    }

    /**
     * The bytes of a bare Base64 text (line breaks allowed).
     */
    public static byte[] decode(String base64) {
        return Base64.decode(base64, Base64.DEFAULT);
    }
}
