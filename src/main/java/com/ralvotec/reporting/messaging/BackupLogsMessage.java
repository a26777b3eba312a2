/*
 * Carries the log records fetched for one backup-log request, serialized by JAXB, and names
 * BackupLogsReceiver as its handler. The requestId is copied from the request, which lets the
 * waiting receiver match this reply to its own request and ignore other replies.
 */
package com.ralvotec.reporting.messaging;

import com.ralvotec.behavior.messaging.IMessage;
import com.ralvotec.model.LogRecord;

import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class BackupLogsMessage implements IMessage {

    private long requestId;
    /**
     * Stored by reference, not copied. On a failed fetch it holds the empty fixed-size list from
     * Arrays.asList().
     */
    private List<LogRecord> logRecords;
    public BackupLogsMessage() {
    }

    public BackupLogsMessage(long requestId, List<LogRecord> logRecords) {
        this.requestId=requestId;
        this.logRecords=logRecords;
    }

    @XmlAttribute
    public long getRequestId() {
        return requestId;
    }

    public void setRequestId(long requestId) {
        this.requestId=requestId;
    }

    /**
     * The wrapper puts the record elements inside one enclosing element named after the property.
     */
    @XmlElementWrapper
    public List<LogRecord> getLogRecords() {
        return logRecords;
    }

    public void setLogRecords(List<LogRecord> logRecords) {
        this.logRecords = logRecords;
    }

    @Override
    public Class<BackupLogsReceiver> getHandlerClass() {
        return BackupLogsReceiver.class;
    }
}
