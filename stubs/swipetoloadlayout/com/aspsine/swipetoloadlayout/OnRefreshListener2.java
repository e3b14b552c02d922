// Stand-in for SwipeToLoadLayout (com.aspsine.swipetoloadlayout, the project's fork's extra
// listener): prepare() when a pull-down begins, cancel() when it is let go before it reached the
// refresh distance.
package com.aspsine.swipetoloadlayout;

public interface OnRefreshListener2 {
    void prepare();

    void cancel();
}
