package com.dalvafen.http.pojo.device.database;

/**
 * The newest system message the user has seen (by its create time), sent on to be stored when
 * the message list is read.
 */
public class ReadSystemMessageInfo {

    private int messageId;

    public int getMessageId() {
        return messageId;
    }

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }
}
