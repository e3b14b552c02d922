package com.welravel.base.mvp.example;

import com.welravel.base.mvp.view.BasePresenter;

/**
 * Presenter of the example fragment; the constructor registers it with the view.
 */
public class ExamplePrsenter extends BasePresenter<ExampleFragment> {

    public ExamplePrsenter(ExampleFragment view) {
        super(view);
    }
}
