/*
 * Orders tests by start time: zero start times come first, and ties fall back to NameComparator.
 * When desc is true, that order is used as is. When desc is false, which is also the default
 * constructor's value, it is reversed.
 */
package com.zalnonia.apps.core.utils;

import com.zalnonia.apps.core.entity.Test;

import java.util.Comparator;

public class TestScheduleComparator implements Comparator<Test> {

  private boolean desc;

  public TestScheduleComparator() {
  }

  public TestScheduleComparator(boolean desc) {
    this.desc = desc;
  }

  @Override public int compare(Test o1, Test o2) {
    return desc ? doCompare(o1, o2) : doCompare(o2, o1);
  }

  private int doCompare(Test o1, Test o2) {
    // A start time of 0 sorts before any other. Equal start times fall back to natural
    // name order.
    if (o1.getStartsAt() == 0 || o2.getStartsAt() == 0
        || o1.getStartsAt().longValue() == o2.getStartsAt().longValue()) {
      if (o1.getStartsAt() == 0 && o2.getStartsAt() != 0) {
        return -1;
      }
      if (o2.getStartsAt() == 0 && o1.getStartsAt() != 0) {
        return 1;
      }
      return NameComparator.compare(o1, o2);
    }
    // Distinct nonzero start times compare as longs, with the smaller first.
    return o1.getStartsAt() <= o2.getStartsAt() ? -1 : 1;
  }
}
