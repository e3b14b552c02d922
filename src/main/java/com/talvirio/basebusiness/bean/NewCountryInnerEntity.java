/*
 * Holds an area name and dialling code with getters that return defaults when a field is null and
 * setters that return this, so calls can be chained.
 */
package com.talvirio.basebusiness.bean;

import android.text.TextUtils;

import java.io.Serializable;

public class NewCountryInnerEntity implements Serializable {

  private String area;
  private String areaCode;

  public String getArea() {
    String area = this.area;
    return area == null ? "中国" : area;
  }

  public NewCountryInnerEntity setArea(String area) {
    this.area = area;
    return this;
  }

  public String getAreaCode() {
    String areaCode = this.areaCode;
    return areaCode == null ? "+86" : areaCode;
  }

  public NewCountryInnerEntity setAreaCode(String areaCode) {
    this.areaCode = areaCode;
    return this;
  }

  /**
   * Reads the raw field, so both null and empty count as China, which is wider than the getter,
   * whose default covers only null; for example "" gives true and "+852" gives false.
   */
  public boolean isChina() {
    if (TextUtils.isEmpty(areaCode)) {
      return true;
    } else {
      return "+86".equals(areaCode);
    }
  }

}
