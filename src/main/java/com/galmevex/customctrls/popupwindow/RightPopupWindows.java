/*
 * Builds the filter panel in code: a scrollable column with a brand group and a category group of
 * tappable tags, and a confirm button below. The constructor starts both list requests, and each
 * success callback adds one tag per item. Each tag's click runs select() to update mBrandId or
 * mCid and recolour its group. The confirm click reads those two fields at that moment, passes
 * them to the listener and dismisses the panel. The panel never calls setWindowAlpa itself, so
 * pairing the dim with the undim is up to the caller.
 */
package com.galmevex.customctrls.popupwindow;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galmevex.bean.goods.GoodsBrand;
import com.galmevex.bean.goods.GoodsCategory;
import com.galmevex.customctrls.flowlayout.FlowLayout;
import com.galmevex.network.ApiCallback;
import com.galmevex.network.ApiClient;

import java.util.List;

/**
 * The goods filter panel that slides in from the right: pick a brand and/or a category, then
 * "确定" hands their ids ("" for none) to the listener.
 */
public class RightPopupWindows extends PopupWindow {

    public interface OnNextClickListener {
        void onGetBrandId(String brand_id, String cid);
    }

    private final Activity mActivity;
    private final FlowLayout mBrands;
    private final FlowLayout mCategories;
    /**
     * Kept in step with the highlighted tag by select(); it stays empty until a tag is tapped.
     */
    private String mBrandId = "";
    private String mCid = "";

    public RightPopupWindows(Activity activity, final OnNextClickListener listener) {
        super(activity);
        mActivity = activity;
        int pad = dp(12);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(pad, pad, pad, pad);

        LinearLayout lists = new LinearLayout(activity);
        lists.setOrientation(LinearLayout.VERTICAL);
        mBrands = addGroup(lists, "品牌");
        mCategories = addGroup(lists, "分类");
        ScrollView scroll = new ScrollView(activity);
        scroll.addView(lists);
        // A height of 0 with weight 1 gives the scroll area all the height left after the button,
        // so the button stays visible however long the lists get.
        root.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        Button ok = new Button(activity);
        ok.setText("确定");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onGetBrandId(mBrandId, mCid);
                dismiss();
            }
        });
        root.addView(ok);

        setContentView(root);
        // Four fifths of the screen width, e.g. 864 px on a screen 1080 px wide.
        setWidth(activity.getResources().getDisplayMetrics().widthPixels * 4 / 5);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // Tags appear only when the requests return; until then both groups are empty, and
        // confirming sends two empty ids.
        loadBrands();
        loadCategories();
    }

    /** Dims the activity behind the panel (true) or undims it (false). */
    public void setWindowAlpa(boolean dim) {
        WindowManager.LayoutParams params = mActivity.getWindow().getAttributes();
        params.alpha = dim ? 0.5f : 1f;
        mActivity.getWindow().setAttributes(params);
    }

    private void loadBrands() {
        ApiClient.getGoodsApi().getGoodsBrands("", new ApiCallback<List<GoodsBrand>>() {
            @Override
            public void onApiSuccess(List<GoodsBrand> data) {
                // A null list leaves the brand group empty.
                if (data == null) {
                    return;
                }
                for (final GoodsBrand brand : data) {
                    addTag(mBrands, brand.getName(), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Each click listener captures its own brand, so each tag knows its
                            // id; the returned value becomes the new choice.
                            mBrandId = select(mBrands, v, mBrandId, brand.getId());
                        }
                    });
                }
            }
        });
    }

    private void loadCategories() {
        ApiClient.getGoodsApi().getCategoryList(0, new ApiCallback<List<GoodsCategory>>() {
            @Override
            public void onApiSuccess(List<GoodsCategory> data) {
                if (data == null) {
                    return;
                }
                for (final GoodsCategory category : data) {
                    addTag(mCategories, category.getName(), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Category ids are stored as text, so the listener gets both ids as
                            // strings.
                            mCid = select(mCategories, v, mCid, String.valueOf(category.getId()));
                        }
                    });
                }
            }
        });
    }

    /** Single choice in a group: tapping the chosen tag again clears the choice. */
    private static String select(FlowLayout group, View tapped, String current, String id) {
        // Tapping the chosen tag returns "" and clears the group; tapping any other tag sets its
        // id. Example: with current "5", tapping id "5" gives "" and tapping id "7" gives "7".
        String chosen = id.equals(current) ? "" : id;
        for (int i = 0; i < group.getChildCount(); i++) {
            View tag = group.getChildAt(i);
            // Every tag in the group is reset, so at most one stays selected, and none when the
            // choice was cleared.
            tag.setSelected(tag == tapped && !chosen.isEmpty());
            tag.setBackgroundColor(tag.isSelected() ? Color.parseColor("#E8382F") : Color.parseColor("#EEEEEE"));
        }
        return chosen;
    }

    private FlowLayout addGroup(LinearLayout parent, String title) {
        TextView label = new TextView(mActivity);
        label.setText(title);
        label.setPadding(0, dp(8), 0, dp(8));
        parent.addView(label);
        FlowLayout group = new FlowLayout(mActivity);
        parent.addView(group, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return group;
    }

    private void addTag(FlowLayout group, String text, View.OnClickListener onClick) {
        TextView tag = new TextView(mActivity);
        tag.setText(text);
        tag.setBackgroundColor(Color.parseColor("#EEEEEE"));
        tag.setPadding(dp(10), dp(4), dp(10), dp(4));
        tag.setOnClickListener(onClick);
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The right and bottom margins make the gaps between tags in FlowLayout, which requires
        // MarginLayoutParams.
        params.setMargins(0, 0, dp(8), dp(8));
        group.addView(tag, params);
    }

    private int dp(int value) {
        // The result is truncated: 12 dp at density 2.75 gives 33 px.
        return (int) (value * mActivity.getResources().getDisplayMetrics().density);
    }
}
