/*
 * Holds a single ActionCallback in a lazily created shared instance, so the code that sets the
 * callback and the code that fetches it meet at the same object. getCallback returns null until
 * setCallback has been called.
 */
package com.dalvafen.modulelogin.event;

public class EventCenterProvider {

    private ActionCallback callback;

    public interface ActionCallback{
        void onToggle(int mode, boolean isPrivate);
        void onAction(int actionType, Object... params);
    }

    private static EventCenterProvider instance = null;

    public static EventCenterProvider getInstance(){
        if(null == instance){
            instance = new EventCenterProvider();
        }
        return instance;
    }

    public ActionCallback getCallback() {
        return callback;
    }

    public void setCallback(ActionCallback callback) {
        this.callback = callback;
    }

}
