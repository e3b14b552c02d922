// Stand-in for SwipeToLoadLayout (com.aspsine.swipetoloadlayout, the project's fork): called when
// a pull-to-refresh (or setRefreshing(true)) starts a refresh.
package com.aspsine.swipetoloadlayout;

public interface OnRefreshListener {
    void onRefresh();
}
