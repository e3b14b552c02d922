/*
 * A plain serializable record that pairs an area name and its dialling code with its letter-group
 * index.
 */
package com.talvirio.basebusiness.bean;

import java.io.Serializable;

/**
 * @Description: 首字母分类的实体Bean
 */
public class CountrySortBean implements Serializable {
    public String area;
    /** 字母分类标识 */
    public String index;
    public String areaCode;
}
