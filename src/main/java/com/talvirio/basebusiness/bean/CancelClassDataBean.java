/*
 * Carries the teacher, time slot, user and title values needed to cancel a class.
 */
package com.talvirio.basebusiness.bean;

/**
 * @Description: 传入取消课程的Bean
 */

public class CancelClassDataBean {

  public int teacherId;
  public int datetime;
  public String userId;
  public int timesId;
  public String title;

}
