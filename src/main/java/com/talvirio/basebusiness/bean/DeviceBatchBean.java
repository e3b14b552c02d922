package com.talvirio.basebusiness.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * One device report that could not be sent: the whole request as JSON text, kept in table
 * DEVICE_BATCH_BEAN until a batch upload sends it.
 */
@Entity
public class DeviceBatchBean {

    @Id(autoincrement = true)
    private Long id;
    private String jsonData;

    public DeviceBatchBean(Long id, String jsonData) {
        this.id = id;
        this.jsonData = jsonData;
    }

    public DeviceBatchBean() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getJsonData() {
        return this.jsonData;
    }

    public void setJsonData(String jsonData) {
        this.jsonData = jsonData;
    }
}
