package com.bravora.commonutils.mvpbase;

/**
 * The view side of a presenter: a screen, fragment or widget that a {@link MvpPresenter} drives.
 */
public interface MvpView {
}
