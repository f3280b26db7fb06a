package com.galmevex.ui.activity.shop;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import butterknife.Bind;

import com.galmevex.R;
import com.galmevex.base.BaseActivity;
import com.galmevex.customctrls.CommonTitleBar;
import com.galmevex.customctrls.popupwindow.RightPopupWindows;
import com.galmevex.listenter.OnRightPopListener;
import com.galmevex.ui.fragment.shop.FragmentQuanBuShangPin;

public class ShopAllGoodsActivity extends BaseActivity {
    @Bind(R.id.toolbar)
    CommonTitleBar mToolbar;
    @Bind(R.id.fragment_container)
    FrameLayout mFragmentContainer;
    private int mshopId;
    private RightPopupWindows rightpopuwindows;
    private FragmentQuanBuShangPin mToFragment;

    /**
     * Opens the screen for a result under request code 4114, with the shop id in the "shop_id"
     * extra.
     */
    public static void start(Activity activity, int shop_id) {
        Intent intent = new Intent(activity, ShopAllGoodsActivity.class);
        intent.putExtra("shop_id", shop_id);
        activity.startActivityForResult(intent, 4114);
    }

    @Override
    protected int getLayoutId() {
        // A missing "shop_id" extra gives 0, which is then passed to the fragment as the shop id.
        mshopId = getIntent().getIntExtra("shop_id", 0);
        return R.layout.fragment_container_activity;
    }

    @Override
    protected void initUI() {
        mToolbar.setTitleText("全部商品");
        mToolbar.setLeftTextClickListener(this);
    }

    @Override
    protected void initData() {
        // mOnNextClickListener forwards to this fragment, so a brand picked before initData runs
        // would find mToFragment null.
        mToFragment = FragmentQuanBuShangPin.newInstance(mshopId, true,false);
        loadRootFragment(R.id.fragment_container, mToFragment);
        mToFragment.setOnRightListener(new OnRightPopListener() {
            @Override
            public void showRightPop() {
                // A new popup is built each time the fragment asks for one. Dimming is switched on
                // after it is shown and off again in the dismiss listener.
                rightpopuwindows = new RightPopupWindows(ShopAllGoodsActivity.this, mOnNextClickListener);
                rightpopuwindows.showAtLocation((android.view.View) findViewById(R.id.root_view), Gravity.RIGHT, 0, 0);
                rightpopuwindows.setWindowAlpa(true);
                rightpopuwindows.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        rightpopuwindows.setWindowAlpa(false);
                    }
                });
            }
        });
    }

    private RightPopupWindows.OnNextClickListener mOnNextClickListener = new RightPopupWindows.OnNextClickListener() {
        @Override
        public void onGetBrandId(String brand_id, String brand_name) {
            mToFragment.onSelectBrandId(brand_id, brand_name);
        }
    };
}
