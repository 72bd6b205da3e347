// Stand-in for the GeTui push SDK (com.igexin.sdk): GTTransmitMessage, one pass-through push message.
package com.igexin.sdk.message;

public class GTTransmitMessage {
    private final String taskId, messageId, payloadId;
    private final byte[] payload;

    public GTTransmitMessage(String taskId, String messageId, String payloadId, byte[] payload) {
        this.taskId = taskId;
        this.messageId = messageId;
        this.payloadId = payloadId;
        this.payload = payload;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getPayloadId() {
        return payloadId;
    }

    public byte[] getPayload() {
        return payload;
    }
}
