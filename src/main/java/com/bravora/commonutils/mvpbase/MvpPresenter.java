package com.bravora.commonutils.mvpbase;

import android.content.Context;

/**
 * A presenter that drives one view at a time: attached when its host is created, detached when
 * the host goes away.
 *
 * @param <V> the type of the view
 */
public interface MvpPresenter<V> {

    void attachView(V view, Context context);

    void detachView();
}
