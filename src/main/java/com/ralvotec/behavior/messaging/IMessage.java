package com.ralvotec.behavior.messaging;

/**
 * A message that crosses the link between the programs as its JAXB XML.
 */
public interface IMessage {

    /**
     * The class of the handler that takes this message on the receiving side.
     */
    Class<? extends MessageHandler<?>> getHandlerClass();
}
