// Stand-in for SwipeToLoadLayout (com.aspsine.swipetoloadlayout): the stages a header or footer
// view is told about while it is pulled; a view that doesn't care about one ignores it.
package com.aspsine.swipetoloadlayout;

interface SwipeTrigger {
    default void onPrepare() {
    }

    default void onMove(int y, boolean isComplete, boolean automatic) {
    }

    default void onRelease() {
    }

    default void onComplete() {
    }

    default void onReset() {
    }
}
