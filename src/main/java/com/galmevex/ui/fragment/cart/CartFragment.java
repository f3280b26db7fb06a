package com.galmevex.ui.fragment.cart;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galmevex.base.BaseFragment;

/**
 * The cart tab (HomeActivity tab 2). The cart API has no list call yet, so it shows the empty cart.
 */
public class CartFragment extends BaseFragment {

    public static CartFragment newInstance() {
        return new CartFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        TextView empty = new TextView(mContext);
        empty.setGravity(Gravity.CENTER);
        empty.setText("购物车是空的");
        return empty;
    }
}
