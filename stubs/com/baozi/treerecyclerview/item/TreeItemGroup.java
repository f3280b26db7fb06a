// Stand-in for the TreeRecyclerView library (not served by any registry): a tree row whose children are shown below it.
package com.baozi.treerecyclerview.item;

import java.util.ArrayList;
import java.util.List;

public abstract class TreeItemGroup<D> extends TreeItem<D> {
    private List<TreeItem> childs = new ArrayList<>();

    /** Builds the child items for data; setData calls it and makes this group their parent. */
    protected abstract List<TreeItem> initChildList(D data);

    @Override
    public void setData(D data) {
        super.setData(data);
        List<TreeItem> list = initChildList(data);
        childs = list == null ? new ArrayList<TreeItem>() : list;
        for (TreeItem child : childs) child.setParentItem(this);
    }

    public List<TreeItem> getChilds() {
        return childs;
    }
}
