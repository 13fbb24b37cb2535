/*
 * Receives the result of a version check: the new version and its description.
 */
package com.dalvafen.modulelogin.update;

public interface UpdateCallback {
    void onResult(String newVersion, String desc);
}
