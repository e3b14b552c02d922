package com.talvirio.whiteboard.helper.im.viewfeatures;

/**
 * View层,Mvp核心
 */

public interface MvpView {
}
