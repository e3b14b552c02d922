/*
 * Holds one page of art-knowledge videos: the data list for the requested page plus a total count.
 * The presenter hands the whole object to the view.
 */
package com.talvirio.studenthome.bean;

import java.util.List;

public class ArtKnowledgeVideoBean {

    public List<ArtVideoBean> data;
    public int total;

    public class ArtVideoBean {
        public String avatar;
        public String cover;
        public int id;
        public int favor;
        public int likeCount;
        public String name;
        public String publishVideoUrl;
        public int teacherId;
        public String title;
        public String url;
        public String tagName;
        public boolean isSelectLike;
    }

}
