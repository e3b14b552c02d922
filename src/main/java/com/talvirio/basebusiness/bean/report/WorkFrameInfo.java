/*
 * Frame and background image data for a work, including local file paths.
 */
package com.talvirio.basebusiness.bean.report;

public class WorkFrameInfo {
    public String photo_frame;
    public int id;
    public String photo_type;
    public String photo_img;
    public String localFramePath;
    public String localBgPath;
}
