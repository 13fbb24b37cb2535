/*
 * Abstract target that EventDispatcher forwards events to, optionally with a DataCallback.
 */
package com.dalvafen.bussiness.event;

public abstract class EventSink {

    public abstract void send(int what, Object... params);

    public abstract void sendTo(int what, DataCallback callback, Object... params);

}
