/*
 * Integer codes for the three kinds of share content: web link, image URL and Base64 image.
 */
package yiqi.shareboard;

public class ShareType {
    public static final int WEB_URL = 0;
    public static final int IMAGE_URL = 1;
    public static final int BASE64IMAGE = 2;
}
