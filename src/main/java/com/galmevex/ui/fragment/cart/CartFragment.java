package com.galmevex.ui.fragment.cart;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galmevex.base.BaseFragment;

/**
 * The cart tab (HomeActivity tab 2): the cart list. CartApi has no list call yet, so it stays empty.
 */
public class CartFragment extends BaseFragment {

    public static CartFragment newInstance() {
        return new CartFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(mContext);
        ListView list = new ListView(mContext);
        TextView empty = new TextView(mContext);
        empty.setGravity(Gravity.CENTER);
        empty.setText("购物车是空的");
        root.addView(list);
        root.addView(empty);
        list.setEmptyView(empty);
        return root;
    }
}
