package com.talvirio.whiteboard.helper;

/**
 * View of a whiteboard screen, given its presenter.
 */
public interface BaseView<T> {
    void setPresenter(T presenter);
}
