/*
 * Item that reports its uploaded state and attempts an upload, returning a boolean.
 */
package com.dalvafen.bussiness.message;

public interface Uploadable {
    boolean isUploaded();

    boolean upload();
}
