/*
 * Holds the data for one scheduled test notification: the test id, a notification type, an
 * optional test type and the time it is due. It is a plain mutable holder with two constructors
 * that differ only in whether the test type is given.
 */
package com.zalnonia.apps.core.models;

/** Sending test notification after a certain time */
public class TestNotificationModel {

  private int testId;
  private String notificationType;
  private String testType;
  /**
   * A long because the value is passed in as a long; its unit is not fixed here.
   */
  private long notificationTime;

  public TestNotificationModel(
      int testId, String notificationType, String testType, long notificationTime) {
    this.testId = testId;
    this.notificationType = notificationType;
    this.testType = testType;
    this.notificationTime = notificationTime;
  }

  public long getNotificationTime() {
    return notificationTime;
  }

  public String getNotificationType() {
    return notificationType;
  }

  public int getTestId() {
    return testId;
  }

  public String getTestType() {
    return testType;
  }

  public void setNotificationTime(long notificationTime) {
    this.notificationTime = notificationTime;
  }

  public void setNotificationType(String notificationType) {
    this.notificationType = notificationType;
  }

  public void setTestId(int testId) {
    this.testId = testId;
  }

  public void setTestType(String testType) {
    this.testType = testType;
  }

  /**
   * Leaves testType null, so getTestType returns null for objects built this way.
   */
  public TestNotificationModel(int testId, String notificationType, long notificationTime) {
    this.testId = testId;
    this.notificationType = notificationType;
    this.notificationTime = notificationTime;
  }
}
