/*
 * Records a push message as a row of the pushNotification table through the ollie Model base
 * class. Its id, title, message, time stamp and silent and processed flags are each mapped to a
 * column.
 */
package com.zalnonia.apps.core.models;

import ollie.Model;

import java.util.List;
import ollie.annotation.Column;
import ollie.annotation.Table;

@Table("pushNotification")
public class PushNotification extends Model {

    @Column("message_id")
    public String messageId;
    @Column("title")
    public String title;
    @Column("message")
    public String message;
    public List<PushNotificationData> data;
    @Column("time_stamp")
    public Long timeStamp;
    @Column("is_silent")
    public Boolean isSilent;
    @Column("is_processed")
    public Boolean isProcessed;

    public PushNotification() {

    }

    public PushNotification(String messageId, String title, String message, List<PushNotificationData> data, Long timeStamp, Boolean isSilent, Boolean isProcessed) {
        this.messageId = messageId;
        this.title = title;
        this.message = message;
        this.data = data;
        this.timeStamp = timeStamp;
        this.isSilent = isSilent;
        this.isProcessed = isProcessed;
    }

    /**
     * Prints data through the list's own toString, so each PushNotificationData entry appears in
     * its own format.
     */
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
