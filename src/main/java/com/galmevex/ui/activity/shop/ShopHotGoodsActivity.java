/*
 * Hosts a single shop fragment for a given shop id. start puts the id in the intent, getLayoutId
 * reads it back, and initData loads FragmentDianpuShouye into the container with that id and two
 * false flags.
 */
package com.galmevex.ui.activity.shop;

import android.content.Context;
import android.content.Intent;
import android.widget.FrameLayout;

import butterknife.Bind;

import com.galmevex.R;
import com.galmevex.base.BaseActivity;
import com.galmevex.customctrls.CommonTitleBar;
import com.galmevex.ui.fragment.shop.FragmentDianpuShouye;

public class ShopHotGoodsActivity extends BaseActivity {
    @Bind(R.id.toolbar)
    CommonTitleBar mToolbar;
    @Bind(R.id.fragment_container)
    FrameLayout mFragmentContainer;

    private int mshopId;

    public static void start(Context context, int shopId) {
        Intent intent = new Intent(context, ShopHotGoodsActivity.class);
        intent.putExtra("shop_id", shopId);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        // The id is read here rather than in initUI, and it defaults to 0 when the extra is
        // missing.
        mshopId = getIntent().getIntExtra("shop_id", 0);
        return R.layout.fragment_container_activity;
    }

    @Override
    protected void initUI() {
        mToolbar.setLeftTextClickListener(this);
    }

    @Override
    protected void initData() {
        loadRootFragment(R.id.fragment_container, FragmentDianpuShouye.newInstance(mshopId,false,false));
    }
}
