/*
 * Callback interface that receives a RecyclerView's Recycler and State.
 */
package app.recycler;

import androidx.recyclerview.widget.RecyclerView;

public interface ViewRecycledListener {

    void onViewRecycled(RecyclerView.Recycler recycler, RecyclerView.State state);
}
