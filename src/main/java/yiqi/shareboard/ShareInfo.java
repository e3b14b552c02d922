/*
 * Plain data holder for one share: display text and link, two image sources, Umeng event data, and
 * the course fields sent to Sensors. All fields are public and mutable.
 */
package yiqi.shareboard;

import java.util.Map;

public class ShareInfo {
    //shareIcon ：http地址
    public String shareIcon;
    public String shareTitle;
    public String shareContent;
    public String webUrl;
    //imageUrl:http/https开头的网络图片地址
    public String imageUrl;
    // imageUndecodeBytes:base64编码的图片字符串  {只用来保存图片}
    public String imageUndecodeBytes;
    public String uMEventMessage;
    public Map<String, String> uMMap;
    //神策需要传递的参数
    public String course_name;
    public String teacher_name;
    public String course_time;

    public ShareInfo() {

    }

    /**
     * This constructor leaves course_name, teacher_name and course_time null.
     */
    public ShareInfo(String shareIcon, String shareTitle, String shareContent,
                     String webUrl, String imageUrl, String imageUndecodeBytes, String uMEventMessage, Map<String, String> uMMap) {
        this.shareIcon = shareIcon;
        this.shareTitle = shareTitle;
        this.shareContent = shareContent;
        this.webUrl = webUrl;
        this.imageUrl = imageUrl;
        this.imageUndecodeBytes = imageUndecodeBytes;
        this.uMEventMessage = uMEventMessage;
        this.uMMap = uMMap;
    }

    /**
     * Copies the reference to uMMap rather than cloning the map, and does not copy the three
     * course fields, which stay null; a null info throws NullPointerException.
     */
    public ShareInfo(ShareInfo info) {
        this.shareIcon = info.shareIcon;
        this.shareTitle = info.shareTitle;
        this.shareContent = info.shareContent;
        this.webUrl = info.webUrl;
        this.imageUrl = info.imageUrl;
        this.imageUndecodeBytes = info.imageUndecodeBytes;
        this.uMEventMessage = info.uMEventMessage;
        this.uMMap = info.uMMap;
    }
}
