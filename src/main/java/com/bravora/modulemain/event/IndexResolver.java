/*
 * Declares a single method that takes mode, current and the boolean total, and returns an int
 * index.
 */
package com.bravora.modulemain.event;

public interface IndexResolver {

    int resolveIndex(int mode, int current, boolean total);

}
