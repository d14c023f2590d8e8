/*
 * Orders Test objects by delegating to NameComparator; with desc set, the arguments are swapped,
 * which reverses the order. The no-argument constructor leaves desc false, giving ascending order.
 */
package com.zalnonia.apps.core.utils;

import com.zalnonia.apps.core.entity.Test;

import java.util.Comparator;

/**
 * Compares tests by name; desc reverses the order.
 */
public class AlphaNumericComparator implements Comparator<Test> {
    private boolean desc;

    public AlphaNumericComparator() {
    }

    private int doCompare(Test o1, Test o2) {
        return NameComparator.compare(o1, o2);
    }

    public AlphaNumericComparator(boolean desc) {
        this.desc = desc;
    }

    @Override
    public int compare(Test o1, Test o2) {
        return desc ? doCompare(o2, o1) : doCompare(o1, o2);
    }
}
