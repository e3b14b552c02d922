package com.talvirio.whiteboard.helper.event;

/**
 * 画板操作监听
 */
public interface WbOperationListener {
}
