// Stand-in for the TreeRecyclerView library (not served by any registry): lets an item refresh the list that shows it.
package com.baozi.treerecyclerview.manager;

public abstract class ItemManager {
    /** Re-reads the tree (children lists may have changed) and redraws every row. */
    public abstract void notifyDataChanged();
}
