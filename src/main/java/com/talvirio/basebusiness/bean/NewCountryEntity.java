package com.talvirio.basebusiness.bean;

import org.greenrobot.greendao.annotation.Convert;
import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

import java.io.Serializable;
import java.util.List;

/**
 * One letter group of the area-code list (init's telPrexNew): the group letter and its countries.
 * Stored in table NEW_COUNTRY_ENTITY with the countries as one JSON column.
 */
@Entity
public class NewCountryEntity implements Serializable {

    @Id(autoincrement = true)
    private Long id;
    private String index;
    @Convert(converter = NewCountryInnerImp.class, columnType = String.class)
    private List<NewCountryInnerEntity> list;

    public NewCountryEntity(Long id, String index, List<NewCountryInnerEntity> list) {
        this.id = id;
        this.index = index;
        this.list = list;
    }

    public NewCountryEntity() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getIndex() {
        return this.index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public List<NewCountryInnerEntity> getList() {
        return this.list;
    }

    public void setList(List<NewCountryInnerEntity> list) {
        this.list = list;
    }
}
