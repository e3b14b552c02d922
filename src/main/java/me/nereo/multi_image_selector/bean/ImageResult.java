/*
 * Holds one selected file's local path together with its selection flag, upload progress and
 * state, remote paths, sizes, thumbnail, duration, id, orientation, type and original-image flag.
 * The constructor sets only path; every other field keeps its default.
 */
package me.nereo.multi_image_selector.bean;

import java.io.Serializable;

public class ImageResult implements Serializable {

    private static final long serialVersionUID = 762508508425139227L;

    public String path;
    // 是否被选择
    public boolean isSelect = false;
    // 上传进度
    public int progress = 0;
    //状态
    public int state = 0;
    //上传完成之后得到的远程路径
    public String aliossPath;
    public String ftpPath;

    public long fileSize;
    public long size;

    // 缩略图地址，用于视频或者gif
    public String thumb;
    // 视频时长
    public long duration;
    //图片id
    public String picId;
    //方向
    public int orientation;
    //0为JPG或新PNG，1为旧PNG,2为Gif
    public int type;
    //是否为原图
    public boolean isOri;

    public ImageResult(String path){
        this.path = path;
    }
}
