/*
 * Orders Test objects with NameComparator and swaps the arguments when built with reversed set to
 * true, which gives the opposite order. The no-argument constructor leaves reversed false.
 */
package app.api;

import com.zalnonia.apps.core.entity.Test;
import com.zalnonia.apps.core.utils.NameComparator;

import java.util.Comparator;

public class TestComparator implements Comparator<Test> {

    private boolean reversed;

    public TestComparator() {
    }

    private int compareTests(Test test1, Test test2) {
        return NameComparator.compare(test1, test2);
    }

    public TestComparator(boolean reversed) {
        this.reversed = reversed;
    }

    @Override
    public int compare(Test test1, Test test2) {
        return reversed ? compareTests(test2, test1) : compareTests(test1, test2);
    }
}
