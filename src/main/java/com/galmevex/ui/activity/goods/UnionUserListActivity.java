/*
 * Lists the users who have joined a union goods item, taken from the goods detail response rather
 * than from a paged list. start passes the UnionGoods as a parcelable extra, initUI reads it back
 * into mUnionGoods, and every fetch uses its id, so the activity needs that extra to load
 * anything. Pull refresh and load more both refetch the same full list.
 */
package com.galmevex.ui.activity.goods;

import android.content.Context;
import android.content.Intent;

import butterknife.Bind;

import com.galmevex.R;
import com.galmevex.base.BaseActivity;
import com.galmevex.bean.base.Result;
import com.galmevex.bean.goods.UnionGoods;
import com.galmevex.customctrls.CommonTitleBar;
import com.galmevex.customctrls.homepulltorefresh.HomeLoadMoreListView;
import com.galmevex.global.BaseApp;
import com.galmevex.network.ApiCallback;
import com.galmevex.network.ApiClient;
import com.galmevex.ui.adapter.goods.UnionUserListAdapter;
import com.galmevex.util.PageIndicator;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * 已加入联盟用户页面
 */

public class UnionUserListActivity extends BaseActivity {

    @Bind(R.id.toolbar)
    CommonTitleBar mTitleBar;

    @Bind(R.id.list_view)
    HomeLoadMoreListView mListView;

    @Bind(R.id.ptr_frame_layout)
    PtrClassicFrameLayout mPtrFrameLayout;

    private UnionGoods mUnionGoods;
    private UnionUserListAdapter mUserListAdapter;
    private PageIndicator<UnionGoods.UnionUser> mPageIndicator = new PageIndicator<>();

    public static void start(Context context, UnionGoods data) {
        Intent intent = new Intent(context, UnionUserListActivity.class);
        intent.putExtra("data", data);
        context.startActivity(intent);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.common_pull_to_refresh_activity_divider_1;
    }

    @Override
    protected void initUI() {
        // Read here because getUnionUserList dereferences mUnionGoods, and without the "data"
        // extra this is null.
        mUnionGoods = getIntent().getParcelableExtra("data");
        mTitleBar.setLeftTextClickListener(this);
        mTitleBar.setTitleText("已加入联盟");

        mPtrFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                mPageIndicator.setPullRefresh(true);
                getUnionUserList();
            }
        });

        mListView.setLoadMoreListener(new HomeLoadMoreListView.HomeLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Load more sends the same request as refresh, and a successful response always
                // marks the list as having no more data, so the footer stops after one load.
                mPageIndicator.setPullRefresh(false);
                getUnionUserList();
            }
        });

        mUserListAdapter = new UnionUserListAdapter(this, mPageIndicator.getAll(), R.layout.union_user_list_item);
        mPageIndicator.bindAdapter(mListView, mUserListAdapter);
    }

    @Override
    protected void initData() {
        getUnionUserList();
    }

    private void getUnionUserList() {
        // The token is sent only for a logged-in user and is an empty string otherwise. No page
        // parameter is sent.
        ApiClient.getUnionApi().getGoodsInfo(ApiClient.toMap(new String[][]{
                {"goods_id", "" + mUnionGoods.getId()},
                {"token", BaseApp.isLogin() ? getToken() : ""},
        }), new ApiCallback<UnionGoods>() {
            @Override
            public void onApiSuccess(UnionGoods data) {
                // Responses that arrive after the activity starts finishing are ignored, so views
                // are not touched during teardown.
                if (isFinishing() || data == null) {
                    return;
                }
                // The list is replaced by the response's user orders. The footer is then set to no
                // more data, because the whole list comes in one response.
                mPageIndicator.clear();
                mPtrFrameLayout.refreshComplete();
                mPageIndicator.add(data.getUser_order_list());
                mListView.hasNoMoreDatas();
                mUserListAdapter.notifyDataSetChanged();
            }

            @Override
            public void onApiError(Result result) {
                super.onApiError(result);
                if (isFinishing()) {
                    return;
                }
                mPtrFrameLayout.refreshComplete();
            }
        });
    }
}
