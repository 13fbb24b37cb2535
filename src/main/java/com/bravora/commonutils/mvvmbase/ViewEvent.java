package com.bravora.commonutils.mvvmbase;

/**
 * Something a view model asks its screen to do, named by an action code.
 */
public interface ViewEvent {

    int getAction();
}
