package com.ralvotec.behavior.messaging;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The handlers that take the messages arriving on the links that share this registry. A handler may
 * remove itself while it handles a message.
 */
public class MessageHandlerRegistry {

    private final List<MessageHandler<?>> handlers = new CopyOnWriteArrayList<>();

    public void add(MessageHandler<?> handler) {
        this.handlers.add(handler);
    }

    public void remove(MessageHandler<?> handler) {
        this.handlers.remove(handler);
    }

    /**
     * Hands the message to each handler whose class is the message's getHandlerClass().
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    void dispatch(Conversation conversation, IMessage message) {
        for (MessageHandler handler : this.handlers) {
            if (handler.getClass() == message.getHandlerClass()) {
                handler.handle(conversation, message);
            }
        }
    }
}
