/*
 * Holds the data for one feedback chart: title, icon resource id, x-axis labels, y-axis label,
 * colours, a list of float values and a total. The constructor stores the arrays and the list by
 * reference. Both add overloads append to that list, so it must be non-null and modifiable. The
 * total is stored once and is never recomputed when values are added.
 */
package com.zalnonia.apps.core.models;

import java.util.List;

public class Feedback {
    private int[] colors;
    private int iconResourceId;
    private String lableYAxis;
    private String title;
    private int total;
    private List<Float> values;
    private String[] xAxis;

    public Feedback(String title, int iconResourceId, String[] xAxis, String lableYAxis, int[] colors, List<Float> values, int total) {
        this.title = title;
        this.iconResourceId = iconResourceId;
        this.xAxis = xAxis;
        this.lableYAxis = lableYAxis;
        this.colors = colors;
        this.values = values;
        this.total = total;
    }

    /**
     * Widens the int to a Float before appending, e.g. add(5) stores 5.0f.
     */
    public void add(int value) {
        this.values.add(Float.valueOf(value));
    }

    public int[] getColors() {
        return this.colors;
    }

    public int getIconResourceId() {
        return this.iconResourceId;
    }

    public String getLableYAxis() {
        return this.lableYAxis;
    }

    public String getTitle() {
        return this.title;
    }

    public int getTotal() {
        return this.total;
    }

    public List<Float> getValues() {
        return this.values;
    }

    public String[] getxAxis() {
        return this.xAxis;
    }

    public void setIconResourceId(int iconResourceId) {
        this.iconResourceId = iconResourceId;
    }

    public void setLableYAxis(String lableYAxis) {
        this.lableYAxis = lableYAxis;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Replaces the list that later add calls append to.
     */
    public void setValues(List<Float> values) {
        this.values = values;
    }

    /**
     * Appends the Float as given; a null value is appended if the list accepts nulls.
     */
    public void add(Float value) {
        this.values.add(value);
    }
}
