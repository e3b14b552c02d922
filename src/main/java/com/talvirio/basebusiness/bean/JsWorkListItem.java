/*
 * A serializable pair of a work id and its URL for one report item.
 */
package com.talvirio.basebusiness.bean;

import java.io.Serializable;

/**
 * @Description: 学习报告作业解析
 */
public class JsWorkListItem implements Serializable {
    public int workId;
    public String url;
}
