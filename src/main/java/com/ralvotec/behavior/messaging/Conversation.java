package com.ralvotec.behavior.messaging;

/**
 * The link that a message came by, as its handler sees it.
 */
public interface Conversation {

    /**
     * Answers on this link.
     */
    void send(IMessage message);

    void removeHandler(MessageHandler<?> handler);
}
