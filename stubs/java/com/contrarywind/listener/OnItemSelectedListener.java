package com.contrarywind.listener;

/**
 * Stand-in for the wheel-picker library's selection listener (the library is served by no
 * registry here): told the position a wheel settled on.
 */
public interface OnItemSelectedListener {

    void onItemSelected(int index);
}
