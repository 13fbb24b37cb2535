/*
 * Single-method hook for initialization, stored by ComponentHolder.
 */
package com.dalvafen.bussiness.component;

public interface Initializer {

    void initialize();

}
