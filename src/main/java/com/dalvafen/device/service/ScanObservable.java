/*
 * Observable whose subclasses decide how each posted scan result is stored and passed to
 * observers.
 */
package com.dalvafen.device.service;

import java.util.Observable;

public abstract class ScanObservable extends Observable {

    public abstract void postResult(Object object);
}
