/*
 * Holds a category name with test and unattempted counts; the name-only constructor starts both
 * counts at zero.
 */
package com.zalnonia.apps.core.models;

public class Category {
    public String categoryName;
    public int testCount;
    public int unattempted;

    public Category(String categoryName, int testCount, int unattempted) {
        this.categoryName = categoryName;
        this.testCount = testCount;
        this.unattempted = unattempted;
    }

    public Category(String categoryName) {
        this.categoryName = categoryName;
        testCount = unattempted = 0;
    }

    @Override
    public boolean equals(Object obj) {
        // Equality compares categoryName only, so ("Math", 3, 1) equals ("Math").
        return this.categoryName.equals(((Category) obj).categoryName);
    }
}
