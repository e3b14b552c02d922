/*
 * Holds one numbered piece of a typed payload. Sorting orders pieces by index, and any
 * non-DataType object compares as equal.
 */
package com.talvirio.classroom.bean.im;

public class DataType implements Comparable{
    public int type;

    public byte[] data;

    public int index;

    public int total;

    @Override
    public int compareTo(Object o) {
        if(o instanceof DataType){
            return Integer.compare(index, ((DataType) o).index);
        }
        return 0;
    }
}
