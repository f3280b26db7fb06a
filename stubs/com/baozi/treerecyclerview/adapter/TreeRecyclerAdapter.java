// Stand-in for the TreeRecyclerView library (not served by any registry): shows a tree of items, every group expanded.
package com.baozi.treerecyclerview.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.baozi.treerecyclerview.base.ViewHolder;
import com.baozi.treerecyclerview.item.TreeItem;
import com.baozi.treerecyclerview.item.TreeItemGroup;
import com.baozi.treerecyclerview.manager.ItemManager;

import java.util.ArrayList;
import java.util.List;

/**
 * setDatas and any item's notifyDataChanged rebuild the shown rows depth-first, each group before
 * its children, and redraw all rows; a row's layout id is also its view type.
 */
public class TreeRecyclerAdapter extends RecyclerView.Adapter<ViewHolder> {
    private final List<TreeItem> mRoots = new ArrayList<>();
    private final List<TreeItem> mShown = new ArrayList<>();
    private final ItemManager mItemManager = new ItemManager() {
        @Override
        public void notifyDataChanged() {
            mShown.clear();
            flatten(mRoots);
            notifyDataSetChanged();
        }
    };

    /** The top-level items; each group is followed by its children. */
    public void setDatas(List<? extends TreeItem> items) {
        mRoots.clear();
        mRoots.addAll(items);
        mItemManager.notifyDataChanged();
    }

    public ItemManager getItemManager() {
        return mItemManager;
    }

    private void flatten(List<? extends TreeItem> items) {
        for (TreeItem item : items) {
            item.setItemManager(mItemManager);
            mShown.add(item);
            if (item instanceof TreeItemGroup) flatten(((TreeItemGroup<?>) item).getChilds());
        }
    }

    @Override
    public int getItemCount() {
        return mShown.size();
    }

    @Override
    public int getItemViewType(int position) {
        return mShown.get(position).getLayoutId();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int layoutId) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        mShown.get(position).onBindViewHolder(holder);
    }
}
