/*
 * Turns a list of DataTree groups into flat RecyclerView rows: each group row is followed by its
 * sub-rows only while its flag in groupItemStatus is true. Row counting, view types and binding
 * all map an adapter position back to a group and sub index with one walk over the groups.
 * Subclasses supply the view holders, binding and click handling. A tap on a group row flips its
 * flag and redraws the whole list.
 */
package com.galmevex.ui.activity.mine.newgoods.secondarylist;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A two-level RecyclerView list: group rows, each followed by its sub-rows while it is expanded.
 * A tap on a group row expands or collapses it.
 */
public abstract class SecondaryListAdapter<GVH extends RecyclerView.ViewHolder, SVH extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_GROUP = 0;
    private static final int TYPE_SUB = 1;

    /** One flag per group: expanded or not. */
    protected List<Boolean> groupItemStatus = new ArrayList<>();
    /**
     * Replaced, never edited in place, by notifyNewData, which also rebuilds the status flags so
     * both lists have one entry per group.
     */
    private List<? extends DataTree> dataTrees = new ArrayList<>();

    public abstract RecyclerView.ViewHolder groupItemViewHolder(ViewGroup parent);

    public abstract RecyclerView.ViewHolder subItemViewHolder(ViewGroup parent);

    public abstract void onGroupItemBindViewHolder(RecyclerView.ViewHolder holder, int groupItemIndex);

    public abstract void onSubItemBindViewHolder(RecyclerView.ViewHolder holder, int groupItemIndex, int subItemIndex);

    public abstract void onGroupItemClick(Boolean isExpand, GVH holder, int groupItemIndex);

    public abstract void onSubItemClick(SVH holder, int groupItemIndex, int subItemIndex);

    public void notifyNewData(List<? extends DataTree> data) {
        // A null list is treated as empty, giving zero rows.
        dataTrees = data == null ? new ArrayList<DataTree>() : data;
        groupItemStatus = new ArrayList<>();
        for (int i = 0; i < dataTrees.size(); i++) {
            // Every group starts collapsed, including after each new data set.
            groupItemStatus.add(false);
        }
        notifyDataSetChanged();
    }

    /** {group index, sub index or -1} of an adapter position. */
    private int[] indexOf(int position) {
        // Example: with group 0 expanded holding 3 sub-items and group 1 collapsed, row 0 is
        // {0,-1}, rows 1 to 3 are {0,0} to {0,2} and row 4 is {1,-1}. A position past the end
        // gives {-1,-1}.
        int count = 0;
        for (int group = 0; group < dataTrees.size(); group++) {
            if (count == position) {
                return new int[]{group, -1};
            }
            count++;
            if (groupItemStatus.get(group)) {
                int subs = dataTrees.get(group).getSubItems().size();
                if (position < count + subs) {
                    return new int[]{group, position - count};
                }
                count += subs;
            }
        }
        return new int[]{-1, -1};
    }

    @Override
    public int getItemCount() {
        // Each group row counts once, plus its sub-rows when expanded; the example above gives 2 +
        // 3 = 5.
        int count = dataTrees.size();
        for (int group = 0; group < dataTrees.size(); group++) {
            if (groupItemStatus.get(group)) {
                count += dataTrees.get(group).getSubItems().size();
            }
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        return indexOf(position)[1] < 0 ? TYPE_GROUP : TYPE_SUB;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == TYPE_GROUP ? groupItemViewHolder(parent) : subItemViewHolder(parent);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        int[] index = indexOf(position);
        if (index[1] < 0) {
            onGroupItemBindViewHolder(holder, index[0]);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, because expanding or collapsing another
                    // group can shift this row after it was bound.
                    int group = indexOf(holder.getAdapterPosition())[0];
                    boolean expand = !groupItemStatus.get(group);
                    groupItemStatus.set(group, expand);
                    // A full redraw is used, since the rows added or removed by the toggle are not
                    // reported one by one.
                    notifyDataSetChanged();
                    onGroupItemClick(expand, (GVH) holder, group);
                }
            });
        } else {
            onSubItemBindViewHolder(holder, index[0], index[1]);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int[] at = indexOf(holder.getAdapterPosition());
                    onSubItemClick((SVH) holder, at[0], at[1]);
                }
            });
        }
    }
}
