// Stand-in for thoughtbot's expandable-recycler-view (not on Maven Central): only the members this app calls.
package com.thoughtbot.expandablerecyclerview;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.thoughtbot.expandablerecyclerview.listeners.OnGroupClickListener;
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;
import com.thoughtbot.expandablerecyclerview.viewholders.ChildViewHolder;
import com.thoughtbot.expandablerecyclerview.viewholders.GroupViewHolder;

import java.util.List;

/**
 * Shows each group as a header row followed, while the group is expanded, by one row per item.
 * Groups start collapsed; a tap on a header toggles its group.
 */
public abstract class ExpandableRecyclerViewAdapter<GVH extends GroupViewHolder, CVH extends ChildViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements OnGroupClickListener {

    private static final int TYPE_GROUP = 2;
    private static final int TYPE_CHILD = 1;

    private final List<? extends ExpandableGroup> groups;
    private final boolean[] expanded;

    public ExpandableRecyclerViewAdapter(List<? extends ExpandableGroup> groups) {
        this.groups = groups;
        this.expanded = new boolean[groups.size()];
    }

    public abstract GVH onCreateGroupViewHolder(ViewGroup parent, int viewType);

    public abstract CVH onCreateChildViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindChildViewHolder(CVH holder, int flatPosition, ExpandableGroup group, int childIndex);

    public abstract void onBindGroupViewHolder(GVH holder, int flatPosition, ExpandableGroup group);

    public List<? extends ExpandableGroup> getGroups() {
        return groups;
    }

    public boolean isGroupExpanded(ExpandableGroup group) {
        int index = groups.indexOf(group);
        return index >= 0 && expanded[index];
    }

    /** Called after a group opened: its rows were inserted at positionStart. */
    public void onGroupExpanded(int positionStart, int itemCount) {
        // Only the new child rows are announced, whereas the library's onGroupExpanded and
        // onGroupCollapsed also notify the header at positionStart - 1; this stub does that in
        // onGroupClick instead.
        if (itemCount > 0) {
            notifyItemRangeInserted(positionStart, itemCount);
        }
    }

    /** Called after a group closed: its rows at positionStart were removed. */
    public void onGroupCollapsed(int positionStart, int itemCount) {
        if (itemCount > 0) {
            notifyItemRangeRemoved(positionStart, itemCount);
        }
    }

    @Override
    public void onGroupClick(int flatPosition) {
        int[] at = locate(flatPosition);
        if (at[1] != -1) {
            return;
        }
        int group = at[0];
        int count = groups.get(group).getItemCount();
        expanded[group] = !expanded[group];
        notifyItemChanged(flatPosition);
        if (expanded[group]) {
            onGroupExpanded(flatPosition + 1, count);
        } else {
            onGroupCollapsed(flatPosition + 1, count);
        }
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (int i = 0; i < groups.size(); i++) {
            count += 1 + (expanded[i] ? groups.get(i).getItemCount() : 0);
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        return locate(position)[1] == -1 ? TYPE_GROUP : TYPE_CHILD;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_GROUP) {
            GVH holder = onCreateGroupViewHolder(parent, viewType);
            holder.setOnGroupClickListener(this);
            return holder;
        }
        return onCreateChildViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int[] at = locate(position);
        ExpandableGroup group = groups.get(at[0]);
        if (at[1] == -1) {
            // The library also calls the holder's expand or collapse after binding a header, to
            // match the group's state; this stub only binds it.
            onBindGroupViewHolder((GVH) holder, position, group);
        } else {
            onBindChildViewHolder((CVH) holder, position, group, at[1]);
        }
    }

    /** The group index and the child index (-1 for the header) of a flat list position. */
    private int[] locate(int position) {
        int p = position;
        for (int i = 0; i < groups.size(); i++) {
            if (p == 0) {
                return new int[]{i, -1};
            }
            p--;
            int children = expanded[i] ? groups.get(i).getItemCount() : 0;
            if (p < children) {
                return new int[]{i, p};
            }
            p -= children;
        }
        throw new IndexOutOfBoundsException("position " + position);
    }
}
