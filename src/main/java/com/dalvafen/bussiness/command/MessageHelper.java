/*
 * Static helper that takes a RecordListener and a message string.
 */
package com.dalvafen.bussiness.command;

public final class MessageHelper {

    public static void sendMessage(RecordListener handler, String what) {

    }
}
