/*
 * Holds the view given at construction so presenters can reach it through getView; the view is
 * never replaced.
 */
package com.alberix.mp3.player.presenter;

public class BasePresenter<T extends MvpView> {

    private T view;

    public BasePresenter(T view) {
        this.view = view;
    }

    public T getView() {
        return view;
    }
}
