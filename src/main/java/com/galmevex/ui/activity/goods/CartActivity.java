package com.galmevex.ui.activity.goods;

import android.content.Context;
import android.content.Intent;

import com.galmevex.R;
import com.galmevex.base.BaseActivity;
import com.galmevex.customctrls.CommonTitleBar;
import com.galmevex.ui.fragment.cart.CartFragment;

/**
 * The cart as a screen of its own (from the goods screens): the cart tab's CartFragment under a title bar.
 */
public class CartActivity extends BaseActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, CartActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_container_activity;
    }

    @Override
    protected void initUI() {
        CommonTitleBar titleBar = (CommonTitleBar) findViewById(R.id.toolbar);
        titleBar.setTitleText("购物车");
        titleBar.setLeftTextClickListener(this);
        if (findFragment(CartFragment.class) == null) {
            loadRootFragment(R.id.fragment_container, CartFragment.newInstance());
        }
    }
}
