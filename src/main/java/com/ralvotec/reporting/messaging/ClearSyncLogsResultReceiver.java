/*
 * Holds the first ClearSyncLogsResultMessage with a matching requestId, then detaches itself from
 * the conversation. Callers check isDone() before asking for the outcome.
 */
package com.ralvotec.reporting.messaging;

import com.ralvotec.behavior.messaging.Conversation;
import com.ralvotec.behavior.messaging.MessageHandler;

public class ClearSyncLogsResultReceiver implements MessageHandler<ClearSyncLogsResultMessage> {

    private final long requestId;
    private volatile boolean completed;
    private ClearSyncLogsResultMessage result;

    public ClearSyncLogsResultReceiver(long requestId) {
        this.requestId = requestId;
    }

    @Override
    public void handle(Conversation conversation, ClearSyncLogsResultMessage message) {
        // Ignores other requests' replies and any duplicate that arrives after completion.
        if (requestId == message.getRequestId() && !completed) {
            conversation.removeHandler(this);
            this.result = message;
            // Kept after the result assignment so a true isDone() guarantees result is visible.
            this.completed = true;
        }
    }

    public boolean isDone() {
        return completed;
    }

    public boolean isSuccessful() {
        // Fails with NullPointerException while isDone() is still false.
        return result.getSuccessfull();
    }
}
