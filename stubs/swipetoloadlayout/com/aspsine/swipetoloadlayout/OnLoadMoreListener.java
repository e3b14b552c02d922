// Stand-in for SwipeToLoadLayout (com.aspsine.swipetoloadlayout, the project's fork): called when
// a pull-up at the end of the list (or setLoadingMore(true)) starts loading more.
package com.aspsine.swipetoloadlayout;

public interface OnLoadMoreListener {
    void onLoadMore();
}
