/*
 * Lets the seller set a union price and a deposit for each spec. Each spec gets one inflated row
 * showing its spec values and original price, with both fields prefilled from the spec. Confirming
 * checks that every row has both fields filled. It then posts the values as a sticky list in row
 * order and returns RESULT_OK to the caller, which started it with request 4120.
 */
package com.galmevex.ui.activity.shop;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.galmevex.R;
import com.galmevex.base.BaseActivity;
import com.galmevex.bean.goods.GoodsInfo;
import com.galmevex.bean.goods.GoodsSpecInfo;
import com.galmevex.bean.goods.UnionGoods;
import com.galmevex.bean.goods.UnionSpecPriceModel;
import com.galmevex.customctrls.CommonTitleBar;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Union price and deposit for each spec of a goods item (new) or of a union item (edit). Confirming
 * posts them as a sticky List<UnionSpecPriceModel> and returns RESULT_OK (request 4120).
 */
public class SetUnionSpecPriceActivity extends BaseActivity {
    @Bind(R.id.toolbar)
    CommonTitleBar mToolbar;
    @Bind(R.id.spec_container)
    LinearLayout mSpecContainer;

    /**
     * Rows are kept in the order of the spec list; commit reads them in this order, so the nth
     * model belongs to the nth spec.
     */
    private final List<View> mRows = new ArrayList<>();

    public static void start(Activity activity, GoodsInfo goodsInfo, UnionGoods unionGoods) {
        Intent intent = new Intent(activity, SetUnionSpecPriceActivity.class);
        intent.putExtra("goods", goodsInfo);
        intent.putExtra("union", unionGoods);
        // Started for a result, so the RESULT_OK set in commit comes back to the caller under
        // request code 4120.
        activity.startActivityForResult(intent, 4120);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.set_union_spec_price_activity;
    }

    @Override
    protected void initUI() {
        mToolbar.setTitleText("设置团购价");
        mToolbar.setLeftTextClickListener(this);
        mToolbar.setRefreshText("确定");
        mToolbar.setRefreshClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commit();
            }
        });
        GoodsInfo goods = (GoodsInfo) getIntent().getSerializableExtra("goods");
        UnionGoods union = getIntent().getParcelableExtra("union");
        // The goods extra takes precedence; the union item's specs are used only when no goods
        // item was passed.
        List<GoodsSpecInfo> specs = goods != null ? goods.getSpec_info() : union.getSpec_info();
        for (GoodsSpecInfo spec : specs) {
            // Inflated with the container as parent but not attached, so the row gets its layout
            // params; addView below attaches it.
            View row = getLayoutInflater().inflate(R.layout.union_spec_price_item, mSpecContainer, false);
            ((TextView) row.findViewById(R.id.spec_text)).setText(spec.getSpec1_value()
                    + (TextUtils.isEmpty(spec.getSpec2_value()) ? "" : " " + spec.getSpec2_value()) + "  原价：￥" + spec.getPrice());
            ((EditText) row.findViewById(R.id.union_price)).setText(spec.getUnion_price());
            ((EditText) row.findViewById(R.id.union_presell)).setText(spec.getUnion_presell());
            mSpecContainer.addView(row);
            mRows.add(row);
        }
    }

    private void commit() {
        List<UnionSpecPriceModel> models = new ArrayList<>();
        for (View row : mRows) {
            String price = ((EditText) row.findViewById(R.id.union_price)).getText().toString().trim();
            String presell = ((EditText) row.findViewById(R.id.union_presell)).getText().toString().trim();
            // The first row with an empty price or deposit stops the commit: nothing is posted and
            // the screen stays open.
            if (TextUtils.isEmpty(price)) {
                showToastError("请输入开团价");
                return;
            }
            if (TextUtils.isEmpty(presell)) {
                showToastError("请输入预订金");
                return;
            }
            models.add(new UnionSpecPriceModel(price, presell));
        }
        // Sticky, so a subscriber that registers after this screen finishes still receives the
        // list; it is posted before setResult and finish.
        EventBus.getDefault().postSticky(models);
        setResult(RESULT_OK);
        finish();
    }
}
