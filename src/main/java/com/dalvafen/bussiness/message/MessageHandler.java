/*
 * Handler that first reports whether it accepts a message, then handles it.
 */
package com.dalvafen.bussiness.message;

public interface MessageHandler {
    void handle(Message2 message);

    boolean accepts(Message2 message);
}
