package com.talvirio.funquiz.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A quiz page, parsed from the page's jsonConfig. File names (background, lottieJson, subject when
 * the question is an image, sound, options' images and the audios) are relative to the folder the
 * quiz zip was unpacked into. type "1" is a text question, anything else an image question.
 */
public class QuestionBean implements Serializable {
    private String scene;
    private String background;
    private String lottieJson;
    private String type;
    private String subject;
    private List<OptionBean> items;
    private String result;
    private String sound;
    private List<String> rightAudios;
    private List<String> errorAudios;
    /** the option id the student chose last (not part of the page's json) */
    private transient String chooseId;

    public String getScene() {
        return scene;
    }

    public String getBackground() {
        return background;
    }

    public String getLottieJson() {
        return lottieJson;
    }

    public String getType() {
        return type;
    }

    public String getSubject() {
        return subject;
    }

    public List<OptionBean> getItems() {
        return items;
    }

    public String getResult() {
        return result;
    }

    public String getSound() {
        return sound;
    }

    public List<String> getRightAudios() {
        return rightAudios;
    }

    public List<String> getErrorAudios() {
        return errorAudios;
    }

    public String getChooseId() {
        return chooseId;
    }

    public void setChooseId(String chooseId) {
        this.chooseId = chooseId;
    }
}
