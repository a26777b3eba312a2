/*
 * Tells the requester whether deleting backup logs before the requested timestamp succeeded. It
 * echoes the request's requestId so ClearBackupLogsResultReceiver can match the reply, and JAXB
 * writes both values as XML attributes.
 */
package com.ralvotec.reporting.messaging;

import com.ralvotec.behavior.messaging.IMessage;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class ClearBackupLogsResultMessage implements IMessage {

    /**
     * Also false when the deletion threw, because the request handler sends false from its
     * uncaught-exception path.
     */
    private boolean successfull;
    private long requestId;

    /**
     * Needed by JAXB, which then fills both fields through the setters.
     */
    public ClearBackupLogsResultMessage() {
    }

    public ClearBackupLogsResultMessage(long requestId, boolean successfull) {
        this.successfull = successfull;
        this.requestId = requestId;
    }

    @XmlAttribute
    public boolean getSuccessfull() {
        return successfull;
    }

    public void setSuccessfull(boolean successfull) {
        this.successfull = successfull;
    }

    @XmlAttribute
    public long getRequestId() {
        return requestId;
    }

    public void setRequestId(long requestId) {
        this.requestId = requestId;
    }

    @Override
    public Class<ClearBackupLogsResultReceiver> getHandlerClass() {
        return ClearBackupLogsResultReceiver.class;
    }
}
