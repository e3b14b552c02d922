package com.talvirio.studenttimetable;

/**
 * Lifecycle calls a screen forwards to its presenter.
 */
public interface BasePresenter {

    void onActivityCreate();

    void onActivityStart();

    void onActivityResume();

    void onActivityPause();

    void onActivityStop();

    void onActivityDestroy();
}
