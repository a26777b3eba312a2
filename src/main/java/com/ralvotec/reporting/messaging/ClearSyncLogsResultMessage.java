/*
 * Tells the requester whether deleting sync logs before a timestamp succeeded. It echoes the
 * requestId, which lets ClearSyncLogsResultReceiver pair the reply with its request.
 */
package com.ralvotec.reporting.messaging;

import com.ralvotec.behavior.messaging.IMessage;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class ClearSyncLogsResultMessage implements IMessage {

    private boolean successfull;
    private long requestId;

    public ClearSyncLogsResultMessage() {
    }

    public ClearSyncLogsResultMessage(long requestId, boolean successfull) {
        this.successfull = successfull;
        this.requestId = requestId;
    }

    public boolean getSuccessfull() {
        return successfull;
    }

    public void setSuccessfull(boolean successfull) {
        this.successfull = successfull;
    }

    public long getRequestId() {
        return requestId;
    }

    public void setRequestId(long requestId) {
        this.requestId = requestId;
    }

    @Override
    public Class<ClearSyncLogsResultReceiver> getHandlerClass() {
        return ClearSyncLogsResultReceiver.class;
    }
}
