/*
 * Lists a shop's goods by shelf and review status, showing a count for each status, with paging,
 * pull-to-refresh and per-item actions. The selected status tab, the search text and a page
 * indicator are shared state. Each tab click, pull or load-more sets the indicator's pull-refresh
 * flag and calls initData, which refetches the status counts and requests the indicator's current
 * page for that status. Loaded pages go into the indicator, which backs one adapter created on the
 * first success. Adapter callbacks shelve, edit or delete an item, then drop it locally and
 * refresh the counts.
 */
package com.galmevex.ui.activity.mine.store;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.galmevex.R;
import com.galmevex.base.BaseActivity;
import com.galmevex.bean.base.Page;
import com.galmevex.bean.base.Result;
import com.galmevex.bean.goods.GoodsInfo;
import com.galmevex.bean.goods.SimpleGoodsInfo;
import com.galmevex.bean.shop.ShopGoodsStatistics;
import com.galmevex.customctrls.dialog.CommonAlertWithoutTitleDialog;
import com.galmevex.customctrls.homepulltorefresh.HomeLoadMoreListView;
import com.galmevex.enumerate.ShopGoodsStatus;
import com.galmevex.global.BaseApp;
import com.galmevex.network.ApiCallback;
import com.galmevex.network.ApiClient;
import com.galmevex.ui.activity.goods.StoreSearchActivity;
import com.galmevex.ui.activity.mine.newgoods.UpLoadGoodsActivity;
import com.galmevex.ui.adapter.StoreProductManagerAdapter;
import com.galmevex.util.PageIndicator;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

/**
 * Acts as its own click listener, search-field watcher, load-more listener and adapter callback,
 * so the handlers below are registered by passing this.
 */
public class StoreProductManageActivity extends BaseActivity implements View.OnClickListener, TextWatcher, HomeLoadMoreListView.HomeLoadMoreListener,StoreProductManagerAdapter.CallbackInterface{

    @Bind(R.id.head_left_text)
    TextView        head_left_text;
    @Bind(R.id.head_right_text)
    Button          head_right_text;
    @Bind(R.id.search_text)
    EditText        search_text;
    @Bind(R.id.search_delete_img)
    ImageView       search_delete_img;
    @Bind(R.id.search_delete_layout)
    LinearLayout    search_delete_layout;
    @Bind(R.id.ptr_frame_layout)
    PtrClassicFrameLayout ptr_frame_layout;
    @Bind(R.id.load_more_list_view_container)
    HomeLoadMoreListView load_more_list_view_container;

    @Bind(R.id.on_board_text)
    TextView    mOnBoardText;  //已上架
    @Bind(R.id.off_board_text)
    TextView    mOffBoardText; //已下架
    @Bind(R.id.under_passing_text)
    TextView    mUnderPassingText;//审核中
    @Bind(R.id.unpassed_text)
    TextView    mUnpassedText;//未通过


    /**
     * Shop id taken from the "id" extra put by start, or 0 when the extra is missing; it is only
     * passed on to the search screen.
     */
    private int shop_id;
    /**
     * Set only by the search button, after trimming, and empty at start; every later list request
     * sends it as the search filter.
     */
    private String searchStr = "";

    /**
     * Tab whose goods are listed; it starts on the on-shelf status and also decides the code sent
     * by onClickPutAway.
     */
    private ShopGoodsStatus                    mShopGoodsStatus   = ShopGoodsStatus.PUTAWAY;  //上架
    private StoreProductManagerAdapter         mProductManagerAdapter;
    /**
     * Holds the loaded goods and the page number; the adapter is built over its getAll() list.
     */
    private PageIndicator<SimpleGoodsInfo> mPageIndicator      = new PageIndicator<>();


    /**
     * Opens the screen for one shop, storing the id under the "id" extra that initUI reads.
     */
    public static void start(Context context, int shopid) {
        Intent intent = new Intent(context, StoreProductManageActivity.class);
        intent.putExtra("id", shopid);
        context.startActivity(intent);
    }


    @Override
    protected void initUI() {
        shop_id = getIntent().getIntExtra("id",0);
        head_right_text.setText(getResources().getString(R.string.search));
        // The pull handler and load-more listener are set up before the click and text listeners
        // are attached.
        initView();
        initEvent();
    }

    private void initEvent() {
        head_left_text.setOnClickListener(this);
        search_text.addTextChangedListener(this);
        search_delete_layout.setOnClickListener(this);
        head_right_text.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Counts are refetched on every list load, so each tab switch, pull or page also refreshes
        // the four labels.
        getTotalGoods();

        // The page number comes from the indicator and the status from the current tab, so callers
        // set these, and the pull-refresh flag, before calling.
        ApiClient.getGoodsApi().getShopGoodsList(getToken(), mShopGoodsStatus.getValue(), mPageIndicator.getPageNum(), searchStr, new ApiCallback<Page<SimpleGoodsInfo>>() {
            @Override
            public void onApiSuccess(Page<SimpleGoodsInfo> page) {
                // Stops the pull-to-refresh header and switches to the content display before the
                // new data is stored.
                ptr_frame_layout.refreshComplete();
                showContent();
                mPageIndicator.clear();
                mPageIndicator.add(page.getData());

                // The adapter is made once, on the first successful load, over the indicator's
                // list; later loads only notify it.
                if (mProductManagerAdapter == null) {
                    mProductManagerAdapter = new StoreProductManagerAdapter(StoreProductManageActivity.this, mPageIndicator.getAll(), R.layout.store_product_manage_item);
                    mProductManagerAdapter.setCallbackInterface(StoreProductManageActivity.this);
                    mPageIndicator.bindAdapter(load_more_list_view_container, mProductManagerAdapter);
                }
                // Load-more is turned off when the items held equal the server total. For example,
                // 25 of 25 held stops paging, while 20 of 25 lets the next page load.
                if(mPageIndicator.getAll().size()==page.getTotal()){
                    load_more_list_view_container.hasNoMoreDatas();
                }else {
                    load_more_list_view_container.loadComplete();
                }
                mProductManagerAdapter.notifyDataSetChanged();
            }

            @Override
            public void onApiError(Result result) {
                // Both the pull header and the load-more footer are reset, so neither stays
                // spinning after a failed request.
                super.onApiError(result);
                ptr_frame_layout.refreshComplete();
                load_more_list_view_container.loadComplete();
            }
        });
    }

    /*
     *获取店铺状态的商品数量
     */
    private void getTotalGoods() {
        // Only success is handled here, so after a failure the labels keep their previous text.
        ApiClient.getShopApi().getTotalGoods(getToken(), new ApiCallback<List<ShopGoodsStatistics>>() {
            @Override
            public void onApiSuccess(List<ShopGoodsStatistics> data) {
                // Each label shows its status name and count, e.g. 3 unapproved items gives
                // 未通过(3); a status absent from the reply shows 0.
                mUnpassedText.setText("未通过(" + getTotalGoodsNum(ShopGoodsStatus.NOPASS, data) + ")");
                mUnderPassingText.setText("审核中(" + getTotalGoodsNum(ShopGoodsStatus.PASSING, data) + ")");
                mOnBoardText.setText("已上架(" + getTotalGoodsNum(ShopGoodsStatus.PUTAWAY, data) + ")");
                mOffBoardText.setText("已下架(" + getTotalGoodsNum(ShopGoodsStatus.SOLDOUT, data) + ")");
            }
        });
    }

    /**
     * 根据商品状态获取商品数量
     *
     * @param shopGoodsStatus 商品状态
     * @param data            商品状态列表
     * @return 商品数量
     */
    private int getTotalGoodsNum(ShopGoodsStatus shopGoodsStatus, List<ShopGoodsStatistics> data) {
        if (data == null) {
            return 0;
        } else {
            for (int i = 0; i < data.size(); i++) {
                // The status is turned into a string and compared with the enum's getValue(), so a
                // status of 3 matches only when that value equals "3". The first matching entry
                // wins.
                if (("" + data.get(i).getStatus()).equals(shopGoodsStatus.getValue())) {
                    return data.get(i).getTotal();
                }
            }
            // No entry for this status gives 0, the same result as a null list.
            return 0;
        }
    }

    private void initView() {
        head_left_text.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ico_back),null,null,null);
        // A pull marks the indicator as a refresh before reloading, whereas onLoadMore clears the
        // flag.
        ptr_frame_layout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                mPageIndicator.setPullRefresh(true);
                initData();
            }
        });
        load_more_list_view_container.setLoadMoreListener(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onLoadMore() {
        mPageIndicator.setPullRefresh(false);
        initData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_left_text:
                finish();
                break;
            case R.id.head_right_text:
                // The trimmed text stays in searchStr even though it opens a separate screen, so
                // later list loads here also filter by it.
                searchStr = search_text.getText().toString().trim();
                // Blank or all-space input shows an error and returns without opening the search
                // screen.
                if(TextUtils.isEmpty(searchStr)){
                    showToastError("请输入商品名称");
                    return;
                }
                StoreSearchActivity.start(StoreProductManageActivity.this,shop_id,searchStr);
                break;
            case R.id.search_delete_layout:
                // Clearing the text triggers onTextChanged, which hides the delete icon.
                search_text.setText("");
                break;
        }
    }

    private void deleteGoods(final SimpleGoodsInfo simpleGoodsInfo, final int pos) {
        // Asks for confirmation first; nothing is sent unless the positive button is pressed.
        new CommonAlertWithoutTitleDialog.Builder(StoreProductManageActivity.this)
                .setContent("确定要删除该商品吗？")
                .setPositiveButton(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, int which) {
                        ApiClient.getGoodsApi().deleteGoods(BaseApp.getToken(), simpleGoodsInfo.getId(), new ApiCallback<Void>() {
                            @Override
                            public void onApiSuccess(Void data) {
                                // After the server confirms, the counts are refetched and the row
                                // at pos is removed locally instead of reloading the page. The
                                // dialog is dismissed only on success.
                                showToastSuccess("删除成功");
                                getTotalGoods();
                                mPageIndicator.remove(pos);
                                dialog.dismiss();
                            }
                        });
                    }
                })
                .create()
                .show();
    }



    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The clear icon shows whenever the field holds any text, spaces included.
        if (s.toString().length() > 0) {
            search_delete_img.setVisibility(View.VISIBLE);
        } else {
            search_delete_img.setVisibility(View.GONE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.store_product_manage_activity;
    }


    @OnClick({R.id.on_board_layout, R.id.off_board_layout, R.id.under_passing_layout, R.id.unpassed_layout})
    public void onViewClicked(View view) {

        // All four labels first return to the default colour, so only the tapped tab ends up red.
        initStatus();
        switch (view.getId()) {
            case R.id.on_board_layout:
                mShopGoodsStatus = ShopGoodsStatus.PUTAWAY;
                mOnBoardText.setTextColor(ContextCompat.getColor(this, R.color.red_1));
                break;
            case R.id.off_board_layout:
                mShopGoodsStatus = ShopGoodsStatus.SOLDOUT;
                mOffBoardText.setTextColor(ContextCompat.getColor(this, R.color.red_1));
                break;
            case R.id.under_passing_layout:
                mShopGoodsStatus = ShopGoodsStatus.PASSING;
                mUnderPassingText.setTextColor(ContextCompat.getColor(this, R.color.red_1));
                break;
            case R.id.unpassed_layout:
                mShopGoodsStatus = ShopGoodsStatus.NOPASS;
                mUnpassedText.setTextColor(ContextCompat.getColor(this, R.color.red_1));
                break;
        }
        // A tab switch reloads as a refresh and shows progress, which a successful reply replaces
        // through showContent.
        showProgress();
        mPageIndicator.setPullRefresh(true);
        initData();
    }

    /**
     * 商品状态标记字段还原初始色值
     */
    private void initStatus() {
        mOffBoardText.setTextColor(ContextCompat.getColor(this, R.color.black_2));
        mOnBoardText.setTextColor(ContextCompat.getColor(this, R.color.black_2));
        mUnpassedText.setTextColor(ContextCompat.getColor(this, R.color.black_2));
        mUnderPassingText.setTextColor(ContextCompat.getColor(this, R.color.black_2));
    }

    @Override
    public void onClickPutAway(final SimpleGoodsInfo simpleGoodsInfo, final int pos) {
        // The code sent is 2 when the on-shelf tab is showing and 1 from any other tab. On success
        // the item leaves the current list and the counts are refreshed.
        ApiClient.getGoodsApi().setGoodsStatus(getToken(), new int[]{simpleGoodsInfo.getId()}, mShopGoodsStatus == ShopGoodsStatus.PUTAWAY ? 2 : 1, new ApiCallback<Void>() {
            @Override
            public void onApiSuccess(Void data) {
                mPageIndicator.remove(pos);
                getTotalGoods();
                showToastSuccess("操作成功");
            }
        });
    }

    @Override
    public void onClickEdit(final SimpleGoodsInfo simpleGoodsInfo) {
        showProgress();
        // The goods_id and token pairs are turned into a request map by ApiClient.toMap.
        String[][] pram = {{"goods_id", "" + simpleGoodsInfo.getId()}, {"token", getToken()}};
        ApiClient.getGoodsApi().getGoodsInfo(ApiClient.toMap(pram), new ApiCallback<GoodsInfo>() {
            @Override
            public void onApiSuccess(GoodsInfo data) {
                // The full goods record fetched here, not the list's summary, is handed to the
                // upload screen for editing.
                showContent();
                UpLoadGoodsActivity.start(StoreProductManageActivity.this, data);
            }
        });


    }

    @Override
    public void onClickDelete(SimpleGoodsInfo info, int  position) {
        // Deletion always goes through the confirmation dialog in deleteGoods.
        deleteGoods(info,position);
    }

}
