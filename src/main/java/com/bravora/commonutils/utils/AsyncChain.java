package com.bravora.commonutils.utils;

import java.util.function.Consumer;

/**
 * A value that may be missing, and what to do with it when it is there (as java.util.Optional,
 * which allows null through {@link #of} too).
 *
 * @param <T> the type of the value
 */
public final class AsyncChain<T> {

    /** Turns a value into another one. */
    public interface Transform<I, O> {
        O apply(I value);
    }

    private final T value;

    private AsyncChain(T value) {
        this.value = value;
    }

    public static <T> AsyncChain<T> of(T value) {
        return new AsyncChain<>(value);
    }

    public static <T> AsyncChain<T> ofNullable(T value) {
        return new AsyncChain<>(value);
    }

    /** The value turned by the transform, or no value when there is none (or it turns into null). */
    public <R> AsyncChain<R> map(Transform<? super T, ? extends R> transform) {
        return new AsyncChain<>(value == null ? null : transform.apply(value));
    }

    /** Runs the action with the value when there is one. */
    public void ifPresent(Consumer<? super T> action) {
        if (value != null) {
            action.accept(value);
        }
    }

    /** The value, or other when there is none. */
    public T orElse(T other) {
        return value != null ? value : other;
    }

    /** The value, null when there is none. */
    public T getValue() {
        return value;
    }
}
