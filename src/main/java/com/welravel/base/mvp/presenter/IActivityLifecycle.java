/*
 * Lifecycle callbacks a presenter receives from its host: the first group mirrors activity stages,
 * the last three fragment view stages.
 */
package com.welravel.base.mvp.presenter;

import android.os.Bundle;

public interface IActivityLifecycle {
    // act
    void onCreate(Bundle savedInstanceState);
    void onRestart();
    void onStart();
    void onResume();
    void onPause();
    void onStop();
    void onDestroy();

    // frag
    void onCreateView();
    void onViewCreated();
    void onDestroyView();

}
