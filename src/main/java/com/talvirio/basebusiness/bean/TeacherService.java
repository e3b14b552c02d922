package com.talvirio.basebusiness.bean;

/**
 * @Description: 美洽聊天的客服Bean
 */
public class TeacherService {
    /**
     * 传入美洽的客服id
     */
    public String url;
}
