package com.bravora.commonutils.mvpbase;

/**
 * Told when the host it follows is destroyed.
 */
public interface LifecycleListener {

    void onDestroy();
}
