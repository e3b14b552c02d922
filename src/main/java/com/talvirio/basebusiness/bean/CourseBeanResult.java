/*
 * Wraps a receive string with two CourseBean sections, info and curriculum.
 */
package com.talvirio.basebusiness.bean;

/**
 * @Description: 获取，获取并判断用户当前状态（是否可预约、是否在待考试审批中、请假中等）
 */
public class CourseBeanResult {
    public String receive;
    public CourseBean info;
    public CourseBean curriculum;
}
