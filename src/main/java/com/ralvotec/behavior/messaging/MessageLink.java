/*
 * Frames IMessage objects over one socket and hands the ones that arrive to a
 * MessageHandlerRegistry that other links may share. Sending happens in send under this link's
 * lock, with the XML built in memory first so its length can go ahead of it. Reading happens on a
 * daemon thread that the constructor starts; it loops until the stream ends or a read fails, then
 * closes the socket. Handlers get this link as their Conversation, so a reply they send goes back
 * over the same socket.
 */
package com.ralvotec.behavior.messaging;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.Socket;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * One TCP connection between the two programs. Each message crosses as its class name, then the
 * length and bytes of its JAXB XML. A reader thread rebuilds every message that arrives and hands it
 * to the registered handlers, with this link as the conversation.
 */
public class MessageLink implements Conversation {

    private static final Logger LOGGER = LogManager.getLogger(MessageLink.class);

    /**
     * Shared by all links in the process and keyed by the message's runtime class. That is the
     * same class whose name send writes and read resolves.
     */
    private static final Map<Class<?>, JAXBContext> CONTEXTS = new ConcurrentHashMap<>();

    private final Socket socket;
    private final DataOutputStream output;
    private final MessageHandlerRegistry handlers;

    public MessageLink(Socket socket, MessageHandlerRegistry handlers) throws IOException {
        this.socket = socket;
        // Buffered, so the class name, the length and the XML leave together at the flush in send.
        this.output = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
        this.handlers = handlers;
        // Output and handlers are assigned before the reader starts, because read dispatches
        // through this.handlers from its first message. Being a daemon, the reader does not keep
        // the JVM running.
        Thread reader = new Thread(this::read, "Message Link Reader " + socket.getRemoteSocketAddress());
        reader.setDaemon(true);
        reader.start();
    }

    /**
     * The registry may be shared, so a handler added here also takes matching messages from other
     * links that use it.
     */
    public void add(MessageHandler<?> handler) {
        this.handlers.add(handler);
    }

    /**
     * Sends the message over this link.
     */
    public void add(IMessage message) {
        send(message);
    }

    /**
     * Synchronized, so that messages sent from several threads do not mix.
     */
    @Override
    public synchronized void send(IMessage message) {
        try {
            // Marshalled into memory first because writeInt needs the byte count before the bytes.
            ByteArrayOutputStream xml = new ByteArrayOutputStream();
            context(message.getClass()).createMarshaller().marshal(message, xml);
            // writeUTF writes a two-byte length and then the name; read takes it back with
            // readUTF.
            this.output.writeUTF(message.getClass().getName());
            this.output.writeInt(xml.size());
            xml.writeTo(this.output);
            // Without this flush the frame could stay in the buffer until a later send.
            this.output.flush();
        } catch (IOException | JAXBException ex) {
            throw new IllegalStateException("Could not send " + message.getClass().getSimpleName(), ex);
        }
    }

    @Override
    public void removeHandler(MessageHandler<?> handler) {
        this.handlers.remove(handler);
    }

    private void read() {
        // Try-with-resources closes the socket whether the loop ends at end of stream or on a
        // failure.
        try (Socket link = this.socket; DataInputStream input = new DataInputStream(new BufferedInputStream(link.getInputStream()))) {
            while (true) {
                // The name is resolved on this side's class path, so both programs need the same
                // message classes.
                Class<? extends IMessage> type = Class.forName(input.readUTF()).asSubclass(IMessage.class);
                byte[] xml = new byte[input.readInt()];
                // Blocks until every byte of the frame has arrived.
                input.readFully(xml);
                // Dispatch runs on this reader thread, so messages on one link are handled one at
                // a time, in arrival order.
                this.handlers.dispatch(this, type.cast(context(type).createUnmarshaller().unmarshal(new ByteArrayInputStream(xml))));
            }
        } catch (EOFException ex) {
            // An EOFException from the next read is how the peer closing the connection shows up
            // here.
            LOGGER.debug("Message link {} closed", this.socket.getRemoteSocketAddress());
        } catch (IOException | ClassNotFoundException | JAXBException ex) {
            LOGGER.error("Message link " + this.socket.getRemoteSocketAddress() + " failed", ex);
        }
    }

    private static JAXBContext context(Class<?> type) throws JAXBException {
        JAXBContext context = CONTEXTS.get(type);
        if (context == null) {
            context = JAXBContext.newInstance(type);
            CONTEXTS.put(type, context);
        }
        return context;
    }
}
