// Stand-in for thoughtbot's expandable-recycler-view (not on Maven Central): only the members this app calls.
package com.thoughtbot.expandablerecyclerview.listeners;

public interface OnGroupClickListener {

    /** Called with the adapter position of the group header that was tapped. */
    void onGroupClick(int flatPosition);
}
