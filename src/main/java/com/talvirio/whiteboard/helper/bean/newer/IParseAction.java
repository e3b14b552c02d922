/*
 * Fills an object from message T; the beans shown return themselves as R.
 */
package com.talvirio.whiteboard.helper.bean.newer;

/**
 * 解析操作
 */
public interface IParseAction<T, R> {
    R parseFromArt(T from);
}
