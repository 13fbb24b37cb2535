package com.contrarywind.adapter;

/**
 * Stand-in for the wheel-picker library's adapter (the library is served by no registry here):
 * the items a wheel shows, by position.
 */
public interface WheelAdapter<T> {

    int getItemsCount();

    T getItem(int index);
}
