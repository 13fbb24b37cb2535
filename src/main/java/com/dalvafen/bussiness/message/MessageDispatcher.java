/*
 * Static message fan-out. register adds a handler only once, to a concurrent queue made on first
 * use. dispatch hands each message to sHandler if it is set, then to every registered handler
 * whose accepts returns true.
 */
package com.dalvafen.bussiness.message;

import java.util.concurrent.ConcurrentLinkedQueue;

public class MessageDispatcher {

    private static ConcurrentLinkedQueue<MessageHandler> sHandlers;

    private static volatile MessageHandler sHandler;

    public static void register(MessageHandler handler) {
        if (sHandlers == null) {
            sHandlers = new ConcurrentLinkedQueue<>();
        }
        if (!sHandlers.contains(handler)) {
            sHandlers.add(handler);
        }
    }

    public static void dispatch(Message2 message) {
        // sHandler gets every message with no accepts check, before the registered handlers.
        if (sHandler != null) {
            sHandler.handle(message);
        }

        if (sHandlers != null) {
            for (MessageHandler handler : sHandlers) {
                if (handler.accepts(message)) {
                    handler.handle(message);
                }
            }
        }
    }
}
