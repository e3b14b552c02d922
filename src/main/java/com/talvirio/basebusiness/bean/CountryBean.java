/*
 * Holds a dialling code and an area name. The getters return "+86" and "中国(China)" when a field is
 * null. Parcelable support lets instances travel between Android components.
 */
package com.talvirio.basebusiness.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @Description: 国家地区的Bean
 */
public class CountryBean implements Parcelable {
    private String areaCode;// 地区代码
    private String area;// 地区

    public String getAreaCode() {
        // Only null triggers the default; an empty string is returned as it is.
        String areaCode = this.areaCode;
        return areaCode == null ? "+86" : areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public String getArea() {
        String area = this.area;
        return area == null ? "中国(China)" : area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes areaCode and then area, and the Parcel constructor reads them back in that order,
        // so changing one side alone swaps the values. The raw fields are written, so a null stays
        // null after unparcelling and the getter defaults apply again on the receiving side.
        dest.writeString(this.areaCode);
        dest.writeString(this.area);
    }

    public CountryBean() {
    }

    protected CountryBean(Parcel in) {
        this.areaCode = in.readString();
        this.area = in.readString();
    }

    /**
     * Android looks up this static CREATOR to rebuild instances; it delegates to the protected
     * Parcel constructor.
     */
    public static final Creator<CountryBean> CREATOR = new Creator<CountryBean>() {
        @Override
        public CountryBean createFromParcel(Parcel source) {
            return new CountryBean(source);
        }

        @Override
        public CountryBean[] newArray(int size) {
            return new CountryBean[size];
        }
    };
}
