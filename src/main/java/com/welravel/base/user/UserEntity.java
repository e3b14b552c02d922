/*
 * User data model built on BaseRxBean. The payload sits in a DataBean, which holds account fields
 * and a list of ChildsBean entries. UserManager serializes the whole object to JSON and reads it
 * back. Most String getters return "" in place of null, and getChilds returns an empty list in
 * place of null, so readers rarely need null checks. The raw fields can still hold null.
 * ChildsBean can also travel through an Android Parcel, and its field order is fixed by its
 * constructor and writeToParcel.
 */
package com.welravel.base.user;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.welravel.base.net.bean.BaseRxBean;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

public class UserEntity extends BaseRxBean {

    private DataBean data;
    /**
     * Typed as Object, so its JSON shape is not fixed here. Callers must check the runtime type
     * before using it.
     */
    private Object list;

    public DataBean getData() {
        return data;
    }

    /**
     * Setters return this so calls can be chained, for example new
     * UserEntity().setData(d).setList(null).
     */
    public UserEntity setData(DataBean data) {
        this.data = data;
        return this;
    }

    public Object getList() {
        return list;
    }

    public UserEntity setList(Object list) {
        this.list = list;
        return this;
    }


    public static class DataBean {

        /**
         * Values for the type field. TYPE_TEACHER is 0, which is also the int default, so a
         * DataBean whose type was never set reads as a teacher through getType.
         */
        public static final int TYPE_TEACHER = 0;
        public static final int TYPE_STUDENT = 1;
        public static final int TYPE_TOUR_CLASS = 2;
        /**
         * Marker annotation with source retention only. It carries no allowed values, so it does
         * not limit what getType or setType accept.
         */
        @Retention(RetentionPolicy.SOURCE)
        private @interface TYPE {
        }

        private int sex;
        private String mobile;
        private String birth;
        private boolean isVip;
        private String token;
        private String head;
        private String sig;
        private String uid;
        private String tj_mobile;
        private String customerService;
        /**
         * Plain ints with no range checks; the setters store any value as given.
         */
        private int expire;
        private int fulltime;
        private String id;
        private int age;
        private String username;
        /**
         * May stay null after parsing. getChilds hides that, but the field itself is left null.
         */
        private List<ChildsBean> childs;

        private String areaId;
        private int type;


        public void setAreaId(String areaId) {
            this.areaId = areaId;
        }

        /**
         * 获取国家区号
         */
        public String getAreaId() {
            // TextUtils.isEmpty treats null and "" alike, so both return "".
            // UserManager.getUserMobile compares this value with "86" to decide how to format the
            // phone number.
            return TextUtils.isEmpty(areaId) ? "" : areaId;
        }

        @TYPE
        public int getType() {
            // Returns the raw stored int. The @TYPE marker does not stop values other than 0, 1 or
            // 2.
            return type;
        }

        /**
         * Returns void, unlike the other DataBean setters, so it cannot be chained.
         */
        public void setType(@TYPE int type) {
            this.type = type;
        }

        public int getSex() {
            return sex;
        }

        public DataBean setSex(int sex) {
            this.sex = sex;
            return this;
        }

        public String getMobile() {
            // The null-to-"" swap happens only on read. setMobile(null) still stores null, and the
            // JSON form keeps that null.
            return mobile == null ? "" : mobile;
        }

        public DataBean setMobile(String mobile) {
            this.mobile = mobile;
            return this;
        }

        public String getBirth() {
            return birth == null ? "" : birth;
        }

        public DataBean setBirth(String birth) {
            this.birth = birth;
            return this;
        }

        /**
         * The field is named isVip while the setter is setVip. Field-based JSON mapping therefore
         * uses the key isVip.
         */
        public boolean isVip() {
            return isVip;
        }

        public DataBean setVip(boolean vip) {
            isVip = vip;
            return this;
        }

        public String getToken() {
            return token == null ? "" : token;
        }

        public DataBean setToken(String token) {
            this.token = token;
            return this;
        }

        public String getHead() {
            return head == null ? "" : head;
        }

        public DataBean setHead(String head) {
            this.head = head;
            return this;
        }

        public String getSig() {
            return sig == null ? "" : sig;
        }

        public DataBean setSig(String sig) {
            this.sig = sig;
            return this;
        }

        public String getUid() {
            return uid == null ? "" : uid;
        }

        public DataBean setUid(String uid) {
            this.uid = uid;
            return this;
        }

        public String getTj_mobile() {
            return tj_mobile == null ? "" : tj_mobile;
        }

        public DataBean setTj_mobile(String tj_mobile) {
            this.tj_mobile = tj_mobile;
            return this;
        }

        public String getCustomerService() {
            return customerService == null ? "" : customerService;
        }

        public DataBean setCustomerService(String customerService) {
            this.customerService = customerService;
            return this;
        }

        public int getExpire() {
            return expire;
        }

        public DataBean setExpire(int expire) {
            this.expire = expire;
            return this;
        }

        public int getFulltime() {
            return fulltime;
        }

        public DataBean setFulltime(int fulltime) {
            this.fulltime = fulltime;
            return this;
        }

        public String getId() {
            return id == null ? "" : id;
        }

        public DataBean setId(String id) {
            this.id = id;
            return this;
        }

        public int getAge() {
            return age;
        }

        public DataBean setAge(int age) {
            this.age = age;
            return this;
        }

        public String getUsername() {
            return username == null ? "" : username;
        }

        public DataBean setUsername(String username) {
            this.username = username;
            return this;
        }

        public List<ChildsBean> getChilds() {
            // When childs is null, a new empty list is returned on each call and is not stored.
            // Adding to that list changes nothing in the bean, so call setChilds to keep the
            // items.
            return childs == null ? new ArrayList<>() : childs;
        }

        public DataBean setChilds(List<ChildsBean> childs) {
            this.childs = childs;
            return this;
        }

        /**
         * Child-profile record that can pass through an Android Parcel. Unlike DataBean, its id is
         * an int and it has gender and avatar in place of sex and head.
         */
        public static class ChildsBean implements Parcelable {

            private String tj_mobile;
            private int gender;
            private String customerService;
            private String mobile;
            private int fulltime;
            private String birth;
            private int id;
            private String avatar;
            private int type;
            private int age;
            private boolean isVip;
            private String username;

            /**
             * Reads fields in exactly the order writeToParcel writes them. Adding, removing or
             * reordering a field in one place without the other shifts every later read, so values
             * land in the wrong fields.
             */
            protected ChildsBean(Parcel in) {
                tj_mobile = in.readString();
                gender = in.readInt();
                customerService = in.readString();
                mobile = in.readString();
                fulltime = in.readInt();
                birth = in.readString();
                id = in.readInt();
                avatar = in.readString();
                type = in.readInt();
                age = in.readInt();
                // The boolean travels as a byte: any nonzero byte reads as true, matching the 1 or
                // 0 written by writeToParcel.
                isVip = in.readByte() != 0;
                username = in.readString();
            }

            /**
             * Android looks up this static field by the name CREATOR to rebuild instances from a
             * Parcel, so the name must not change.
             */
            public static final Creator<ChildsBean> CREATOR = new Creator<ChildsBean>() {
                @Override
                public ChildsBean createFromParcel(Parcel in) {
                    return new ChildsBean(in);
                }

                @Override
                public ChildsBean[] newArray(int size) {
                    return new ChildsBean[size];
                }
            };

            @Override
            public int describeContents() {
                // 0 means the parcel carries no file descriptors.
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // writeString accepts null, so null Strings round-trip as null rather than "".
                dest.writeString(tj_mobile);
                dest.writeInt(gender);
                dest.writeString(customerService);
                dest.writeString(mobile);
                dest.writeInt(fulltime);
                dest.writeString(birth);
                dest.writeInt(id);
                dest.writeString(avatar);
                dest.writeInt(type);
                dest.writeInt(age);
                // Boolean written as byte 1 for true and 0 for false, decoded by the != 0 check in
                // the Parcel constructor.
                dest.writeByte((byte) (isVip ? 1 : 0));
                dest.writeString(username);
            }


            public String getTj_mobile() {
                return tj_mobile == null ? "" : tj_mobile;
            }

            public ChildsBean setTj_mobile(String tj_mobile) {
                this.tj_mobile = tj_mobile;
                return this;
            }

            public int getGender() {
                return gender;
            }

            public ChildsBean setGender(int gender) {
                this.gender = gender;
                return this;
            }

            public String getCustomerService() {
                return customerService == null ? "" : customerService;
            }

            public ChildsBean setCustomerService(String customerService) {
                this.customerService = customerService;
                return this;
            }

            public String getMobile() {
                return mobile == null ? "" : mobile;
            }

            public ChildsBean setMobile(String mobile) {
                this.mobile = mobile;
                return this;
            }

            public int getFulltime() {
                return fulltime;
            }

            public ChildsBean setFulltime(int fulltime) {
                this.fulltime = fulltime;
                return this;
            }

            public String getBirth() {
                return birth == null ? "" : birth;
            }

            public ChildsBean setBirth(String birth) {
                this.birth = birth;
                return this;
            }

            public int getId() {
                // Plain int, so an unset id reads as 0. UserManager.getCurrentUserId turns it into
                // a String with String.valueOf.
                return id;
            }

            public ChildsBean setId(int id) {
                this.id = id;
                return this;
            }

            public String getAvatar() {
                return avatar == null ? "" : avatar;
            }

            public ChildsBean setAvatar(String avatar) {
                this.avatar = avatar;
                return this;
            }

            public int getType() {
                return type;
            }

            /**
             * Any int is stored; the DataBean TYPE_* constants are not applied to this field.
             */
            public ChildsBean setType(int type) {
                this.type = type;
                return this;
            }

            public int getAge() {
                return age;
            }

            public ChildsBean setAge(int age) {
                this.age = age;
                return this;
            }

            public boolean isVip() {
                return isVip;
            }

            public ChildsBean setVip(boolean vip) {
                isVip = vip;
                return this;
            }

            public String getUsername() {
                return username == null ? "" : username;
            }

            public ChildsBean setUsername(String username) {
                this.username = username;
                return this;
            }
        }
    }
}
