/*
 * A marker interface with no methods that bounds the view type a BasePresenter can hold.
 */
package com.alberix.mp3.player.presenter;

public interface MvpView {
}
