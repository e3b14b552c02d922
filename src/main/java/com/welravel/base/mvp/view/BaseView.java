/*
 * Older view contract for presenter injection, error messages and loading state.
 */
package com.welravel.base.mvp.view;

@Deprecated
public interface BaseView<P> {
    boolean isActive();

    void setPresenter(P presenter);

    void showErrorMsg(String errMessage);

    void showLoading(String info);

    void hideLoading();
}
