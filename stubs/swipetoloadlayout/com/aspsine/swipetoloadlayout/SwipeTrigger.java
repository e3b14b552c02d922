// Stand-in for SwipeToLoadLayout (com.aspsine.swipetoloadlayout): the stages a header or footer
// view is told about while it is pulled.
package com.aspsine.swipetoloadlayout;

interface SwipeTrigger {
    void onPrepare();

    void onMove(int y, boolean isComplete, boolean automatic);

    void onRelease();

    void onComplete();

    void onReset();
}
