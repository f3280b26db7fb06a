/*
 * Lists the shop level packages from the shop API as a single-choice list, with a
 * technical-service checkbox whose price comes from the same response. initData fills mLevels and
 * the adapter rows in the same order, so a checked list position indexes straight into mLevels.
 * The confirm button runs apply, which sends the chosen level id and the checkbox flag. When the
 * server returns an order, apply passes its amount, pay serial and level name to OrderPayActivity
 * as a SHOP payment.
 */
package com.galmevex.ui.activity.mine.store;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ListView;

import com.galmevex.R;
import com.galmevex.base.BaseActivity;
import com.galmevex.bean.shop.ShopInfo;
import com.galmevex.bean.shop.ShopLevelData;
import com.galmevex.bean.shop.ShopVipOrder;
import com.galmevex.customctrls.CommonTitleBar;
import com.galmevex.enumerate.PayItemType;
import com.galmevex.network.ApiCallback;
import com.galmevex.network.ApiClient;
import com.galmevex.ui.activity.order.OrderPayActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The shop level packages (annual fee): pick one, optionally with the technical service, and pay.
 */
public class ApplyPlatformActivity extends BaseActivity {

    private ListView mListView;
    private CheckBox mTechnical;
    /**
     * Starts empty, so apply rejects every pick until the level list has arrived; the server's
     * list then replaces it, in the same order as the rows.
     */
    private List<ShopLevelData.Level> mLevels = new ArrayList<>();

    public static void start(Context context, ShopInfo shopInfo) {
        context.startActivity(new Intent(context, ApplyPlatformActivity.class).putExtra("shopInfo", shopInfo));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.store_list_activity;
    }

    @Override
    protected void initUI() {
        CommonTitleBar titleBar = (CommonTitleBar) findViewById(R.id.titlebar);
        titleBar.setTitleText("店铺等级套餐");
        titleBar.setLeftTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mListView = (ListView) findViewById(R.id.list_view);
        // Single choice lets apply read the one checked row through getCheckedItemPosition.
        mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mTechnical = (CheckBox) findViewById(R.id.check_box);
        findViewById(R.id.confirm_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                apply();
            }
        });
    }

    @Override
    protected void initData() {
        ApiClient.getShopApi().shoplevel_list(new ApiCallback<ShopLevelData>() {
            @Override
            public void onApiSuccess(ShopLevelData data) {
                mLevels = data.getLevel_list();
                List<String> names = new ArrayList<>();
                for (ShopLevelData.Level level : mLevels) {
                    // Each row shows the level name and yearly price, with the content on a second
                    // line; for example, a level priced 980 shows "¥980/年".
                    names.add(level.getLevel_name() + "  ¥" + level.getPrice() + "/年\n" + level.getContent());
                }
                mListView.setAdapter(new ArrayAdapter<>(ApplyPlatformActivity.this, android.R.layout.simple_list_item_single_choice, names));
                mTechnical.setText("技术服务 ¥" + data.getTechnical_price());
                // The checkbox is made visible here, once its price text has been set from the
                // same response.
                mTechnical.setVisibility(View.VISIBLE);
            }
        });
    }

    private void apply() {
        int checked = mListView.getCheckedItemPosition();
        // getCheckedItemPosition gives a negative value when nothing is checked, and the upper
        // bound rejects a position that has no matching level.
        if (checked < 0 || checked >= mLevels.size()) {
            showToastError("请选择套餐");
            return;
        }
        // The technical-service choice is sent as 1 when ticked and 0 otherwise, together with the
        // id of the level in the checked row.
        ApiClient.getShopApi().setShopLevel(getToken(), mTechnical.isChecked() ? 1 : 0, mLevels.get(checked).getId(),
                new ApiCallback<ShopVipOrder>() {
                    @Override
                    public void onApiSuccess(ShopVipOrder order) {
                        OrderPayActivity.start(ApplyPlatformActivity.this, order.getAmount(), order.getPay_sn(),
                                order.getLevel_name(), PayItemType.SHOP);
                    }
                });
    }
}
