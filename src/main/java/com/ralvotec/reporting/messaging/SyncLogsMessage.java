/*
 * Returns the sync log records for one request, and SyncLogsReceiver handles it. The echoed
 * requestId lets the receiver accept only its own reply, and JAXB writes the id as an attribute
 * and the records inside a wrapper element.
 */
package com.ralvotec.reporting.messaging;

import com.ralvotec.behavior.messaging.IMessage;
import com.ralvotec.model.LogRecord;

import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class SyncLogsMessage implements IMessage {

    private long requestId;
    private List<LogRecord> logRecords;

    public SyncLogsMessage() {
    }

    public SyncLogsMessage(long requestId, List<LogRecord> logRecords) {
        this.requestId = requestId;
        // The list is kept as given. On a failed fetch it is the empty Arrays.asList() list, which
        // cannot be resized.
        this.logRecords = logRecords;
    }

    @XmlAttribute
    public long getRequestId() {
        return requestId;
    }

    public void setRequestId(long requestId) {
        this.requestId = requestId;
    }

    @XmlElementWrapper
    public List<LogRecord> getLogRecords() {
        return logRecords;
    }

    public void setLogRecords(List<LogRecord> logRecords) {
        this.logRecords = logRecords;
    }

    @Override
    public Class<SyncLogsReceiver> getHandlerClass() {
        return SyncLogsReceiver.class;
    }
}
