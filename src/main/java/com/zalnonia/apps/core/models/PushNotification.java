package com.zalnonia.apps.core.models;

import base.ModelBase;

import java.util.List;

/**
 * Stored push message. The no-argument constructor leaves every field null, including isSilent and
 * isProcessed, so check them before unboxing.
 */
public class PushNotification extends ModelBase {

    public String messageId;
    public String title;
    public String message;
    public List<PushNotificationData> data;
    public Long timeStamp;
    public Boolean isSilent;
    public Boolean isProcessed;

    public PushNotification() {

    }

    /**
     * The data list is kept by reference, not copied.
     */
    public PushNotification(String messageId, String title, String message, List<PushNotificationData> data, Long timeStamp, Boolean isSilent, Boolean isProcessed) {
        this.messageId = messageId;
        this.title = title;
        this.message = message;
        this.data = data;
        this.timeStamp = timeStamp;
        this.isSilent = isSilent;
        this.isProcessed = isProcessed;
    }

    @Override
    public String toString() {
        return "PushNotification{" +
                "messageId='" + messageId + '\'' +
                ", title='" + title + '\'' +
                ", message='" + message + '\'' +
                ", data=" + data +
                ", timeStamp=" + timeStamp +
                ", isSilent=" + isSilent +
                ", isProcessed=" + isProcessed +
                '}';
    }
}
