/*
 * Static utility whose attachClient method accepts a PushClient and returns nothing.
 */
package com.dalvafen.bussiness.push;

public final class PushHelper {

    public static void attachClient(PushClient client) {
    }
}
