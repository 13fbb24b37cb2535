/*
 * Base class for the scan services. It holds a ScanObservable that subclasses create, and forwards
 * observer registration to it, doing nothing while it is still null. Binding throws unless a
 * subclass overrides onBind.
 */
package com.dalvafen.device.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.Observer;

public class BaseScanService extends Service {

    public ScanObservable observable;

    public void addObserver(Observer observer) {
        if (null != observable) observable.addObserver(observer);
    }

    public void removeObserver(Observer observer) {
        if (null != observable) observable.deleteObserver(observer);
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }
}
