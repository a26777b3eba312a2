/*
 * Asks the other side to delete sync logs before timestamp. RequestClearSyncLogsHandler handles
 * the request and answers with a ClearSyncLogsResultMessage that echoes this requestId.
 */
package com.ralvotec.reporting.messaging;

import com.ralvotec.behavior.messaging.IMessage;

import java.util.concurrent.atomic.AtomicLong;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class RequestClearSyncLogsMessage implements IMessage {

    /**
     * A per-class counter, so a clear-sync request and a clear-backup request can both carry id 0.
     */
    private static final AtomicLong requestCounter = new AtomicLong();

    private long requestId;
    private long timestamp;

    /**
     * Used by JAXB when unmarshalling, and the attributes then reach the fields through the
     * setters.
     */
    public RequestClearSyncLogsMessage() {
    }

    public RequestClearSyncLogsMessage(long timestamp) {
        this();
        this.timestamp = timestamp;
        // The first request takes id 0 and each later one takes the next value, because
        // getAndIncrement returns the value before adding 1.
        this.requestId = requestCounter.getAndIncrement();
    }

    @XmlAttribute
    public long getRequestId() {
        return requestId;
    }

    public void setRequestId(long requestId) {
        this.requestId = requestId;
    }

    @XmlAttribute
    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public Class<RequestClearSyncLogsHandler> getHandlerClass() {
        return RequestClearSyncLogsHandler.class;
    }
}
