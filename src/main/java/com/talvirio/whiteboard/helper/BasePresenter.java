package com.talvirio.whiteboard.helper;

/**
 * Presenter of a whiteboard screen, told of its activity's lifecycle.
 */
public interface BasePresenter {
    void start();

    void onActivityCreate();

    void onActivityStart();

    void onActivityResume();

    void onActivityPause();

    void onActivityStop();

    void onActivityDestroy();
}
