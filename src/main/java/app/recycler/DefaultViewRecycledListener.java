/*
 * An empty ViewRecycledListener: it accepts each recycling callback and does nothing.
 */
package app.recycler;

import androidx.recyclerview.widget.RecyclerView;

public class DefaultViewRecycledListener implements ViewRecycledListener {
    @Override
    public void onViewRecycled(RecyclerView.Recycler recycler, RecyclerView.State state) {

    }
}
