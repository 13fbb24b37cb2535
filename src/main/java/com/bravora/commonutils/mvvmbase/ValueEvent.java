package com.bravora.commonutils.mvvmbase;

/**
 * A {@link ViewEvent} that carries a value for the screen.
 *
 * @param <T> the type of the value
 */
public class ValueEvent<T> implements ViewEvent {

    private final int action;
    private final T value;

    public ValueEvent(int action, T value) {
        this.action = action;
        this.value = value;
    }

    @Override
    public int getAction() {
        return action;
    }

    public T getValue() {
        return value;
    }
}
