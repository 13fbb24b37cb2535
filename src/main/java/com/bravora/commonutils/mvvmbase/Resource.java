package com.bravora.commonutils.mvvmbase;

/**
 * A value a view model hands its screen through live data, with an optional second value.
 *
 * @param <T> the type of the (first) value
 */
public class Resource<T> {

    private final T first;
    private final Object second;

    public Resource(T first) {
        this(first, null);
    }

    public Resource(T first, Object second) {
        this.first = first;
        this.second = second;
    }

    public T getFirst() {
        return first;
    }

    public T getData() {
        return first;
    }

    public Object getSecond() {
        return second;
    }
}
