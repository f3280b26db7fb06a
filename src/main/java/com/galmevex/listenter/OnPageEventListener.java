package com.galmevex.listenter;

import android.view.View;

/**
 * A page that builds its content view and loads its data when its holder asks.
 */
public interface OnPageEventListener {
    View initView();

    void loadData();
}
