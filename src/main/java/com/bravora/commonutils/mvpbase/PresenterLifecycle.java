package com.bravora.commonutils.mvpbase;

/**
 * A presenter that must release what it holds when its host is destroyed.
 */
public interface PresenterLifecycle {

    void onDestroy();
}
