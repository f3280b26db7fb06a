// Stand-in for the AlertView library (not served by any registry): dismiss callback.
package com.bigkoo.alertview;

public interface OnDismissListener {
    void onDismiss(Object o);
}
