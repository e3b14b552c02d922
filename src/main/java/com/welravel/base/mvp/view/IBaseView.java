/*
 * Older view contract for the deprecated presenter: loading and empty-view toggles.
 */
package com.welravel.base.mvp.view;

@Deprecated
public interface IBaseView {
    void showLoading();
    void showEmptyView();
    void closeLoading();
    void closeEmptyView();


}
