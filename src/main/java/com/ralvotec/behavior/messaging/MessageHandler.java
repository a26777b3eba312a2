package com.ralvotec.behavior.messaging;

/**
 * Takes the messages whose getHandlerClass() is this handler's class.
 */
public interface MessageHandler<M extends IMessage> {

    void handle(Conversation conversation, M message);
}
