// Stand-in for the AlertView library (not served by any registry): item click callback.
package com.bigkoo.alertview;

public interface OnItemClickListener {
    /** position indexes destructive + others; the cancel button gives AlertView.CANCELPOSITION (-1). */
    void onItemClick(Object o, int position);
}
