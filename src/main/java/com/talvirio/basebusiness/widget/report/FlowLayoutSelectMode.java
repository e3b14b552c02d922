/*
 * Selection modes for FlowLayout, each with a string code: "1" for single and "2" for multi.
 */
package com.talvirio.basebusiness.widget.report;

public enum  FlowLayoutSelectMode {
    SingleMode("1"),
    MultiMode ("2");

    private String mValue;

    FlowLayoutSelectMode(String value) {
        mValue = value;
    }

    public String getValue() {
        return mValue;
    }
}
