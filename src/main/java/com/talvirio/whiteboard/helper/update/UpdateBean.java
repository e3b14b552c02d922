/*
 * Holds a parsed update-check response: a nested Upgrade object with version, type, text, link and
 * description strings, plus a numeric code and message beside it.
 */
package com.talvirio.whiteboard.helper.update;

import java.io.Serializable;

public class UpdateBean implements Serializable {

    public Upgrade upgrade;

    public int netCode;

    public String netMessage;


    public class Upgrade implements Serializable {

        public String buildversion;//更新版本号

        public String updatetype;//更新的类型

        public String updatetext;//更新简介

        public String updateurl;//更新网址

        public String lastversion;//最小更新版本号

        public String updatedesc;//更新内容

        public String downurl;//直接下载链接

    }

}
