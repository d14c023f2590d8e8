package app.api;

import com.zalnonia.apps.core.utils.TestScheduleComparator;

/**
 * Orders tests by start time: the core TestScheduleComparator under the name the test list uses.
 * No argument gives new to old, {@code true} old to new.
 */
public class TestDateComparator extends TestScheduleComparator {

  public TestDateComparator() {
    super();
  }

  public TestDateComparator(boolean desc) {
    super(desc);
  }
}
