/*
 * Response type extending BaseRxBean with a file's category id, like flag, two download addresses
 * and id.
 */
package com.talvirio.whiteboard.helper.net.bean;

import com.talvirio.whiteboard.helper.bean.BaseRxBean;

public class TestBean extends BaseRxBean {

    //分类id
    public String localCateId;
    //是否收藏
    public boolean isLike;
    //文件水印下载地址
    public String videoDwnurl;
    //文件下载地址
    public String videoOrigDwnurl;
    //文件id
    public String filmId;

    @Override
    public String toString() {
        // Prints only the five fields declared here, wrapping string values in single quotes, so a
        // null string shows as 'null'. Inherited BaseRxBean fields are left out.
        return "TestBean{" +
                "localCateId='" + localCateId + '\'' +
                ", isLike=" + isLike +
                ", videoDwnurl='" + videoDwnurl + '\'' +
                ", videoOrigDwnurl='" + videoOrigDwnurl + '\'' +
                ", filmId='" + filmId + '\'' +
                '}';
    }
}
