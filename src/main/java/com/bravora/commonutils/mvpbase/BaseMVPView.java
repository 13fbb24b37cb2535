package com.bravora.commonutils.mvpbase;

/**
 * A view hosted in a {@link BaseMVPFragment} of the home screen.
 */
public interface BaseMVPView extends MvpView {
}
