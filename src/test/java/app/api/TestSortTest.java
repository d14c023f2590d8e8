/*
 * Sorts small lists of Test entities with TestComparator and TestDateComparator and compares the
 * resulting name order. The helpers build a Test from just a name and a start time and read the
 * names back out. Each comparator is tried with its no-argument constructor and with true, which
 * gives the reverse order.
 */
package app.api;

import static org.junit.Assert.assertEquals;

import com.zalnonia.apps.core.entity.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Test list job "sort": by name in natural order either way, and by start date either way. */
public class TestSortTest {

    private static Test test(String name, long startsAt) {
        Test t = new Test();
        t.testName = name;
        t.startsAt = startsAt;
        return t;
    }

    private static List<String> names(List<Test> tests) {
        List<String> names = new ArrayList<>();
        for (Test t : tests) {
            names.add(t.testName);
        }
        return names;
    }

    @org.junit.Test
    public void byNameInNaturalOrderIgnoringCase() {
        // Plain string order would differ here: 9 sorts before 10 by value, case is ignored, and a
        // name that extends another comes after it.
        List<Test> tests = new ArrayList<>(Arrays.asList(
                test("Mock 10", 0), test("mock 9", 0), test("Algebra 02", 0), test("Mock 9 Part B", 0)));

        Collections.sort(tests, new TestComparator());
        assertEquals(Arrays.asList("Algebra 02", "mock 9", "Mock 9 Part B", "Mock 10"), names(tests));

        // Passing true flips every comparison, so the same four come out exactly reversed.
        Collections.sort(tests, new TestComparator(true));
        assertEquals(Arrays.asList("Mock 10", "Mock 9 Part B", "mock 9", "Algebra 02"), names(tests));
    }

    @org.junit.Test
    public void byStartDateNewestFirstOrOldestFirstWithUnscheduledAtTheOldEnd() {
        // Open has startsAt 0, the smallest value, which the test treats as unscheduled.
        List<Test> tests = new ArrayList<>(Arrays.asList(
                test("May", 1_650_000_000_000L), test("Open", 0), test("June", 1_655_000_000_000L),
                test("April", 1_649_000_000_000L)));

        Collections.sort(tests, new TestDateComparator());
        // By default the largest start time comes first, so Open, at 0, lands last.
        assertEquals(Arrays.asList("June", "May", "April", "Open"), names(tests));

        Collections.sort(tests, new TestDateComparator(true));
        // Reversed, Open at 0 comes first and June, the latest, comes last.
        assertEquals(Arrays.asList("Open", "April", "May", "June"), names(tests));
    }
}
