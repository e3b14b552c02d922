package com.talvirio.funquiz.bean;

import java.io.Serializable;

/**
 * One option of a choice question: its id (an integer as text, matched against the question's
 * result and the teacher's chosen number) and its image file, relative to the quiz folder.
 */
public class OptionBean implements Serializable {
    private String id;
    private String image;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
