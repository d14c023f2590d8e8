// Stand-in for ChipsLayoutManager (com.beloo.widget:ChipsLayoutManager, not on Maven Central): only the members this app calls.
package com.beloo.widget.chipslayoutmanager;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/** Lays the chips out one under another with androidx's LinearLayoutManager; scrolling can be turned off. */
public class ChipsLayoutManager extends LinearLayoutManager {

    private final boolean scrollingEnabled;

    private ChipsLayoutManager(Context context, boolean scrollingEnabled) {
        super(context, VERTICAL, false);
        this.scrollingEnabled = scrollingEnabled;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    @Override
    public boolean canScrollVertically() {
        return scrollingEnabled && super.canScrollVertically();
    }

    public static class Builder {

        private final Context context;
        private boolean scrollingEnabled = true;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setScrollingEnabled(boolean enabled) {
            this.scrollingEnabled = enabled;
            return this;
        }

        public ChipsLayoutManager build() {
            return new ChipsLayoutManager(context, scrollingEnabled);
        }
    }
}
