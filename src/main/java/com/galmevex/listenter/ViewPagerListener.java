/*
 * A callback asking its host to switch its pager to the given index.
 */
package com.galmevex.listenter;

public interface ViewPagerListener {
    void setCurrentItem(int index);
}
