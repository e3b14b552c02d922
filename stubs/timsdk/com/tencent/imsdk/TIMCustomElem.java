// Stand-in for Tencent IMSDK 4.x (com.tencent.imsdk.TIMCustomElem): an element carrying raw bytes.
package com.tencent.imsdk;

public class TIMCustomElem extends TIMElem {
    private byte[] data;

    public void setData(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }
}
