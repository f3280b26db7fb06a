/*
 * Holds one group item and the list of its sub-items for a two-level list. Both are set once in
 * the constructor, and the list reference is returned as given.
 */
package com.galmevex.ui.activity.mine.newgoods.secondarylist;

import java.util.List;

/**
 * One group of a two-level list and its sub-items.
 */
public class DataTree<K, V> {

    private final K groupItem;
    private final List<V> subItems;

    public DataTree(K groupItem, List<V> subItems) {
        this.groupItem = groupItem;
        this.subItems = subItems;
    }

    public K getGroupItem() {
        return groupItem;
    }

    public List<V> getSubItems() {
        return subItems;
    }
}
