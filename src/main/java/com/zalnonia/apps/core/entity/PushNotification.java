/*
 * An ObjectBox entity for a push notification, with a to-many relation to its key/value
 * PushNotificationData entries. The no-argument constructor and the model-copy constructor wrap
 * data in a ToMany bound to this object. The seven-argument constructor instead stores whatever
 * list it is given. PushNotificationCursor reads the fields through the getters below and fills
 * __boxStore on put.
 */
package com.zalnonia.apps.core.entity;

import io.objectbox.BoxStore;
import io.objectbox.annotation.Entity;
import io.objectbox.relation.ToMany;

import java.util.ArrayList;
import java.util.List;

@Entity
public class PushNotification {

    public long id;

    public String messageId;
    public String title;
    public String message;
    /**
     * Declared as a List but filled with a ToMany by two of the constructors.
     * PushNotificationCursor hands it to the relation write after the scalar fields are stored.
     */
    public List<PushNotificationData> data;
    /**
     * Wrapper types allow null, which the cursor leaves unwritten instead of storing 0 or false.
     */
    public Long timeStamp;
    public Boolean isSilent;
    public Boolean isProcessed;

    /**
     * Transient, so it is not stored. PushNotificationCursor sets it on every put.
     */
    transient BoxStore __boxStore;

    public List<PushNotificationData> getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public String getMessageId() {
        return messageId;
    }

    /**
     * The getter names drop the "is" prefix. PushNotificationCursor calls getProcessed and
     * getSilent, so renaming them breaks put.
     */
    public Boolean getProcessed() {
        return isProcessed;
    }

    public Boolean getSilent() {
        return isSilent;
    }

    public Long getTimeStamp() {
        return timeStamp;
    }

    public String getTitle() {
        return title;
    }

    public void setData(List<PushNotificationData> data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public void setProcessed(Boolean processed) {
        isProcessed = processed;
    }

    public void setSilent(Boolean silent) {
        isSilent = silent;
    }

    public void setTimeStamp(Long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        // Leaves out id, and prints data using the list's own toString.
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

    /**
     * Keeps the list exactly as passed, without wrapping it, and leaves id at its default.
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

    public PushNotification() {
        // Each instance built this way starts with an empty ToMany bound to this object.
        data = new ToMany<>(this, PushNotification_.data);
    }

    /**
     * This copies from the model class. A null data list becomes an empty ToMany, and each
     * element is converted one by one.
     */
    public PushNotification(com.zalnonia.apps.core.models.PushNotification notification) {
        // The model's fields are read directly, so a null notification throws NullPointerException
        // here.
        messageId = notification.messageId;
        title = notification.title;
        message = notification.message;
        // The ToMany is bound to this object before the loop, so each converted entry is added to
        // the relation.
        List<PushNotificationData> dataList = new ToMany<>(this, PushNotification_.data);
        if(notification.data != null) {
            for (com.zalnonia.apps.core.models.PushNotificationData pair : notification.data) {
                dataList.add(new PushNotificationData(pair));
            }
        }
        data = dataList;
        timeStamp = notification.timeStamp;
        isSilent = notification.isSilent;
        isProcessed = notification.isProcessed;
    }
}
