/*
 * Holds one process-wide Initializer; the first non-null value set is kept and later setComponent
 * calls are ignored.
 */
package com.dalvafen.bussiness.component;

public class ComponentHolder {

    private static Initializer component;

    public static Initializer getComponent() {
        return component;
    }

    public static void setComponent(Initializer component) {
        if (ComponentHolder.component == null) {
            ComponentHolder.component = component;
        }
    }
}
