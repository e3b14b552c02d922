/*
 * Carries one device check's answers for the student-device upload. The check screen fills it
 * through the setters as each step is answered and hands the whole object over at the end.
 */
package com.talvirio.common.devicecheckcommon.model;

import com.talvirio.common.devicecheckcommon.utils.keyUtils;

import java.io.Serializable;

/**
 * A student's device-check answers for the device log: who, which device, and the camera,
 * microphone and speaker results ("正常" / "异常" / "未检测" from keyUtils.Check; "未检测" until a
 * step is answered).
 */
public class DeviceUpLoadBean implements Serializable {

    private int userId;
    /**
     * Fixed to the student role as text; there is no setter, so every instance reports as a
     * student.
     */
    private String identity = String.valueOf(keyUtils.Role.STUDENT);
    private String equ;
    private String system;
    private String version;
    /**
     * Each result starts as not-checked, so a step the user never answered is sent as not checked
     * rather than as null.
     */
    private String camera = keyUtils.Check.NOT_CHECK;
    private String microphone = keyUtils.Check.NOT_CHECK;
    private String speaker = keyUtils.Check.NOT_CHECK;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getIdentity() {
        return identity;
    }

    public String getEqu() {
        return equ;
    }

    public void setEqu(String equ) {
        this.equ = equ;
    }

    public String getSystem() {
        return system;
    }

    public void setSystem(String system) {
        this.system = system;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getCamera() {
        return camera;
    }

    public void setCamera(String camera) {
        this.camera = camera;
    }

    public String getMicrophone() {
        return microphone;
    }

    public void setMicrophone(String microphone) {
        this.microphone = microphone;
    }

    public String getSpeaker() {
        return speaker;
    }

    public void setSpeaker(String speaker) {
        this.speaker = speaker;
    }
}
