/*
 * A chunk of typed byte data with an index and total, ordered by index.
 */
package com.talvirio.whiteboard.helper.bean;

import androidx.annotation.NonNull;

public class DataType implements Comparable {
    public int type;
    public int index;
    public int total;
    public byte[] data;

    @Override
    public int compareTo(@NonNull Object o) {
        if (o instanceof DataType) {
            if (((DataType) o).index > this.index) {
                return -1;
            } else if (((DataType) o).index == this.index) {
                return 0;
            }
        } else {
            return 0;
        }

        return 1;
    }
}
